/*
 * Keeps the base AppBarLayout behavior from handling a stop of nested scrolling while a fling is
 * in progress. A nested fling goes through dispatchFling, which sets isFlinging before handing the
 * fling to the base behavior. While the flag is set, onStopNestedScroll skips the base call. The
 * next pre-scroll of type TYPE_NON_TOUCH clears the flag, so stops reported after it are handled
 * normally again.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FlingingBehavior extends AppBarLayout.Behavior {

    /**
     * True from the start of a fling until the next non-touch pre-scroll.
     */
    private boolean isFlinging = false;

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {


        return dispatchFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public FlingingBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is declared in layout XML.
     */
    public FlingingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        if (!isFlinging) {
            super.onStopNestedScroll(coordinatorLayout, child, target, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            isFlinging = false;
        }
    }

    public boolean dispatchFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child, @NonNull View target, float velocityX,
                                 float velocityY, boolean consumed) {

        // Set before the base call, so a stop that arrives while the fling is being handled is
        // already skipped.
        isFlinging = true;

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
