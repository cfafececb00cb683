package com.jalriza.component_me.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.membercertification.UpdateTechnicalSupportPrice;

/**
 * <p>技术支持价格契约</p>
 */
public interface TechnicalSupportPriceContract {

    /**
     * The updated certification arrives through onCertificationSaved, and a failed price update
     * through onUpdateFailed.
     */
    interface TechnicalSupportPriceView extends BaseView {

        void onCertificationSaved(ProfessionalCertification certification);

        void onUpdateFailed(BaseResult baseResult);

        <T> io.reactivex.ObservableTransformer<T, T> lifecycleTransformer();
    }

    abstract class TechnicalSupportPricePresenter extends BasePresenter<TechnicalSupportPriceView> {

        /**
         * The update sends an UpdateTechnicalSupportPrice body, separate from loading the
         * selectable technical support categories.
         */
        public abstract void updateTechnicalSupportPrice(UpdateTechnicalSupportPrice updatePrice, boolean showLoading);

        public abstract void loadTechnicalSupportCategories(boolean showLoading);
    }
}
