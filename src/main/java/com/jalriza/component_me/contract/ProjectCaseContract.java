package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateProjectCase;

/**
 * <p>项目案例契约</p>
 */
public interface ProjectCaseContract {

    /**
     * Personal info is shown through onPersonalInfoLoaded, and a failed load reports through
     * onLoadFailed. A project case update reports through onSuccess.
     */
    interface ProjectCaseView extends BaseView {
        <T> io.reactivex.ObservableTransformer<T, T> bindToLifecycle();

        void onPersonalInfoLoaded(PersonalInfo personalInfo);

        void onLoadFailed(BaseResult baseResult);
    }

    abstract class ProjectCasePresenter extends BasePresenter<ProjectCaseView> {

        /**
         * Updates take an UpdateProjectCase body, and personal info loads through its own call.
         */
        public abstract void updateProjectCase(UpdateProjectCase updateProjectCase, boolean showLoading);

        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
