/*
 * Full-screen pager over image paths passed in the launch extras. It starts at a selected index
 * and shows a position-of-count title. currentPath follows the visible page and is what share,
 * delete and edit act on. Delete asks for confirmation, removes the file and its media entry, then
 * returns RESULT_OK with the path under "delete". Edit opens the editor on the image with a new
 * timestamped output file and closes the preview.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bramerel.editor.camera.picture.lomo.callback.ImagePagerAdapter;
import com.bramerel.editor.camera.picture.lomo.editor.EditorActivity;
import com.bramerel.editor.camera.picture.lomo.utils.Analytics;
import com.bramerel.editor.camera.picture.lomo.utils.DimenUtils;
import com.bramerel.editor.camera.picture.lomo.utils.MediaFiles;
import com.dalnevan.ads.sdk.AdManager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String imagePathKey = "img_path";
    private final int requestCode = 1717;
    private ViewPager viewPager;
    private TextView titleView;
    private String currentPath;
    private ArrayList<String> imagePaths;
    private MaterialDialog deleteDialog;

    /**
     * The bundle must contain the "album_imgs" string list and "selected_index", which initPager
     * reads; an empty bundle would fail there.
     */
    public static void launch(Activity activity, Bundle bundle, int requestCode){
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that BaseActivity's ic_action_back lookup
        // runs against this layout.
        setContentView(R.layout.activity_image_view);
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.action_title);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.edit_btn).setOnClickListener(this);
        initPager(getIntent());

        AdManager.getInstance().showInterstitial(this);
    }

    private void initPager(Intent intent){
        viewPager = findViewById(R.id.view_pager);
        // The index must be within the list, or the get below throws.
        imagePaths = intent.getExtras().getStringArrayList("album_imgs");
        int currentIndex = intent.getExtras().getInt("selected_index");
        // The title is 1-based: index 0 of 5 images shows "1/5".
        titleView.setText((currentIndex+1) + "/" + imagePaths.size());
        // currentPath is set here because setCurrentItem to the page already shown, index 0, does
        // not fire onPageSelected.
        currentPath = imagePaths.get(currentIndex);

        viewPager.setAdapter(new ImagePagerAdapter(imagePaths));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_btn:
                DimenUtils.share(this, currentPath);
                Analytics.logEvent("PREVIEW_SHARE_CLICK_COUNT");
                break;
            case R.id.delete_btn:
                showDeleteDialog();
                Analytics.logEvent("PREVIEW_DELETE_CLICK_COUNT");
                break;
            case R.id.edit_btn:
                String saveFile = MediaFiles.createTimestampFile().getAbsolutePath();
                // The editor gets 1717 as its request code, but this screen finishes right after
                // starting it.
                EditorActivity.start(this, currentPath, saveFile, requestCode);
                Analytics.logEvent("PREVIEW_EDIT_CLICK_COUNT");
                finish();
                break;
        }
    }

    private void showDeleteDialog() {
        // Any earlier dialog is cancelled first, so at most one is open.
        if (null != deleteDialog) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        deleteDialog = new MaterialDialog.Builder(this)
                .title(R.string.rysurewant2deleteit)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // delete album file;
                        showProgress();
                        // The media entry is removed only when the file existed and was actually
                        // deleted.
                        File file = new File(currentPath);
                        if (file.exists() && file.delete()) {
                            MediaFiles.deleteMediaFile(PreviewActivity.this, file.getAbsolutePath());
                        }
                        hideProgress();

                        Intent intent = new Intent();
                        // The path is returned with RESULT_OK even when the file was missing or
                        // could not be deleted.
                        intent.putExtra("delete", file.getAbsolutePath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPath and the title in step with the pager; e.g. position 2 of 7 shows
        // "3/7".
        currentPath = imagePaths.get(position);
        titleView.setText((position + 1) + "/" + imagePaths.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // Cancels a dialog still open, so it does not outlive the activity.
        if (null != deleteDialog) {
            deleteDialog.cancel();
            deleteDialog = null;
        }
        super.onDestroy();
    }
}
