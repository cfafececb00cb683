package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView whose content is drawn with rounded corners (8dp). The scale type works as in a plain
 * ImageView; the rounding is applied to the view's content area.
 */
public class SelectableRoundedImageView extends ImageView {

    private static final float CORNER_RADIUS_DP = 8f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF contentRect = new RectF();
    private final float cornerRadius;
    /**
     * Offscreen copy of what ImageView would draw, reused while the size stays the same.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (getDrawable() == null || width <= 0 || height <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        buffer.eraseColor(Color.TRANSPARENT);
        super.onDraw(bufferCanvas);
        drawShape(canvas, paint);
    }

    /**
     * Draws the shape of the content with the paint, whose shader holds what ImageView drew.
     */
    protected void drawShape(Canvas canvas, Paint paint) {
        int width = getWidth();
        int height = getHeight();
        contentRect.set(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), height - getPaddingBottom());
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, paint);
    }
}
