/*
 * Shows departments as single-line, centered labels built in code, and highlights the one at
 * selectedPosition in blue. A tap is passed to the listener with the row's current position. The
 * selection changes only when the caller calls select and then refreshes the list itself, or calls
 * setSelectedPosition.
 */
package com.jalriza.bottomsheetlibrary.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;

import java.util.List;

/**
 * The departments as tappable labels; the selected one is highlighted. Taps go to the
 * OnDepartmentClickListener, which decides whether to select.
 */
public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.Holder> {

    public interface OnDepartmentClickListener {
        void onDepartmentClick(View view, int position);
    }

    /**
     * Fill color of the selected label; the other labels use a light gray.
     */
    private static final int SELECTED_COLOR = Color.rgb(33, 150, 243);

    private final List<GroupEmployeeModel1.Department> departments;
    private final OnDepartmentClickListener listener;
    /**
     * -1 means no label is highlighted, since no adapter position equals it.
     */
    private int selectedPosition = -1;

    public DepartmentListAdapter(List<GroupEmployeeModel1.Department> departments, OnDepartmentClickListener listener) {
        this.departments = departments;
        this.listener = listener;
    }

    /**
     * Highlights the position; the caller refreshes the list.
     */
    public void select(int position) {
        // Does not refresh, so the caller can batch several changes into one refresh. Until that
        // refresh, rows keep their old look.
        selectedPosition = position;
    }

    /**
     * Highlights the position and refreshes the list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        // 8 dp in pixels, used for the padding and halved for the margins.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        label.setLayoutParams(params);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView label = (TextView) holder.itemView;
        label.setText(departments.get(position).getDname());
        boolean selected = position == selectedPosition;
        // A new background on each bind gives every label its own drawable, with 4 dp rounded
        // corners and the color for its state.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(label.getResources().getDisplayMetrics().density * 4);
        background.setColor(selected ? SELECTED_COLOR : Color.rgb(242, 242, 242));
        label.setBackground(background);
        label.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than using the bound position, so the listener gets the
                // row's position after inserts or moves. It is NO_POSITION while the row is being
                // removed or the data awaits a new layout, and then the tap is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onDepartmentClick(v, adapterPosition);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
