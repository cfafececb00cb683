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
     * The current certification arrives through showCertification, and a price update result
     * through onUpdateSuccess.
     */
    interface TechnicalSupportPriceView extends BaseView {

        void showCertification(ProfessionalCertification certification);

        void onUpdateSuccess(BaseResult baseResult);

        <T> c.a.s<T, T> bindToLifecycle();
    }

    abstract class TechnicalSupportPricePresenter extends BasePresenter<TechnicalSupportPriceView> {

        /**
         * The update sends an UpdateTechnicalSupportPrice body, separate from loading the
         * certification.
         */
        public abstract void updatePrice(UpdateTechnicalSupportPrice updatePrice, boolean showLoading);

        public abstract void loadCertification(boolean showLoading);
    }
}
