package com.bramerel.editor.camera.picture.lomo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnevan.ads.sdk.AdManager;

/**
 * Shows a static about screen with a back button and a version label.
 */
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

        final TextView versionName = (TextView) findViewById(R.id.version_name);
        // The version text is fixed here and does not follow the build's own version.
        versionName.setText("1.0.5");
        // Runs last, after the layout and labels are in place.
        AdManager.getInstance().showInterstitial(this);
    }
}
