// Stand-in for PictureSelector PhotoView (served only for AndroidX): only the members this app calls.
package com.luck.picture.lib.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view the user can zoom: pinch scales the picture around the fingers (1x to 3x of
 * its fitted size), dragging moves a zoomed picture, a double tap returns to the fitted size.
 * Until zoomed it shows the picture as the layout's scale type says.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private final Matrix mZoom = new Matrix();
    private ScaleType mFittedScaleType;
    private Matrix mFitted;
    private float mScale = 1f;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / mScale, Math.min(MAX_SCALE / mScale, detector.getScaleFactor()));
                startZoom();
                mScale *= factor;
                mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mZoom.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    /** Switches to a matrix that starts from the picture's fitted placement. */
    private void startZoom() {
        if (mFitted == null) {
            mFittedScaleType = getScaleType();
            mFitted = new Matrix(getImageMatrix());
            mZoom.reset();
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void applyZoom() {
        Matrix matrix = new Matrix(mFitted);
        matrix.postConcat(mZoom);
        setImageMatrix(matrix);
    }

    private void resetZoom() {
        if (mFitted != null) {
            setScaleType(mFittedScaleType);
            mFitted = null;
            mScale = 1f;
            mZoom.reset();
        }
    }

    /** A new picture starts fitted. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        resetZoom();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        resetZoom();
        super.setImageResource(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
