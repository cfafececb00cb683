/*
 * Declares the callbacks and operations for a member screen that loads personal and certification
 * data and submits member updates. Loaded entities arrive through typed callbacks, and failures
 * arrive as a whole BaseResult.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;

/**
 * <p>会员信息契约</p>
 */
public interface MemberInfoContract {

    /**
     * One view serves personal info, certification and member updates. Each result has its own
     * callback, and each failure its own error callback.
     */
    interface MemberInfoView extends BaseView {

        void onPersonalInfoLoaded(PersonalInfo personalInfo);

        void onInfoError(BaseResult baseResult);

        void onCertificationLoaded(ProfessionalCertification certification);

        void onError(BaseResult baseResult);

        /**
         * Receives nothing, unlike the two load callbacks, which each receive the loaded entity.
         */
        void onUpdateSuccess();

        /**
         * Receives the full BaseResult, so the view can read the failure details itself.
         */
        void onUpdateError(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class MemberInfoPresenter extends BasePresenter<MemberInfoView> {

        /**
         * The only operation here that takes a request body. Both loads take just the loading
         * flag.
         */
        public abstract void updateMemberInfo(UpdateMemberInfo updateMemberInfo, boolean showLoading);

        public abstract void loadProfessionalInfo(boolean showLoading);

        public abstract void loadCertification(boolean showLoading);
    }
}
