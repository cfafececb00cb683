/*
 * Shows a RecyclerView of CustomCityData rows, each with a title plus editable amount and summary
 * fields, and writes every edit straight back into that row's item. The adapter keeps its own
 * list, filled by the constructor and refilled by replaceData, so getData returns the very items
 * the user has been editing. Each bind first detaches the text watchers left on a recycled holder,
 * then fills the fields, then attaches new watchers tied to the current item and stores them in
 * the field tags for the next rebind. A shared focus listener moves the cursor to the end of
 * whichever edit field gains focus.
 */
package com.jalriza.component_home.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_home.R;

import java.util.ArrayList;
import java.util.List;

public class TechnicalSupportPriceAdapter extends RecyclerView.Adapter<TechnicalSupportPriceAdapter.ViewHolder> {

    /**
     * Own copy of the list, but the ArrayList copy is shallow: the CustomCityData objects are the
     * caller's, so edits made through the fields also change the caller's items.
     */
    private List<CustomCityData> data;
    private int layoutId = R.layout.technical_support_price_item;

    /**
     * The ArrayList copy constructor throws on null, so data must not be null.
     */
    public TechnicalSupportPriceAdapter(List<CustomCityData> data) {
        this.data = new ArrayList<>(data);
    }

    public List<CustomCityData> getData() {
        return data;
    }

    /**
     * Clears and refills the same list object instead of replacing it, so a reference obtained
     * earlier from getData stays in step; the argument must not be null.
     */
    public void replaceData(List<CustomCityData> data) {
        this.data.clear();
        if (!data.isEmpty()) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取集合中当前数据
     *
     * @param position 当前位置
     * @return 当前数据或者null
     */
    @Nullable
    public CustomCityData getItem(int position) {
        // A position at or past the end yields null, which bindItemViewHolder turns into a blanked
        // row instead of an exception.
        if (data == null || data.isEmpty() || position >= data.size()) return null;
        return data.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void bindItemViewHolder(@NonNull ViewHolder holder, int position) {
        final CustomCityData item = getItem(position);
        if (item == null) {
            clearViewHolder(holder);
        } else {
            // The previous bind's watcher must come off before the setText calls below; otherwise
            // filling the fields for this item would fire it and copy this item's text into
            // whichever item the holder showed before.
            if (holder.amountEdit.getTag() instanceof TextWatcher) {
                holder.amountEdit.removeTextChangedListener((TextWatcher) holder.amountEdit.getTag());
            }
            if (holder.summaryEdit.getTag() instanceof TextWatcher) {
                holder.summaryEdit.removeTextChangedListener((TextWatcher) holder.summaryEdit.getTag());
            }
            holder.titleView.setText(item.getValue());
            // Whole amounts are shown without a trailing ".0": "12.0" parses to 12.0, 12.0 - 12 is
            // 0, so "12" is shown; "12.5" leaves 0.5 and is shown as "12.5". Text that does not
            // parse as a number, and an empty or null amount, leave the field blank.
            if (!TextUtils.isEmpty(item.getAmount())) {
                try {
                    Double y = Double.valueOf(item.getAmount());
                    if (y - y.intValue() > 0) {
                        holder.amountEdit.setText(String.valueOf(y));
                    } else {
                        holder.amountEdit.setText(String.valueOf(y.intValue()));
                    }
                } catch (NumberFormatException e) {
                    holder.amountEdit.setText("");
                }
            } else {
                holder.amountEdit.setText("");
            }

            if (!TextUtils.isEmpty(item.getSummary())) {
                holder.summaryEdit.setText(item.getSummary());
            } else {
                holder.summaryEdit.setText("");
            }


            // Created only after the fields are filled, so the initial setText calls above never
            // write back; from here on each change replaces the item's amount with the field's
            // full text as typed, not the formatted form.
            TextWatcher amountWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString()))
                        item.setAmount("");
                    else
                        item.setAmount(s.toString());
                }
            };
            // The tag keeps a handle on this watcher so the next bind of this holder can remove
            // it, which means the tag slot of both edit fields is reserved for that purpose.
            holder.amountEdit.addTextChangedListener(amountWatcher);
            holder.amountEdit.setTag(amountWatcher);
            holder.amountEdit.setOnFocusChangeListener(focusListener);

            // Same pattern as the amount watcher: attached after the field is filled, and every
            // change stores the whole summary text in the item captured for this bind.
            TextWatcher summaryWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(s.toString()))
                        item.setSummary("");
                    else
                        item.setSummary(s.toString());
                }
            };
            holder.summaryEdit.addTextChangedListener(summaryWatcher);
            holder.summaryEdit.setTag(summaryWatcher);
            holder.summaryEdit.setOnFocusChangeListener(focusListener);
        }
    }

    private void clearViewHolder(@NonNull ViewHolder holder) {
        holder.titleView.setText("");
        holder.amountEdit.setText("");
        holder.summaryEdit.setText("");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Field initializers run during construction, so this listener already exists when any bind
     * hands it to the fields, even though it is declared below the methods that use it; losing
     * focus is ignored.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setCursorVisible(true);
                // Setting the selection to the text length puts the cursor after the last
                // character, so typing appends to the value shown.
                editText.setSelection(editText.getText().length());
            }
        }
    };

    /**
     * Holds the three row views, looked up once per inflated row and reused across every rebind of
     * that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        EditText amountEdit;
        EditText summaryEdit;


        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_title);
            amountEdit = itemView.findViewById(R.id.et_amount);
            summaryEdit = itemView.findViewById(R.id.et_summary);
            // Each edit field gets its own instance of the base module's touch listener once, when
            // the holder is created, not on every bind.
            amountEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
            summaryEdit.setOnTouchListener(new CursorVisibleOnTouchListener());
        }
    }
}
