/*
 * Builds a feedback screen in one RecyclerView: position 0 is always an input row where the user
 * types a reply, and positions from 1 onwards show earlier feedback entries with avatar, name,
 * content and reply. View types are the two layout resource IDs, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder agree on which holder each position gets. The typed text
 * is kept in the adapter's replyText field by a TextWatcher, so it survives the input row being
 * recycled and rebound, and getReplyText lets the hosting screen read it.
 */
package com.jalriza.component_me.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.component_base.entity.feedback.FeedbackPageItem;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_me.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FeedbackPageItem> items;
    private int listLayoutRes = R.layout.me_feedback_list;
    private int editLayoutRes = R.layout.me_item_edittext;
    private StringBuilder builder;
    /**
     * Holds the current input text between binds; starts empty and is updated on every edit of the
     * input row.
     */
    private String replyText = "";

    public String getReplyText() {
        return replyText;
    }

    public FeedbackAdapter(Context context, List<FeedbackPageItem> items) {
        this.context = context;
        // A null or empty list becomes an empty list, so items is never null and the input row
        // still shows.
        if (items != null && !items.isEmpty()) {
            this.items = new ArrayList<>(items);
        } else {
            this.items = new ArrayList<>(2);
        }
        builder = new StringBuilder();
    }

    private SpannableString formatReply(String content) {
        // A null reply still shows the label alone.
        String replyText = "回复：" + (content == null ? "" : content);
        SpannableString spannableString = new SpannableString(replyText);
        // The colour span covers characters 0 to 3, exactly the three-character "回复：" label,
        // leaving the reply text in its default colour.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_text_color)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setItems(List<FeedbackPageItem> items) {
        // Null or empty input is ignored, so this cannot empty the list; existing entries stay
        // shown.
        if (items == null || items.isEmpty()) {return;}
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<FeedbackPageItem> items) {
        if (items == null || items.isEmpty()) {return;}
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Nullable
    public FeedbackPageItem getItem(int position) {
        if (items != null && !items.isEmpty()) {
            // Position 0 is the input row and has no entry; with 2 entries, position 1 maps to
            // items.get(0), position 2 to items.get(1), and position 3 or more gives null.
            if (position == 0 || position > items.size()) {
                return null;
            } else {
                return items.get(position - 1);
            }
        } else {
            return null;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == editLayoutRes) {
            return new ViewHolderFirst(LayoutInflater.from(parent.getContext()).inflate(editLayoutRes, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(listLayoutRes, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == editLayoutRes) {
            bindFirst((ViewHolderFirst) holder);
        } else {
            FeedbackPageItem item = getItem(position);
            if (item == null) {
                bindEmpty((ViewHolder) holder);
            } else {
                bindItem((ViewHolder) holder, item);
            }
        }
    }

    private void bindFirst(final ViewHolderFirst holder) {
        // The text under the input is shown only when at least one feedback entry follows it.
        if (getItemCount() > 1) {
            holder.downTextView.setVisibility(View.VISIBLE);
        } else {
            holder.downTextView.setVisibility(View.GONE);
        }
        // The watcher added on an earlier bind is kept in the view's tag and removed first;
        // otherwise setText below would fire it and each rebind would stack another watcher on the
        // same EditText.
        if (holder.contentEdit.getTag() instanceof TextWatcher) {
            holder.contentEdit.removeTextChangedListener((TextWatcher) holder.contentEdit.getTag());
        }
        // Restores the saved text after the old watcher is gone, so the counter is set here by
        // hand.
        holder.contentEdit.setText(replyText);
        if (TextUtils.isEmpty(replyText)) {
            holder.countView.setText("0/500");
        } else {
            // For a saved reply of 12 characters the counter reads "12/500".
            holder.countView.setText(replyText.length() + "/500");
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    replyText = "";
                    holder.countView.setText("0/500");
                } else {
                    replyText = s.toString();
                    holder.countView.setText(replyText.length() + "/500");
                }
            }
        };
        holder.contentEdit.addTextChangedListener(textWatcher);
        // Stored so the next bind of this holder can find and remove this watcher.
        holder.contentEdit.setTag(textWatcher);
    }

    private void bindItem(ViewHolder holder, FeedbackPageItem item) {
        // The date text is always cleared.
        holder.dateView.setText("");
        holder.nameView.setText(item.getName());
        holder.contentView.setText(item.getContent());
        holder.replyContentView.setText(formatReply(item.getReplyContent()));
        // Without a portrait URL a grey placeholder is set, so a recycled row does not keep
        // another entry's image.
        if (TextUtils.isEmpty(item.getPortrait())) {
            holder.avatarView.setImageResource(R.drawable.base_grey_circle_avatar);
        } else {
            GlideImageLoader.loadImage(holder.avatarView.getContext(), item.getPortrait(), holder.avatarView);
        }
    }

    private void bindEmpty(ViewHolder holder) {
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the input row; 3 entries give 4 rows.
        if (items != null && !items.isEmpty()) {
            return items.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return editLayoutRes;
        } else {
            return listLayoutRes;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView replyContentView;
        TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View view) {
            avatarView = (CircleImageView) view.findViewById(R.id.iv_avatar);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            replyContentView = (TextView) view.findViewById(R.id.tv_replyContent);
            dateView = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    public static class ViewHolderFirst extends RecyclerView.ViewHolder implements View.OnTouchListener {
        EditText contentEdit;
        TextView countView;
        TextView downTextView;

        public ViewHolderFirst(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            contentEdit = (EditText) itemView.findViewById(R.id.et_content);
            downTextView = (TextView) itemView.findViewById(R.id.tv_down_text);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            contentEdit.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Shows the cursor once the field is touched; returning false lets the EditText still
            // handle the touch as usual.
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setCursorVisible(true);
            }
            return false;
        }
    }
}
