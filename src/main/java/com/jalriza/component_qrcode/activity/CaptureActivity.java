/*
 * Hosts a QR-code scanner. initViews reads the fromCode extra and calls CameraInitializer.init.
 * Below API 23 it adds the CaptureFragment at once; otherwise it asks CameraPermissionHelper to
 * request the camera permission. The fragment reports each decode through fragmentCallback: text
 * beginning with "http" shows a notice and resumes scanning, while any other result opens one
 * reusable error dialog, and confirming, cancelling or dismissing it resumes scanning. API and
 * network errors open the same dialog, and a refused camera permission ends the activity.
 */
package com.jalriza.component_qrcode.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalriza.component_base.R;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.home.QrCodeResult;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.widget.MessageDialog;
import com.jalriza.component_qrcode.QrCodeContract;
import com.jalriza.component_qrcode.presenter.QrCodePresenterImpl;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import permissions.dispatcher.PermissionRequest;

@Route(path = "/qrcode/CaptureActivity")
public class CaptureActivity extends BaseActivity implements QrCodeContract.QrCodeView {

    ImageView backButton;

    /**
     * Created once by showErrorDialog and reused for every later error.
     */
    MessageDialog errorDialog;

    /**
     * Null until initFragment runs, which initViews does directly only below API 23.
     */
    private CaptureFragment captureFragment;

    /**
     * Taken from the fromCode intent extra, defaulting to 0 when it is absent.
     */
    private int fromCode = 0;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public BaseView createView() {
        return asView();
    }

    public QrCodeContract.QrCodePresenter newPresenter() {
        return new QrCodePresenterImpl(this);
    }

    /**
     * Receives decode outcomes from the capture fragment, which gets it in initFragment.
     */
    ScanCallbacks.AnalyzeCallback fragmentCallback = new ScanCallbacks.AnalyzeCallback() {
        @Override
        public void onScanResult(Bitmap bitmap, String result) {
            // Any text starting with "http", including "https", counts as valid. This branch
            // restarts the preview, while every other result opens the error dialog.
            if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
                showToast("工程师主页建设中");
                restartPreview();
            } else {
                showErrorDialog();
            }
        }

        // A failed decode shows a retry message and resumes scanning instead of opening the
        // dialog.
        @Override
        public void onScanFailed() {
            showToast("解析失败, 请重试");
            restartPreview();
        }
    };

    /**
     * Sends restart_preview to the fragment's handler, and does nothing while no fragment exists.
     */
    private void restartPreview() {
        // 恢复扫码
        if (captureFragment != null) {
            captureFragment.getHandler().sendEmptyMessage(R.id.restart_preview);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.camera;
    }

    /**
     * Any API error is shown as the scan-failed dialog instead of the base-class handling.
     */
    @Override
    public void showApiError(BaseResult result) {
        showErrorDialog();
    }

    /**
     * Builds the dialog and its listener on first use only, and later calls reuse them. The
     * isShowing check stops a second show while the dialog is visible.
     */
    private void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this, "二维码扫描失败, 请重新扫描", false);
            errorDialog.setOnDialogClickListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    restartPreview();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    restartPreview();
                }

                @Override
                public void onDismissed() {
                    restartPreview();
                }
            });
        }
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * A network error gets both the base handling and the scan-failed dialog.
     */
    @Override
    public void showNetworkError(String str) {
        super.showNetworkError(str);
        showErrorDialog();
    }

    /**
     * Null data shows a toast and returns before any type check.
     */
    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            showToast("未获取到有效数据");
            return;
        }

        if (data instanceof QrCodeResult) {
            QrCodeResult result = (QrCodeResult) data;
        }
    }

    /**
     * Hides the status bar through ImmersionBar while this activity is shown.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    /**
     * Reads the extra and initializes the camera code with the application context, then binds the
     * back button and either starts the scanner or requests the permission.
     */
    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            fromCode = intent.getIntExtra("fromCode", 0);
        }

        LogUtil.logInfo("CaptureActivity", "fromCode = " + fromCode);

        CameraInitializer.init(getApplicationContext());

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureActivity.this.finish();
            }
        });

        // SDK >= 23 时要做运行时权限检测
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 the manifest permission is granted at install time, so the scanner can
            // start at once.
            initFragment();
        } else {
            // captureFragment stays null on this path, and restartPreview's null check covers that
            // case.
            CameraPermissionHelper.requestCamera(this);
        }
    }

    /**
     * Uses replace on fl_zxing_container, so a repeat call through restartScan swaps in a fresh
     * fragment instead of stacking a second one. Non-null exceptions from the fragment go to
     * ErrorReporter.
     */
    private void initFragment() {
        captureFragment = new CaptureFragment();
        captureFragment.setCallback(fragmentCallback);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_zxing_container, captureFragment).commit();

        captureFragment.setResultListener(new CaptureFragment.ResultListener() {
            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ErrorReporter.report(ex);
                }
            }
        });
    }

    /**
     * Public entry that starts or restarts the scanner with a new fragment.
     */
    public void restartScan() {
        initFragment();
    }

    /**
     * Explains why the camera is needed; the positive button continues the permission request and
     * the negative one cancels it.
     */
    void showCameraRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("扫码需要相机权限，下一步将继续请求权限")
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();

    }

    /**
     * Both refusal paths show a message and close the activity, since scanning needs the camera.
     */
    public void onCameraPermissionDenied() {
        showToast("已拒绝相机权限, 无法使用此功能");
        finish();
    }

    public void onCameraPermissionNeverAskAgain() {
        showToast("您已拒绝相机权限，并不再询问, 如要使用此功能, 请到系统设置中手动开启权限");
        finish();
    }

    /**
     * Forwards the permission result to CameraPermissionHelper after the base handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Returns this activity typed as the QR-code view, which createView passes on.
     */
    public QrCodeContract.QrCodeView asView() {
        return this;
    }

}
