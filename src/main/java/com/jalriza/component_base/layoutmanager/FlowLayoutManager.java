/*
 * Arranges RecyclerView items in wrapping rows and scrolls them vertically. onLayoutChildren first
 * measures every item through measureFrames, which stores each item's rectangle in content
 * coordinates and the total contentHeight, then clamps verticalOffset and calls fill. fill
 * attaches only items whose rectangle meets the window from verticalOffset to verticalOffset plus
 * the height, shifted up by the offset. scrollVerticallyBy only moves verticalOffset within 0 to
 * getMaxOffset() and calls fill again, so frames must exist before any scroll; the compute methods
 * feed the scrollbar from the same values.
 */
package com.jalriza.component_base.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out left to right and wraps to a new line when the next item does not fit, like
 * words in a paragraph. Lines are as tall as their tallest item. The list scrolls vertically, and
 * only items inside the visible area are attached.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Position of each item in content coordinates, margins and decorations included.
     */
    private final SparseArray<Rect> itemFrames = new SparseArray<>();
    private int verticalOffset;
    private int contentHeight;

    @Override
    public boolean isAutoMeasureEnabled() {
        // Lets a wrap_content RecyclerView take its own size from this layout pass.
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items all cached state is reset, so items added later start again from the top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            itemFrames.clear();
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        // Nothing is laid out in the pre-layout pass; frames are only built in the real pass.
        if (state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        measureFrames(recycler);
        // A shrunken list can leave the old offset past the new end; for contentHeight 900 and
        // height 600 the offset is capped at 300, keeping the last rows on screen.
        verticalOffset = Math.min(verticalOffset, getMaxOffset());
        fill(recycler);
    }

    private void measureFrames(RecyclerView.Recycler recycler) {
        itemFrames.clear();
        int lineStart = getPaddingLeft();
        int lineEnd = getWidth() - getPaddingRight();
        int left = lineStart;
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // Every item is fetched, bound and measured here, off-screen ones included, so this
            // pass grows with the item count.
            View view = recycler.getViewForPosition(i);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            // An item wider than the whole line still gets a line of its own.
            if (left + width > lineEnd && left > lineStart) {
                left = lineStart;
                top += lineHeight;
                lineHeight = 0;
            }
            itemFrames.put(i, new Rect(left, top, left + width, top + height));
            left += width;
            lineHeight = Math.max(lineHeight, height);
            recycler.recycleView(view);
        }
        // top is still the top of the last line, so that line's height and the bottom padding are
        // added to reach the content's end.
        contentHeight = top + lineHeight + getPaddingBottom();
    }

    /**
     * Attaches the items that intersect the visible area at the current offset and recycles the
     * rest.
     */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int visibleTop = verticalOffset;
        int visibleBottom = verticalOffset + getHeight();
        for (int i = 0; i < getItemCount(); i++) {
            Rect frame = itemFrames.get(i);
            // The comparisons are strict, so an item that only touches an edge of the visible area
            // is still attached.
            if (frame == null || frame.bottom < visibleTop || frame.top > visibleBottom) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            // The view returned for position i need not be the instance measured in measureFrames,
            // so it is measured again before layout.
            measureChildWithMargins(view, 0, 0);
            layoutDecoratedWithMargins(view, frame.left, frame.top - verticalOffset,
                    frame.right, frame.bottom - verticalOffset);
        }
        // Scrap left after the loop belongs to items now off-screen; the list is copied because
        // recycling a scrapped view removes it from the recycler's scrap list.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int getMaxOffset() {
        // contentHeight 1000 in a 600 tall view allows an offset up to 400; content shorter than
        // the view allows 0.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        // With offset 380, dy 50 and a maximum of 400 the target is 400 and 20 is returned;
        // returning less than dy tells RecyclerView the edge was reached.
        int target = Math.max(0, Math.min(verticalOffset + dy, getMaxOffset()));
        int consumed = target - verticalOffset;
        if (consumed == 0) {
            return 0;
        }
        verticalOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return verticalOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // Kept at least the view's height so the range is never smaller than the extent.
        return Math.max(contentHeight, getHeight());
    }
}
