/*
 * Shows loaded sewage categories as chips in a flow layout, lets the user toggle up to five of
 * them, and on the next button stores the choice in QuestionManager and posts bus event 1009.
 * loadData asks the region presenter for data only while the category list is empty. onSuccess
 * copies the result into that list and calls displayCategories, which first pre-marks entries
 * matching the stored certification and then builds the adapter. Selection lives on the
 * CustomCityData items themselves and is mirrored in each chip's tag and selected state.
 */
package com.jalriza.component_home.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseFragment;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.decoration.SpaceItemDecoration;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.entity.technicalsupport.TechnicalSupportSewageCategory;
import com.jalriza.component_base.layoutmanager.FlowLayoutManager;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.RegionContract;
import com.jalriza.component_home.presenter.CityListPresenter;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@Deprecated
public class TechnicalSupportSewageCategoryFragment extends BaseFragment implements View.OnClickListener, RegionContract.View {
    RecyclerView recyclerView;
    Button nextButton;
    /**
     * Upper bound checked by the holder's click handler, and only when turning an unselected chip
     * on.
     */
    final int maxSelectCount = 5;
    /**
     * Starts empty and is never null, so loadData treats an empty list as "not loaded yet"; the
     * adapter shares this same instance.
     */
    List<CustomCityData> categories = new ArrayList<>();
    private SewageCategoryAdapter adapter;
    /**
     * Read once in initView; when null, no category is pre-selected.
     */
    ProfessionalCertification certification;

    @Override
    protected void loadData() {
        // Once a non-empty result has arrived, showing the fragment again skips the request and
        // keeps the user's toggles.
        if ((categories == null || categories.isEmpty())
                && null != getPresenter()) {
            ((RegionContract.Presenter) getPresenter()).loadRegions(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_technical_support_sewage_category;
    }

    public RegionContract.Presenter newPresenter() {
        return new CityListPresenter();
    }

    @Override
    public void initView(View contentView) {
        recyclerView = (RecyclerView) findView(contentView, R.id.recyclerView);
        nextButton = (Button) findView(contentView, R.id.btn_next);
        nextButton.setOnClickListener(this);
        // Fetched before any load result arrives, so markSelectedCategories can see it when data
        // comes in.
        certification = QuestionManager.getInstance().getProfessionalCertification();
    }

    @Override
    public void onClick(View view) {
        if (!ClickDebouncer.isRapidClick()) {
            if (view.getId() == R.id.btn_next) {
                // The adapter exists only after the first non-empty successful load, so a press
                // before that gets the same toast as an empty selection.
                if (null == adapter) {
                    showToast("请选择至少一个污水类型");
                    return;
                }
                List<CustomCityData> data = adapter.getSelectedItems();
                if (data.isEmpty()) {
                    showToast("请选择至少一个污水类型");
                    return;
                }
                // The selection is stored before the event is posted, so whoever handles event
                // 1009 can already read it from QuestionManager.
                QuestionManager.getInstance().setSelectedList(data);
                // Notifies that the sewage categories have been chosen
                BusRegistrar.post(new EventMessage(1009));
            }
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return this.bindUntilEvent(FragmentEvent.DESTROY);
    }

    @Override
    public void showNetworkError(String errorMessage) {
        super.showNetworkError(errorMessage);
    }

    @Override
    public void showApiError(BaseResult result) {
        super.showApiError(result);
    }

    private void displayCategories(final List<CustomCityData> categories) {
        // Marking has to happen before the adapter is created, because onBindViewHolder takes each
        // chip's initial state from the item's selected flag.
        markSelectedCategories(categories);
        final FlowLayoutManager layoutManager = new FlowLayoutManager();
        recyclerView.addItemDecoration(new SpaceItemDecoration(AutoSizeUtils.dp2px(getActivity(), 7)));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this list itself, so toggles write straight into the fragment's
        // categories and getSelectedItems reads them back.
        adapter = new SewageCategoryAdapter(categories);
        recyclerView.setAdapter(adapter);
    }

    private void markSelectedCategories(List<CustomCityData> categories) {
        if (certification == null) return;
        ArrayList<TechnicalSupportSewageCategory> supportSewageCategories = certification.getTechnicalSupports();
        if (supportSewageCategories == null || supportSewageCategories.isEmpty()) {
        } else {
            TechnicalSupportSewageCategory supportSewageCategory;
            for (int i = 0; i < supportSewageCategories.size(); i++) {
                supportSewageCategory = supportSewageCategories.get(i);
                if (supportSewageCategory == null) continue;
                for (int j = 0; j < categories.size(); j++) {
                    CustomCityData categoryData = categories.get(j);
                    // The match is case-insensitive. For example, a support entry with category
                    // "A" and amount 3 selects the category keyed "a" and sets its amount to "3"
                    // and its summary. Every category matching any support entry is marked.
                    if (categoryData.getKey().equalsIgnoreCase(supportSewageCategory.getSewageCategory())) {
                        categoryData.setSelected(true);
                        categoryData.setAmount(String.valueOf(supportSewageCategory.getAmount()));
                        categoryData.setSummary(supportSewageCategory.getSummary());
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            showToast("加载失败");
            return;
        }
        try {
            // This is an unchecked raw cast. Non-list data throws ClassCastException, which is
            // reported and shows nothing, while list elements are assumed to be CustomCityData.
            List category = (List) data;
            // An empty result leaves the current list and views untouched instead of clearing
            // them.
            if (null != categories && !category.isEmpty()) {
                categories.clear();
                categories.addAll(category);
                displayCategories(categories);
            }
        } catch (ClassCastException e) {
            ErrorReporter.report(e);
        }
    }

    public RegionContract.View asView() {
        return this;
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return asView();
    }

    /**
     * Binds each category to a text chip and exposes the current selection, and each view holder
     * flips an item's selected state when its chip is tapped.
     */
    class SewageCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<CustomCityData> items;

        public SewageCategoryAdapter(List<CustomCityData> list) {
            this.items = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(getActivity(),
                    R.layout.item_textview, null);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            final TextView textView = ((CategoryViewHolder) holder).textView;
            textView.setText(items.get(i).getValue());
            textView.setSelected(items.get(i).isSelected());
            // The tag mirrors the selection as 1 for selected and 0 for unselected, and the click
            // handler decides from this tag, not from the item.
            textView.setTag(items.get(i).isSelected() ? 1 : 0);
        }

        /**
         * Walks the items in list order and skips nulls. It returns a new list, which is empty
         * when nothing is selected.
         */
        public List<CustomCityData> getSelectedItems() {
            List<CustomCityData> selectedList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                CustomCityData data = items.get(i);
                if (null != data && data.isSelected()) {
                    selectedList.add(data);
                }
            }
            return selectedList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;

            public CategoryViewHolder(View view) {
                super(view);
                textView = view.findViewById(R.id.item_text);
                // Holders start as unselected, so a fresh chip has a valid tag even before it is
                // bound.
                textView.setTag(0);
                textView.setSelected(false);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                if (null == view.getTag()) {
                    return;
                }
                Object tag = view.getTag();
                if (!(view instanceof TextView)
                        || !(tag instanceof Integer)) {
                    return;
                }
                // Tag 0 means unselected, 1 means selected
                int value = ((Integer) tag).intValue();
                final TextView textView = (TextView) view;
                if (value == 0) {
                    // For example, with five items already selected, tapping a sixth shows the
                    // limit toast and changes nothing. Deselecting is never limited.
                    List<CustomCityData> selected = getSelectedItems();
                    if (null != selected && selected.size() >= maxSelectCount) {
                        showToast("最多选择" + maxSelectCount + "类");
                        return;
                    }
                    textView.setTag(1);
                    textView.setSelected(true);
                    // getAdapterPosition indexes the shared items list, so the data flag stays in
                    // step with the chip's tag.
                    items.get(getAdapterPosition()).setSelected(true);
                } else {
                    textView.setTag(0);
                    textView.setSelected(false);
                    items.get(getAdapterPosition()).setSelected(false);
                }
            }
        }
    }
}
