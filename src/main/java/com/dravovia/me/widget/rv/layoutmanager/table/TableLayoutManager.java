/*
 * Places a table's items on a grid of fixed-size cells that scrolls both ways. onLayoutChildren
 * asks the adapter, as a CellProvider, where each item sits to find the grid's bounds. It then
 * clamps the scroll offsets to those bounds, and fill lays out every item that covers a visible
 * cell; the scroll methods move the offsets and call fill again. scrollX and scrollY are pixels
 * from the grid's top-left cell, the one at minRow and minColumn. getFirstPosition and getBaseLine
 * turn those offsets into the top-left visible cell and its pixel shift, so other views can be
 * kept in line with the grid.
 */
package com.dravovia.me.widget.rv.layoutmanager.table;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays a table's cells out on a grid of equal cells that scrolls both ways. Where each item sits
 * and how many cells it spans comes from the adapter, which must be a CellProvider. A cell's item
 * gets the cell (or its span of cells) less the spacing, and is placed in it by the gravity. The
 * grid starts at the smallest row and column any item has.
 */
public class TableLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Implemented by the adapter: which item covers a cell, and where each item is.
     */
    public interface CellProvider {
        /** The position of the item covering the cell, or -1. */
        int indexOf(int row, int column);

        /** {row, column} of the item's top-left cell. */
        int[] getCellPosition(int position);

        /** {columnSpan, rowSpan} of the item. */
        int[] getCellSpan(int position);
    }

    /**
     * Cell size in dp. The constructor turns it into pixels once, using the system display
     * density; for example, 96 dp at density 2 is 192 px.
     */
    private static final int CELL_WIDTH_DP = 96;
    private static final int CELL_HEIGHT_DP = 48;

    /**
     * Gravity places a measured item inside its cell area, as Gravity.apply reads it. The spacings
     * are pixels taken out of each area.
     */
    private final int gravity;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int cellWidth;
    private final int cellHeight;

    private CellProvider cellProvider;
    /**
     * Scroll offsets in pixels from the top-left of the grid. They are kept between 0 and the
     * content size less the visible size.
     */
    private int scrollX;
    private int scrollY;
    /**
     * False when the adapter is not a CellProvider or no item has a cell. The bounds fields below
     * are only meaningful while it is true.
     */
    private boolean hasCells;
    private int minRow;
    private int minColumn;
    /** One past the last row and column any item covers. */
    private int endRow;
    private int endColumn;

    /**
     * Scratch rectangles reused on every layoutItem call. area is the cell space less spacing, and
     * placed is where gravity puts the item inside it.
     */
    private final Rect area = new Rect();
    private final Rect placed = new Rect();

    public TableLayoutManager(int gravity, int horizontalSpacing, int verticalSpacing) {
        this.gravity = gravity;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        float density = Resources.getSystem().getDisplayMetrics().density;
        cellWidth = Math.round(CELL_WIDTH_DP * density);
        cellHeight = Math.round(CELL_HEIGHT_DP * density);
    }

    /**
     * {width, height} of one cell in pixels, fixed from construction on.
     */
    public int[] getCellSize() {
        return new int[]{cellWidth, cellHeight};
    }

    /**
     * {row, column} of the cell at the top-left corner of the view, or null without items.
     */
    public int[] getFirstPosition() {
        if (!hasCells) {
            return null;
        }
        // Whole cells scrolled past, added to the first row and column. For example, cellHeight 96
        // and scrollY 250 give minRow + 2.
        return new int[]{minRow + scrollY / cellHeight, minColumn + scrollX / cellWidth};
    }

    /**
     * {x, y} of that first cell's top-left corner relative to the view (0 or less), or null
     * without items.
     */
    public int[] getBaseLine() {
        if (!hasCells) {
            return null;
        }
        // The part of the first cell scrolled out of view, negated. With cellHeight 96 and scrollY
        // 250, the y is -58.
        return new int[]{-(scrollX % cellWidth), -(scrollY % cellHeight)};
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // The old views belong to the old adapter, so they are dropped without recycling. The
        // offsets restart at the top-left for the new data.
        removeAllViews();
        cellProvider = newAdapter instanceof CellProvider ? (CellProvider) newAdapter : null;
        scrollX = 0;
        scrollY = 0;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        RecyclerView.Adapter adapter = view.getAdapter();
        // Takes the provider from the adapter already set at attach time, since onAdapterChanged
        // runs only when the adapter changes.
        cellProvider = adapter instanceof CellProvider ? (CellProvider) adapter : null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private int visibleWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int contentWidth() {
        // Width of the grid from minColumn up to endColumn, in pixels; it is 0 without cells.
        return hasCells ? (endColumn - minColumn) * cellWidth : 0;
    }

    private int contentHeight() {
        return hasCells ? (endRow - minRow) * cellHeight : 0;
    }

    private void computeBounds(int itemCount) {
        // Recomputed from scratch on each layout, so removed or moved items shrink the bounds
        // again.
        hasCells = false;
        if (cellProvider == null) {
            return;
        }
        for (int position = 0; position < itemCount; position++) {
            int[] cell = cellProvider.getCellPosition(position);
            int[] span = cellProvider.getCellSpan(position);
            // Items without a cell are left out of the bounds, and layoutItem skips them too.
            if (cell == null) {
                continue;
            }
            // A null span, or span values below 1, count as 1, the same rule layoutItem uses.
            int columnSpan = span == null ? 1 : Math.max(1, span[0]);
            int rowSpan = span == null ? 1 : Math.max(1, span[1]);
            // The first item with a cell seeds the bounds, and later items only widen them. End
            // values are exclusive: row 3 with rowSpan 2 gives endRow 5.
            if (!hasCells) {
                minRow = cell[0];
                minColumn = cell[1];
                endRow = cell[0] + rowSpan;
                endColumn = cell[1] + columnSpan;
                hasCells = true;
            } else {
                minRow = Math.min(minRow, cell[0]);
                minColumn = Math.min(minColumn, cell[1]);
                endRow = Math.max(endRow, cell[0] + rowSpan);
                endColumn = Math.max(endColumn, cell[1] + columnSpan);
            }
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        computeBounds(itemCount);
        // With nothing to show, every view is recycled and the offsets reset.
        if (!hasCells) {
            removeAndRecycleAllViews(recycler);
            scrollX = 0;
            scrollY = 0;
            return;
        }
        // Data or view size may have changed since the last layout, so the offsets are pulled back
        // into range before filling.
        scrollX = clamp(scrollX, contentWidth() - visibleWidth());
        scrollY = clamp(scrollY, contentHeight() - visibleHeight());
        fill(recycler, itemCount);
    }

    private static int clamp(int value, int max) {
        // Limits value to the range 0..max. A negative max, meaning the content is smaller than
        // the view, pins it at 0: content 400 and view 500 give max -100, so the result is 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    /**
     * Lays out every item that covers a visible cell, each once.
     */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // Every attached view goes to scrap first. layoutItem takes back the ones still visible
        // through getViewForPosition, and the rest stay in scrap.
        detachAndScrapAttachedViews(recycler);
        if (!hasCells || cellProvider == null || visibleWidth() <= 0 || visibleHeight() <= 0) {
            return;
        }
        // First and last cells under the visible area, capped at the grid's last cell. For
        // example, minColumn 0, scrollX 100, visible width 500 and cellWidth 192 give columns 0 to
        // (100 + 499) / 192 = 3.
        int firstColumn = minColumn + scrollX / cellWidth;
        int lastColumn = Math.min(endColumn - 1, minColumn + (scrollX + visibleWidth() - 1) / cellWidth);
        int firstRow = minRow + scrollY / cellHeight;
        int lastRow = Math.min(endRow - 1, minRow + (scrollY + visibleHeight() - 1) / cellHeight);
        Set<Integer> laidOut = new HashSet<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                // indexOf returns the item covering the cell, so an item spanning several visible
                // cells is found more than once, and the set lets it through only the first time.
                // An item whose top-left cell is scrolled off is still found from its visible
                // cells. Positions outside the current item count are skipped.
                int position = cellProvider.indexOf(row, column);
                if (position < 0 || position >= itemCount || !laidOut.add(position)) {
                    continue;
                }
                layoutItem(recycler, position);
            }
        }
    }

    private void layoutItem(RecyclerView.Recycler recycler, int position) {
        int[] cell = cellProvider.getCellPosition(position);
        int[] span = cellProvider.getCellSpan(position);
        if (cell == null) {
            return;
        }
        int columnSpan = span == null ? 1 : Math.max(1, span[0]);
        int rowSpan = span == null ? 1 : Math.max(1, span[1]);
        // Pixel position of the item's top-left cell in the view. It is negative when the item
        // starts above or left of the visible area.
        int left = getPaddingLeft() + (cell[1] - minColumn) * cellWidth - scrollX;
        int top = getPaddingTop() + (cell[0] - minRow) * cellHeight - scrollY;
        // The spacing is split between the two sides, with the odd pixel on the right or bottom.
        // For example, horizontalSpacing 5 takes 2 from the left and 3 from the right of the
        // span's width.
        area.set(left + horizontalSpacing / 2, top + verticalSpacing / 2,
                left + columnSpan * cellWidth - (horizontalSpacing - horizontalSpacing / 2),
                top + rowSpan * cellHeight - (verticalSpacing - verticalSpacing / 2));

        View view = recycler.getViewForPosition(position);
        addView(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Negative area sizes, which occur when the spacing is larger than the span, are measured
        // as 0.
        view.measure(childSpec(params.width, Math.max(0, area.width())), childSpec(params.height, Math.max(0, area.height())));
        // The item keeps its measured size and the gravity decides where in the area it goes.
        // layoutDecorated then places it, allowing for item decoration insets.
        Gravity.apply(gravity, view.getMeasuredWidth(), view.getMeasuredHeight(), area, placed);
        layoutDecorated(view, placed.left, placed.top, placed.right, placed.bottom);
    }

    /**
     * Turns a layout-params size into a measure spec against the cell area. MATCH_PARENT fills the
     * area exactly, and WRAP_CONTENT may use up to it. A fixed size is exact but cut to the area:
     * 300 in 180 is measured at 180.
     */
    private static int childSpec(int size, int available) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(available, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(Math.min(size, available), View.MeasureSpec.EXACTLY);
    }

    private void recycleScrap(RecyclerView.Recycler recycler) {
        // Recycling a scrapped view takes it off the recycler's scrap list, so the loop walks a
        // copy.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no cells nothing scrolls, and returning 0 tells the RecyclerView that none of dx
        // was used.
        if (!hasCells) {
            return 0;
        }
        // The new offset is clamped, so at an edge only part of dx, or none of it, is consumed.
        // The returned amount is how far the content actually moved.
        int target = clamp(scrollX + dx, contentWidth() - visibleWidth());
        int consumed = target - scrollX;
        if (consumed != 0) {
            scrollX = target;
            fill(recycler, state.getItemCount());
            // Views that fill did not take back are still in scrap and are recycled here.
            recycleScrap(recycler);
        }
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!hasCells) {
            return 0;
        }
        int target = clamp(scrollY + dy, contentHeight() - visibleHeight());
        int consumed = target - scrollY;
        if (consumed != 0) {
            scrollY = target;
            fill(recycler, state.getItemCount());
            recycleScrap(recycler);
        }
        return consumed;
    }

    /**
     * Offset, extent and range feed the scrollbars. The extent is the visible part, never larger
     * than the content.
     */
    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return Math.min(visibleWidth(), contentWidth());
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return contentWidth();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollY;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return Math.min(visibleHeight(), contentHeight());
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight();
    }
}
