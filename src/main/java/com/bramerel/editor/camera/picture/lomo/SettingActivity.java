/*
 * Settings menu whose entries open a star-rate dialog, a share dialog, the feedback form or the
 * about screen; the back icon closes it.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.editor.camera.picture.lomo.utils.share.ShareDialog;
import com.bramerel.editor.camera.picture.lomo.widgets.StarRateDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Wired here because BaseActivity.onCreate looked for this icon before this layout was
        // set.
        findViewById(R.id.ic_action_back).setOnClickListener(this);
        findViewById(R.id.rate_tv).setOnClickListener(this);
        findViewById(R.id.share_tv).setOnClickListener(this);
        findViewById(R.id.feedback_tv).setOnClickListener(this);
        findViewById(R.id.about_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_action_back:
                finish();
                break;
            case R.id.rate_tv:
                showRateDialog();
                break;
            case R.id.share_tv:
                new ShareDialog(this).show();
                break;
            case R.id.feedback_tv:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.about_tv:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    private void showRateDialog(){
        // Built with 0 here, while SaveActivity passes 1; what the number selects is decided
        // inside StarRateDialog.
        new StarRateDialog(this, 0).show();
    }
}
