/*
 * Dialog that asks the user to rate the app with a star bar. Its style, layout and view ids are
 * looked up by name through ResourceUtil, and the window is stretched to the full screen width.
 * Any change of rating records that the user rated, sends ratings of 4 or more to the market page
 * and thanks lower ones with a toast, closing the dialog in either case.
 */
package com.dalnevan.ads.sdk.rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.dalnevan.ads.sdk.config.PrefsUtil;
import com.dalnevan.ads.sdk.config.ResourceUtil;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class RatingDialog extends Dialog {
    /**
     * Used for resource lookups, for opening the market page and as the Activity that shows the
     * toast.
     */
    private Context context;

    public RatingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context,"cdts_dialog_star"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context,"cdts_dialog_star"));
        // Width is set after setContentView, from the display's width in pixels.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = screenWidth(context);
        getWindow().setAttributes(layoutParams);
        ImageView close = findViewById(ResourceUtil.getId(context,"cdts_star_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RatingBar starView = findViewById(ResourceUtil.getId(context,"cdts_star_star"));
        starView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stored for any rating, low or high, so the flag records only that a rating was
                // given.
                PrefsUtil.putBoolean(context, "cdts_rated_app_start", true);
                // Example: 3.5 stars shows the toast, and 4.0 opens the market URL from
                // SdkBootstrap. The toast branch casts context to Activity, so ratings below 4
                // need the dialog to be built with an Activity context.
                if (rating >= 4) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(SdkBootstrap.getMarketUrl(context)));
                    context.startActivity(i);
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "THANKS", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Exceptions from showing the window are printed instead of thrown, so a failed show does
        // not propagate to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int screenWidth(Context context) {
        /* 获取屏幕宽度 */
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
