/*
 * Runs the runtime permission flow for SplashActivity over the camera, external storage read and
 * audio recording permissions. checkPermissions either reports a grant at once, shows the
 * activity's rationale with a RationaleRequest, or asks the system with request code 0. The
 * activity forwards the system's answer to handlePermissionResult, which picks one of the
 * activity's three outcome callbacks.
 */
package com.jalriza.component_main.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHelper {

    private static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO };

    static void checkPermissions(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.onPermissionGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                target.showRationale(new RationaleRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
            }
        }
    }

    static void handlePermissionResult(SplashActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionGranted();
                } else {
                    // After a denial, if the library reports that no rationale should be shown,
                    // the outcome is treated as never-ask-again; otherwise it counts as an
                    // ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                        target.onNeverAskAgain();
                    } else {
                        target.onPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class RationaleRequest implements PermissionRequest {

        /**
         * Held weakly so a pending dialog callback does not keep a destroyed activity alive; once
         * the activity has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<SplashActivity> weakTarget;

        private RationaleRequest(SplashActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SplashActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }

        @Override
        public void cancel() {
            SplashActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onPermissionDenied();
        }
    }
}
