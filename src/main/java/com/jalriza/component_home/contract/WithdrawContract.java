package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.withdraw.CreateWithdrawApplication;

import io.reactivex.ObservableTransformer;

/**
 * Wallet info is loaded through loadWalletInfo, separately from submitWithdraw. Wallet info and the
 * submit result reach the view through different callbacks.
 */
public interface WithdrawContract {
    interface View extends BaseView {
        void showWalletInfo(WalletInfo walletInfo);

        void showResult(BaseResult baseResult);

        <T> ObservableTransformer<T, T> lifecycleTransformer();

    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void submitWithdraw(CreateWithdrawApplication application, boolean showLoading);

        public abstract void loadWalletInfo(boolean showLoading);
    }
}
