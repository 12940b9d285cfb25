/*
 * onCreateDialog inflates the subclass layout, wires the toggle and the app row, and then loads
 * the current app. AppInfoLoader runs on an io thread, and AppLoadSuccessConsumer and
 * AppLoadErrorConsumer receive the outcome on the main thread; each is given this fragment. A tap
 * on the app row starts PickApplicationActivity for a result. The returned package is stored
 * through updatePackageName, and the app is loaded again. onDestroy disposes the pending load.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.weather.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog for the app that a widget tap opens: a title, an on/off toggle and the current app
 * (label and icon); tapping the app row picks another app. Subclasses store the choice.
 */
public abstract class BaseTargetSetDialogFragment extends DialogFragment
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Tells this dialog's pick result apart from other results in onActivityResult.
     */
    private static final int REQUEST_PICK_APP = 1;

    /** The label of the current app, set by AppInfoLoader. */
    String selectedAppLabel;
    /**
     * The current app's icon.
     */
    Drawable icon;
    TextView mCurrentApp;
    ImageView mCurrentAppIcon;
    /**
     * Enabled only while the toggle is on, both at creation and after each toggle change.
     */
    private View mPickApp;
    /**
     * Holds the subscription of the latest load, which onDestroy disposes.
     */
    private Disposable appLoading;

    public abstract String getTitleName();

    public abstract boolean isEnable();

    public abstract String getPackageName();

    public abstract void updateEnable(boolean on);

    public abstract void updatePackageName(String packageName);

    /**
     * The layout must contain target_title, target_enable, current_app, current_app_icon and
     * pick_app, which onCreateDialog looks up and casts.
     */
    public abstract int getLayoutId();

    /** Lets a subclass find the views of its own layout. */
    void onViewsCreated(View root) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent because the root becomes the dialog's content view below.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        ((TextView) root.findViewById(R.id.target_title)).setText(getTitleName());
        CompoundButton enable = (CompoundButton) root.findViewById(R.id.target_enable);
        mCurrentApp = (TextView) root.findViewById(R.id.current_app);
        mCurrentAppIcon = (ImageView) root.findViewById(R.id.current_app_icon);
        mPickApp = root.findViewById(R.id.pick_app);
        // The initial state is set before the listener is attached, so opening the dialog does not
        // call updateEnable.
        enable.setChecked(isEnable());
        enable.setOnCheckedChangeListener(this);
        mPickApp.setOnClickListener(this);
        mPickApp.setEnabled(isEnable());
        // Runs after the shared views are wired and before loading, so a subclass can add its own
        // views and listeners first.
        onViewsCreated(root);
        dialog.setContentView(root);
        loadCurrentApp();
        return dialog;
    }

    private void loadCurrentApp() {
        // This placeholder stays until one of the load consumers replaces it.
        mCurrentApp.setText(R.string.loading);
        appLoading = io.reactivex.Observable.create(new AppInfoLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppLoadSuccessConsumer(this), new AppLoadErrorConsumer(this));
    }

    /** state 1: no app (unset or removed); 2: the current app's label and icon are shown. */
    void showAppState(int state) {
        // Only state 1 clears the label and icon; any other state changes visibility alone. State
        // 2 shows the icon, and every other value hides it.
        if (state == 1) {
            mCurrentApp.setText(R.string.unset);
            mCurrentAppIcon.setImageDrawable(null);
        }
        mCurrentAppIcon.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateEnable(isChecked);
        // Follows updateEnable, so the stored setting and the row's enabled state change together.
        mPickApp.setEnabled(isChecked);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(getContext(), PickApplicationActivity.class), REQUEST_PICK_APP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the stored package and the shown app unchanged.
        if (requestCode == REQUEST_PICK_APP && resultCode == Activity.RESULT_OK && data != null) {
            // PickApplicationActivity returns the chosen package under the "package_name" extra.
            updatePackageName(data.getStringExtra("package_name"));
            loadCurrentApp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no load has started yet.
        if (appLoading != null) {
            appLoading.dispose();
        }
    }
}
