/*
 * Binds a list of the user's appraisal pages, one row each, showing an order number with a fixed
 * label and the comment text. Positions map straight to list indexes with no header row, and there
 * is a single view type. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindPosition, so both work with this class's ViewHolder. Row taps are forwarded
 * to the ItemClickListener with the tapped layout position.
 */
package com.jalriza.component_me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.appraisal.MyAppraisalPage;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListAdapter extends RecyclerView.Adapter {
    private List<MyAppraisalPage> pages;
    private int itemLayoutRes = R.layout.me_item_evaluation_management;
    ItemClickListener listener;
    private Context context;
    private StringBuilder textBuilder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds only this ViewHolder type.
        bindPosition((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Copies the given list, which must not be null; later changes through setPages, addPages or
     * clear touch only the copy.
     */
    public EvaluationListAdapter(Context context, List<MyAppraisalPage> pages, ItemClickListener listener) {
        this.listener = listener;
        this.pages = new ArrayList<>(pages);
        textBuilder = new StringBuilder();
        this.context = context;
    }

    public void setPages(List<MyAppraisalPage> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    /**
     * Appends without removing existing pages, then redraws the whole list.
     */
    public void addPages(List<MyAppraisalPage> pages) {
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    public void clear() {
        pages.clear();
        notifyDataSetChanged();
    }

    @Nullable
    public MyAppraisalPage getPage(int position) {
        // An empty list or an out-of-range position gives null, so bindPosition blanks the row
        // rather than throwing.
        if (pages != null && !pages.isEmpty()) {
            if (position >= pages.size()) {return null;}
            return pages.get(position);
        } else {
            return null;
        }
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored since every row uses the same layout.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false), listener);
    }

    public void bindPosition(@NonNull ViewHolder holder, int position) {
        MyAppraisalPage page = getPage(position);
        // A missing page clears both texts so a recycled row shows no stale data.
        if (page == null) {bindEmpty(holder);}
        else {bindItem(holder, page);}
    }

    private void bindItem(ViewHolder holder, @NonNull MyAppraisalPage page) {
        holder.orderNumberView.setText(formatOrderNumber(page.getOrderNumber()));
        holder.commentView.setText(commentOrEmpty(page.getComment()));
    }

    private String formatOrderNumber(String orderNumber) {
        // The shared builder is reset before each use; order number "A1" gives "订单编号：A1".
        textBuilder.setLength(0);
        return textBuilder.append("订单编号：").append(orderNumber).toString();
    }

    private String commentOrEmpty(String content) {
        // Null or empty comments show as blank text.
        return TextUtils.isEmpty(content) ? "" : content;
    }

    private void bindEmpty(ViewHolder holder) {
        holder.orderNumberView.setText("");
        holder.commentView.setText("");
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView commentView;
        TextView orderNumberView;
        ItemClickListener listener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            commentView = (TextView) view.findViewById(R.id.tv_comment);
            orderNumberView = (TextView) view.findViewById(R.id.tv_order_number);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The layout position equals the index in pages, as there is no header row.
                listener.onItemClick(v, getLayoutPosition());
            }
        }

    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
