/*
 * Shows an about screen whose back button closes it and whose version label holds the installed
 * package's version name, then asks AdManager to show an interstitial.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnevan.ads.sdk.AdManager;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.about);

        final TextView versionName = findViewById(R.id.version_name);
        // The installed package's own version.
        try {
            versionName.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AdManager.getInstance().showInterstitial(this);
    }
}
