/*
 * Lists a task order's upload-record attachments, showing each one's creation time and a fixed
 * success status, and reports row taps to a listener. The adapter copies the attachment list on
 * construction and refills that same list in setAttachments before a full refresh. The listener is
 * handed to each ViewHolder when it is created; the holder registers itself as its row's click
 * handler and forwards the tapped view and its layout position.
 */
package com.jalriza.component_home.adapter;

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
import com.jalriza.component_base.entity.order.MyTaskOrder;
import com.jalriza.component_base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadRecordListAdapter extends RecyclerView.Adapter<UploadRecordListAdapter.ViewHolder> {

    private List<MyTaskOrder.MyTaskOrderAttachment> attachments;
    private int layoutId = R.layout.item_order_upload_record;
    UploadRecordListAdapter.OnItemClickListener listener;

    private Context context;

    public UploadRecordListAdapter(Context context, List<MyTaskOrder.MyTaskOrderAttachment> attachments, UploadRecordListAdapter.OnItemClickListener listener) {
        this.listener = listener;
        // Later changes to the caller's list are not seen until setAttachments is called; a null
        // list throws here.
        this.attachments = new ArrayList<>(attachments);
        this.context =context;
    }

    /**
     * The argument must not be null; an empty list simply clears every row.
     */
    public void setAttachments(List<MyTaskOrder.MyTaskOrderAttachment> attachments) {
        this.attachments.clear();
        this.attachments.addAll(attachments);
        notifyDataSetChanged();
    }

    @Nullable
    public MyTaskOrder.MyTaskOrderAttachment getAttachment(int position) {
        // Positions at or past the end give null, which bindItemViewHolder turns into blank
        // labels.
        if (attachments == null || attachments.isEmpty() || position >= attachments.size()) return null;
        return attachments.get(position);
    }

    @NonNull
    @Override
    public UploadRecordListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public UploadRecordListAdapter.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UploadRecordListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadRecordListAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(@NonNull UploadRecordListAdapter.ViewHolder holder, int position) {
        MyTaskOrder.MyTaskOrderAttachment attachment = getAttachment(position);
        if (attachment == null) {
            clearViewHolder(holder);
        } else {
            bindAttachment(holder, attachment);
        }
    }

    private void bindAttachment(UploadRecordListAdapter.ViewHolder holder, @NonNull MyTaskOrder.MyTaskOrderAttachment attachment) {
        // TextUtils.isEmpty is true for null as well as "", so a missing creation time shows as an
        // empty label.
        holder.timeView.setText(TextUtils.isEmpty(attachment.getCreationTime()) ? "" : attachment.getCreationTime());
        // Every attachment present in the list gets the same success text; there is no per-item
        // status.
        holder.statusView.setText("上传成功");
    }

    private void clearViewHolder(@NonNull UploadRecordListAdapter.ViewHolder holder) {
        holder.timeView.setText("");
        holder.statusView.setText("");
    }

    @Override
    public int getItemCount() {
        // Logs the current size on every call, and RecyclerView calls this often during layout.
        LogUtil.logInfo("okhttp", "getItemCount = " + attachments.size());
        return attachments.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
       /**
        * Fixed when the holder is created; assigning the adapter's listener field later does not
        * reach holders that already exist.
        */
       OnItemClickListener listener;

        TextView timeView;
        TextView statusView;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        public void bindViews(View itemView) {
            timeView = (TextView) itemView.findViewById(R.id.tv_upload_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_upload_status);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition is the row's position in the layout as currently drawn, which
                // can differ from the adapter position while updates are pending; with a null
                // listener a tap does nothing.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);
    }

}
