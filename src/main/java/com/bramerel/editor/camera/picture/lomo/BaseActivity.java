/*
 * Shared base for the app's screens. It locks portrait orientation, wires an optional back icon to
 * finish, and forwards create, resume and pause to SdkBootstrap as suspend, resume and pause. It
 * also offers a progress dialog that is built lazily and then reused, plus keyboard helpers. The
 * back-icon lookup in onCreate only finds the icon when a subclass set its layout before calling
 * super.onCreate; other subclasses wire the icon themselves.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalnevan.ads.sdk.config.SdkBootstrap;

public class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showProgress call and reused after that; cancelled in onDestroy if it is
     * still showing.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Not every layout has this icon, and before a layout is set there is none, so the null
        // check avoids a crash.
        if (findViewById(R.id.ic_action_back) != null) {
            findViewById(R.id.ic_action_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        SdkBootstrap.suspend(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkBootstrap.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkBootstrap.pause(this);
    }

    public void showProgress() {
        if (progressDialog == null) {
            // progress(true, 0) makes the dialog an indeterminate spinner, so callers need not
            // report any amount done.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(R.string.dialog_saving).content(R.string.dialog_pleasewait).progress(true, 0);
            progressDialog = builder.build();
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Calling hideProgress before any showProgress does nothing.
        if (progressDialog == null) {
            return;
        }
        progressDialog.cancel();
    }

    /**
     * Makes the field focusable in both modes, gives it focus, and forces the soft keyboard open
     * for it.
     */
    public void focusInput(EditText editText){
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard(){
        // peekDecorView returns null while the window has no decor yet; then there is no window
        // token to hide the keyboard against, so nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is cancelled here, so it does not outlive the window it was
        // attached to.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}
