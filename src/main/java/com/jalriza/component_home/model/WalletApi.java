/*
 * Wallet requests: recharging with a type and a WalletRecharge body, polling the pay status of an
 * order by type and order id, checking a payment password, and reading wallet info. Each method
 * hands its request, callback and transformer to the inherited execute and keeps no state between
 * calls.
 */
package com.jalriza.component_home.model;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseModel;
import com.jalriza.component_base.entity.pay.PasswordCheck;
import com.jalriza.component_base.entity.wallet.WalletRecharge;
import com.jalriza.component_base.retrofit.ResultCallback;
import com.jalriza.component_base.util.JsonBodyBuilder;

public class WalletApi<T> extends BaseModel {

    public WalletApi() {

    }

    public void recharge(String type, WalletRecharge recharge, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // The type travels beside the serialized body; the recharge object itself is not modified
        // here.
        execute(apiService.recharge(type, new JsonBodyBuilder<>().toRequestBody(recharge)), callback, transformer);
    }

    public void getPayStatus(String type, String orderId, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        // Takes a type string plus the order id as a String, both passed through unchanged.
        execute(apiService.getSecurityDepositOrBalancePayStatus(type, orderId), callback, transformer);
    }

    /**
     * The PasswordCheck item is serialized as the JSON body of the password check.
     */
    public void verifyPasswd(PasswordCheck item, ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.verifyPasswd(new JsonBodyBuilder<>().toRequestBody(item)), callback, transformer);
    }
    public void getWalletInfo(ObservableTransformer<T, T> transformer, ResultCallback callback) {
        execute(apiService.getWalletInfo(), callback, transformer);
    }
}
