/*
 * Base activity that reopens the app through SplashActivity after the user has left with the Home
 * key. HomePressListener sets homePressed while the watcher runs, and onRestart reads the flag and
 * then clears it.
 */
package com.zenvivel.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenvivel.weather.ui.other.SplashActivity;

public class BaseActivity extends AppCompatActivity {
    private HomeWatcher homeWatcher;
    /**
     * Package-private so HomePressListener can set it; cleared on every onRestart.
     */
    boolean homePressed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeWatcher=new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(new HomePressListener(BaseActivity.this));
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopWatch in onPause, so Home presses are watched only while the activity is
        // resumed.
        homeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeWatcher.stopWatch();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(homePressed){
            Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
            startActivity(intent);
            // finish() drops this activity so that Back from the splash screen does not return to
            // it.
            finish();
        }
        homePressed=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
