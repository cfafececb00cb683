/*
 * Edits the user's resident address. Province, city and district are picked from a city dictionary
 * through one shared wheel dialog, and a free-text detail line is typed. findViews seeds the
 * selected keys and labels from the cached user's address, and initViews then asks the presenter
 * for the dictionary; onCityDataLoaded filters it and restoreSelection turns the saved keys into
 * list positions. currentViewId records which row opened the dialog, so onSelected knows which
 * level a pick belongs to, and a province or city pick cascades down to reset the levels below it.
 * Save sends the keys and detail in an UpdateMemberInfo, and onSuccess copies that address into
 * the cached user.
 */
package com.jalriza.component_me.activity;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.login.Address;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.CityContract;
import com.jalriza.component_me.presenter.MemberProfilePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;
import java.util.Map;

public class UpdateResidentAddressActivity extends BaseActivity implements View.OnClickListener, InspectionPickerDialog.PickerConfirmListener, CityContract.CityView {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;

    private RelativeLayout provinceLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout districtLayout;

    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;

    private Button saveButton;
    private EditText addressEdit;


    /**
     * Dictionary keys, not display text; these are what the save request carries and what
     * restoreSelection matches against.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    /**
     * The lists behind the three pickers; cities and districts are replaced by the children of
     * whichever province and city was last chosen or restored.
     */
    List<CustomCityData> provinces;
    List<CustomCityData> cities;
    List<CustomCityData> districts;

    InspectionPickerDialog pickerDialog;
    /**
     * Wheel positions used as the default item when a picker opens, and compared in onSelected to
     * skip repeated picks.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    /**
     * Id of the last clicked view, including back and save; onSelected routes the dialog result by
     * it.
     */
    int currentViewId;

    /**
     * Request body of the last submit, kept so onSuccess can put the same address into the cached
     * user.
     */
    UpdateMemberInfo pendingInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createMemberProfilePresenter();
    }

    @Override
    protected BaseView createView() {
        return createContractView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_resident_address;
    }

    @Override
    protected void initViews() {
        // findViews must run before the load, because it fills the selected keys from the cached
        // address, and restoreSelection needs those keys once the dictionary arrives.
        findViews();

        titleView.setText("常驻地址");

        CityContract.CityPresenter presenter = (CityContract.CityPresenter) getPresenter();
        if (presenter != null) {
            // The first argument is false here; the province row's click makes the same call with
            // true when no dictionary is loaded yet.
            presenter.loadCustomCities(false,true);
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> lifecycleTransformer() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onCityDataLoaded(List<CustomCityData> dataList, boolean needPickProvince) {
        // Calls BaseActivity's onSuccess directly rather than this class's override, which would
        // write the address cache, toast and close the screen.
        super.onSuccess(null);
        provinces = dataList;
        // The list is filtered before any position is looked up, so the stored indices refer to
        // the filtered list.
        CustomCityData.filterList(provinces);

        //自动选中用户已选择的省份和城市
        restoreSelection(provinces);
        if (needPickProvince) {
            showProvincePicker();
        }
    }

    private void restoreSelection(List<CustomCityData> dataList) {
        // Without a saved province or with no data there is nothing to match, and the indices keep
        // their current values.
        if (TextUtils.isEmpty(selectedProvince) || dataList == null || dataList.isEmpty()) {
            return;
        }

        // childrenSize is reused as the bound for all three levels. Each inner level that
        // overwrites it is followed by a break out of the enclosing loop, so an overwritten bound
        // never drives another pass of an outer loop.
        int childrenSize = dataList.size();
        CustomCityData parentCity;
        for (int i = 0; i < childrenSize; i++) {
            parentCity = dataList.get(i);
            // Keys are compared ignoring case. Example: if the saved keys match provinces[2], that
            // province's child 5 and that city's child 0, the result is provinceIndex 2, cityIndex
            // 5, districtIndex 0, with cities and districts set to those child lists.
            if (selectedProvince.equalsIgnoreCase(parentCity.getKey())) {
                provinceIndex = i;
                if (parentCity.getChildren() == null || parentCity.getChildren().isEmpty()) {
                    // A matching province with no children does not end the search, so a later
                    // entry with the same key is still tried.
                    continue;
                }

                List<CustomCityData> cityChildren = parentCity.getChildren();
                childrenSize = cityChildren.size();
                CustomCityData thisCity;
                for (int j = 0; j < childrenSize; j++) {
                    thisCity = cityChildren.get(j);
                    // Without a saved city nothing matches here, so cities is left as it was and
                    // the city picker has nothing to show until a province is picked.
                    if (TextUtils.isEmpty(selectedCity) || thisCity == null) {
                        continue;
                    }

                    if (selectedCity.equalsIgnoreCase(thisCity.getKey())) {
                        cityIndex = j;
                        cities = cityChildren;
                        if (thisCity.getChildren() == null || thisCity.getChildren().isEmpty()) {
                            continue;
                        }

                        List<CustomCityData> districtChildren = thisCity.getChildren();
                        // districts is set as soon as the city matches, even if no saved district
                        // is found, so the district picker can open at its existing index.
                        districts = districtChildren;
                        childrenSize = districtChildren.size();
                        CustomCityData thisDistrict;
                        for (int k = 0; k < childrenSize; k++) {
                            thisDistrict = districtChildren.get(k);
                            if (TextUtils.isEmpty(selectedDistrict) || thisDistrict == null) {
                                continue;
                            }

                            if (selectedDistrict.equalsIgnoreCase(thisDistrict.getKey())) {
                                districtIndex = k;
                                districts = districtChildren;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * 选择省份
     */
    private void showProvincePicker() {
        // Labels come from getValue in list order, so the position the dialog reports maps
        // straight back into provinces.
        if (provinces == null || provinces.isEmpty()) {
            return;
        }

        String[] dataArray = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            dataArray[i] = provinces.get(i).getValue();
        }

        showPicker(dataArray, provinceIndex);
    }

    /**
     * 选择城市
     */
    private void showCityPicker() {
        if (cities == null || cities.isEmpty()) {
            return;
        }

        String[] dataArray = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            dataArray[i] = cities.get(i).getValue();
        }

        showPicker(dataArray, cityIndex);
    }

    /**
     * 选择区县
     */
    private void showDistrictPicker() {
        if (districts == null || districts.isEmpty()) {
            return;
        }

        String[] dataArray = new String[districts.size()];
        for (int i = 0; i < districts.size(); i++) {
            dataArray[i] = districts.get(i).getValue();
        }
        showPicker(dataArray, districtIndex);
    }

    private void showPicker(String[] dataArray, int defaultIndex) {
        // One dialog instance serves all three levels; it is created on first use with this
        // activity as both context and confirm listener.
        if (pickerDialog == null) {
            pickerDialog = new InspectionPickerDialog(this, this);
        }

        // Opening a picker while the dialog is already showing closes it instead of refreshing its
        // values.
        if (pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        } else {
            pickerDialog.setCancelable(true);
            pickerDialog.setCanceledOnTouchOutside(true);

            pickerDialog.show();
            // Values and the default position are applied after show(), replacing whatever list
            // the previous level left in the dialog.
            pickerDialog.setValues(dataArray);
            pickerDialog.selectItem(defaultIndex, false);
        }
    }

    @Override
    public void onCityApiError(BaseResult error) {
        // Dictionary load failures go to the standard API error display.
        super.showApiError(error);
    }

    protected CityContract.CityPresenter createMemberProfilePresenter() {
        // Returned as the CityPresenter that every getPresenter cast in this class expects.
        return new MemberProfilePresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);

        provinceView = (TextView) findViewById(R.id.tv_province);
        provinceLayout = (RelativeLayout) findViewById(R.id.rl_me_province);
        cityView = (TextView) findViewById(R.id.tv_city);
        cityLayout = (RelativeLayout) findViewById(R.id.rl_me_city);
        districtView = (TextView) findViewById(R.id.tv_dis);
        districtLayout = (RelativeLayout) findViewById(R.id.rl_me_dis);

        addressEdit = (EditText) findViewById(R.id.et_address);
        saveButton = (Button) findViewById(R.id.btn_save);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);

        // The touch shows the cursor and is not consumed, so the EditText still handles focus
        // itself.
        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view instanceof EditText) {
                    ((EditText) view).setCursorVisible(true);
                }
                return false;
            }
        });

        //初始化加载已保存的数据
        User user = LoginManager.getUser();
        // Without a cached address the labels keep their layout text and the selected keys stay
        // null, so save will ask for a province.
        if (user == null || user.getAddress() == null) {
            return;
        }
        Address address = user.getAddress();
        address.convertValue();
        selectedProvince = address.getProvince();
        selectedCity = address.getCity();
        selectedDistrict = address.getDistrict();
        addressEdit.setText(address.getDetail());

        // An empty display value falls back to the placeholder word for that level.
        provinceView.setText(TextUtils.isEmpty(address.getProvinceValue()) ? "省份" : address.getProvinceValue());
        cityView.setText(TextUtils.isEmpty(address.getCityValue()) ? "城市" : address.getCityValue());
        districtView.setText(TextUtils.isEmpty(address.getDistrictValue()) ? "区县" : address.getDistrictValue());
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        // Recorded on every click before branching, so a later onSelected can tell which row
        // opened the dialog.
        currentViewId = view.getId();
        if (currentViewId == R.id.base_ib_left) {
            finish();

        } else if (currentViewId == R.id.rl_me_province) {
            if (provinces == null || provinces.isEmpty()) {
                CityContract.CityPresenter presenter = (CityContract.CityPresenter) getPresenter();
                if (presenter != null) {
                    // With no dictionary yet, the tap requests it with true as the first argument
                    // and returns without opening a picker.
                    presenter.loadCustomCities(true, true);
                }
                return;
            }

            showProvincePicker();

        } else if (currentViewId == R.id.rl_me_city) {
            // Only the province list is checked here; showCityPicker itself returns quietly while
            // cities is empty.
            if (provinces == null || provinces.isEmpty()) {
                showToast("请先选择省份");
                return;
            }

            showCityPicker();

        } else if (currentViewId == R.id.rl_me_dis) {
            if (provinces == null || provinces.isEmpty()) {
                showToast("请先选择省份");
                return;
            }

            if (cities == null || cities.isEmpty()) {
                showToast("请先选择城市");
                return;
            }

            // The district picker needs all three lists loaded, and each missing one gets its own
            // toast.
            if (districts == null || districts.isEmpty()) {
                showToast("请先选择城市");
                return;
            }

            //显示区县
            showDistrictPicker();

        } else if (currentViewId == R.id.btn_save) {
            submitAddress();
        }
    }

    private void submitAddress() {
        String addressContent = addressEdit.getText().toString().trim();

        // Checks run as detail text, then province, city and district keys; the first one missing
        // shows a toast and stops the save.
        if (TextUtils.isEmpty(addressContent)) {
            showToast("请输入详细地址");
            return;
        }

        if (TextUtils.isEmpty(selectedProvince)) {
            showToast("请输入选择省份");
            return;
        }

        if (TextUtils.isEmpty(selectedCity)) {
            showToast("请输入选择城市");
            return;
        }

        if (TextUtils.isEmpty(selectedDistrict)) {
            showToast("请输入选择区");
            return;
        }

        CityContract.CityPresenter presenter = (CityContract.CityPresenter) getPresenter();
        if (presenter == null) return;

        pendingInfo = new UpdateMemberInfo();
        // The address is built from dictionary keys plus the trimmed detail text, not from the
        // displayed names.
        pendingInfo.setAddress(new Address(selectedProvince, selectedCity, selectedDistrict, addressContent));
        presenter.updateMemberInfo(pendingInfo, true);
    }

    //返回当前滚轮的索引值index和显示的string内容
    @Override
    public void onSelected(Map<String, Object> objectMap) {
        if (objectMap == null || objectMap.isEmpty()) {
            return;
        }

        // The map must hold an Integer under "index"; that position indexes the list for the level
        // named by currentViewId.
        int index = (Integer) objectMap.get("index");
        String inspectionTxt = (String) objectMap.get("text");

        if (currentViewId == R.id.rl_me_province) {
            if (provinces == null || provinces.isEmpty()) {
                return;
            }

            // A pick equal to the current position is ignored unless that position is 0. For
            // example, with provinceIndex 3, picking 3 again does nothing. With provinceIndex 0,
            // picking 0 still runs onProvinceSelected, because 0 is also the value before any
            // pick, so choosing the first entry still fills the labels.
            if (provinceIndex != 0 && provinceIndex == index) {
                return;
            }

            provinceIndex = index;
            // The index is stored first, then checked against the list size before use, so a
            // position past the end changes no labels.
            if (provinces.size() > index) {
                onProvinceSelected(provinces.get(index));
            }

        } else if (currentViewId == R.id.rl_me_city) {
            if (cities == null || cities.isEmpty()) {
                return;
            }

            // The same skip rule applies at city level; an accepted city pick re-runs the district
            // cascade.
            if (cityIndex != 0 && cityIndex == index) {
                return;
            }

            cityIndex = index;
            if (cities.size() > index) {
                onCitySelected(cities.get(index));
            }

        } else if (currentViewId == R.id.rl_me_dis) {
            if (districts == null || districts.isEmpty()) {
                return;
            }

            // The same skip rule at district level; an accepted pick only updates the district
            // label and key.
            if (districtIndex != 0 && districtIndex == index) {
                return;
            }

            districtIndex = index;
            if (districts.size() > index) {
                onDistrictSelected(districts.get(index));
            }
        }
    }

    /**
     * Choosing a province resets the city to index 0 and selects that city, which in turn selects
     * its first district. One pick therefore fills all three labels. If the province has no
     * cities, the city and district labels and keys are cleared.
     */
    private void onProvinceSelected(@NonNull CustomCityData customCityData) {
        provinceView.setText(customCityData.getValue());
        selectedProvince = customCityData.getKey();

        // The province's children replace the city list, so the city picker now offers only this
        // province's cities.
        cities = customCityData.getChildren();
        //过滤子城市
        CustomCityData.filterList(cities);

        //让另一个城市滚轮随着省份的变化而变化
        cityIndex = 0;
        if (cities == null || cities.isEmpty()) {
            selectedCity = null;
            selectedDistrict = null;
            cityView.setText("城市");
            districtView.setText("区县");
            return;
        }
        onCitySelected(cities.get(cityIndex));
    }

    /**
     * Same cascade one level down: the district resets to index 0 and the first district is
     * selected. With no districts, the district is cleared.
     */
    private void onCitySelected(@NonNull CustomCityData customCityData) {
        cityView.setText(customCityData.getValue());
        selectedCity = customCityData.getKey();

        // The city's children replace the district list, so the district picker follows the
        // current city.
        districts = customCityData.getChildren();
        //过滤子城市
        CustomCityData.filterList(districts);

        //让另一个区县滚轮随着城市的变化而变化
        districtIndex = 0;
        if (districts == null || districts.isEmpty()) {
            selectedDistrict = null;
            districtView.setText("区县");
            return;
        }
        onDistrictSelected(districts.get(districtIndex));
    }

    private void onDistrictSelected(@NonNull CustomCityData customCityData) {
        districtView.setText(customCityData.getValue());
        // Leaf level: only the district label and key change, with no further cascade.
        selectedDistrict = customCityData.getKey();
    }

    @Override
    public void onSuccess(Object data) {
        // Base success handling runs first, then the cache update, the toast and finish.
        super.onSuccess(data);
        User user = LoginManager.getUser();
        // pendingInfo is set only by submitAddress, so the cache is written only with an address
        // that was actually sent.
        if (pendingInfo != null && user != null) {
            // The stored Address holds the submitted keys and detail text.
            user.setAddress(pendingInfo.getAddress());
            LoginManager.saveUser(user);
        }

        showToast("提交成功");
        finish();
    }

    @Override
    public void showApiError(BaseResult error) {
        super.showApiError(error);
    }

    @Override
    public void showNetworkError(String msg) {
        super.showNetworkError(msg);
    }

    protected CityContract.CityView createContractView(){
        return this;
    }
}
