/*
 * Decides how the activity reaches storage for its two storage actions: picking files (request
 * code 1) and previewing a project file by url (request code 0). Each entry point runs the action
 * at once if READ and WRITE external storage are already granted. If they are not, it either shows
 * the activity's rationale with a request object or asks the system directly. The activity
 * forwards the system result to onPermissionResult, which finishes or rejects the action by
 * request code. For code 0 the url travels in the static pendingRequest, which must be set before
 * asking and is cleared once the result is handled.
 */
package com.jalriza.component_me.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 存储权限处理
 * <p>
 * 负责存储读写权限的请求。
 *
 */
final class StoragePermissions {

    /**
     * Holds the same two permissions as storagePermissions; the two arrays are kept apart so each
     * request code checks its own array.
     */
    private static final String[] projectFilePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Shared between withFileAccess, which sets it, and the code-0 branch of onPermissionResult,
     * which grants it and resets it to null. Only one url can wait at a time, so a second call
     * before the result replaces the first.
     */
    private static GrantableRequest pendingRequest;

    /**
     * A rationale is shown only when the system reports it should be. Otherwise the prompt goes
     * out with request code 1, which onPermissionResult maps back to pickFilesWithPermission.
     */
    static void requestStorageAccess(UpdateMyProjectCasesActivity activity) {
        if (PermissionUtils.hasSelfPermissions((Context) activity, storagePermissions)) {
            activity.pickFilesWithPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
            activity.showStorageRationale(new StoragePermissionRequest(activity));
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * If PermissionUtils.hasSelfPermissions passes, the file opens at once. Otherwise the url is stored in pendingRequest
     * before asking, so it is still available when the result arrives.
     */
    static void withFileAccess(UpdateMyProjectCasesActivity activity, String url) {
        if (PermissionUtils.hasSelfPermissions((Context) activity, projectFilePermissions)) {
            activity.previewFileWithPermission(url);
        } else {
            pendingRequest = new ProjectPermissionRequest(activity, url);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, projectFilePermissions)) {
                activity.showStorageRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(activity, projectFilePermissions, 0);
            }
        }
    }

    /**
     * Request codes other than 0 and 1 match no case and are ignored.
     */
    static void onPermissionResult(UpdateMyProjectCasesActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: // File open permissions
                // When granted, the stored request previews its url. When denied, the second PermissionUtils
                // check chooses between the never-ask-again and plain denial callbacks.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, projectFilePermissions)) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.onStoragePermissionDenied();
                    }
                }
                // Cleared after both outcomes so a later code-0 result cannot preview a url from
                // an earlier request.
                pendingRequest = null;
                break;
            case 1: // Storage permissions
                // After a denial, the rationale check is false only when the user chose not to be
                // asked again. That case goes to onStorageNeverAskAgain; any other denial goes to
                // onStoragePermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.pickFilesWithPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                    activity.onStorageNeverAskAgain();
                } else {
                    activity.onStoragePermissionDenied();
                }
                break;
        }
    }

    /**
     * Carries the url so grant() can open it after the permission arrives. The activity is held
     * weakly so a stored request does not keep a finished activity in memory; each callback does
     * nothing once it has been collected.
     */
    private static final class ProjectPermissionRequest implements GrantableRequest {

        private final WeakReference<UpdateMyProjectCasesActivity> activityRef;
        private final String url;

        private ProjectPermissionRequest(UpdateMyProjectCasesActivity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
        }

        @Override
        public void proceed() {
            UpdateMyProjectCasesActivity activity = activityRef.get();
            if (activity == null) return;
            // Uses request code 0 so the result is routed back to the pendingRequest branch.
            ActivityCompat.requestPermissions(activity, projectFilePermissions, 0);
        }

        @Override
        public void cancel() {
            UpdateMyProjectCasesActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onStoragePermissionDenied();
        }

        @Override
        public void grant() {
            UpdateMyProjectCasesActivity activity = activityRef.get();
            if (activity == null) return;
            activity.previewFileWithPermission(url);
        }
    }

    /**
     * Backs the rationale for file picking; it needs no grant() because the code-1 branch calls
     * pickFilesWithPermission directly.
     */
    private static final class StoragePermissionRequest implements PermissionRequest {

        private final WeakReference<UpdateMyProjectCasesActivity> activityRef;

        private StoragePermissionRequest(UpdateMyProjectCasesActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            UpdateMyProjectCasesActivity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }

        @Override
        public void cancel() {
            UpdateMyProjectCasesActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onStoragePermissionDenied();
        }
    }
}
