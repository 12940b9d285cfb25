/*
 * Scrolls the app picker to a chosen letter by asking the activity's adapter for that letter's
 * first position and selecting it in the list view.
 */
package com.zenvivel.weather.ui.other;

import com.zenvivel.weather.widget.AlphabetIndexer;

final class AlphabetSelectListener implements AlphabetIndexer.OnAlphabetSelectedListener {
    final PickApplicationActivity activity;

    AlphabetSelectListener(PickApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAlphabetSelected(char alphabet) {
        activity.mListView.setSelection(activity.appAdapter.getCharacterPosition(alphabet));
    }

}
