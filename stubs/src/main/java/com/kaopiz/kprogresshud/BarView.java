// Stand-in for KProgressHUD 1.2 BarView (not served; public here, as CameraActivity uses it): only the members this app calls.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar: a white rounded outline filled from the left up to progress / max.
 */
public class BarView extends View {

    private static final int DEFAULT_WIDTH_DP = 100;
    private static final int DEFAULT_HEIGHT_DP = 20;
    private static final int STROKE_DP = 2;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBound = new RectF();
    private final RectF mInBound = new RectF();
    private final float mStroke;
    private int mMax = 100;
    private int mProgress;

    public BarView(Context context) {
        this(context, null);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke = STROKE_DP * getResources().getDisplayMetrics().density;
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setStrokeWidth(mStroke);
        mOuterPaint.setColor(0xffffffff);
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(0xffffffff);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mStroke / 2f;
        mBound.set(half, half, getWidth() - half, getHeight() - half);
        float radius = mBound.height() / 2f;
        canvas.drawRoundRect(mBound, radius, radius, mOuterPaint);
        if (mMax > 0 && mProgress > 0) {
            float inset = mStroke * 2;
            float fullWidth = getWidth() - 2 * inset;
            float ratio = Math.min(1f, mProgress / (float) mMax);
            mInBound.set(inset, inset, inset + fullWidth * ratio, getHeight() - inset);
            float inRadius = mInBound.height() / 2f;
            canvas.drawRoundRect(mInBound, inRadius, inRadius, mInnerPaint);
        }
    }
}
