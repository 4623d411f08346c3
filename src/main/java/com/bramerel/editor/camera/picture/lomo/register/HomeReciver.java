package com.bramerel.editor.camera.picture.lomo.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramerel.editor.camera.picture.lomo.application.MainApplication;

/**
 * Marks the application as pending when the home key sends the app to the background.
 */
public class HomeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This broadcast also comes for other reasons, and only "homekey" marks the app pending.
        // The null check covers a missing application instance.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))
                && MainApplication.getInstance() != null) {
            MainApplication.getInstance().pending = true;
        }
    }
}
