package com.bramerel.editor.camera.picture.lomo.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityLauncher {

    /**
     * Starts the activity of this app with the given class name in a new task; a name that no
     * activity has is ignored.
     */
    public static void launchActivity(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // NEW_TASK lets a context that is not an activity, such as the application, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolving first avoids ActivityNotFoundException for a name that no activity has.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
