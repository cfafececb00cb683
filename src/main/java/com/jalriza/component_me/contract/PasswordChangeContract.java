package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;

/**
 * <p>修改密码契约</p>
 */
public interface PasswordChangeContract {

    /**
     * View for the withdrawal records screen, with separate callbacks for a failed request and the
     * loaded data.
     */
    interface PasswordChangeView extends BaseView {

        void onRequestFailed(BaseResult baseResult);

        void onDataLoaded(Object data);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class PasswordChangePresenter extends BasePresenter<PasswordChangeView> {

        /**
         * Takes the category and a date range. The boxed page and pageSize may be null.
         */
        public abstract void saveEducation(String type, String startDate, String endDate,
                                           Integer page, Integer pageSize, boolean showLoading);
    }
}
