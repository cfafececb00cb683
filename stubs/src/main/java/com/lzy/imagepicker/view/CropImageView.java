// Stand-in for jeasonlzy ImagePicker's CropImageView (fork; not served): only the members this app and the picker use.
package com.lzy.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture under a fixed crop frame of the focus size's shape; dragging moves the picture
 * under the frame. The part of the picture inside the frame is kept as a rectangle of the
 * picture's own pixels, so the crop does not depend on the view's layout.
 */
public class CropImageView extends View {

    public enum Style {
        RECTANGLE
    }

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();

    private Bitmap bitmap;
    private int focusWidth = 280;
    private int focusHeight = 280;
    /** The part of the bitmap under the frame, in bitmap pixels. */
    private final RectF cropRect = new RectF();
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.BLACK);
    }

    public void setFocusSize(int width, int height) {
        focusWidth = Math.max(1, width);
        focusHeight = Math.max(1, height);
        resetCrop();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCrop();
        invalidate();
    }

    /** The largest centred part of the picture with the frame's shape. */
    private void resetCrop() {
        if (bitmap == null) {
            cropRect.setEmpty();
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ratio = (float) focusWidth / focusHeight;
        float w = bw;
        float h = w / ratio;
        if (h > bh) {
            h = bh;
            w = h * ratio;
        }
        cropRect.set((bw - w) / 2f, (bh - h) / 2f, (bw + w) / 2f, (bh + h) / 2f);
    }

    /** The frame on screen: the focus size, scaled down to fit nine tenths of the view. */
    private void computeFrame() {
        float vw = getWidth();
        float vh = getHeight();
        float scale = Math.min(1f, Math.min(vw * 0.9f / focusWidth, vh * 0.9f / focusHeight));
        float fw = focusWidth * scale;
        float fh = focusHeight * scale;
        frame.set((vw - fw) / 2f, (vh - fh) / 2f, (vw + fw) / 2f, (vh + fh) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeFrame();
        if (bitmap != null && !cropRect.isEmpty()) {
            float scale = frame.width() / cropRect.width();
            matrix.reset();
            matrix.postTranslate(-cropRect.left, -cropRect.top);
            matrix.postScale(scale, scale);
            matrix.postTranslate(frame.left, frame.top);
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frame, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the picture by a screen distance; the frame never leaves the picture. */
    private void moveBy(float dx, float dy) {
        if (bitmap == null || cropRect.isEmpty() || frame.isEmpty()) {
            return;
        }
        float scale = frame.width() / cropRect.width();
        float left = cropRect.left - dx / scale;
        float top = cropRect.top - dy / scale;
        left = Math.max(0, Math.min(left, bitmap.getWidth() - cropRect.width()));
        top = Math.max(0, Math.min(top, bitmap.getHeight() - cropRect.height()));
        cropRect.offsetTo(left, top);
        invalidate();
    }

    /**
     * The part of the picture inside the frame, scaled to outX x outY; null without a picture.
     */
    public Bitmap getCropBitmap(int outX, int outY) {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        Rect src = new Rect();
        cropRect.round(src);
        src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (src.width() <= 0 || src.height() <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
        if (outX > 0 && outY > 0 && (outX != cropped.getWidth() || outY != cropped.getHeight())) {
            cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
        }
        return cropped;
    }
}
