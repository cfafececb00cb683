// Stand-in for XLHRatingBar (not served): only the members this app calls.
package com.xingliuhua.xlhratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of stars, each the view of an IRatingView made from the class named in the
 * ratingViewClass attribute; numStars (default 5) and rating (default 0, in half-star steps)
 * come from the attributes too. A star i (from 0) is full when rating - i >= 1, half when it is
 * 0.5, else empty. While enabled, touching a star sets the rating to it (its first half: a half
 * star).
 */
public class XLHRatingBar extends LinearLayout {

    private final List<IRatingView> mRatingViews = new ArrayList<>();
    private String mRatingViewClassName;
    private int mNumStars = 5;
    private float mRating;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNumStars = readInt(context, attrs, "numStars", mNumStars);
        mRating = readFloat(context, attrs, "rating", 0f);
        mRatingViewClassName = readString(context, attrs, "ratingViewClass");
        if (mRatingViewClassName == null || mRatingViewClassName.length() == 0) {
            throw new IllegalStateException("XLHRatingBar needs the ratingViewClass attribute (an IRatingView class name)");
        }
        createStars();
    }

    public void setRating(float rating) {
        if (rating < 0 || rating > mNumStars) {
            return;
        }
        mRating = rating;
        updateStates();
    }

    private void createStars() {
        removeAllViews();
        mRatingViews.clear();
        for (int i = 0; i < mNumStars; i++) {
            IRatingView ratingView;
            try {
                ratingView = (IRatingView) Class.forName(mRatingViewClassName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Cannot create rating view " + mRatingViewClassName, e);
            }
            mRatingViews.add(ratingView);
            ViewGroup star = ratingView.getRatingView(getContext(), i, mNumStars);
            final int starNumber = i + 1;
            star.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!isEnabled()) {
                        return false;
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        boolean firstHalf = getOrientation() == HORIZONTAL
                                ? event.getX() < v.getWidth() / 2f
                                : event.getY() < v.getHeight() / 2f;
                        setRating(firstHalf ? starNumber - 0.5f : starNumber);
                    }
                    return true;
                }
            });
            addView(star);
        }
        updateStates();
    }

    private void updateStates() {
        for (int i = 0; i < mRatingViews.size(); i++) {
            float rest = mRating - i;
            int state = rest >= 1 ? IRatingView.STATE_FULL
                    : rest >= 0.5f ? IRatingView.STATE_HALF : IRatingView.STATE_NONE;
            mRatingViews.get(i).setCurrentState(state, i, mNumStars);
        }
    }

    // The attributes are declared in the app's resources, so they are looked up by name.

    private static TypedArray obtain(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{id});
        if (!array.hasValue(0)) {
            array.recycle();
            return null;
        }
        return array;
    }

    private static int readInt(Context context, AttributeSet attrs, String name, int defValue) {
        TypedArray array = obtain(context, attrs, name);
        if (array == null) {
            return defValue;
        }
        int value = array.getInt(0, defValue);
        array.recycle();
        return value;
    }

    private static float readFloat(Context context, AttributeSet attrs, String name, float defValue) {
        TypedArray array = obtain(context, attrs, name);
        if (array == null) {
            return defValue;
        }
        float value = array.getFloat(0, defValue);
        array.recycle();
        return value;
    }

    private static String readString(Context context, AttributeSet attrs, String name) {
        TypedArray array = obtain(context, attrs, name);
        if (array == null) {
            return null;
        }
        String value = array.getString(0);
        array.recycle();
        return value;
    }
}
