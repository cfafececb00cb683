package com.jalriza.component_qrcode.presenter;

import android.content.Context;

import com.jalriza.component_qrcode.QrCodeContract;

/**
 * Presenter of the scanner screen. The contract declares no requests, so it only keeps the
 * screen's context.
 */
public class QrCodePresenterImpl extends QrCodeContract.QrCodePresenter {

    private Context context;

    public QrCodePresenterImpl(Context context) {
        this.context = context;
    }
}
