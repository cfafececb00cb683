/*
 * Feeds a grouped list to GroupedRecyclerViewAdapter. Each group has a header row with its title,
 * followed by one row per child with the child's name, and no footer. Header and child rows both
 * use the platform's one-line list item, styled in code when bound.
 */
package com.jalriza.bottomsheetlibrary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jalriza.bottomsheetlibrary.entity.ChildEntity;
import com.jalriza.bottomsheetlibrary.entity.GroupEntity;

import java.util.ArrayList;

/**
 * Groups with a header (the group's title) and their children by name; no footers. Rows use the
 * platform's one-line list item.
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Replaced as a whole by setData, which then refreshes the whole list.
     */
    private ArrayList<GroupEntity> groups;

    public GroupedListAdapter(Context context, ArrayList<GroupEntity> groups) {
        super(context);
        this.groups = groups;
    }

    public void setData(ArrayList<GroupEntity> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list shows no groups, and a group with null children shows only its header.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChildEntity> children = groups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group has a header and no group has a footer; the base adapter asks these
        // questions per group to work out its row positions.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Only used for footers, which hasFooter never allows.
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public int getChildLayout(int viewType) {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(android.R.id.text1, groups.get(groupPosition).getHeader());
        TextView text = holder.get(android.R.id.text1);
        // The style is set on every bind, so a reused row always gets the header look: bold, 15
        // sp, black, aligned to the start side.
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        holder.setText(android.R.id.text1, groups.get(groupPosition).getChildren().get(childPosition).getName());
        TextView text = holder.get(android.R.id.text1);
        // Child rows get the opposite style: regular, 14 sp, dark gray, centered and cut to one
        // line.
        text.setTypeface(Typeface.DEFAULT);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
    }
}
