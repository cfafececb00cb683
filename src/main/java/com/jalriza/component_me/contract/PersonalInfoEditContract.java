package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;

/**
 * <p>个人信息编辑契约</p>
 */
public interface PersonalInfoEditContract {

    /**
     * showPersonalInfo receives loaded data, and onSaveSuccess receives a save result.
     */
    interface PersonalInfoEditView extends BaseView {

        void showPersonalInfo(PersonalInfo personalInfo);

        void onSaveSuccess(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class PersonalInfoEditPresenter extends BasePresenter<PersonalInfoEditView> {

        /**
         * Loading personal info is the only request this presenter declares.
         */
        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
