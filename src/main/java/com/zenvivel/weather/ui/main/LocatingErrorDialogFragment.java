/*
 * Shows a dialog without a title that offers to retry locating or add a location by hand. Both
 * buttons call the hosting activity through LocatingErrorListener and then dismiss the dialog. The
 * host is captured in onAttach, so an activity that does not implement LocatingErrorListener fails
 * there with a ClassCastException.
 */
package com.zenvivel.weather.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.weather.R;

public class LocatingErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Pixel sizes filled in by the binding and then used as the root's layout size in
     * setContentView.
     */
    @BindDimen(R.dimen.locating_error_holder_width)
    int mWidth;
    @BindDimen(R.dimen.locating_error_holder_height)
    int mHeight;

    private LocatingErrorListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (LocatingErrorListener) activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the size comes from the explicit LayoutParams below rather
        // than the layout's root attributes.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_locating_error, null);
        // Binding must precede setContentView because it is what fills mWidth and mHeight.
        ButterKnife.bind(this, root);
        dialog.setContentView(root, new ViewGroup.LayoutParams(mWidth, mHeight));
        return dialog;
    }

    @OnClick({R.id.retry_locating, R.id.add_location})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_locating:
                listener.onRetry();
                break;
            case R.id.add_location:
                listener.onAddLocation();
                break;
        }
        // Runs for every click, after any listener call.
        dismiss();
    }

    public interface LocatingErrorListener {
        void onRetry();
        void onAddLocation();
    }
}
