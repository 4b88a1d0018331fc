package com.jalnoria.eber.ride;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.elite.user.R;
import com.jalnoria.eber.components.PromoDialog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * Promo code entry of the trip screen. It stays open while the code is checked and is closed by
 * the reply when the code is accepted.
 */
class ApplyPromoDialog extends PromoDialog {
    final TripFragment owner;

    ApplyPromoDialog(TripFragment tripFragment, Context context, String title, String positiveText,
                     String negativeText, String hint, boolean showInput) {
        super(context, title, positiveText, negativeText, hint, showInput);
        this.owner = tripFragment;
    }

    /**
     * Here this and onDisablePassword only close the dialog; no promo request is made.
     */
    @Override
    public void onForgotPassword() {
        dismiss();
    }

    @Override
    public void onEnablePassword(EditText promoEditText) {
        String promoCode = promoEditText.getText().toString();
        // An empty code is not sent. The dialog stays open and a hint toast asks for a code.
        if (TextUtils.isEmpty(promoCode)) {
            AppUtils.showToast(this.owner.activity.getString(R.string.text_enter_promo_hint),
                    this.owner.activity);
            return;
        }
        // The dialog is not dismissed here; ApplyPromoCallback closes it only when the code is
        // accepted.
        this.owner.applyPromoCode(promoCode);
    }

    @Override
    public void onDisablePassword() {
        dismiss();
    }
}
