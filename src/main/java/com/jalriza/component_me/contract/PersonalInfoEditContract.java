/*
 * Declares a view that receives loaded personal info or a failed load result, and a presenter with
 * a single load operation.
 */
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
     * onPersonalInfo receives loaded data, and onPersonalInfoError a failed load.
     */
    interface PersonalInfoEditView extends BaseView {

        /**
         * Receives the unwrapped PersonalInfo entity.
         */
        void onPersonalInfo(PersonalInfo personalInfo);

        /**
         * Receives the whole BaseResult rather than just a message.
         */
        void onPersonalInfoError(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class PersonalInfoEditPresenter extends BasePresenter<PersonalInfoEditView> {

        /**
         * The only operation. It takes just the loading flag and no identifier.
         */
        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
