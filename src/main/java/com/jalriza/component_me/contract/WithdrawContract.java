/*
 * Pairs a view that supplies only a lifecycle transformer with a presenter that submits one
 * withdrawal application.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;

/**
 * <p>提现申请契约</p>
 */
public interface WithdrawContract {

    /**
     * Declares no result callbacks here, so results would come through BaseView.
     */
    interface WithdrawView extends BaseView {

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class WithdrawPresenter extends BasePresenter<WithdrawView> {

        /**
         * Takes the application body and a loading flag.
         */
        public abstract void createWithdrawApplication(CreateWithdrawApplication createWithdrawApplication, boolean showLoading);
    }
}
