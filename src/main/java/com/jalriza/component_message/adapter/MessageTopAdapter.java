/*
 * Shows the message overview as a fixed set of rows, one per message type, starting from
 * MessagePage's default list. mergeList takes fresh messages and, for each one, updates the row of
 * the same type with its title and time. It then re-sorts the rows newest first and redraws them.
 * Binding turns a row's creation time into a short date or, when there is none, shows an arrow
 * icon instead; without a cover image, a type-based icon is used. Taps reach the
 * MessageItemClickListener with the row's layout position.
 */
package com.jalriza.component_message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.component_base.R;
import com.jalriza.component_base.entity.message.MessagePage;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.widget.CircleImageView;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageTopAdapter extends RecyclerView.Adapter<MessageTopAdapter.ViewHolder> {
    private List<MessagePage> items;
    private int layoutId = R.layout.item_message;
    MessageItemClickListener listener;
    private StringBuilder builder;
    private Context context;

    public MessageTopAdapter(Context context, MessageItemClickListener listener) {
        this.listener = listener;
        // The rows must exist before sortByCreationTime runs, so the defaults are loaded first.
        ensureDefaultList();
        sortByCreationTime();
        builder = new StringBuilder();
        this.context = context;
    }

    /**
     * 按照消息创建时间排序
     */
    private void sortByCreationTime() {
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareCreationTime((MessagePage) o1, (MessagePage) o2);
            }

            public int compareCreationTime(MessagePage o1, MessagePage o2) {
                // A row with no creation time compares equal to every other row.
                if (TextUtils.isEmpty(o1.getCreationTime()) || TextUtils.isEmpty(o2.getCreationTime())) {
                    return 0;
                }
                // Example: times of 100 and 40 seconds give a diff of 60, so the first row sorts
                // ahead of the second and newer messages end up on top.
                int diff = DateUtil.toUnixSeconds(o1.getCreationTime()) - DateUtil.toUnixSeconds(o2.getCreationTime());
                // 按创建时间降序排列
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });
    }

    /**
     * Null or empty input leaves the rows and their order untouched, with no redraw.
     */
    public void mergeList(List<MessagePage> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        ensureDefaultList();
        for (int i = 0; i < newItems.size(); i++) {
            MessagePage item = newItems.get(i);
            if (item == null) {
                continue;
            }
            String newType = item.getType();
            // Each new message updates only the first existing row whose type matches it, ignoring
            // case. A message whose type matches no row is dropped, and no row is added here.
            for (int j = 0; j < items.size(); j++) {
                MessagePage oldItem = items.get(j);
                if (oldItem == null) {
                    continue;
                }
                String oldType = oldItem.getType();
                if (!TextUtils.isEmpty(oldType) && oldType.equalsIgnoreCase(newType)) {
                    // The new message's title goes into the row's content line, so the row keeps
                    // its own title.
                    oldItem.setContent(item.getTitle());
                    oldItem.setCreationTime(item.getCreationTime());
                    break;
                }
            }
        }
        sortByCreationTime();
        notifyDataSetChanged();
    }

    /**
     * 保证内容不为空
     */
    private void ensureDefaultList() {
        // A null list is replaced with the defaults and an empty one is refilled with them.
        if (items == null) {
            items = MessagePage.generateDefaultList();
        } else if (items.isEmpty()) {
            items.addAll(MessagePage.generateDefaultList());
        }
    }

    @Nullable
    public MessagePage getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessagePage item = getItem(position);
        if (item == null) {
            clearItem(holder);
        } else {
            fillItem(holder, item);
        }
    }

    private void fillItem(ViewHolder holder, @NonNull MessagePage item) {
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
        // Empty content hides the line instead of leaving a blank gap.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.getContent());
        }
        holder.timeView.setText(TextUtils.isEmpty(item.getCreationTime()) ? "" : item.getContent());
        // 时间格式为2018-06-21 09:45:17,需要将其转换为2018.06.21
        if (TextUtils.isEmpty(item.getCreationTime())) {
            holder.timeView.setText("");
            holder.timeView.setVisibility(View.GONE);
            holder.rightIconView.setVisibility(View.VISIBLE);
        } else {
            // A time that does not fit the parse pattern throws ParseException and is handled like
            // a missing one. Each branch shows either the date or the arrow icon, not both.
            try {
                String temp = DateUtil.formatDate(DateUtil.parseDate(item.getCreationTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd");
                holder.timeView.setText(temp);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.rightIconView.setVisibility(View.GONE);
            } catch (ParseException e) {
                holder.timeView.setText("");
                holder.timeView.setVisibility(View.GONE);
                holder.rightIconView.setVisibility(View.VISIBLE);
            }

        }
        if (TextUtils.isEmpty(item.getCover())) {
            // With no cover, "activity" and "system" get their own icons, and every other type
            // gets the punishment icon.
            switch (item.getType()) {
                case "activity":
                    holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.base_msg_activity);
                    break;
                case "system":
                    holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.base_msg_system);
                    break;
                default:
                    holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.base_msg_punish);
                    break;
            }
        } else {
            GlideImageLoader.loadImage(holder.coverView.getContext(), item.getCover(), holder.coverView);
        }
    }

    /**
     * Resets the text and shows the activity icon for a holder that has no row.
     */
    private void clearItem(ViewHolder holder) {
        holder.titleView.setText("");
        holder.contentView.setText("");
        holder.timeView.setText("");
        holder.coverView.setImageResource(com.jalriza.component_message.R.drawable.base_msg_activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MessageItemClickListener listener;
        CircleImageView coverView;
        TextView titleView, contentView, timeView;
        ImageView rightIconView;

        public ViewHolder(View itemView, MessageItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View view) {
            coverView = (CircleImageView) view.findViewById(com.jalriza.component_message.R.id.civ_cover);
            titleView = (TextView) view.findViewById(com.jalriza.component_message.R.id.tv_title);
            contentView = (TextView) view.findViewById(com.jalriza.component_message.R.id.tv_content);
            timeView = (TextView) view.findViewById(com.jalriza.component_message.R.id.tv_time);
            rightIconView = (ImageView) view.findViewById(com.jalriza.component_message.R.id.iv_right);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * 条目点击监听
     */
    public interface MessageItemClickListener {
        void onItemClick(View view, int position);
    }
}
