package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.RealNameInfo;

/**
 * <p>实名契约</p>
 */
public interface RealNameContract {

    interface RealNameView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();

        void onPersonalInfoUpdated(PersonalInfo personalInfo);

        /**
         * onRealNameChecked carries an openCertificateDetails flag alongside the info.
         */
        void onRealNameChecked(RealNameInfo realNameInfo, boolean openCertificateDetails);

        void onUserInfoFailed(BaseResult baseResult);


        //显示实名认证回调信息
        void onCertificationFailed(BaseResult baseResult);
    }

    /**
     * loadRealNameCertification takes an openCertificateDetails flag besides the loading flag, and
     * personal info loads through its own call.
     */
    abstract class RealNamePresenter extends BasePresenter<RealNameView> {

        //实名认证
        public abstract void loadRealNameCertification(boolean openCertificateDetails,boolean showLoading);

        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
