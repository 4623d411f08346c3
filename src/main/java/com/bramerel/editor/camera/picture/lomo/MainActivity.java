/*
 * Home screen that sends taps to the camera, the album, an interstitial ad or settings, logging an
 * analytics event for three of them. Camera and album first pass permission checks. A failed check
 * returns, and a granted result in onRequestPermissionsResult runs the same action again, chosen
 * by request code. A capture is written to an app picture file whose path is kept in photoPath,
 * and a successful capture opens the editor on it with a fresh timestamped output file. Other
 * screens start this activity with boolean extras that onNewIntent turns into opening the camera
 * or the album.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bramerel.editor.camera.picture.lomo.album.AlbumActivity;
import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.utils.ActivityLauncher;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.MediaFiles;
import com.bramerel.editor.camera.picture.lomo.utils.PermissionUtils;
import com.dalnevan.ads.sdk.AdManager;

import java.io.File;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by startWithExtras and read back in onNewIntent.
     */
    private static String startCameraExtra = "is_start_camera";
    private static String startAlbumExtra = "is_start_album";
    /**
     * requestCapture and requestPreview are matched in onActivityResult, the two permission codes
     * are matched in onRequestPermissionsResult, and requestEdit is passed to the editor.
     */
    private final int requestEdit = 1717, requestReserved = 1718, requestCapture = 1719, requestPreview = 1720,
            requestAlbumPermission = 1010, requestCameraPermission = 1011;

    /**
     * Both flags false, so onNewIntent opens neither the camera nor the album.
     */
    public static void start(Activity activity) {
        startWithExtras(activity, false, false);
    }

    public static void startWithExtras(Activity activity, boolean startCamera, boolean startAlbum){
        Intent intent = new Intent(activity, MainActivity.class);
        // If both flags are set, onNewIntent checks the camera flag first and opens only the
        // camera.
        intent.putExtra(startCameraExtra, startCamera);
        intent.putExtra(startAlbumExtra, startAlbum);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindClicks();
        AdManager.getInstance().initServices(this);
        AdManager.getInstance().showBanner(this);
    }

    private void bindClicks(){
        findViewById(R.id.camera_iv).setOnClickListener(this);
        findViewById(R.id.setting_iv).setOnClickListener(this);
        findViewById(R.id.album_view).setOnClickListener(this);
        findViewById(R.id.gift_ad_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.camera_iv:
                openCamera();
                Analytics.logEvent("HOME_CAMERA_CLICK_COUNT");
                break;
            case R.id.album_view:
                openAlbum();
                Analytics.logEvent("HOME_EDIT_CLICK_COUNT");
                break;
            case R.id.gift_ad_view:
                AdManager.getInstance().showInterstitial(this);
                break;
            case R.id.setting_iv:
                startActivity(new Intent(this, SettingActivity.class));
                Analytics.logEvent("HOME_SETTING_CLICK_COUNT");
                break;
            default:break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(startCameraExtra, false))
            openCamera();
        else if (intent.getBooleanExtra(startAlbumExtra, false)) {
            openAlbum();
        }
    }

    private void openAlbum(){
        // A false result stops here. requestAlbumPermission is the code that
        // onRequestPermissionsResult matches to call openAlbum again.
        if (!PermissionUtils.checkStoragePermission(this, requestAlbumPermission))
            return;

        startActivity(new Intent(this, AlbumActivity.class));
    }

    private String photoPath; // camera photo path
    private void openCamera(){

        if(!PermissionUtils.checkCameraPermission(this, requestCameraPermission)){
            return;
        }

        // Storage is checked under the camera request code too, so a storage grant also calls
        // openCamera again, which re-checks both permissions.
        if (!PermissionUtils.checkStoragePermission(this, requestCameraPermission)) {
            return;
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same file name is requested on every capture; photoPath keeps its path for
        // onActivityResult, since the capture result is matched only by request code.
        File file = MediaFiles.getAppPictureFile("camera.jpg");
        photoPath = file.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, requestCapture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is read; an empty array or a denial ends here without
        // retrying.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;

        switch (requestCode){
            case requestCameraPermission:
                openCamera();
                break;
            case requestAlbumPermission:
                openAlbum();
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from any request are ignored.
        if (resultCode != RESULT_OK) return;

        if (requestCode == requestCapture){
            editPhoto(photoPath);
        }else if (requestCode == requestPreview){
            // The returned intent's "result" bundle is handed on as PreviewActivity's launch
            // extras, with request code 0.
            PreviewActivity.launch(this, data.getBundleExtra("result"), 0);
        }
    }

    private void editPhoto(String photoPath){
        // photoPath is still null if this instance never started a capture, and then nothing is
        // opened.
        if (TextUtils.isEmpty(photoPath)) return;

        String saveFile = MediaFiles.createTimestampFile().getAbsolutePath();
        EditorActivity.start(this, photoPath, saveFile, requestEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After teardown, ActivityLauncher is asked to start the activity named by this class
        // string.
        ActivityLauncher.launchActivity(this, "com.bramerel.editor.camera.picture.lomo.SplashActivity");
    }
}
