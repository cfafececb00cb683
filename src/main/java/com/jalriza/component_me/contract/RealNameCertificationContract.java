package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.membercertification.RealNameCertification;

/**
 * <p>实名认证契约</p>
 */
public interface RealNameCertificationContract {

    interface RealNameCertificationView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class RealNameCertificationPresenter extends BasePresenter<RealNameCertificationView> {

        /**
         * Submits a RealNameCertification body with a loading flag. The outcome reaches the view's
         * onSuccess.
         */
        public abstract void submitRealNameCertification(RealNameCertification realNameCertification, boolean showLoading);
    }
}
