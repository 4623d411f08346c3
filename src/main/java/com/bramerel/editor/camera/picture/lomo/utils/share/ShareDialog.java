/*
 * Shares this app's store page link, built from the package name, as plain text with the app name
 * as subject, through a system chooser titled with the share string.
 */
package com.bramerel.editor.camera.picture.lomo.utils.share;

import android.app.Activity;
import android.content.Intent;

import com.bramerel.editor.camera.picture.lomo.R;

/**
 * Offers the app's store link to other apps through the system chooser.
 */
public class ShareDialog {
    private Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity kept here is the starting context, so no NEW_TASK flag is needed.
     */
    public void show() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
