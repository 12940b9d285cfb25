/*
 * Handles taps on theme rows in the manage list, in one of two ways depending on the adapter's
 * delete mode. In delete mode a tap on a downloaded row toggles its deletion mark; otherwise a tap
 * applies the row's theme, clearing the applied flag on every other row first and reporting the
 * theme to the adapter's listener.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;

final class ItemClickListener implements View.OnClickListener {

    final ThemeManageAdapter.ContentViewHolder holder;
    final ThemeManageAdapter adapter;

    ItemClickListener(ThemeManageAdapter.ContentViewHolder holder, ThemeManageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }


    @Override
    public void onClick(View view) {
        int viewType = holder.getItemViewType();
        // View type 0 is a section title, which never reacts to taps.
        if (viewType == 0) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (adapter.isDeleteMode()) {
            if (viewType == 2) {
                return;
            }
            System.out.println("weather_size position " + position);
            ThemeBean theme = adapter.getDownloadedItem(position);
            // Downloaded themes whose type is 11 cannot be marked for deletion.
            if (theme.type == 11) {
                return;
            }
            theme.isSelected = !theme.isSelected;
            adapter.notifyDataSetChanged();
        } else {
            // A holder no longer bound to a row reports a negative position, which is guarded
            // here.
            if (position < 0) {
                return;
            }
            if (viewType == 2) {
                InstalledThemeBean installedThemeBean = adapter.getInstalledItem(position);
                // Tapping the theme already applied does nothing, so the listener is not told
                // again.
                if (installedThemeBean.isSelected()) {
                    return;
                }
                adapter.clearSelection();
                installedThemeBean.setIsSelected(true);
                adapter.listener.onApply(installedThemeBean);
            } else {
                ThemeBean currentTheme = adapter.getDownloadedItem(position);
                if (currentTheme.isCurrent) {
                    return;
                }
                adapter.clearSelection();
                currentTheme.isCurrent = true;
                adapter.listener.onApply(currentTheme);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
