/*
 * Declares the member screen contract. The presenter loads a red envelope or its choice by id,
 * submits updated member info, and loads wallet info. The view receives wallet info, an amount, a
 * toggle flag and several BaseResult outcomes.
 */
package com.jalriza.component_home.contract;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.member.UpdateMemberInfo;
import com.jalriza.component_base.entity.wallet.WalletInfo;

import io.reactivex.ObservableTransformer;

public interface MemberInfoContract {
    interface View extends BaseView {


        /**
         * Update results have their own callback, separate from showResult and showDeleteResult.
         */
        void showUpdateResult(BaseResult baseResult);

        void showResult(BaseResult baseResult);

        void showDeleteResult(BaseResult baseResult);


        <T> ObservableTransformer<T, T> lifecycleTransformer();

        void showWalletInfo(WalletInfo walletInfo);

        /**
         * The amount here and the flag below are boxed types, so an implementation must handle
         * null before unboxing.
         */
        void showAmount(Double amount);

        void showToggleResult(Boolean flag);

    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * loadRedEnvelopeChoice and loadRedEnvelope share one signature. Only the method name decides what gets
         * loaded, so calling the wrong one still compiles.
         */
        public abstract void loadRedEnvelopeChoice(final String redId, final boolean showLoading);

        public abstract void loadRedEnvelope(final String redId, final boolean showLoading);

        public abstract void submitMemberInfo(final UpdateMemberInfo member, final boolean showLoading);




        public abstract void loadWalletInfo(boolean showLoading);


    }
}
