/*
 * Pairs the main screen's presenter with its view. The Presenter starts the update check, the
 * personal info load and the professional certification load without arguments. The View receives
 * the outcomes through methods named after each request, some taking the loaded object or raw data
 * and others a BaseResult, and bindLifecycle supplies a transformer to tie requests to the
 * screen's lifecycle.
 */
package com.jalriza.component_main.contract;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

public interface MainContract {
    /**
     * Callbacks for the update check and for personal info and professional certification
     * loading.
     */
    interface View extends BaseView {
        /**
         * Receives the loaded personal info, while onPersonalInfoResult receives a BaseResult for
         * the same request.
         */
        void showPersonalInfo(PersonalInfo personalInfo);

        void showCertification(ProfessionalCertification professionalCertification);

        void onPersonalInfoResult(BaseResult result);

        void onCertificationResult(BaseResult result);

        void onAppVersionResult(BaseResult result);

        /**
         * Receives the version check's data as a plain Object, which implementations must cast
         * themselves.
         */
        void onAppVersion(Object data);

        <T> ObservableTransformer<T, T> bindLifecycle();
    }

    /**
     * Request methods take no arguments; results come back through View.
     */
    abstract class Presenter extends BasePresenter<View> {
        abstract public void checkAppUpdate();

        abstract public void loadPersonalInfo();
        abstract public void loadProfessionalCertification();
    }
}
