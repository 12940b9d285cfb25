/*
 * Handles the search key on the city input keyboard. An empty keyword shows a toast. Otherwise the
 * keyword and its detected language code go to SettingLocationSearchActivity.searchByKeyword.
 */
package com.zenvivel.weather.ui.location_search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.util.AppUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SettingLocationSearchActivity activity;

    SearchEditorActionListener(SettingLocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String cityKeyword = activity.mCityInput.getText().toString();
            // The code is computed and logged before the empty check, so it is also derived for an
            // empty keyword.
            String langCode = AppUtils.judgeLanguageCode(cityKeyword);
            App.logger.d("languageCode " + langCode);
            if (TextUtils.isEmpty(cityKeyword)) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.enter_keyword), Toast.LENGTH_SHORT).show();
                return false;
            }
            SettingLocationSearchActivity.searchByKeyword(activity, cityKeyword, langCode);
            // Returning true marks the action as consumed.
            return true;
        }
        return false;
    }
}
