package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;

/**
 * <p>个人信息契约</p>
 */
public interface PersonalInfoContract {

    /**
     * Loaded data arrives in showPersonalInfo and the whole result in onPersonalInfoResult.
     */
    interface PersonalInfoView extends BaseView {

        void showPersonalInfo(PersonalInfo personalInfo);

        void onPersonalInfoResult(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class PersonalInfoPresenter extends BasePresenter<PersonalInfoView> {

        /**
         * loadPersonalInfo takes projectNum and casCases besides the loading flag, while refresh
         * takes only the flag.
         */
        public abstract void loadPersonalInfo(int projectNum, int casCases, boolean showLoading);

        public abstract void refresh(boolean showLoading);
    }
}
