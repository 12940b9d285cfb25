/*
 * Shows the update offer as a dialog. onCreate parses a version profile from the launching intent
 * and picks the first installed market from the profile's list. It then checks for a cached
 * predownload, fills the message and wires all three buttons to one ButtonClickListener. When the
 * package is already cached, the OK button counts down and clicks itself. A forced update hides
 * cancel and ignore, and backing out of it exits the process on destroy. The fields without
 * private are read directly by the listener.
 */
package com.lanvenor.autoupdater.notice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.utils.FileUtils2;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.utils.ResourceUtils;
import com.lanvenor.autoupdater.utils.SizeFormatter;
import com.lanvenor.autoupdater.version.MarketResolver;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;

public class UpdateDialogActivity extends Activity {
  VersionProfile profile;
  private boolean forceUpdate;
  private boolean backPressed;
  CountDownTimer countDownTimer;
  private boolean preDownloaded;
  ResolveInfo marketInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtils.getLayoutResIDByName(this, "auto_update_dialog"));
    TextView contentText =
        (TextView) findViewById(ResourceUtils.getIdResIDByName(this, "update_content"));
    int titleId = ResourceUtils.getIdResIDByName(this, "update_title");
    int okBtnId = ResourceUtils.getIdResIDByName(this, "update_id_ok");
    int cancelBtnId = ResourceUtils.getIdResIDByName(this, "update_id_cancel");
    int ignoreBtnId = ResourceUtils.getIdResIDByName(this, "update_id_ignore");
    TextView title = (TextView) findViewById(titleId);
    Button okBtn = (Button) findViewById(okBtnId);
    Button cancelBtn = (Button) findViewById(cancelBtnId);
    Button ignoreBtn = (Button) findViewById(ignoreBtnId);
    String label = ResourceUtils.getStringByStringResIDByName(this, "updateNow");
    // The timer is created before the intent check because the listener cancels it unconditionally
    // on every tap.
    countDownTimer = new ButtonCountdownTimer(this, okBtn, label);
    ButtonClickListener listener = new ButtonClickListener(this, okBtnId, cancelBtnId, ignoreBtnId);
    Intent intent = getIntent();
    // Without the extra, the activity logs and returns with profile null and no listeners
    // attached. The show event and the countdown below are skipped as well.
    if (!intent.hasExtra("VERSION_PROFILE")) {
      Logger.w("AutoUpdater", "UpdateDialogActivity got a invalid intent.");
      return;
    } else {
      try {
        profile = new VersionProfile(intent.getStringExtra("VERSION_PROFILE"));
        forceUpdate = intent.getBooleanExtra("FORCE_UPDATE", false);
        // Takes the first installed market in the profile's order; when none is installed,
        // marketInfo stays null and the listener downloads directly.
        for (String market : profile.marketArray()) {
          if (PackageUtils2.isAppInstalled(this, market)) {
            marketInfo = MarketResolver.getUrlHandlerActivity(this, market);
            break;
          }
        }

        String downloadUrl = profile.downloadUrl();
        boolean predown = intent.getBooleanExtra("PRE_DOWNLOAD", false);
        // The file name is the text after the last slash, e.g. ".../app-2.1.apk" gives
        // "app-2.1.apk". The cache file is named by a name-based UUID of those bytes, so the same
        // file name always maps to the same cache path.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        String predownFilePath =
            FileUtils2.getDownloadCacheDirectory(this) + "/" + UUID.nameUUIDFromBytes(fileName.getBytes())
                .toString();
        File predownFile = new File(predownFilePath);
        // The package counts as predownloaded only when the caller said so and the cache file
        // actually exists.
        predown = predownFile.exists() && predown;
        preDownloaded = predown;

        // Both branches fill the same four-argument message. The cached branch also sets the title
        // and swaps the size text for a zero-size notice.
        if (preDownloaded) {
          title.setText(getString(ResourceUtils.getStringResIDByName(this, "upgradeTitle")));
          contentText
              .setText(getString(ResourceUtils.getStringResIDByName(this, "updateMessage"), getString(
                  ResourceUtils.getStringResIDByName(this, "appName"), getApplicationInfo().loadLabel(getPackageManager())),
                  getString(ResourceUtils.getStringResIDByName(this, "versionDownloadable"),
                      profile.versionName()),
                  getString(ResourceUtils.getStringResIDByName(this, "zeroSizeDownload")),
                  getString(ResourceUtils.getStringResIDByName(this, "releaseNotes"),
                      profile.releaseNotes())));
        } else {
          contentText.setText(
              getString(ResourceUtils.getStringResIDByName(this, "updateMessage"),
                  getString(ResourceUtils.getStringResIDByName(this, "appName"),
                      getApplicationInfo().loadLabel(getPackageManager())),
                  getString(ResourceUtils.getStringResIDByName(this, "versionDownloadable"),
                      profile.versionName()),
                  getString(ResourceUtils.getStringResIDByName(this, "sizeDownloadable"),
                      SizeFormatter.friendlized(profile.packageSize())),
                  getString(ResourceUtils.getStringResIDByName(this, "releaseNotes"),
                      profile.releaseNotes())));
        }
        okBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(listener);
        ignoreBtn.setOnClickListener(listener);
        // With cancel and ignore hidden, the dialog can be left only by accepting or by pressing
        // back.
        if (forceUpdate) {
          cancelBtn.setVisibility(View.GONE);
          ignoreBtn.setVisibility(View.GONE);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    EventsCache.appendEvent(getApplicationContext(), "ButtonShow",null);
    // The countdown runs only when the package is cached, so the offer is accepted automatically
    // only when no download is needed.
    if (preDownloaded)
      countDownTimer.start();
  }

  @Override
  public void onBackPressed() {
    // Recorded so onDestroy can tell a back-out of a forced update from leaving through a button.
    backPressed = true;
    if (preDownloaded)
      countDownTimer.cancel();
    EventsCache.appendEvent(getApplicationContext(), "ButtonCancel",null);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A forced update dismissed with back ends the whole app; accepting it just finishes the
    // activity.
    if (forceUpdate && backPressed)
      System.exit(0);
  }
}
