/*
 * Settings-screen base that, after each setContentView overload, sets the layout's toolbar as the
 * action bar. The title is shown in a separate TextView, and the Up arrow finishes the activity.
 */
package com.zenvivel.weather.ui;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;

public class SettingBaseActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    /**
     * Every layout used here must contain R.id.toolbar and R.id.title; a missing title view makes
     * setText throw NullPointerException. The action bar's own title is set to null so the text
     * appears only in the TextView.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes this screen rather than navigating to a parent; any other item falls
            // through to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
