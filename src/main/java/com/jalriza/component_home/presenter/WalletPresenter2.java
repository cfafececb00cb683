/*
 * Handles wallet recharge and payment for a recharge view. It submits a recharge, verifies a
 * payment password, loads wallet info and polls a payment status on a timer. Every request goes
 * through the one WalletApi field with the view's rechargeLifecycleTransformer. Polling is the
 * only state kept between calls: pollPayStatus stores its interval subscription in loopDisposable
 * and cancelPayment disposes it. The loop therefore runs until cancelPayment is called or a new
 * poll replaces it.
 */
package com.jalriza.component_home.presenter;

import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.pay.PasswordCheck;
import com.jalriza.component_base.entity.pay.PasswordCheckResult;
import com.jalriza.component_base.entity.pay.PayDataOuter;
import com.jalriza.component_base.entity.wallet.WalletInfo;
import com.jalriza.component_base.entity.wallet.WalletRecharge;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.Exceptions.ApiException;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_home.model.WalletApi;
import com.jalriza.component_home.contract.WalletRechargeContract;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WalletPresenter2 extends WalletRechargeContract.Presenter {

    private WalletApi walletRepository = new WalletApi<>();
    /**
     * Holds the subscription of the running poll loop. It is null until pollPayStatus first
     * subscribes and stays set after disposal, so isDisposed is what tells a stopped loop apart.
     */
    private Disposable loopDisposable;


    @Override
    public void submitRecharge(String callType, WalletRecharge body, boolean throwDataErrors) {
        if (checkViewAvailable(throwDataErrors)) {
            return;
        }
        // callType and body go to recharge unchanged, and the PayDataOuter in the response is
        // passed to onSuccess as it is.
        walletRepository.recharge(callType, body,
                getView().rechargeLifecycleTransformer(), new ResultCallback<BaseResult<PayDataOuter>>() {

                    @Override
                    public void onSuccess(BaseResult<PayDataOuter> data) {
                        if (getView() == null) return;
                        getView().onSuccess(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        getView().showApiError(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }

    /**
     * Each call disposes an earlier loop before it stores the new one in loopDisposable.
     */
    @Override
    public void pollPayStatus(final String key, final String value, boolean throwDataErrors) {
        // If this check returns true, the method returns before cancelPayment, so an earlier loop
        // keeps running.
        if (checkViewAvailable(throwDataErrors)) {
            return;
        }
        cancelPayment();
        // Polls the payment status every two seconds until cancelPayment() disposes the loop.
        loopDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                .compose(getView().rechargeLifecycleTransformer())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtil.logInfo("ove OperatingStatusPresenter",
                                "loopLatestStatus Observable onNext 被调用 " + " 次数 " + aLong);
                        // Recreates the repository if the field has become null, so the timer can
                        // still issue requests.
                        if (walletRepository == null) walletRepository = new WalletApi<>();
                        walletRepository.getPayStatus(key, value,
                                getView().rechargeLifecycleTransformer(), new ResultCallback<BaseResult<Boolean>>() {
                                    @Override
                                    public void onSuccess(BaseResult<Boolean> data) {
                                        if (getView() == null) return;
                                        getView().showPaymentStatus(data.getData());
                                    }

                                    @Override
                                    public void onResult(BaseResult data) {
                                        if (getView() == null) return;
                                        getView().showResult(data);
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        if (getView() == null) return;
                                        getView().showNetworkError(e.detail);
                                    }
                                });
                    }
                });
    }

    @Override
    public void verifyPassword(PasswordCheck body, boolean throwDataErrors) {
        if (checkViewAvailable(throwDataErrors)) {
            return;
        }
        // body is sent to verifyPasswd. On success PasswordCheckResult goes to showPaymentResult, and a
        // non-success result goes to showRechargeResult.
        walletRepository.verifyPasswd(body, getView().rechargeLifecycleTransformer(),
                new ResultCallback<BaseResult<PasswordCheckResult>>() {
                    @Override
                    public void onSuccess(BaseResult<PasswordCheckResult> data) {
                        if (getView() == null) return;
                        getView().showPaymentResult(data.getData());
                    }

                    @Override
                    public void onResult(BaseResult data) {
                        if (getView() == null) return;
                        getView().showRechargeResult(data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (getView() == null) return;
                        getView().showNetworkError(e.detail);
                    }
                });
    }

    @Override
    public void loadWallet() {
        // Passes a fixed true to checkViewAvailable, since this method takes no loading flag.
        if (checkViewAvailable(true)) {
            return;
        }
        walletRepository.getWalletInfo(getView().rechargeLifecycleTransformer(), new ResultCallback<BaseResult<WalletInfo>>() {
            @Override
            public void onSuccess(BaseResult<WalletInfo> data) {
                if (getView() == null) return;
                getView().showWalletInfo(data.getData());
            }

            @Override
            public void onResult(BaseResult data) {
                if (getView() == null) return;
                // A BaseResult from the wallet info request goes to showWithdrawResult.
                getView().showWithdrawResult(data);
            }

            @Override
            public void onError(ApiException e) {
                if (getView() == null) return;
                getView().showNetworkError(e.detail);
            }
        });
    }


    @Override
    public void cancelPayment() {
        // The null check covers a call made before any poll has started, and the isDisposed check
        // makes repeated calls do nothing. Calling it from pollPayStatus before every new loop is
        // therefore always allowed.
        if (loopDisposable != null && !loopDisposable.isDisposed())
            loopDisposable.dispose();
    }
}
