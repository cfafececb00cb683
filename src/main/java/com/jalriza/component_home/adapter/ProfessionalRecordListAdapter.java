/*
 * Lists professional certification results, one line of text per record, with no click handling.
 * replaceItems swaps in a new list and rebinds all rows. Each row's text comes from formatRecord,
 * built from the verification time and score, and a position past the end gets blank text.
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
import com.jalriza.component_base.entity.membercertification.ProfessionalVerificationPage;
import com.jalriza.component_base.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ProfessionalRecordListAdapter extends RecyclerView.Adapter {

    private List<ProfessionalVerificationPage> items;
    private StringBuilder textBuilder;
    private Context context;

    private int layoutRes = R.layout.item_professional_record;

    public ProfessionalRecordListAdapter(Context context,List<ProfessionalVerificationPage> items) {
        // The adapter's own ArrayList; after construction, only replaceItems changes it.
        this.items = new ArrayList<>(items);
        this.textBuilder = new StringBuilder();
        this.context = context;
    }

    public void replaceItems(List<ProfessionalVerificationPage> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Nullable
    public ProfessionalVerificationPage getItem(int position){
        if (items==null || items.isEmpty()) {
            return null;
        }

        if (position>=items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ViewHolder(v);
    }

    public void bindHolder(@NonNull ViewHolder holder, int position) {
        ProfessionalVerificationPage account = getItem(position);

        if (account==null){
            bindEmpty(holder);
        }else {
            fillHolder(holder, account);
        }
    }

    private void fillHolder(ViewHolder holder, @NonNull ProfessionalVerificationPage item) {
        holder.titleView.setText(formatRecord(item));
    }

    private String formatRecord(ProfessionalVerificationPage item ){
        if (item==null){
            return "";
        }
        // The builder is shared across rows, so it is reset before each record.
        textBuilder.setLength(0);
        String ts = item.getVerificationTime();
        // The time is shown only when present and accepted by DateUtil.normalizeDate. On
        // ParseException the date is dropped, and the line starts with the score text.
        if (!TextUtils.isEmpty(ts)) {
            try {
                String normalizedTime = DateUtil.normalizeDate(ts);
                textBuilder.append(normalizedTime);
            } catch (ParseException e) {

            }
        }
        textBuilder.append("    专业认证成绩").append(item.getScore());
        // The pass mark is 70: a score of 70 ends in 分，通过, and 69 ends in 分，未通过. A full line
        // reads: normalized time, four spaces, 专业认证成绩, the score, then the verdict.
        if (item.getScore()>= 70) {
            textBuilder.append("分，通过");
        }else {
            textBuilder.append("分，未通过");

        }
        return textBuilder.toString();
    }

    private void bindEmpty(ViewHolder holder) {
        holder.titleView.setText("");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);

        }

        public void bindViews(View itemView) {
            titleView = itemView.findViewById(com.jalriza.component_home.R.id.tv_title);
        }

    }

}
