/*
 * Runs runtime storage-permission checks for OrderDetailsActivity in two flows, told apart by
 * request code. requestStorageAccess uses code 1 and ends in onStorageGranted, while
 * saveFileWithPermission uses code 0 and ends in onStorageGrantedWithName with a file name kept in
 * a static pending request. Each flow calls back at once if permission is already held. Otherwise
 * it shows the activity's rationale with a request object, or asks the system directly. The
 * activity must pass its permission results to onRequestPermissionsResult, which picks the grant,
 * denial or never-ask-again callback.
 */
package com.jalriza.component_home.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] storageRequestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the save request between asking and the code-0 result. Being static, it keeps only one
     * pending save: a second save before the result replaces the first and its file name. It is
     * cleared after every code-0 result.
     */
    private static GrantableRequest pendingRequest;

    static void requestStorageAccess(OrderDetailsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storageRequestPermissions)) {
            target.onStorageGranted();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, storageRequestPermissions)) {
                target.showStorageRationale(new PendingStorageRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, storageRequestPermissions, 1);
            }
        }
    }

    static void saveFileWithPermission(OrderDetailsActivity target, String fileName) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.onStorageGrantedWithName(fileName);
        } else {
            // Stored before branching, so both the rationale path and the direct request can
            // deliver the file name once permission is granted.
            pendingRequest = new PendingSaveRequest(target, fileName);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                target.showStorageRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, storagePermissions, 0);
            }
        }
    }

    static void onRequestPermissionsResult(OrderDetailsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    // After a denial, if the system no longer wants a rationale shown, the user
                    // has chosen not to be asked again. This check picks onStorageNeverAskAgain
                    // over onStorageDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.onStorageDenied();
                    }
                }
                pendingRequest = null;
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onStorageGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storageRequestPermissions)) {
                        target.onStorageNeverAskAgain();
                    } else {
                        target.onStorageDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class PendingSaveRequest implements GrantableRequest {
        /**
         * A weak reference lets a request held in the static field not keep a closed activity in
         * memory. Every method returns without acting once the activity is gone.
         */
        private final WeakReference<OrderDetailsActivity> activityRef;
        private final String fileName;

        private PendingSaveRequest(OrderDetailsActivity target, String fileName) {
            this.activityRef = new WeakReference<>(target);
            this.fileName = fileName;
        }

        @Override
        public void proceed() {
            OrderDetailsActivity target = activityRef.get();
            if (target == null) return;
            // Asks again with code 0, so the result reaches the save branch, which calls grant on
            // the pending request.
            ActivityCompat.requestPermissions(target, storagePermissions, 0);
        }

        @Override
        public void cancel() {
            OrderDetailsActivity target = activityRef.get();
            if (target == null) return;
            target.onStorageDenied();
        }

        @Override
        public void grant() {
            OrderDetailsActivity target = activityRef.get();
            if (target == null) return;
            target.onStorageGrantedWithName(fileName);
        }
    }

    /**
     * Request object for the code-1 flow. It carries no file name and is not kept in
     * pendingRequest, since that branch calls onStorageGranted directly.
     */
    private static final class PendingStorageRequest implements PermissionRequest {
        private final WeakReference<OrderDetailsActivity> activityRef;

        private PendingStorageRequest(OrderDetailsActivity target) {
            this.activityRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            OrderDetailsActivity target = activityRef.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, storageRequestPermissions, 1);
        }

        @Override
        public void cancel() {
            OrderDetailsActivity target = activityRef.get();
            if (target == null) return;
            target.onStorageDenied();
        }
    }
}
