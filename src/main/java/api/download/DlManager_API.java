/*
 * Concrete download manager that API_DownloadMgr.getInstance builds from its default clazz name.
 * Each add method fetches the shared DownloadManager from DownloadService for the given context
 * and forwards the arguments unchanged. Database failures are printed but not rethrown, so callers
 * get no sign that a download was not queued. getDlIntent and startDLActivity both target
 * DlActivity; the first only returns the intent, and the second starts it.
 */
package api.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallelia.dlmgr.activity.DlActivity;
import com.vallelia.dlmgr.manager.DownloadManager;
import com.vallelia.dlmgr.manager.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Has no explicit constructor, so getInstance's Class.newInstance uses the implicit public
 * no-argument one.
 */
public class DlManager_API extends API_DownloadMgr{

	@Override
	public void startDLActivity(Context c) {
		c.startActivity(new Intent(c,DlActivity.class));

	}

	@Override
	public int getDownloadNoFinishCount(Context c) {
		return  DownloadService.getDownloadManager(c).getDownloadNoFinishCount();
	}

	@Override
	public void addNewDownload(String name, String sourceUrl,
			String fileFolder, String fileName, String sinaId,
			boolean isAddNoti, RequestCallBack<File> callback,Context acontext) {
		DownloadManager manager = DownloadService.getDownloadManager(acontext);
	       try {
	    	   
				// Passes null as the type because this overload takes no DL_TYPE.
				manager.addNewDownload(name,sourceUrl, fileFolder,fileName,sinaId,isAddNoti,callback,null);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
	       
		
	}

	@Override
	public void addNewDownload(String name, String sourceUrl,
			String fileFolder, String fileName, String sinaId,
			boolean isAddNoti, RequestCallBack<File> callback, DL_TYPE type,
			Context acontext) {
		DownloadManager manager = DownloadService.getDownloadManager(acontext);

	       try {
				manager.addNewDownload(name,sourceUrl, fileFolder,fileName,sinaId,isAddNoti,callback,type);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
	       
		
	}

	@Override
	public void addNewDownload(String name, String sourceUrl,
			String fileFolder, String fileName, String sinaId,
			boolean isAddNoti, RequestCallBack<File> callback, DL_TYPE type,
			Context acontext, Activity activity) {
		
		DownloadManager manager = DownloadService.getDownloadManager(acontext);

	       try {
	    	   // Sets the activity on the shared manager before queuing, so the add call that
	    	   // follows can see it.
	    	   manager.mActivity = activity;
				manager.addNewDownload(name,sourceUrl, fileFolder,fileName,sinaId,isAddNoti,callback,type);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
	       
		
	
		
	}

	@Override
	public Intent getDlIntent(Context c) {
		return new Intent(c,DlActivity.class);

	}

}
