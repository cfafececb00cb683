// Stand-in for TBottomNavigation's TouchMoveLinearLayout (not served): only the members this library calls.
package com.yt.tbottomnavgationlibrary.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.yt.tbottomnavgationlibrary.base.callback.MoveClickCallback;

/**
 * A tab's outer layout that tells a tap from a drag: a tap (or performClick) reports onMoveClick,
 * a finger that moved but was lifted on the item reports onMoveCancel, and one lifted outside
 * reports nothing.
 */
public class TouchMoveLinearLayout extends LinearLayout {

    private MoveClickCallback moveClickCallback;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public TouchMoveLinearLayout(Context context) {
        this(context, null);
    }

    public TouchMoveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMoveClickCallback(MoveClickCallback callback) {
        this.moveClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                boolean inside = event.getX() >= 0 && event.getX() < getWidth()
                        && event.getY() >= 0 && event.getY() < getHeight();
                if (inside) {
                    if (moved) {
                        if (moveClickCallback != null) {
                            moveClickCallback.onMoveCancel();
                        }
                    } else {
                        performClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (moveClickCallback != null) {
            moveClickCallback.onMoveClick();
            return true;
        }
        return handled;
    }
}
