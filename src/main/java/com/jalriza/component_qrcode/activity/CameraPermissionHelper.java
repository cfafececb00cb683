/*
 * Each time the scanner needs the camera, this helper either starts scanning at once, shows the
 * activity's rationale first, or asks the system directly. The activity has to forward its
 * permission result to onRequestPermissionsResult, which matches it to this helper by request
 * code. The rationale dialog gets a CameraRequest: proceed asks the system, and cancel reports a
 * denial.
 */
package com.jalriza.component_qrcode.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime camera permission flow for CaptureActivity: a grant starts the scanner, the other paths
 * end in the activity's denial callbacks.
 */
final class CameraPermissionHelper {

    private static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA };

    /**
     * Ties the system's answer back to this helper; answers carrying any other code are ignored by
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0;

    static void requestCamera(CaptureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.restartScan();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.showCameraRationale(new CameraRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CAMERA);
        }
    }

    static void onRequestPermissionsResult(CaptureActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.restartScan();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
            target.onCameraPermissionNeverAskAgain();
        } else {
            target.onCameraPermissionDenied();
        }
    }

    private static final class CameraRequest implements PermissionRequest {

        /**
         * Held weakly so a pending dialog does not keep a destroyed activity alive.
         */
        private final WeakReference<CaptureActivity> weakTarget;

        private CameraRequest(CaptureActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CaptureActivity target = weakTarget.get();
            // The activity is already gone, so there is nothing to request.
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_CAMERA);
        }

        @Override
        public void cancel() {
            CaptureActivity target = weakTarget.get();
            // Same check as proceed: a collected activity gets no denial callback.
            if (target == null) {
                return;
            }
            target.onCameraPermissionDenied();
        }
    }
}
