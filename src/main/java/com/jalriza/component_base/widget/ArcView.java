/*
 * Draws a shape whose upper part is a rectangle and whose bottom edge bows downward as a quadratic
 * curve, all shaded by a horizontal gradient. The constructor reads the curve depth and two
 * colours from XML attributes. onMeasure records the size only for exact specs, onSizeChanged
 * builds the gradient across the width, and onDraw paints the rectangle and then the curved strip
 * beneath it.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.jalriza.component_base.R;

/**
 * 底边为二次曲线弧形的矩形背景控件，填充水平渐变色
 */
public class ArcView extends View {
    private int bgColor;
    private int gradientColor;

    private Paint paint;
    /**
     * Depth in pixels of the curved strip; the default of 0 gives a flat bottom edge.
     */
    private int arcHeight;
    /**
     * The rect and path are reused on each draw instead of being created anew.
     */
    private Rect clipRect = new Rect(0, 0, 0, 0);
    private Path arcPath = new Path();

    private LinearGradient gradient;
    private int viewWidth;
    private int viewHeight;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        arcHeight = array.getDimensionPixelSize(R.styleable.ArcView_arcHeight, 0);
        bgColor = array.getColor(R.styleable.ArcView_bgColor, Color.parseColor("#303F9F"));
        // Without lgColor, both ends of the gradient equal bgColor, so the fill is solid.
        gradientColor = array.getColor(R.styleable.ArcView_lgColor, bgColor);

        paint = new Paint();
        paint.setAntiAlias(true);

        array.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //创建颜色渐变
        gradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, bgColor, gradientColor, Shader.TileMode.CLAMP);
        // The gradient runs from x 0 to the measured width and clamps beyond it, so colours change
        // only left to right.
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制矩形部分
        paint.setStyle(Paint.Style.FILL);
        // Once a shader is set it supplies the fill colour, so both shapes show the gradient
        // rather than flat bgColor.
        paint.setColor(bgColor);
        clipRect.set(0, 0, viewWidth, viewHeight - arcHeight);
        canvas.drawRect(clipRect, paint);

        //绘制二次曲线
        arcPath.reset();
        // Example: width 1080, height 400 and arcHeight 60 give a rectangle down to y 340. The
        // curve runs from (0,340) through control point (540,400) to (1080,340), and its lowest
        // point is y 370. Filling closes the path along y 340.
        arcPath.moveTo(0, viewHeight - arcHeight);
        arcPath.quadTo(viewWidth >> 1, viewHeight, viewWidth, viewHeight - arcHeight);
        canvas.drawPath(arcPath, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Sizes are taken only for exact specs. With wrap_content the view keeps its previous
        // size, which is 0 before any exact measure.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
