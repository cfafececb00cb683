/*
 * Keeps the wheel's position as a single float, wheelY, measured in pixels with one itemHeight per
 * row, and derives everything else from it. onSizeChanged turns the view height into itemHeight,
 * and onDraw maps wheelY to a base row plus a sub-row offset, wrapping indices with floorMod when
 * canWrap allows. Touch events move wheelY directly. On release they hand off to the Scroller,
 * which either flings or snaps, and computeScroll copies its position back every frame. A finished
 * fling leads to a snap, and a finished snap calls settle, which normalises wheelY, commits
 * selectedIndex, goes idle and reports the change. The flags touching and snapping, together with
 * scrollState, tell computeScroll which of these phases it is in.
 */
package com.jalriza.component_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical wheel picker over a list of displayed values. Values run from getMinValue() (0) to
 * the last index; the value in the middle row is the selected one. Drag or fling to move, and
 * the wheel always settles with one row centred. Scroll state changes go to the OnScrollListener,
 * and a changed selection (after the wheel settles) to the OnValueChangeListener.
 */
public class NumberPickerView extends View {

    /**
     * Scroll states passed to OnScrollListener.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    /**
     * TOUCH_SCROLL begins only once a drag passes the touch slop. Neither it nor FLING is cleared
     * by the follow-up snap; only settle returns to IDLE.
     */
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
    public static final int SCROLL_STATE_FLING = 2;

    private static final int DEFAULT_SHOW_COUNT = 3;
    /**
     * Snap animation length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SNAP_DURATION = 300;

    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    /**
     * onDraw uses this colour for any row more than halfway into the middle slot.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_DIVIDER = Color.parseColor("#DDDDDD");

    /**
     * Scroll-state listener: onScrollStateChange(picker, scrollState).
     */
    public interface OnScrollListener {
        void onScrollStateChange(NumberPickerView picker, int scrollState);
    }

    /**
     * Value-change listener: onValueChange(picker, oldVal, newVal).
     */
    public interface OnValueChangeListener {
        /**
         * oldVal and newVal are values (minValue plus index), not indices. This is called from
         * settle, or straight from setValue while the view has no height yet.
         */
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    /**
     * The array is kept as given. A null array counts as zero values, and null entries are skipped
     * when measuring and drawing.
     */
    private String[] displayedValues;
    /**
     * Added to selectedIndex in getValue. refreshByNewDisplayedValues resets it to 0.
     */
    private int minValue = 0;
    private int maxValue = -1;
    /**
     * Index into displayedValues of the settled selection.
     */
    private int selectedIndex;

    /**
     * Drives the measured height, itemHeight, how many rows onDraw visits, and whether wrapping is
     * allowed.
     */
    private int showCount = DEFAULT_SHOW_COUNT;
    /**
     * Only takes effect while there are more values than showCount; see canWrap.
     */
    private boolean wrapSelectorWheel = true;
    private boolean drawShadows = true;

    private OnScrollListener scrollListener;
    private OnValueChangeListener valueChangeListener;
    /**
     * Changed only through setScrollState. computeScroll reads it to tell an ended fling, which
     * still needs a snap, apart from an idle wheel.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * onMeasure sets this paint to the selected size, and onDraw then resizes and recolours it row
     * by row.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its shader is replaced on every draw that shows shadows.
     */
    private final Paint shadowPaint = new Paint();
    private final float textSizeNormal;
    private final float textSizeSelected;

    /**
     * Wheel position in pixels: row i is centred when scrollY == i * itemHeight.
     */
    private float wheelY;
    /**
     * Stays 0 until the first onSizeChanged, and is at least 1 after it. Several methods read 0 as
     * "not laid out yet" and return early.
     */
    private int itemHeight;

    /**
     * Runs both flings and snaps. The snapping flag says which one is in progress.
     */
    private final Scroller scroller;
    /**
     * Obtained on the first event of a gesture and recycled on UP or CANCEL.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * Y of the previous MOVE, so each drag step applies only the distance since the last event.
     */
    private float lastTouchY;
    private float downTouchY;
    /**
     * Set once movement passes touchSlop. On UP it separates a tap from a drag.
     */
    private boolean dragging;
    /**
     * True between ACTION_DOWN and ACTION_UP/CANCEL; the wheel then follows the finger only.
     */
    private boolean touching;
    /**
     * True while the scroller runs the final snap onto a row (rather than a fling).
     */
    private boolean snapping;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rows are drawn at sizes between 15sp (away from the middle) and 17sp (centred).
        textSizeNormal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        textSizeSelected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17,
                getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(COLOR_DIVIDER);
        // Half a dp, but never thinner than one pixel. At density 3 this is 1.5px; at density 1,
        // 0.5 is raised to 1.
        dividerPaint.setStrokeWidth(Math.max(1f, dp(1) / 2f));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---------------------------------------------------------------- values

    /**
     * Replaces the displayed values. The range becomes 0..length-1 and the first value is
     * selected, without calling the value-change listener.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // Stops a running fling or snap, so that a later settle cannot commit a position meant for
        // the old array.
        abortScroll();
        displayedValues = values;
        minValue = 0;
        maxValue = values == null ? -1 : values.length - 1;
        selectedIndex = 0;
        wheelY = 0;
        // Needs a new layout because the measured width depends on the widest value.
        requestLayout();
        invalidate();
    }

    /**
     * Selects value, sliding the wheel there when animated and jumping otherwise. The
     * value-change listener is called once the wheel has settled on a different value.
     */
    public void setValue(int value, boolean animated) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Clamps to the available rows. With 5 values, 9 gives index 4 and -2 gives index 0.
        int index = Math.max(0, Math.min(value - minValue, count - 1));
        abortScroll();
        // Before layout, the listener fires right away, while on a laid-out view it fires from
        // settle.
        if (itemHeight == 0) {
            // Not laid out yet: onSizeChanged positions the wheel on this index.
            int oldValue = getValue();
            selectedIndex = index;
            if (oldValue != getValue() && valueChangeListener != null) {
                valueChangeListener.onValueChange(this, oldValue, getValue());
            }
            return;
        }
        if (!animated) {
            wheelY = index * itemHeight;
            // settle commits the value and fires the listener synchronously, with no animation.
            settle();
            return;
        }
        // On a wrapping wheel take the shorter way round.
        int current = Math.round(wheelY / itemHeight);
        // Example with 10 values, wheel at row 1 and target 9: delta is 8, which is more than 5,
        // so it becomes -2. The target row -1 wraps to 9 when settle runs.
        int delta = index - floorMod(current, count);
        if (canWrap()) {
            if (delta > count / 2) {
                delta -= count;
            } else if (delta < -count / 2) {
                delta += count;
            }
        }
        // On a wheel that cannot wrap, the target is already inside 0..count-1 rows, so no clamp
        // is needed.
        startSnap((current + delta) * itemHeight);
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /**
     * selectedIndex changes only when the wheel settles, so during a scroll this returns the last
     * settled value.
     */
    public int getValue() {
        return minValue + selectedIndex;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Number of rows visible at once; odd counts keep the selection in the middle row.
     */
    public void setShowCount(int showCount) {
        // Values below 1, and the current count, are ignored.
        if (showCount < 1 || showCount == this.showCount) {
            return;
        }
        this.showCount = showCount;
        // The measured height is rowHeight × showCount, and onSizeChanged derives itemHeight from
        // it again.
        requestLayout();
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.wrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    /**
     * Fades the rows above and below the selection towards the background.
     */
    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * Zero whenever displayedValues is null, and the public entry points check this before
     * indexing.
     */
    private int getCount() {
        return displayedValues == null ? 0 : displayedValues.length;
    }

    private boolean canWrap() {
        // A wheel shorter than the window would show the same row twice.
        return wrapSelectorWheel && getCount() > showCount;
    }

    // ---------------------------------------------------------------- layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures at the larger, selected text size, so the centred row always fits.
        textPaint.setTextSize(textSizeSelected);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // A row is 2.2 times the text height. For example, ascent -16 and descent 4 give ceil(20 ×
        // 2.2) = 44px.
        int rowHeight = (int) Math.ceil((metrics.descent - metrics.ascent) * 2.2f);
        float widest = 0;
        if (displayedValues != null) {
            for (String value : displayedValues) {
                if (value != null) {
                    widest = Math.max(widest, textPaint.measureText(value));
                }
            }
        }
        // The widest value plus 32dp of side room, plus the horizontal padding.
        int desiredWidth = (int) Math.ceil(widest) + dp(32) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = rowHeight * showCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Integer division: 134px of content with showCount 3 gives 44. The minimum of 1 guards
        // every later division by itemHeight.
        itemHeight = Math.max(1, contentHeight / showCount);
        abortScroll();
        // Moves the wheel onto selectedIndex at the new row height, which also applies a setValue
        // made before layout.
        wheelY = selectedIndex * itemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // Splits the position into a whole row and a remainder. With itemHeight 44 and wheelY 100,
        // base is 2 and offset is 12, so row 2 is drawn 12px above the centre. floor keeps this
        // right for negative positions on a wrapping wheel.
        int base = (int) Math.floor(wheelY / itemHeight);
        float offset = wheelY - base * itemHeight;
        // With showCount 3, reach is 2 and j runs from -2 to 3, covering the rows partly visible
        // at both edges. The extra row at the bottom covers the gap opened by the upward offset.
        int reach = showCount / 2 + 1;
        for (int j = -reach; j <= reach + 1; j++) {
            int row = base + j;
            if (!canWrap() && (row < 0 || row >= count)) {
                continue;
            }
            // floorMod maps rows outside 0..count-1 back into the array; with 10 values, row -1
            // shows index 9.
            String text = displayedValues[floorMod(row, count)];
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + j * itemHeight - offset;
            // Size and colour grow towards the middle row.
            float closeness = 1f - Math.min(1f, Math.abs(rowCenter - centerY) / itemHeight);
            textPaint.setTextSize(textSizeNormal + (textSizeSelected - textSizeNormal) * closeness);
            textPaint.setColor(closeness > 0.5f ? COLOR_SELECTED : COLOR_NORMAL);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Puts the midpoint between ascent and descent on rowCenter, so the text is centred
            // vertically.
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, centerX, baseline, textPaint);
        }

        // The two dividers bound the middle slot, one itemHeight tall.
        float dividerTop = centerY - itemHeight / 2f;
        float dividerBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), dividerTop, getWidth() - getPaddingRight(), dividerTop, dividerPaint);
        canvas.drawLine(getPaddingLeft(), dividerBottom, getWidth() - getPaddingRight(), dividerBottom, dividerPaint);

        if (drawShadows) {
            float top = getPaddingTop();
            float bottom = getHeight() - getPaddingBottom();
            // Each gradient runs from white at alpha 200 at the edge to fully transparent at the
            // nearer divider.
            shadowPaint.setShader(new LinearGradient(0, top, 0, dividerTop,
                    Color.argb(200, 255, 255, 255), Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP));
            canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), dividerTop, shadowPaint);
            shadowPaint.setShader(new LinearGradient(0, dividerBottom, 0, bottom,
                    Color.argb(0, 255, 255, 255), Color.argb(200, 255, 255, 255), Shader.TileMode.CLAMP));
            canvas.drawRect(getPaddingLeft(), dividerBottom, getWidth() - getPaddingRight(), bottom, shadowPaint);
        }
    }

    // ---------------------------------------------------------------- touch and scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not consuming DOWN here means the rest of the gesture is not sent to this view.
        if (getCount() == 0 || itemHeight == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Catches a fling or snap mid-way. The touching flag then keeps computeScroll from
                // snapping or settling under the finger.
                abortScroll();
                touching = true;
                downTouchY = event.getY();
                lastTouchY = downTouchY;
                dragging = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // lastTouchY is updated on every MOVE, so the movement within the slop is dropped
                // rather than applied when the drag starts.
                if (!dragging && Math.abs(y - downTouchY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                }
                if (dragging) {
                    // Dragging down brings earlier rows into the middle.
                    wheelY = clampWheel(wheelY - (y - lastTouchY));
                    invalidate();
                }
                lastTouchY = y;
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Pixels per second, capped at the system's maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                recycleVelocityTracker();
                if (!dragging) {
                    // A tap above or below the middle row moves the wheel one row that way.
                    float centerY = getHeight() / 2f;
                    float tapY = event.getY();
                    // With itemHeight 44, a tap 50px below centre gives round(1.14) = 1 row down.
                    // A tap within 22px gives 0, which re-snaps to the current row and settles.
                    int rows = Math.round((tapY - centerY) / itemHeight);
                    startSnap(clampWheel(Math.round(wheelY / itemHeight + rows) * itemHeight));
                    performClick();
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because a downward finger velocity means a falling wheelY.
                    startFling(-velocity);
                } else {
                    startSnap(nearestRowY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                recycleVelocityTracker();
                // A cancelled gesture never flings; it only snaps back to the nearest row.
                startSnap(nearestRowY());
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startFling(int velocityY) {
        snapping = false;
        // A wrapping wheel gets bounds of half the int range, which are effectively unlimited but
        // leave room for Scroller arithmetic without overflow.
        int minY = canWrap() ? Integer.MIN_VALUE / 2 : 0;
        // Without wrapping, the fling stops at row 0 or the last row.
        int maxY = canWrap() ? Integer.MAX_VALUE / 2 : (getCount() - 1) * itemHeight;
        // Clears snapping, so when the fling ends computeScroll follows it with a snap instead of
        // settling.
        scroller.fling(0, Math.round(wheelY), 0, velocityY, 0, 0, minY, maxY);
        setScrollState(SCROLL_STATE_FLING);
        invalidate();
    }

    private void startSnap(float targetY) {
        snapping = true;
        int from = Math.round(wheelY);
        int dy = Math.round(targetY) - from;
        // Already on target: the wheel settles at once, so IDLE and the listener arrive
        // synchronously.
        if (dy == 0) {
            scroller.forceFinished(true);
            wheelY = targetY;
            settle();
            return;
        }
        scroller.startScroll(0, from, 0, dy, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs for each frame after invalidate. With the scroller done, an idle state and no snap
        // pending, there is nothing to do.
        if (scroller.isFinished() && scrollState == SCROLL_STATE_IDLE && !snapping) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            wheelY = scroller.getCurrY();
            invalidate();
            // Keeps waiting while the Scroller is still moving; the rest of the method runs only
            // on its last frame.
            if (!scroller.isFinished()) {
                return;
            }
        }
        if (touching) {
            // Still under the finger.
            return;
        }
        if (snapping) {
            snapping = false;
            settle();
        } else if (scrollState == SCROLL_STATE_FLING) {
            // The scroll state stays FLING through this snap, and the snap's end then settles.
            startSnap(nearestRowY());
        }
    }

    /**
     * Leaves scrollState untouched; callers that need IDLE get it through settle.
     */
    private void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        snapping = false;
    }

    private float nearestRowY() {
        // Rounds to the closest row. With wheelY 100 and itemHeight 44, 2.27 rounds to 2, giving
        // 88.
        return clampWheel(Math.round(wheelY / itemHeight) * (float) itemHeight);
    }

    private float clampWheel(float y) {
        if (canWrap()) {
            return y;
        }
        // With 5 values and itemHeight 44, the range is 0..176.
        return Math.max(0, Math.min(y, (getCount() - 1) * itemHeight));
    }

    /**
     * Fixes the selection at the row in the middle, reports a changed value and returns to idle.
     */
    private void settle() {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int row = itemHeight == 0 ? 0 : Math.round(wheelY / itemHeight);
        // floorMod turns a wrapped row into an index; row -1 with 10 values gives 9. wheelY
        // becomes 396 instead of -44, which looks identical on screen.
        int index = floorMod(row, count);
        // Keep the position small on a wrapping wheel.
        wheelY = index * itemHeight;
        invalidate();
        int oldValue = getValue();
        selectedIndex = index;
        int newValue = getValue();
        // IDLE is reported before the value-change callback.
        setScrollState(SCROLL_STATE_IDLE);
        if (oldValue != newValue && valueChangeListener != null) {
            valueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    /**
     * Repeated states are dropped, so the listener only hears real transitions.
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (scrollListener != null) {
            scrollListener.onScrollStateChange(this, state);
        }
    }

    /**
     * Remainder forced into 0..y-1: -3 % 10 is -3, which becomes 7. Callers pass only a non-zero
     * count.
     */
    private static int floorMod(int x, int y) {
        int mod = x % y;
        return mod < 0 ? mod + y : mod;
    }

    /**
     * The result is cut to a whole pixel count.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
