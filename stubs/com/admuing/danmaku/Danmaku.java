// Stand-in for the danmaku (scrolling comments) overlay shown over a playing ad: puts a text line over the activity and keeps what it showed.
package com.admuing.danmaku;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class Danmaku {
    public static final List<String> shown = new ArrayList<>();
    private static TextView overlay;

    private Danmaku() {
    }

    public static void show(Context context, String placementId, String adType, String productId) {
        shown.add(placementId + " " + adType + " " + productId);
        hide();
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                overlay = new TextView(context);
                overlay.setText(productId);
                content.addView(overlay);
            }
        }
    }

    public static void hide() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    public static boolean isShowing() {
        return overlay != null;
    }
}
