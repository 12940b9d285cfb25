/*
 * Shows a web page whose URL arrives in the "url" intent extra and turns some page links into app
 * downloads. A URL starting with "browser" is rewritten to http and counted as a notification
 * visit. A tapped link containing "? a=" is not loaded: its first digit run becomes a tag that
 * either installs an already-downloaded file or queues a new download. Any download the page
 * starts is handed to another app through a view intent.
 */
package com.dt.idobox.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.dt.idobox.R;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.zenvivel.utils.PackageUtils2;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IWebViewActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private String mUrl;
	private Button mBackBtn;
	private DownloadManager mDownloadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ido_webview_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		mBackBtn = (Button) findViewById(R.id.previousBtn);
		// The download manager is fetched before any link can be tapped, because the link handler
		// in download() depends on it.
		mDownloadManager = DownloadService.getDownloadManager(this);
		mBackBtn.setOnClickListener(this);
		mWebView.removeJavascriptInterface("searchBoxJavaBredge_");
		if(getIntent() != null){
			  mUrl = getIntent().getStringExtra("url");
			  if(!TextUtils.isEmpty(mUrl)){
				  if(mUrl.indexOf("browser") == 0){
					   mUrl = mUrl.replaceAll("browser", "http");
					   UmengAnalyticsHelper.INSTANCE.onEvent(this, "notifcation_navigation_uv");
					   UmengAnalyticsHelper.INSTANCE.onEvent(this, "notifcation_navigation_pv");
				  }
			  }
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.loadUrl(mUrl);
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Tapped links with this marker are handled by the app; all other links fall
				// through to the default WebView handling.
				if (url.contains("? a=")) {
					// The first run of digits anywhere in the URL becomes the download tag, so a
					// host or path digit that comes before the query wins.
					Matcher matcher = Pattern.compile("\\d+", Pattern.DOTALL).matcher(url);
					if (matcher.find()) {
						download(matcher.group());
						return true;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		statisticFromToolsBoxForDetail(getIntent(), this);
	}
	
	   private void download(String tag){
		   try {
			   // The tag has no slash, so getNameByUrl returns it whole: tag "123" gives a file
			   // named "123" under the download directory.
			   String name = getNameByUrl(tag);
			   String path = Constants.DOWNDIR + name;
			   File downFile = new File(path);
			   // An existing file is installed and launched at once and is not downloaded again;
			   // failures in either path are only printed.
			   if (downFile.exists()) {
				   PackageUtils2.installAppAndRunAfterInstall(this, path);
				   return;
			   }
			   mDownloadManager.addNewDownload(tag, name, path, "fromWebView", null, true,
					   DownloadManager.DLFromOrigin.BANNER, null);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	   
	   public static String getNameByUrl(String url) {
			// lastIndexOf returns -1 when there is no slash, so start becomes 0 and the whole
			// string is returned.
			int start = url.lastIndexOf("/") + 1;
			int end = url.length();
			return url.substring(start, end);
		}
	   
	   private class MyWebViewDownLoadListener implements DownloadListener {
	       @Override
	       public void onDownloadStart(String url, String userAgent,
	                                   String contentDisposition, String mimetype, long contentLength) {
	           // Passes the download URL to an external app instead of downloading inside the
	           // WebView.
	           Uri uri = Uri.parse(url);
	           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	           startActivity(intent);
	       }
	   }

	@Override
	public void onClick(View view) {
		if(view == mBackBtn){
			finish();
		}
		
	}
	
	  public void statisticFromToolsBoxForDetail(Intent intent, Context context){
			try{
				// Logs only when the caller set "isFromTools" to true; the event name is the
				// package name plus "_notifcation_detail", so package p yields
				// "p_notifcation_detail".
				if(intent != null && intent.getBooleanExtra("isFromTools", false)){
					String packageName = context.getPackageName();
					String strPv = packageName + "_" + "notifcation_detail";
					UmengAnalyticsHelper.INSTANCE.onEvent(this, strPv);
					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
}
