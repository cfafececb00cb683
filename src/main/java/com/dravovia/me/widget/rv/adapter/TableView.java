/*
 * Shows a table as three RecyclerViews inflated from one layout: a head row, a left column and a
 * scrollable grid. setAdapter wraps one dispatcher in three adapters and sizes the head and left
 * cells to the grid layout manager's cell size. It then hands the adapters to the dispatcher,
 * which routes row 0 to the head, column 0 of the other rows to the left list and the rest to the
 * grid. A touch on the grid stops all three lists, and grid scrolls are mirrored into the other
 * two by position and offset. The head's first cell is shown on its own as a fixed corner view.
 */
package com.dravovia.me.widget.rv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovia.me.R;
import com.dravovia.me.data.table.GridItem;
import com.dravovia.me.widget.rv.layoutmanager.table.TableLayoutManager;
import com.dravovia.me.widget.rv.rv.NoScrollRecyclerView;
import com.dravovia.me.widget.rv.rv.TableRecyclerView;

public class TableView<Data extends GridItem> extends FrameLayout implements TableListener {

    /**
     * Holds the corner view, and attachHead treats a single child here as already attached.
     */
    private FrameLayout headContainer;

    /**
     * The grid's scroll listener moves these two lists to match it.
     */
    private NoScrollRecyclerView headRecyclerView;
    private NoScrollRecyclerView leftRecyclerView;

    private TableRecyclerView tableRecyclerView;

    /**
     * Also serves as the delegate of all three adapters.
     */
    private DataDispatcher<Data> dataSource;

    private GridAdapterProxy<Data> gridAdapter;
    private TitleAdapterProxy<Data> titleAdapter;
    private LeftAdapterProxy<Data> leftAdapter;

    private boolean headEnabled = true;
    private boolean leftEnabled = true;

    /**
     * These values are read only when setAdapter creates the TableLayoutManager.
     */
    private int gravity = Gravity.CENTER;
    private int horizontalSpacing = 4;
    private int verticalSpacing = 8;
    private int measuredWidth;
    private int measuredHeight;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.table_view, this, true);
        headRecyclerView = findViewById(R.id.rv_head);
        headContainer = findViewById(R.id.fl_head);
        leftRecyclerView = findViewById(R.id.rv_left);
        tableRecyclerView = findViewById(R.id.rv_table);
        // The head scrolls across and the left column scrolls down, matching the grid's two axes.
        headRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setupScrolling();
    }

    public void setAdapter(DataDispatcher<Data> dataSource) {
        this.dataSource = dataSource;
        if (this.dataSource != null) {
            gridAdapter = new GridAdapterProxy<>(this.dataSource);
            TableLayoutManager layoutManager = new TableLayoutManager(gravity, horizontalSpacing, verticalSpacing);
            tableRecyclerView.setLayoutManager(layoutManager);
            tableRecyclerView.setAdapter(gridAdapter);
            // The cell size is read as [width, height] from the new layout manager and given to
            // the head and left adapters.
            int[] cellSize = layoutManager.getCellSize();
            leftAdapter = new LeftAdapterProxy<>(this.dataSource, cellSize[0], cellSize[1]);
            titleAdapter = new TitleAdapterProxy<>(this.dataSource, cellSize[0], cellSize[1]);
            // setAppenders dispatches any cells added earlier, so the adapters fill here. The
            // listener is set only afterwards, so attachHead is called directly below rather than
            // through addAll.
            this.dataSource.setAppenders(titleAdapter, leftAdapter, gridAdapter);
            this.dataSource.setListener(this);
            leftRecyclerView.setAdapter(leftAdapter);
            headRecyclerView.setAdapter(titleAdapter);
            if (titleAdapter.getItemCount() > 0) {
                attachHead();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    void attachHead() {
        // Needs at least one head item besides the corner, since the count excludes it: a corner
        // plus three titles gives 3.
        if (titleAdapter == null || titleAdapter.getItemCount() == 0) {
            return;
        }
        // Keeps the corner from being added again when addAll runs once more.
        if (headContainer.getChildCount() == 1) {
            return;
        }
        // getItemViewType is not shifted, so position 0 gives the corner item's own type; the view
        // is inflated against the head list but not added to it.
        BaseAdapter.ViewHolder<Data> titleViewHolder = titleAdapter.inflateViewHolder(headRecyclerView, titleAdapter.getItemViewType(0));
        // bindItem adds one, so -1 binds list item 0, the corner cell.
        titleAdapter.bindItem(titleViewHolder, -1);
        View titleView = titleViewHolder.itemView;
        headContainer.addView(titleView);
    }

    /**
     * Keeps the head row and the left column scrolling in step with the table.
     */
    private void setupScrolling() {
        // Returning false lets the grid still handle the touch; this only halts flings in all
        // three lists first.
        tableRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionMasked = event.getActionMasked();
                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN://一个点第一次按下事件
                    case MotionEvent.ACTION_POINTER_DOWN://多点触摸
                        tableRecyclerView.stopScroll();
                        leftRecyclerView.stopScroll();
                        headRecyclerView.stopScroll();
                        break;
                }
                return false;
            }
        });

        tableRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = tableRecyclerView.getLayoutManager();
                if (lm == null) {
                    throw new IllegalArgumentException("layout error");
                }
                TableLayoutManager tlm = (TableLayoutManager) lm;
                // [width, height] of one cell, used to turn a negative baseline into the offset of
                // the next position.
                int[] cellSize = tlm.getCellSize();
                if (dx != 0) {
                    // first[row, col]
                    int[] first = tlm.getFirstPosition();
                    // baseLine[0] and baseLine[1] are the x and y offsets copied to the head and
                    // left lists.
                    int[] baseLine = tlm.getBaseLine();
                    if (first != null && first.length != 0 && baseLine != null) {
                        LinearLayoutManager llm = (LinearLayoutManager) headRecyclerView.getLayoutManager();
                        int position = first[1];
                        int offset = baseLine[0];
                        if (llm != null) {
                            // With a cell width of 100 and first column 4, a baseline of -30
                            // scrolls the head to position 4 at 70, while a baseline of 20 scrolls
                            // it to position 3 at 20.
                            if (offset < 0) {
                                llm.scrollToPositionWithOffset(position, offset + cellSize[0]);
                            } else {
                                llm.scrollToPositionWithOffset(position - 1, offset);
                            }
                        }
                    } else {
                        // Returning here also skips the vertical sync for this event.
                        return;
                    }
                }
                if (dy != 0) {
                    int[] first = tlm.getFirstPosition();
                    int[] baseLine = tlm.getBaseLine();
                    if (first != null && first.length != 0 && baseLine != null) {
                        LinearLayoutManager llm = (LinearLayoutManager) leftRecyclerView.getLayoutManager();
                        int position = first[0];
                        int offset = baseLine[1];
                        if (llm != null) {
                            // The same rule on the vertical axis uses the cell height and places
                            // the left list at row first[0] or first[0] - 1.
                            if (offset < 0) {
                                llm.scrollToPositionWithOffset(position, offset + cellSize[1]);
                            } else {
                                llm.scrollToPositionWithOffset(position - 1, offset);
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        });
    }
}
