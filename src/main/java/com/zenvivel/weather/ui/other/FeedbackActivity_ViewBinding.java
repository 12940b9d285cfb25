/*
 * A ButterKnife view binding. The constructor looks up both text fields and both buttons, and
 * throws if any of them is missing from the layout. The buttons get listeners that route to the
 * activity's onClick. unbind releases the fields and listeners, and a second unbind fails.
 */
package com.zenvivel.weather.ui.other;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvivel.weather.R;

/**
 * Binds the feedback form's two fields, and routes the send and cancel buttons to onClick.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;
    private View sendView;
    private View cancelView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Uses the window's decor view as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;
        target.mContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'mContent'", EditText.class);
        target.mContact = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'mContact'", EditText.class);
        sendView = Utils.findRequiredView(source, R.id.feedback_send, "method 'onClick'");
        // Send and cancel use separate listener classes, each given this binding and the activity.
        sendView.setOnClickListener(new FeedbackClickListener(this, target));
        cancelView = Utils.findRequiredView(source, R.id.feedback_cancel, "method 'onClick'");
        cancelView.setOnClickListener(new FeedbackViewClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // A repeated unbind ends here, because the target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so that the check above detects a later call.
        this.target = null;
        target.mContent = null;
        target.mContact = null;
        sendView.setOnClickListener(null);
        sendView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
