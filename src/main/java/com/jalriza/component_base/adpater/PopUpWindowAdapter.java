/*
 * Shows a list of PopWindowBean names in a RecyclerView and reports taps on a row back through
 * ItemClickListener. The layout id, item list and listener are package-visible fields that must be
 * assigned before the RecyclerView asks for a count or a holder. onCreateViewHolder inflates
 * layoutId and hands the current listener to each new holder.
 */
package com.jalriza.component_base.adpater;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.base.PopWindowBean;

import java.util.List;

public class PopUpWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    int layoutId;
    List<PopWindowBean> items ;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Read only when a holder is created, so replacing it later leaves holders that already exist
     * calling the old listener.
     */
    ItemClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        RelativeLayout container;
        ItemClickListener listener;

        private ViewHolder(View itemView,ItemClickListener listener) {
            super(itemView);
            bindViews(itemView);
            setListeners();
            this.listener = listener;
        }

        private void bindViews(View view) {
            container = (RelativeLayout) view.findViewById(R.id.rl_pop_item_name);
            nameText = (TextView) view.findViewById(R.id.tv_pop_item_name);
        }

        private void setListeners() {
            container.setOnClickListener(this);
            nameText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The row container and its text both forward to the listener with the layout
            // position, so a tap on either reports the same row.
            if (v.getId() == R.id.rl_pop_item_name|| v.getId() == R.id.tv_pop_item_name ) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PopWindowBean item = items.get(position);
        // A null or empty name is shown as an empty string.
        viewHolder.nameText.setText(TextUtils.isEmpty(item.getName())?"":item.getName());
    }




    @Override
    public int getItemCount() {
        return items.size();
    }
}
