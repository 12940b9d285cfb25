/*
 * Long-pressing any theme row, but not a title, switches the adapter into delete mode and consumes
 * the press; once delete mode is on, long presses are left unhandled.
 */
package com.zenvivel.themecenter.adapter;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {

    final ThemeManageAdapter.ContentViewHolder holder;
    final ThemeManageAdapter adapter;

    ItemLongClickListener(ThemeManageAdapter.ContentViewHolder holder, ThemeManageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.getItemViewType() == 0) {
            return false;
        }
        if (!adapter.isDeleteMode()) {
            adapter.setIsDeleteMode(true);
            return true;
        }
        return false;
    }
}
