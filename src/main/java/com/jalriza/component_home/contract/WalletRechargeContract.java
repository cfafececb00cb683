/*
 * Declares the wallet recharge flow. The presenter verifies a payment password, submits a
 * recharge, polls the pay status, cancels payment and loads the wallet. The view receives the
 * password check result, paid status, recharge, withdraw and wallet results. Its transformer is
 * named rechargeLifecycleTransformer.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.pay.PasswordCheck;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.wallet.WalletRecharge;

import io.reactivex.ObservableTransformer;

public interface WalletRechargeContract {
    interface View extends BaseView {
        void showPaymentResult(PasswordCheckResult result);

        /**
         * paid is a boxed Boolean and may be null, so unboxing it directly can throw.
         */
        void showPaymentStatus(Boolean paid);

        void showResult(BaseResult result);

        void showRechargeResult(BaseResult result);

        void showWithdrawResult(BaseResult baseResult);

        <T> ObservableTransformer<T, T> rechargeLifecycleTransformer();

        void showWalletInfo(WalletInfo walletInfo);


    }

    abstract class Presenter extends BasePresenter<View> {

        /**
         * verifyPassword takes the PasswordCheck object, while pollPayStatus takes plain strings. The two
         * are not interchangeable.
         */
        public abstract void verifyPassword(final PasswordCheck passwordCheck, final boolean bol);

        public abstract void submitRecharge(final String AliSn, final WalletRecharge obj, final boolean bol);

        public abstract  void pollPayStatus(final String alipay, final String id, final boolean bol) ;

        public abstract void cancelPayment() ;

        /**
         * This method and cancelPayment take no arguments, unlike the three methods above, each of
         * which ends in a boolean named bol.
         */
        public abstract void loadWallet() ;

    }
}
