/*
 * Dialog fragment that lists location search results and reports the chosen one to its host
 * activity. newInstance sets both lists, and onSaveInstanceState and onCreate carry them across
 * recreation. onCreateDialog builds an untitled dialog around a RecyclerView fed by
 * LocationResultAdapter. A row click reaches DialogItemClickHandler, which calls the listener cast
 * from the activity in onAttach and then dismisses the dialog.
 */
package com.zenvivel.weather.ui.location_search;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;

import java.io.Serializable;
import java.util.List;

public final class LocationResultDialog extends DialogFragment {

    public interface LocationSelectionListener {
        void onLocationSelected(ILocation location);
    }

    /**
     * Set in onAttach. It is package-visible so DialogItemClickHandler can call it.
     */
    LocationSelectionListener listener;
    private List<ILocation> primaryLocations;
    private List<ILocation> secondaryLocations;


    /**
     * No-argument constructor for the fragment framework. Callers use newInstance to supply the
     * lists; a recreated dialog takes them back from its saved state.
     */
    public LocationResultDialog() {
    }

    public static LocationResultDialog newInstance(List<ILocation> primary, List<ILocation> secondary) {
        LocationResultDialog dialog = new LocationResultDialog();
        dialog.primaryLocations = primary;
        dialog.secondaryLocations = secondary;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LocationSelectionListener, or this cast throws
        // ClassCastException.
        this.listener = (LocationSelectionListener) activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation; a fresh instance keeps the lists set by newInstance.
        if (savedInstanceState != null) {
            primaryLocations = (List<ILocation>) savedInstanceState.getSerializable("primaryLocations");
            secondaryLocations = (List<ILocation>) savedInstanceState.getSerializable("secondaryLocations");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are cast to Serializable, so callers must pass Serializable list
        // implementations. A null list is stored as null.
        outState.putSerializable("primaryLocations", (Serializable) primaryLocations);
        outState.putSerializable("secondaryLocations", (Serializable) secondaryLocations);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, because setContentView makes the dialog window its container.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_location_result, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.location_result_list);
        LocationResultAdapter adapter = new LocationResultAdapter(getContext(), primaryLocations, secondaryLocations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DialogItemClickHandler(this));
        dialog.setContentView(contentView);
        return dialog;
    }
}
