/*
 * Lists CustomCityData entries, each with a title and an editable amount, and writes every edit
 * straight back into the entry object held in the adapter's list. bindItem formats the stored
 * amount into the EditText, then attaches a new TextWatcher tied to that entry. It stores the
 * watcher as the EditText's tag so the next bind of the recycled holder can detach it first. The
 * watcher limits input to four characters by restoring the previous text. One shared focus
 * listener puts the cursor at the end. getItems returns the internal list, so a caller reads the
 * edited amounts from it.
 */
package com.jalriza.component_me.adapter;

import android.content.Context;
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
import com.jalriza.component_base.util.ToastUtils;
import com.jalriza.component_me.R;

import java.util.ArrayList;
import java.util.List;

public class TechnicalSupportPriceAdapter extends RecyclerView.Adapter {

    private int layoutRes = R.layout.technical_support_price_item;

    public TechnicalSupportPriceAdapter(Context context, List<CustomCityData> items) {
        // The adapter owns this copy, and the watchers write amounts into its entries.
        this.items = new ArrayList<>(items);
        this.context = context;

    }

    /**
     * Returns the adapter's own list, not a copy, with amounts as the user typed them.
     */
    public List<CustomCityData> getItems() {
        return items;
    }

    public void setItems(List<CustomCityData> items) {
        this.items.clear();
        if (!items.isEmpty()) this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Nullable
    public CustomCityData getItem(int position) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        // Positions past the end give null, and the row is blanked.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private Context context;

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(layoutRes, parent, false));
    }


    public void bindItem(@NonNull ViewHolder holder, int position) {
        CustomCityData item = getItem(position);
        if (item == null) {
            resetHolder(holder);
            return;
        }
        // Detaching the old watcher must come first. Otherwise the setText calls below would fire
        // it and overwrite the amount of the entry this holder showed before.
        if (holder.amountInput.getTag() instanceof TextWatcher) {
            holder.amountInput.removeTextChangedListener((TextWatcher) holder.amountInput.getTag());
        }
        holder.titleText.setText(item.getValue());
        // Whole values drop the decimal: "12.0" shows as "12", while "12.50" shows as "12.5". Text
        // that is not a number shows as empty.
        if (!TextUtils.isEmpty(item.getAmount())) {
            try {
                Double amount = Double.valueOf(item.getAmount());
                if (amount - amount.intValue() > 0) {
                    holder.amountInput.setText(String.valueOf(amount));
                } else {
                    holder.amountInput.setText(String.valueOf(amount.intValue()));
                }
            } catch (NumberFormatException e) {
                holder.amountInput.setText("");
            }
        } else {
            holder.amountInput.setText("");
        }
        TextWatcher watcher = new TextWatcher() {
            String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so that an edit which makes the text too long can be undone.
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String current = s.toString();
                if (TextUtils.isEmpty(current))
                    item.setAmount("");
                else if (current.length() > 4) {
                    ToastUtils.showShortToast(context, "请输入最多4位数报价");
                    String restored = previousText;
                    holder.amountInput.removeTextChangedListener(this);
                    holder.amountInput.setText(restored);
                    holder.amountInput.addTextChangedListener(this);
                    holder.amountInput.setSelection(holder.amountInput.getText().length());
                    item.setAmount(restored);
                } else item.setAmount(current);
            }
        };
        holder.amountInput.addTextChangedListener(watcher);
        holder.amountInput.setTag(watcher);
        // One listener instance is shared by every row.
        holder.amountInput.setOnFocusChangeListener(focusListener);
    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, the cursor shows and moves to the end of the text.
            if (hasFocus && v instanceof EditText) {
                EditText et = (EditText) v;
                et.setCursorVisible(true);
                et.setSelection(et.getText().length());
            }
        }
    };


    private void resetHolder(ViewHolder holder) {
        holder.titleText.setText("");
        holder.amountInput.setText("");
    }

    private List<CustomCityData> items;


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        EditText amountInput;


        public ViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }


        private void bindViews(View view) {
            titleText = view.findViewById(R.id.tv_title);
            amountInput = view.findViewById(R.id.et_amount);
            // Attaches the shared touch listener when the holder is created, so it is set once per
            // holder and not on every bind.
            amountInput.setOnTouchListener(new CursorVisibleOnTouchListener());
        }
    }
}
