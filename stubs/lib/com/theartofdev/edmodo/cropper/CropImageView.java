// Stand-in for the edmodo Android Image Cropper (not served by any registry): shows the picture
// being cropped, with the crop frame and, if asked, its guidelines.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class CropImageView extends View {

    /**
     * Only OFF and ON exist here; the library's Guidelines also has ON_TOUCH, which shows the
     * lines only while the frame is touched.
     */
    public enum Guidelines {
        OFF, ON
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private Rect cropRect;
    private Guidelines guidelines = Guidelines.OFF;

    CropImageView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        float density = context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setColor(0xAAFFFFFF);
        guidelinePaint.setStrokeWidth(density);
    }

    /**
     * @param cropRect the part of the bitmap that will be kept
     */
    void setImage(Bitmap bitmap, Rect cropRect) {
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        invalidate();
    }

    void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * This stub only draws: unlike the library, the view takes no touch input, so the crop frame
     * can't be moved or resized and stays at cropRect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The whole picture, fitted into the view and centred.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.drawBitmap(bitmap, null,
                new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), bitmapPaint);
        frame.set(left + cropRect.left * scale, top + cropRect.top * scale,
                left + cropRect.right * scale, top + cropRect.bottom * scale);
        canvas.drawRect(frame, framePaint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, guidelinePaint);
                canvas.drawLine(frame.left, y, frame.right, y, guidelinePaint);
            }
        }
    }
}
