package com.bramerel.editor.camera.picture.lomo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks runtime permissions and asks for the missing ones with the caller's request code, so the
 * caller's onRequestPermissionsResult can resume the action it was doing.
 */
public class PermissionUtils {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Both storage permissions are asked for together, so one result covers reading and writing.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        return request(activity, CAMERA, requestCode);
    }

    /**
     * True when external storage may be read and written; otherwise asks for it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return request(activity, STORAGE, requestCode);
    }

    private static boolean request(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            // At the first missing permission the whole group is requested. The system grants the
            // ones already held without asking again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                // False means the request is pending. The caller resumes in
                // onRequestPermissionsResult with this request code.
                return false;
            }
        }
        return true;
    }
}
