/*
 * Shows a navigation list by pairing string-array titles with five icons in a NavigationAdapter on
 * a vertical RecyclerView. Item clicks go to a NavigationItemClickListener built around this
 * fragment. The host context is cast to NavigationListener on attach and cleared on detach, so a
 * host that does not implement it fails when the fragment attaches.
 */
package com.zenvivel.weather.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.R;

public class NavigationFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Non-null only between onAttach and onDetach.
     */
    NavigationListener listener;

    private String[] titles;
    private NavigationAdapter adapter;
    /**
     * Paired with titles by position, so the navigation_items array should list its entries in
     * this same order.
     */
    private int[] iconIds = {
            R.drawable.ic_add_location, R.drawable.ic_setting_location,
            R.drawable.ic_setting, R.drawable.ic_feedback, R.drawable.ic_about};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (NavigationListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weather_navigation, container, false);
        ButterKnife.bind(this, root);
        // Titles are reloaded from resources each time the view is created.
        titles = getContext().getResources().getStringArray(R.array.navigation_items);
        adapter = new NavigationAdapter(getContext(), titles, iconIds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NavigationItemClickListener(this));
        return root;
    }


    /**
     * Callbacks the host implements for the navigation entries.
     */
    public interface NavigationListener {
        void onAddLocationClick();

        void onLocationClick();

        void onSettingClick();

        void onFeedbackClick();

        void onAboutClick();
    }
}
