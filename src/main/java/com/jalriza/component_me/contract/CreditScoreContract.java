package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.PersonalInfo;

/**
 * <p>信用分契约</p>
 */
public interface CreditScoreContract {

    /**
     * Loaded data arrives in onPersonalInfoLoaded and a failed result in onUnhandledResult.
     */
    interface CreditScoreView extends BaseView {

        void onPersonalInfoLoaded(PersonalInfo personalInfo);

        void onUnhandledResult(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> bindLifecycle();
    }

    abstract class CreditScorePresenter extends BasePresenter<CreditScoreView> {

        /**
         * loadCreditScore takes page and pageSize besides the loading flag, while loadPersonalInfo
         * takes only the flag.
         */
        public abstract void loadCreditScore(int page, int pageSize, boolean showLoading);

        public abstract void loadPersonalInfo(boolean showLoading);
    }
}
