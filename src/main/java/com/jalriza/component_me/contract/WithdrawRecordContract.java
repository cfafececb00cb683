package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>提现记录契约</p>
 */
public interface WithdrawRecordContract {

    /**
     * View for the withdrawal records screen, with separate callbacks for a failed request and the
     * loaded data.
     */
    interface WithdrawRecordView extends BaseView {

        void onRequestFailed(BaseResult baseResult);

        void onDataLoaded(Object data);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class WithdrawRecordPresenter extends BasePresenter<WithdrawRecordView> {

        /**
         * Takes the category, account type and status. The boxed page and pageSize may be null.
         */
        public abstract void loadWithdrawApplications(String category, String accountType, String status,
                                           Integer page, Integer pageSize, boolean showLoading);
    }
}
