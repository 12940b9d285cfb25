/*
 * Shows a dialog with an optional title, HTML content and two buttons, and reports clicks to an
 * OnCloseListener. Content and listener come from the constructors, and title and button labels
 * come from the chained setters. All of them must be set before the dialog is first shown, because
 * initView copies them into the views only once, in onCreate.
 */
package com.dt.h5toolbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dt.h5toolbox.R;

public class CreateIconDialog extends Dialog implements View.OnClickListener {

    private String content;
    private String title;
    private String positiveName;
    private String negativeName;
    private TextView contentTxt;
    private TextView titleTxt;
    private TextView cancelTxt;
    private TextView submitTxt;

    private Context mContext;
    /**
     * Stays null with the first two constructors; the buttons then report nothing.
     */
    private OnCloseListener listener;

    public CreateIconDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CreateIconDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CreateIconDialog(Context context, int themeResId, String content, OnCloseListener Listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = Listener;
        this.content = content;
    }

    public CreateIconDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CreateIconDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CreateIconDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with ids content, title, submit and cancel, because
        // initView looks them all up.
        setContentView(R.layout.dialog_commom);
        // Touching outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        // Null or empty values leave the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            // Content is parsed as HTML, so tags in it become formatting.
            contentTxt.setText(Html.fromHtml(content));
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            // With no title, the title view is taken out of the layout rather than shown empty.
            titleTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel reports false and then always dismisses.
        if (viewId == R.id.cancel) {
            if (listener != null) {
                listener.onClick(CreateIconDialog.this, false);
            }
            dismiss();
        } else if (viewId == R.id.submit) {
            // Submit reports true but does not dismiss; the listener receives the dialog and must
            // dismiss it if needed.
            if (listener != null) {
                listener.onClick(CreateIconDialog.this, true);
            }
        }
    }

    public interface OnCloseListener {
        /**
         * confirm is true for the submit button and false for cancel.
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
