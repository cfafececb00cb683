/*
 * Collects a price for each selected item and hands the list back through the shared
 * QuestionManager singleton. When bus event 1009 arrives, it takes the selection from
 * QuestionManager, carries over amounts already typed for matching keys, and builds one row per
 * item with an async inflater. Rows and selectItems are matched by position. onInvisible copies
 * typed amounts back into selectItems, and the next button validates them, stores the list in
 * QuestionManager and posts event 1009.
 */
package com.jalriza.component_home.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AsyncLayoutInflater;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.edittext.CursorVisibleOnTouchListener;
import com.jalriza.component_base.edittext.DecimalInputWatcher;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 技术支持报价fragment
 */

@Deprecated
@EventSubscribe
public class TechnicalSupportPriceFragment extends BaseFragment
        implements
        View.OnClickListener {

    LinearLayout contentLayout;
    Button nextButton;

    /**
     * Items currently shown, in the same order as contentLayout's rows; their amounts are what
     * carries over to a new selection.
     */
    List<CustomCityData> selectItems = new ArrayList<>();

    @Override
    protected void loadData() {

    }

    @Override
    protected void onInvisible() {
        // Saves what was typed into each row when the fragment leaves view. Rows are matched by
        // index, and the loop stops at the first position that has no row yet.
        for (int i = 0; i < selectItems.size(); i++) {
            CustomCityData obj = selectItems.get(i);
            View child = contentLayout.getChildAt(i);
            if (child == null)
                break;
            EditText etContent = (EditText) child.findViewById(R.id.et_amount);
            String amountStr = etContent.getText().toString().trim();
            obj.setAmount(amountStr);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_technical_support_price;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter or view contract; the fragment works only through the bus and
        // QuestionManager.
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initView(View view) {
        contentLayout = (LinearLayout) findView(view, R.id.ll_content);
        nextButton = (Button) findView(view, R.id.btn_next);

        nextButton.setOnClickListener(this);
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
        if (event.getCode() == 1009) {
            QuestionManager questionManager = QuestionManager.getInstance();
            List<CustomCityData> cities = questionManager.getSelectedList();

            // An empty selection only shows a toast and leaves the current rows and selectItems as
            // they were.
            if (cities.isEmpty()) {
                showToast("未选择污水类型");
                return;
            }

            contentLayout.removeAllViews();

            // Amounts typed for items that are still selected are copied onto the new list by key,
            // ignoring case; items no longer selected are dropped along with their amounts.
            for (int j = 0; j < selectItems.size(); j++) {
                CustomCityData curCity = selectItems.get(j);
                for (int m = 0; m < cities.size(); m++) {
                    CustomCityData tmpCity = cities.get(m);
                    if (curCity.getKey().equalsIgnoreCase(tmpCity.getKey())) {
                        tmpCity.setAmount(curCity.getAmount());
                        break;
                    }
                }
            }

            selectItems.clear();
            selectItems.addAll(cities);

            // Rows are inflated off the main thread, and each is added to contentLayout from its
            // completion callback after removeAllViews above emptied it.
            AsyncLayoutInflater inflater = new AsyncLayoutInflater(getActivity());

            for (int i = 0; i < cities.size(); i++) {
                final CustomCityData city = cities.get(i);

                inflater.inflate(R.layout.technical_support_price_item, contentLayout, new AsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                        EditText etAmount = (EditText) view.findViewById(R.id.et_amount);

                        etAmount.setOnTouchListener(new CursorVisibleOnTouchListener());
                        etAmount.addTextChangedListener(new DecimalInputWatcher(etAmount, 500000.0));

                        tvTitle.setText(city.getValue());

                        // A stored amount is parsed and written back as a double, so "25" shows as
                        // "25.0"; text that does not parse leaves the field empty.
                        if (!TextUtils.isEmpty(city.getAmount())) {
                            try {
                                double amount = Double.valueOf(city.getAmount());
                                etAmount.setText(String.valueOf(amount));
                            } catch (NumberFormatException ignored) {

                            }
                        }

                        contentLayout.addView(view);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick())
            return;

        if (v.getId() == R.id.btn_next) {
            // Each row must have an amount of at least 20 before the list is handed on: 19.5 stops
            // with a toast, while 20 passes. The first failing row ends the check, and rows before
            // it have already had their amounts written into selectItems.
            for (int i = 0; i < selectItems.size(); i++) {
                CustomCityData obj = selectItems.get(i);
                View child = contentLayout.getChildAt(i);
                if (child == null)
                    return;
                EditText etContent = (EditText) child.findViewById(R.id.et_amount);
                String amountStr = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(amountStr)) {
                    showToast(String.format("请输入 %1s 价格", obj.getValue()));
                    return;
                }

                try {
                    double amount = Double.valueOf(amountStr);
                    if (amount < 20) {
                        showToast(String.format("请输入大于20元的 %1s 价格", obj.getValue()));
                        return;
                    }
                } catch (NumberFormatException ignored) {

                }

                obj.setAmount(amountStr);
            }

            // The list goes back to QuestionManager, then event 1009 is posted on the bus.
            QuestionManager questionManager = QuestionManager.getInstance();
            questionManager.setSelectedList(selectItems);
            BusRegistrar.post(new EventMessage(1009));
        }
    }
}
