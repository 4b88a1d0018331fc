package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.elite.user.R;

/**
 * Lets the user pick a payment mode: 0 is card, 1 is cash. The subclass decides whether to close
 * the dialog.
 */
public abstract class PaymentDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView cardText;
    private final MyFontTextView cashText;

    /**
     * Cancelable by default, so Back or an outside touch closes it without calling
     * onPaymentModeSelected.
     */
    public PaymentDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_mode);

        cardText = findViewById(R.id.tvPaymentModeCard);
        cashText = findViewById(R.id.tvPaymentModeCash);
        // Both modes stay visible until setPaymentAvailability is called.
        cardText.setOnClickListener(this);
        cashText.setOnClickListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A flag of 0 hides that mode, as in the city settings (is_payment_mode_card/cash).
     */
    public void setPaymentAvailability(int card, int cash) {
        // Any non-zero flag shows the mode, not only 1.
        cardText.setVisibility(card == 0 ? View.GONE : View.VISIBLE);
        cashText.setVisibility(cash == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Called with 0 for card or 1 for cash.
     */
    public abstract void onPaymentModeSelected(int paymentMode);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPaymentModeCard:
                onPaymentModeSelected(0);
                break;
            case R.id.tvPaymentModeCash:
                onPaymentModeSelected(1);
                break;
            default:
                break;
        }
    }
}
