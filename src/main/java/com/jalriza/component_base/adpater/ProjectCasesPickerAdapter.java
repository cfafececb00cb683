/*
 * Lists picked project-case files by name and, while fewer than maxCount are held, appends a
 * trailing add slot. setItems copies the given list and adds an empty string as that slot when
 * room remains; getItems strips the slot again. Each holder records the position it was bound to,
 * with -1 for the add slot, and its click handler sends that value to ItemActionListener as a
 * delete or a plain click.
 */
package com.jalriza.component_base.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.util.StringCheckUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectCasesPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onItemDelete(View view, int position);
    }

    private Context context;
    private LayoutInflater inflater;

    private ItemActionListener listener;
    private StringBuilder builder;

    private int placeholderRes = R.drawable.placeholder;
    private int errorRes = R.drawable.error;
    private int itemLayoutRes = R.layout.item_project_cases;

    private List<String> items;
    private boolean hasAddButton;
    /**
     * Upper bound on real entries; the add slot appears only while the copied list is shorter than
     * this.
     */
    private int maxCount;


    public ProjectCasesPickerAdapter(Context context, List<String> items, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
        builder = new StringBuilder();

        setItems(items);
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public List<String> getItems() {
        if (hasAddButton) {
            // Returns a copy without the trailing empty add slot; when there is no add slot the
            // internal list itself is returned.
            return new ArrayList<>(items.subList(0, items.size() - 1));
        }
        return items;
    }

    public void setItems(List<String> images) {
        items = new ArrayList<>(images);
        // getItemCount reads the freshly copied list, so with maxCount 3 two images give three
        // rows, the last one being the add slot, while three images give three rows and no slot.
        if (getItemCount() < maxCount) {
            items.add("");
            hasAddButton = true;
        } else {
            hasAddButton = false;
        }

        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PickerViewHolder(inflater.inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PickerViewHolder viewHolder = (PickerViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemViewType(int viewType) {
        // Every row uses the same layout, so the layout resource id serves as the single view
        // type.
        return itemLayoutRes;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PickerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private ImageView deleteIcon;
        private TextView title;

        private LinearLayout addLayout;
        private LinearLayout contentLayout;
        private View divider;


        private int position;

        PickerViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            title = (TextView) itemView.findViewById(R.id.tv_title);

            addLayout = (LinearLayout) itemView.findViewById(R.id.ll_add);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            divider = itemView.findViewById(R.id.view_line);
        }

        public void bind(int position) {
            addLayout.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            String text = items.get(position);
            // The last row is the add slot only while hasAddButton is set; its stored position of
            // -1 is what listeners receive when it is tapped.
            if (hasAddButton && position == getItemCount() - 1) {
                this.position = -1;
                addLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {


                contentLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);


                // The delete icon gets its click listener only here, on content rows.
                deleteIcon.setVisibility(View.VISIBLE);
                deleteIcon.setOnClickListener(this);
                bindText(text, title);
                this.position = position;
            }
        }

        @Override
        public void onClick(View v) {
            // The position passed on is the value saved at bind time, not a live adapter position.
            if (listener != null) {
                if (v.getId() == R.id.iv_delete) {
                    listener.onItemDelete(v, position);
                } else {
                    listener.onItemClick(v, position);
                }
            }
        }
    }

    private void bindText(String text, TextView view) {

        // Empty paths show as blank; any other path shows the name that
        // StringCheckUtils.getFileNameWithoutExtension returns.
        view.setText(TextUtils.isEmpty(text) ? "" : StringCheckUtils.getFileNameWithoutExtension(text));

    }
}
