/*
 * Asks for an email address. When one is already stored it moves straight on to city selection
 * without showing a layout. Otherwise the keyboard's Done or Enter, or the next button, submits
 * the field. A valid address is saved and reported to crash reporting, and then the screen either
 * finishes, when launched with "standalone", or opens city selection.
 */
package com.ixdetor.ile.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixdetor.ile.R;
import com.ixdetor.ile.util.GCMUtils;
import com.ixdetor.ile.util.SharedPrefsUtils;

import java.util.regex.Pattern;

public class EmailActivity extends IxdetorActivity implements View.OnClickListener {
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private EditText emailField;
    /**
     * Read from the "standalone" extra. When true, a valid submit returns to the caller instead of
     * moving on to city selection.
     */
    private boolean standalone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        standalone = getIntent().getBooleanExtra("standalone", false);

        // Push registration runs on every creation, whether or not an email is stored.
        GCMUtils.registerForPush(this);

        String email = SharedPrefsUtils.getEmail();
        Crashlytics.getInstance().core.setUserIdentifier(email);
        // The layout, emailField and its listeners are set up only in the else branch below.
        if (!TextUtils.isEmpty(email)) {
            Intent intent = SelectCityActivity.createIntent(EmailActivity.this);
            startActivity(intent);
        } else {
            setContentView(R.layout.activity_email);

            emailField = (EditText) findViewById(R.id.activity_email_edittext);
            emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;

                    // keyEvent is null for plain IME actions; a hardware Enter key also counts as
                    // a submit.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        submitEmail();
                        handled = true;
                    }

                    return handled;
                }
            });

            findViewById(R.id.activity_email_next).setOnClickListener(this);
        }
    }

    public void submitEmail() {

        String email = emailField.getText().toString();
        // Invalid input saves nothing and shows an error on the field.
        if (isValidEmail(email)) {
            SharedPrefsUtils.setEmail(email);
            Crashlytics.getInstance().core.setUserIdentifier(email);
            if (standalone) {
                finish();
            } else {
                startActivity(SelectCityActivity.createIntent(this));
            }
        } else {
            emailField.setError(getString(R.string.email_invalid));
        }
    }

    private boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, EmailActivity.class);
    }

    @Override
    public void onClick(View view) {
        submitEmail();
    }
}
