package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.main.MainActivity;
import com.vallelia.geshulibrary.StatsManager;
import com.daldavel.library.view.SplashController;

public class SplashActivity extends AppCompatActivity {

    /**
     * This is a handshake flag. Navigation to the main screen happens only on the second signal,
     * from either the splash callback or onResume.
     */
    public boolean splashDone = false;

    private RelativeLayout container;
    private SplashController splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 去掉本界面的task_bar */
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_splash);
        container = (RelativeLayout) this.findViewById(R.id.container);
        splashAd = new SplashController(this, container, true, "", "YOUR_AD_APP_ID", "YOUR_SPLASH_POSITION_ID", "", "", new SplashCallback(this));
        splashAd.init();
    }

    final void navigateToMain() {
        // The first call only arms the flag. If the callback fires while the activity is paused,
        // onResume completes the navigation.
        if (splashDone) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            splashDone = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashDone) {
            navigateToMain();
        }
        splashDone = true;
        UmengAnalyticsHelper.INSTANCE.onActivityResume(this);
        StatsManager.getInstance().onPageResume("SplashActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused, so the callback cannot start MainActivity from the background.
        splashDone = false;
        UmengAnalyticsHelper.INSTANCE.onActivityPause(this);
        StatsManager.getInstance().onPagePause("SplashActivity");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        DexLoader.start(newBase);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is skipped.
        DexLoader.attachActivity(this);
    }
}
