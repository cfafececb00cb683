/*
 * Pairs an abstract QR-code presenter, bound to QrCodeView, with that view interface.
 */
package com.jalriza.component_qrcode;

import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;

public interface QrCodeContract {

    abstract class QrCodePresenter extends BasePresenter<QrCodeView> {
    }

    interface QrCodeView extends BaseView {
    }

}
