/*
 * Shows a dialog with no title that lists string options, and reports the tapped index, together
 * with the type it was created with, to the host activity. getInstance packs the options and type
 * into the arguments, and onCreate unpacks them. onCreateDialog builds a list sized to the option
 * count. OptionItemClickListener then delivers the choice through listener and dismisses the
 * dialog.
 */
package com.zenvivel.weather.ui.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvivel.weather.R;

public final class OptionDialogFragment extends DialogFragment {
    private String[] options;
    int type;
    OptionSelectListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OptionSelectListener, otherwise this cast throws.
        listener = (OptionSelectListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so the null check in OptionItemClickListener ignores any click that
        // arrives after destruction.
        listener = null;
    }

    public static OptionDialogFragment getInstance(int type, String[] arr) {
        OptionDialogFragment dialog = new OptionDialogFragment();
        Bundle args = new Bundle();
        // The bundle is attached before it is filled. This works because the fragment holds the
        // same Bundle object, so the later puts are still seen.
        dialog.setArguments(args);
        args.putStringArray("KEY_LIST_ARR", arr);
        args.putInt("KEY_TYPE", type);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This array must be non-null, because onCreateDialog reads options.length.
        options = args.getStringArray("KEY_LIST_ARR");
        type = args.getInt("KEY_TYPE");

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(),R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = (ListView) LayoutInflater
                .from(getContext())
                .inflate(R.layout.fragment_setting_option_dialog, null);
        listView.setDividerHeight(1);
        // The height grows with the option count; for example, four options give four times
        // setting_option_item_height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.setting_option_item_width), getResources().getDimensionPixelSize(R.dimen.setting_option_item_height) * options.length);
        listView.setOnItemClickListener(new OptionItemClickListener(this));
        dialog.setContentView(listView, params);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_setting_option, options);
        listView.setAdapter(adapter);
        return dialog;
    }

    public interface OptionSelectListener {
        /**
         * type is the value passed to getInstance, so one host can tell its dialogs apart.
         */
        void onOptionClicked(int type, int position);
    }
}
