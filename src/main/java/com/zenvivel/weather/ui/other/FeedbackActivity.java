/*
 * ButterKnife binds the two fields once the layout is set, and both buttons route to onClick.
 * Cancel just closes the screen. Send validates the text, builds a plain-text ACTION_SEND intent,
 * logs a statistics event, opens the app chooser and closes the form.
 */
package com.zenvivel.weather.ui.other;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.weather.R;
import com.zenvivel.weather.StatisticsHelper;
import com.zenvivel.weather.ui.SettingBaseActivity;
import com.zenvivel.weather.util.ScreenUtils;

/**
 * Feedback form: the text and an optional contact go out through an app the user picks (mail,
 * chat), with the app version and device model appended.
 */
public class FeedbackActivity extends SettingBaseActivity implements View.OnClickListener {
    @BindView(R.id.feedback_content) EditText mContent;
    @BindView(R.id.feedback_contact) EditText mContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must follow setContentView, because binding looks the fields up in the window's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.feedback_send, R.id.feedback_cancel})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_cancel) {
            finish();
            return;
        }
        String content = mContent.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty and the form
        // stays open.
        if (TextUtils.isEmpty(content)) {
            ScreenUtils.toast(this, getString(R.string.feedback_empty), Toast.LENGTH_SHORT);
            return;
        }
        // Example: content "Crash" with an empty contact gives "Crash", a blank line, an empty
        // contact line, and then the app name, version code and Build.MODEL, as in "<app name>
        // <code>, <model>".
        String text = content + "\n\n" + mContact.getText().toString().trim() + "\n"
                + getString(R.string.app_name) + " " + PackageUtils2.getVersionCode(this) + ", " + Build.MODEL;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject))
                .putExtra(Intent.EXTRA_TEXT, text);
        StatisticsHelper.onEvent(this, "new_feedback_send");
        // The chooser is shown every time, even when the user has a default app for sending text.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_subject)));
        // The form closes as soon as the chooser opens, whether or not anything is actually sent.
        finish();
    }
}
