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
         * showCities receives a refresh flag along with the list, and loadCities takes one too.
         */
        void showCities(List<CustomCityData> cities, boolean refresh);

        void onUpdateSuccess(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class CityPresenter extends BasePresenter<CityView> {

        /**
         * The same presenter also updates member info, and the view has onUpdateSuccess for an
         * update result.
         */
        public abstract void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showLoading);

        public abstract void loadCities(boolean refresh, boolean showLoading);
    }
}
