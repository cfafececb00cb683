/*
 * Shows the selected items in a RecyclerView, each with a price, and returns them through the
 * QuestionManager singleton. Each loadData takes the current selection from QuestionManager,
 * copies amount and summary from the adapter's existing rows onto items with the same key, then
 * builds or refreshes the adapter. The next button validates every amount in the adapter's data,
 * stores that data back in QuestionManager and posts bus event 1009.
 */
package com.jalriza.component_home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_home.R;
import com.jalriza.component_home.adapter.TechnicalSupportPriceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 技术支持报价fragment
 */

@Deprecated
@EventSubscribe
public class TechnicalSupportPriceFragment2 extends BaseFragment
        implements
        View.OnClickListener {

    RecyclerView recyclerView;
    Button nextButton;

    /**
     * Working copy of the selection, given to the adapter when it is created and through
     * replaceData afterwards.
     */
    List<CustomCityData> selectItems = new ArrayList<>();
    TechnicalSupportPriceAdapter adapter;

    @Override
    protected void loadData() {
        QuestionManager questionManager = QuestionManager.getInstance();
        List<CustomCityData> cities = questionManager.getSelectedList();

        // An empty selection clears the list, and setupRecyclerView below still runs, so the view
        // shows no rows.
        if (cities.isEmpty()) {
            showToast("未选择污水类型");
            selectItems.clear();

        } else {
            // Values entered earlier live on the adapter's items, so they are carried over by key,
            // ignoring case, before the list is replaced; on the first load there is no adapter
            // and nothing to carry.
            if (adapter != null) {
                List<CustomCityData> oldItems = adapter.getData();
                for (int j = 0; j < oldItems.size(); j++) {
                    CustomCityData curCity = oldItems.get(j);
                    for (int m = 0; m < cities.size(); m++) {
                        CustomCityData tmpCity = cities.get(m);
                        if (curCity.getKey().equalsIgnoreCase(tmpCity.getKey())) {
                            tmpCity.setAmount(curCity.getAmount());
                            tmpCity.setSummary(curCity.getSummary());
                            break;
                        }
                    }
                }
            }

            selectItems.clear();
            selectItems.addAll(cities);
        }

        setupRecyclerView();
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_technical_support_price2;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter or view contract; data comes only from QuestionManager.
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public void initView(View view) {
        nextButton = (Button) findView(view, R.id.btn_next);

        nextButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(view, R.id.recyclerview);
    }

    @Override
    public void onReceiveEvent(EventMessage event) {
    }

    private void setupRecyclerView() {
        // The adapter is built once; later loads only swap its data.
        if (adapter == null) {
            recyclerView.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new TechnicalSupportPriceAdapter(selectItems);
            // Change animations are off, so an updated item redraws in place without the
            // cross-fade.
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            animator.setSupportsChangeAnimations(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(selectItems);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickDebouncer.isRapidClick())
            return;

        if (v.getId() == R.id.btn_next) {
            if (adapter == null)
                return;

            List<CustomCityData> cities = adapter.getData();
            // Every item needs an amount that parses and is at least 20. Empty or unparsable text,
            // or a value such as 19.5, stops with a toast on the first such item, while 20 passes.
            for (int i = 0; i < cities.size(); i++) {
                CustomCityData obj = cities.get(i);
                if (TextUtils.isEmpty(obj.getAmount())) {
                    showToast(String.format("请输入 %1s 价格", obj.getValue()));
                    return;
                }

                try {
                    double amount = Double.valueOf(obj.getAmount());
                    if (amount < 20) {
                        showToast(String.format("请输入大于20元的 %1s 价格", obj.getValue()));
                        return;
                    }
                } catch (NumberFormatException e) {
                    showToast(String.format("请输入 %1s 价格", obj.getValue()));
                    return;

                }
            }

            // The adapter's own list, holding the typed values, is what gets stored and logged
            // before event 1009 is posted.
            QuestionManager questionManager = QuestionManager.getInstance();
            questionManager.setSelectedList(cities);

            LogUtil.logInfo("TechnicalSupportPrice", "datas=" + cities.toString());
            BusRegistrar.post(new EventMessage(1009));
        }
    }
}
