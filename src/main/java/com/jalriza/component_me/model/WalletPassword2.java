/*
 * Covers changing the wallet password. fetchCode requests a code for a phone number, and
 * updateWalletPassword sends a WalletPassword entity as a RequestBody. The two methods are
 * independent, so the caller decides the order of the calls.
 */
package com.jalriza.component_me.model;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.wallet.WalletPassword;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

import io.reactivex.ObservableTransformer;
import okhttp3.RequestBody;

public class WalletPassword2<T> extends BaseModel {


    public void fetchCode(String phone, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        // This is the same getCode service call that VerificationCode.loadCode makes.
        execute(apiService.getCode(phone), resultCallback, lifecycleTransformer);
    }

    public void updateWalletPassword(WalletPassword walletPassword, ObservableTransformer<T, T> lifecycleTransformer, ResultCallback resultCallback) {
        RequestBody requestBody = new JsonBodyBuilder<WalletPassword>().toRequestBody(walletPassword);
        execute(apiService.updateWalletPasswd(requestBody), resultCallback, lifecycleTransformer);
    }
}
