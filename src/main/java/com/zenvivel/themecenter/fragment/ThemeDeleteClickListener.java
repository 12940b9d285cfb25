/*
 * Delete-button handler. deleteThemeFolder replaces downloadedThemes with a new list of the
 * unselected entries, so both lists must be handed to the adapter again before notifying. It then
 * leaves delete mode and undoes the 60dp margin and the bar that onEnterDeleteMode set.
 */
package com.zenvivel.themecenter.fragment;

import android.view.View;

final class ThemeDeleteClickListener implements View.OnClickListener {
        final ThemeLocalFragment fragment;

        ThemeDeleteClickListener(ThemeLocalFragment themeLocalFragment) {
            this.fragment = themeLocalFragment;
        }

        @Override
        public final void onClick(View v) {
            this.fragment.deleteThemeFolder();
            this.fragment.adapter.setInstalledDatas(this.fragment.installedThemes);
            this.fragment.adapter.setDownloadedDatas(this.fragment.downloadedThemes);
            this.fragment.adapter.setIsDeleteMode(false);
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.recyclerLayoutParams.bottomMargin = 0;
            this.fragment.recyclerView.setLayoutParams(this.fragment.recyclerLayoutParams);
            this.fragment.deleteLayout.setVisibility(View.GONE);
        }
    }
