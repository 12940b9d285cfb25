/*
 * Turns a map from initial letter to apps into one flat row list, with each header followed by its
 * apps. getCharacterPosition lets a letter index jump to a header. Every bound app row gets a
 * PackageItemClickListener built from this adapter and that row's item.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivel.weather.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The picker's list: for each initial, a header row, then a row per app (icon and name). */
final class AppGroupAdapter extends BaseAdapter {
    private final Context context;
    /** Character entries are headers, AppItem entries apps. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Set through setOnPackageClickListener; may be null until then.
     */
    OnPackageClickListener listener;

    AppGroupAdapter(Context context, Map<Character, List<AppItem>> groups) {
        this.context = context;
        // Groups appear in the map's iteration order, so only a sorted map gives alphabetical
        // headers.
        for (Map.Entry<Character, List<AppItem>> group : groups.entrySet()) {
            rows.add(group.getKey());
            rows.addAll(group.getValue());
        }
    }

    void setOnPackageClickListener(OnPackageClickListener listener) {
        this.listener = listener;
    }

    /** The row of the first group whose initial is the letter or comes after it. */
    int getCharacterPosition(char letter) {
        for (int i = 0; i < rows.size(); i++) {
            // Example: headers 'A' at row 0 and 'C' at row 3; the letter 'B' returns 3, since 'C'
            // >= 'B'.
            if (rows.get(i) instanceof Character && (Character) rows.get(i) >= letter) {
                return i;
            }
        }
        // Reached when no header is at or after the letter; this returns the last row, or -1 when
        // there are no rows.
        return rows.size() - 1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycling apart: a header's convertView is always a header, which
        // the TextView cast relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and type 1 is an app row, matching the two layouts inflated in
        // getView.
        return rows.get(position) instanceof Character ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (row instanceof Character) {
            TextView header = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_app_group, parent, false));
            header.setText(String.valueOf(row));
            return header;
        }
        AppItem item = (AppItem) row;
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(item.getName());
        // The icon is read from a file path on disk rather than from the package manager.
        Glide.with(context).load(new File(item.getIconPath())).into((ImageView) view.findViewById(R.id.app_icon));
        // A new listener is set on every bind because a recycled view may now show a different
        // app.
        view.setOnClickListener(new PackageItemClickListener(this, item));
        return view;
    }

    interface OnPackageClickListener {
        void onPackageClicked(String packageName);
    }
}
