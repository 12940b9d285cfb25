/*
 * Checks a server for a newer app version and decides whether to tell the user. update starts a
 * VersionCheckTask whose results come back through versionReady, versionUpToDate, unpublished or
 * error, each of which logs, records an analytics event through EventsCache and then reports to an
 * UpdateResultCallback. Whether a found version is shown depends on the update mode, Wi-Fi state
 * and a per-version check counter in the AutoUpdater shared preferences; the notice is either a
 * notification or UpdateDialogActivity. One instance exists per application context.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.lanvenor.autoupdater.cache.AnalyticsLifecycleCallbacks;
import com.lanvenor.autoupdater.cache.EventsCache;
import com.lanvenor.autoupdater.cache.SharedPrefsCache;
import com.lanvenor.autoupdater.checker.CheckListener;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.checker.VersionCheckTask;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.UpdateNotifier;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.utils.Logger;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.commons.utils.NetworkUtils;
import com.zenvivel.utils.PackageUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

public class AutoUpdater
  implements CheckListener, UpdateResultCallback
{
  /**
   * Key under which the shown version profile's string form is cached through SharedPrefsCache.
   */
  public static final String PROFILE_CACHE = "PROFILE_CACHE";
  /**
   * Modes accepted by setUpdateMode, 1 to 3; hasToShowNotice uses them to decide whether a check
   * made off Wi-Fi may show a notice.
   */
  public static final int UPDATE_MODE_ALL_NETWORK = 3;
  public static final int UPDATE_MODE_WIFI_ONLY = 2;
  public static final int UPDATE_MODE_WIFI_PREFERED = 1;
  /**
   * Default modulus for WIFI_PREFERED mode: off Wi-Fi a notice shows when the stored check count
   * is a non-zero multiple of it.
   */
  private static final int DEFAULT_COUNT_REQUIRED = 2;
  /**
   * Keyed by application context, so every Activity of one app shares a single updater.
   */
  @SuppressWarnings("ALL")
  private static final Map<Context, AutoUpdater> sInstances = new HashMap();
  /**
   * Listener handed to every VersionCheckTask; the constructor sets it to this instance, so check
   * results return to the methods below.
   */
  CheckListener mCheckResultCallback;
  
  /**
   * failedRetry waits a random delay from RETRY_SINCE up to RETRY_SINCE + RETRY_UNTIL - 1 ms,
   * about 3 to 13 minutes, and stops once mRetryCnt reaches RETRY_MAX.
   */
  private static final int RETRY_MAX = 0;
  private static final int RETRY_SINCE = 180000;
  private static final int RETRY_UNTIL = 600000;
  private AnalyticsCallback mAnalyticsCallback;
  private Context mContext;
  private boolean mForceUpdate;
  /**
   * Retries made since the last update call; reset there and raised by each scheduled retry.
   */
  int mRetryCnt = 0;
  private boolean mPreDownload;
  private int mShowCountRequired;
  private int mUpdateMode;
  
  /**
   * 创建sdk实例对象
   */
  private AutoUpdater(Context context, AnalyticsCallback callback)
  {
    this.mAnalyticsCallback = callback;
    this.mShowCountRequired = DEFAULT_COUNT_REQUIRED;
    this.mUpdateMode = UPDATE_MODE_WIFI_PREFERED;
    this.mForceUpdate = false;
    this.mPreDownload = false;
    this.mCheckResultCallback = this;
    this.mContext = context;
    // Activity lifecycle callbacks exist from API 14; the cast to Application holds because
    // getInstance passes the application context.
    if (Build.VERSION.SDK_INT >= 14) {
      ((Application)this.mContext).registerActivityLifecycleCallbacks(AnalyticsLifecycleCallbacks.getInstance(this.mContext, this.mAnalyticsCallback));
    }
  }
  
  /**
   * 获取sdk单例对象
   */
  public static synchronized AutoUpdater getInstance(Context context, AnalyticsCallback callback)
  {
    if (context == null) {
      return null;
    }
    synchronized (sInstances)
    {
      // Normalising to the application context gives every Activity the same map key; a callback
      // passed after the first call is ignored because the existing instance is returned.
      context = context.getApplicationContext();
      AutoUpdater autoUpdater = sInstances.get(context);
      if (autoUpdater == null)
      {
        autoUpdater = new AutoUpdater(context, callback);
        sInstances.put(context, autoUpdater);
      }
      return autoUpdater;
    }
  }
  
  /**
   * 检查更新
   */
  public void update(Activity activity)
  {
    EventsCache.captureEvents(activity, this.mAnalyticsCallback);
    this.mRetryCnt = 0;
    // This overload passes the updater itself as result callback, and its result methods at the
    // bottom do nothing.
    new VersionCheckTask(activity, this.mCheckResultCallback, this).execute();
  }
  
  /**
   * 检查更新
   */
  public void update(Activity activity, UpdateResultCallback callback)
  {
    EventsCache.captureEvents(activity, this.mAnalyticsCallback);
    this.mRetryCnt = 0;
    new VersionCheckTask(activity, this.mCheckResultCallback, callback).execute();
  }

  /**
   * 设置更新模式
   */
  public void setUpdateMode(int mode)
  {
    if ((mode <= 0) || (mode > UPDATE_MODE_ALL_NETWORK)) {
      throw new IllegalArgumentException("Invalid mode!");
    }
    this.mUpdateMode = mode;
  }
  
  /**
   * 设置强制更新
   */
  public void setForceUpdate(boolean forceUpdate)
  {
    this.mForceUpdate = forceUpdate;
  }
  
  /**
   * 开启或关闭预下载
   */
  public void setPreDownload(final boolean preDownload)
  {
    this.mPreDownload = preDownload;
    // Records the choice as an analytics event, then forwards it to DownloadManagerService as the
    // PRE_DOWNLOAD extra of a start-service intent.
    EventsCache.appendEvent(this.mContext, "PreDownload", attrs(new Callable<Map<String, String>>()
    {
      public Map<String, String> call()
        throws Exception
      {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("PreDownload", String.valueOf(preDownload));
        return map;
      }
    }));
    @SuppressWarnings("ALL")
	Intent intent = new Intent(this.mContext, DownloadManagerService.class);
    intent.putExtra("PRE_DOWNLOAD", preDownload);
    this.mContext.startService(intent);
  }
  
  /**
   * 设置CountRequired
   */
  public void setShowCountRequired(int count)
  {
    // Must be positive when WIFI_PREFERED mode applies, since hasToShowNotice takes the check
    // count modulo this value and zero would throw ArithmeticException.
    this.mShowCountRequired = count;
  }
  
  /** The event attributes that attributes builds, or none when it fails. */
  private static HashMap<String, String> attrs(Callable<Map<String, String>> attributes)
  {
    // Any exception from the Callable becomes a null attribute map, the same value passed for
    // events without attributes; a successful result is copied into a fresh HashMap.
    try {
      return new HashMap<String, String>(attributes.call());
    } catch (Exception e) {
      return null;
    }
  }
  
  private int genRandom(int max)
  {
    // Seeded with the current time, it returns a value from 0 to max - 1.
    return new Random(System.currentTimeMillis()).nextInt(max);
  }
  
  private void failedRetry(final Activity activity, int errorCode, final UpdateResultCallback callback)
  {
    // With RETRY_MAX at 0, this branch is taken whenever mRetryCnt is not negative, so the error
    // goes straight to the callback and no retry is scheduled.
    if (this.mRetryCnt >= RETRY_MAX)
    {
      Logger.w("AutoUpdater", "Retry count reach max, do it next startup.");
      callback.returnError(errorCode);
      return;
    }
    // Offline (259) and format (257) errors end here without a retry and without reaching the
    // callback.
    if ((errorCode == 259) || (errorCode == 257)) {
      return;
    }
    // For example a random value of 120000 gives a delay of 300000 ms, five minutes.
    int delay = genRandom(RETRY_UNTIL) + RETRY_SINCE;
    Logger.w("AutoUpdater", "Pull version info failed, try again in " + delay + "ms");
    // new Handler() binds to the calling thread's looper, so this must run on a thread that has
    // one, such as the main thread.
    new Handler().postDelayed(new Runnable()
    {
      public void run()
      {
        AutoUpdater.this.mRetryCnt += 1;
        new VersionCheckTask(activity, AutoUpdater.this.mCheckResultCallback, callback).execute();
      }
    }, delay);
  }
  
  public void versionReady(Activity activity, final VersionProfile profile, UpdateResultCallback callback)
  {
    // A difference of zero or less, a server version no newer than the installed one, counts as up
    // to date.
    if (profile.versionCode() - PackageUtils2.getVersionCode(activity) <= 0)
    {
      Logger.w("AutoUpdater", "Current version is up to date.");
      EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionFounded", null);
      callback.returnUpToDate();
    }
    else
    {
      // hasToShowNotice runs first and always increments the stored count for this version, even
      // when the user has opted out; short-circuiting means the opt-out flag is read only when a
      // notice is allowed.
      if ((hasToShowNotice(activity, profile.versionCode())) && (!hasUserTappedToNotShowNoticeAgain(activity, profile.versionCode())))
      {
        if (profile.notification()) {
          showNotification(activity, profile);
        } else {
          showDialog(activity, profile);
        }
        SharedPrefsCache.putKVP(activity.getApplicationContext(), "PROFILE_CACHE", profile.toString());
        Logger.w("AutoUpdater", "Found new version.");
        EventsCache.appendEvent(activity.getApplicationContext(), "NewVersionFounded", null);
        EventsCache.appendEvent(activity.getApplicationContext(), "NewVersionFoundedEx", attrs(new Callable<Map<String, String>>()
        {
          public Map<String, String> call()
            throws Exception
          {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("versionCode", String.valueOf(profile.versionCode()));
            return map;
          }
        }));
        callback.foundUpdateAndShowIt(profile);
      }
      else
      {
        callback.foundUpdateAndDontShowIt(profile);
      }
    }
  }
  
  public void versionUpToDate(Activity activity, UpdateResultCallback callback)
  {
    Logger.w("AutoUpdater", "Current version is up to date.");
    EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionFounded", null);
    callback.returnUpToDate();
  }
  
  public void unpublished(Activity activity, UpdateResultCallback callback)
  {
    Logger.w("AutoUpdater", "No version published for current channel: " + PackageUtils2.getUmengChannel(activity));
    EventsCache.appendEvent(activity.getApplicationContext(), "NoVersionPublished", null);
    callback.returnUnpublished();
  }
  
  public void error(Activity activity, int err, UpdateResultCallback callback)
  {
    // Each known code logs and records a generic UpdateCheckError event plus one carrying its
    // detail; 259 records nothing, and every case falls out of the switch to failedRetry.
    switch (err)
    {
    default: 
      Logger.w("AutoUpdater", "Unknown error(" + err + ") on pulling version info.");
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", attrs(new Callable<Map<String, String>>()
      {
        public Map<String, String> call()
          throws Exception
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("unknown", "unknown");
          return map;
        }
      }));
      break;
    case 260: 
      Logger.e("AutoUpdater", "Server error on pulling version info.");
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", attrs(new Callable<Map<String, String>>()
      {
        public Map<String, String> call()
          throws Exception
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("server", "server error");
          return map;
        }
      }));
      break;
    case 261: 
      Logger.e("AutoUpdater", "Network error on pulling version info.");
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", attrs(new Callable<Map<String, String>>()
      {
        public Map<String, String> call()
          throws Exception
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("network", "network error");
          return map;
        }
      }));
      break;
    case 259: 
      Logger.e("AutoUpdater", "Network is offline.");
      break;
    case 258: 
      Logger.e("AutoUpdater", "IO error on pulling version info.");
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", attrs(new Callable<Map<String, String>>()
      {
        public Map<String, String> call()
          throws Exception
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("I/O", "I/O error");
          return map;
        }
      }));
      break;
    case 257: 
      Logger.e("AutoUpdater", "The format of version info is invalid.");
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckError", null);
      EventsCache.appendEvent(activity.getApplicationContext(), "UpdateCheckErrorEx", attrs(new Callable<Map<String, String>>()
      {
        public Map<String, String> call()
          throws Exception
        {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("format", "format error");
          return map;
        }
      }));
    }
    failedRetry(activity, err, callback);
  }
  
  private boolean hasUserTappedToNotShowNoticeAgain(Context context, int versionCode)
  {
    // Per-version flag stored under DontShow plus the version code; an absent key reads as false.
    return context.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE).getBoolean("DontShow" + versionCode, false);
  }
  
  private boolean hasToShowNotice(Context context, int versionCode)
  {
    // The count stored before this check decides the outcome, and every path writes it back
    // incremented by one.
    int checkCount = context.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE).getInt("CheckMade" + versionCode, 0);
    if (this.mUpdateMode == UPDATE_MODE_ALL_NETWORK)
    {
      saveNumberOfChecksForUpdatedVersion(context, versionCode, checkCount + 1);
      return true;
    }
    if (NetworkUtils.isWifiConnected(context))
    {
      saveNumberOfChecksForUpdatedVersion(context, versionCode, checkCount + 1);
      return true;
    }
    // Off Wi-Fi in WIFI_PREFERED mode with the default of 2, stored counts 0, 1, 2, 3, 4 give
    // hide, hide, show, hide, show, so the notice appears on the third check and every second one
    // after; WIFI_ONLY never shows off Wi-Fi.
    if ((this.mUpdateMode == UPDATE_MODE_WIFI_PREFERED) && (checkCount != 0) && (checkCount % this.mShowCountRequired == 0))
    {
      saveNumberOfChecksForUpdatedVersion(context, versionCode, checkCount + 1);
      return true;
    }
    saveNumberOfChecksForUpdatedVersion(context, versionCode, checkCount + 1);
    return false;
  }
  
  private void saveNumberOfChecksForUpdatedVersion(Context context, int versionCode, int count)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences("AutoUpdater", Context.MODE_PRIVATE).edit();
    editor.putInt("CheckMade" + versionCode, count);
    editor.commit();
  }
  
  private void showDialog(Activity activity, VersionProfile profile)
  {
    Intent intent = new Intent(activity, UpdateDialogActivity.class);
    intent.setAction("android.intent.action.VIEW");
    intent.putExtra("VERSION_PROFILE", profile.toString());
    intent.putExtra("FORCE_UPDATE", this.mForceUpdate);
    intent.putExtra("PRE_DOWNLOAD", this.mPreDownload);
    activity.startActivity(intent);
  }
  
  private void showNotification(Context context, VersionProfile profile)
  {
    UpdateNotifier.show(context, profile);
  }
  
  /**
   * Empty result methods let the updater serve as its own UpdateResultCallback when update is
   * called without one.
   */
  public void foundUpdateAndDontShowIt(VersionProfile versionProfile) {}
  
  public void foundUpdateAndShowIt(VersionProfile versionProfile) {}
  
  public interface AnalyticsCallback
  {
    public void capture(Context context, String eventId);
    
    void capture(Context context, String eventId, Map<String, String> extra);
  }
  
  public void returnError(int err) {}
  
  public void returnUnpublished() {}
  
  public void returnUpToDate() {}
}
