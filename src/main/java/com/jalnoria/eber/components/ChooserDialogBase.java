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
 * Lets the user take an image with the camera or pick one from the gallery. The subclass closes
 * the dialog; back or an outside touch closes it without a choice.
 */
public abstract class ChooserDialogBase extends Dialog implements View.OnClickListener {

    public ChooserDialogBase(Context context) {
        super(context);
        // Must precede setContentView; a window feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chooser);

        // Neither callback dismisses here, so the subclass must close the dialog after handling a
        // choice.
        findViewById(R.id.tvChooseCamera).setOnClickListener(this);
        findViewById(R.id.tvChooseGallery).setOnClickListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void onCameraClick();

    public abstract void onGalleryClick();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvChooseCamera:
                onCameraClick();
                break;
            case R.id.tvChooseGallery:
                onGalleryClick();
                break;
            default:
                break;
        }
    }
}
