/*
 * Feedback form with a content field and a contact field. Each field removes a just-typed
 * character that AppUtils.isValidXmlChar rejects. Submit validates both fields, cancels any
 * earlier FeedbackTask and starts a new one. That task builds a JSON body with the text, the
 * contact, the package name and a phone id, and passes it to FeedbackSender off the main thread.
 * On success the sent text is stored, a toast is shown and the screen closes; on failure a toast
 * is shown and the button is enabled again for another try.
 */
package com.bramerel.editor.camera.picture.lomo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ads.base.task.BaseAsyncTask;
import com.ads.base.util.AppUtils;
import com.bramerel.editor.camera.picture.lomo.widgets.FeedbackSender;
import com.bramerel.editor.camera.picture.lomo.widgets.ToastHelper;
import com.dalnevan.ads.sdk.AdManager;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText contentInput;
    private EditText contactInput;
    private ProgressBar progressBar;
    private Button submitButton;
    private TextView titleText;
    private ImageView backButton;

    /**
     * Content of the last successful send, compared in validateInputs. It starts empty, and empty
     * content is rejected before that comparison is reached.
     */
    private String lastSubmitted = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        AdManager.getInstance().showInterstitial(this);
    }

    private void initViews(){
        progressBar = findViewById(R.id.loading);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(R.string.title_feedback);
        backButton = findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentInput = findViewById(R.id.feedback_content);
        contactInput = findViewById(R.id.contact);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After an insert the selection start sits just after the new character; e.g.
                // typing at index 4 leaves pos at 5, so index 4 is checked.
                int pos = contentInput.getSelectionStart();

                // Drop the character just typed when the check flags it
                int typedIndex = pos - 1;
                // At the start of the field pos is 0 and typedIndex is -1, so the bound check
                // avoids charAt(-1). Deleting here fires this watcher again, but the cursor then
                // sits after a character already accepted, so the re-entry stops.
                if(typedIndex >= 0 && !AppUtils.isValidXmlChar(editable.charAt(typedIndex))){
                    contentInput.getText().delete(typedIndex, typedIndex+1);
                }
            }
        });

        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int pos = contactInput.getSelectionStart();

                // Drop the character just typed when the check flags it
                int typedIndex = pos - 1;
                // Same check as the content field, so the contact text is filtered in the same
                // way.
                if(typedIndex >= 0 && !AppUtils.isValidXmlChar(editable.charAt(typedIndex))){
                    contactInput.getText().delete(typedIndex, typedIndex+1);
                }
            }
        });
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, its toast has already been shown and nothing is sent.
                if(!validateInputs()){
                    return;
                }

                // Only one send is kept. An earlier task is cancelled, with interruption allowed,
                // before the new one starts.
                if (feedbackTask != null) {
                    feedbackTask.cancel(true);
                    feedbackTask = null;
                }

                feedbackTask = new FeedbackTask();
                // The order matters: doInBackground reads the content as params[0] and the contact
                // as params[1].
                feedbackTask.execute(contentInput.getText().toString(), contactInput.getText().toString());

                // onPostExecute hides this again whatever the result.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean validateInputs(){
        String content = contentInput.getText().toString();
        String contact = contactInput.getText().toString();

        // Checks run in order and the first one that fails shows its own toast and returns false.
        if (content.isEmpty()) {
            ToastHelper.showToast(R.string.feedback_content);
            return false;
        }else if(contact.isEmpty()){
            ToastHelper.showToast(R.string.feedback_contact);
            return false;
        }else if(content.length() < 1){
            ToastHelper.showToast(R.string.feedback_too_short);
            return false;
        }else if(lastSubmitted.equals(content)){
            ToastHelper.showToast(R.string.feedback_succ);
            return false;
        }

        return true;
    }

    /**
     * The running send, or null; kept so the next submit can cancel it.
     */
    FeedbackTask feedbackTask;

    class FeedbackTask extends BaseAsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the button during the send blocks repeated taps; onPostExecute enables it
            // again.
            submitButton.setEnabled(false);
        }

        @Override
        protected void onPostExecute(Boolean succ) {
            super.onPostExecute(succ);
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);

            if (succ) {
                // Records the field's current text for the duplicate check in validateInputs.
                lastSubmitted = contentInput.getText().toString();
                ToastHelper.showToast(R.string.feedback_succ);
                finish();
            }else{
                ToastHelper.showToast(R.string.feedback_fail);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Any exception while building the JSON or sending it is logged and falls through
                // to return false, which shows the failure toast.
                JSONObject json = new JSONObject();
                json.put("content", params[0]);
                json.put("contact", params[1]);
                json.put("packageName", getPackageName());
                json.put("uid", AppUtils.getPhoneId(getApplicationContext()));

                return new FeedbackSender().send(json.toString());
            }catch(Exception e){
                e.printStackTrace();
            }

            return false;
        }
    }
}
