package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.dictionary.CustomCityData;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;

import java.util.List;

/**
 * <p>城市契约</p>
 */
public interface CityContract {

    interface CityView extends BaseView {

        /**
         * onCityDataLoaded receives a refresh flag along with the list, and loadCustomCities takes
         * one too.
         */
        void onCityDataLoaded(List<CustomCityData> cities, boolean refresh);

        void onCityApiError(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class CityPresenter extends BasePresenter<CityView> {

        /**
         * The same presenter also updates member info, and the view's onSuccess receives an
         * update result.
         */
        public abstract void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showLoading);

        public abstract void loadCustomCities(boolean refresh, boolean showLoading);
    }
}
