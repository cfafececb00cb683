/*
 * Declares the view and presenter for one page of wallet details, filtered by category, type and
 * subType.
 */
package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>钱包明细契约</p>
 */
public interface WalletDetailsContract {

    interface WalletDetailsView extends BaseView {

        /**
         * WalletDetailsPresenter passes the whole failed result here, so its status and message
         * can both be read.
         */
        void onResultError(BaseResult baseResult);

        /**
         * Receives only the reply's data, not the wrapping BaseResult.
         */
        void showResult(Object data);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class WalletDetailsPresenter extends BasePresenter<WalletDetailsView> {

        /**
         * Takes the wallet category, type and subType. The boxed page and pageSize may be null.
         */
        public abstract void loadWalletDetails(String category, String type, String subType,
                                               Integer page, Integer pageSize, boolean showLoading);
    }
}
