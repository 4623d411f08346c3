/*
 * Result screen shown after a save. It loads the image from the "img_path" extra at half the
 * screen size and shows a star-rate dialog while the "star_count" preference is 0. It offers
 * share, plus a new capture or a new edit, the last two by starting MainActivity with a flag set.
 * Both the toolbar back icon and the system back go to MainActivity instead of finishing this
 * screen.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ads.base.util.Preferences;
import com.bramerel.editor.camera.picture.lomo.editor.factory.BitmapLoadTask;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.bramerel.editor.camera.picture.lomo.widgets.StarRateDialog;
import com.dalnevan.ads.sdk.AdManager;


public class SaveActivity extends BaseActivity implements View.OnClickListener {

    private static final String imagePathKey = "img_path";
    private ImageView imageView;

    public static void launch(Activity activity, String imgPath, int requestCode) {
        Intent intent = new Intent(activity, SaveActivity.class);
        intent.putExtra(imagePathKey, imgPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        imageView = findViewById(R.id.image);
        findViewById(R.id.ic_action_back).setOnClickListener(this);
        findViewById(R.id.edit_iv).setOnClickListener(this);
        findViewById(R.id.camera_iv).setOnClickListener(this);
        findViewById(R.id.share_iv).setOnClickListener(this);
        setupView();
        AdManager.getInstance().showInterstitial(this);
    }

    private void setupView() {
        loadImage();
        showStarDialogIfNeeded();
    }

    private void loadImage() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float imgWidth = metrics.widthPixels;
        float imgHeight = metrics.heightPixels;
        // The target is half the display in each dimension; e.g. a 1080x1920 screen asks
        // BitmapLoadTask for 540x960.
        BitmapLoadTask task = new BitmapLoadTask(imageView, (int) (imgWidth / 2), (int) (imgHeight / 2));
        task.execute(getIntent().getStringExtra(imagePathKey));
    }

    private boolean showStarDialogIfNeeded() {
        // The dialog shows on every visit while the preference is still 0; here it is built with
        // 1, while settings pass 0.
        if (0 == Preferences.getInt(this, "star_count", 0)) {
            new StarRateDialog(this, 1).show();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_iv:
                // The camera flag makes MainActivity.onNewIntent open the camera; the edit case
                // below sets the album flag instead.
                MainActivity.startWithExtras(this, true, false);
                Analytics.logEvent("SAVE_CAMERA_CLICK_COUNT");
                break;
            case R.id.edit_iv:
                MainActivity.startWithExtras(this, false, true);
                Analytics.logEvent("SAVE_EDIT_CLICK_COUNT");
                break;
            case R.id.ic_action_back:
                // Goes through the overridden onBackPressed, so the icon and the system back
                // behave the same way.
                onBackPressed();
                break;
            case R.id.share_iv:
                DimenUtils.share(this, getIntent().getStringExtra(imagePathKey));
                Analytics.logEvent("SAVE_SHARE_CLICK_COUNT");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // If the view's tag holds a Bitmap, it is recycled to free its pixels; instanceof is
        // already false for a null tag.
        if (null != imageView.getTag() && imageView.getTag() instanceof Bitmap) {
            ((Bitmap) imageView.getTag()).recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; it only starts MainActivity.
        MainActivity.start(this);
    }
}
