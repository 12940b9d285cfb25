/*
 * Declares the download contract the app calls: a download-source enum with fixed integer codes,
 * abstract methods for queuing downloads and opening the download screen, and a static getInstance
 * that builds the concrete manager by reflection from the class name in clazz. Callers choose a
 * DL_TYPE with logicDlTYPE, or decode a stored code with DL_TYPE.valueOf(int), and then pass it to
 * addNewDownload on the instance. The instance is cached for the whole process behind a
 * synchronized lookup.
 */
package api.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.SoftReference;

public abstract class API_DownloadMgr {
	public enum DL_TYPE{
		FRAME(0),NOTI_TAB1(1),NOTI_TAB2(2),APP_TAB1(3),APP_TAB2(4),BANNER(5),WEBVIEW(6),FOLDER(7),EXIT_GLITTER(8),DLMGR_RE(9),Flash(10),H5BOX(11),OTHER(99);
		/**
		 * Integer code carried by each constant; value() returns it and valueOf(int) maps it back
		 * to the constant.
		 */
		private int value = 0;  
	    private DL_TYPE(int value) {    
	        this.value = value;  
	    }
	    /**
	     * Overloads the enum's built-in valueOf(String); a code with no matching constant falls
	     * back to APP_TAB1, so valueOf(42) returns APP_TAB1 rather than failing.
	     */
	    public static DL_TYPE valueOf(int value) {    
	        switch (value) {    
	        case 0: return FRAME;
	        case 1: return NOTI_TAB1;    
	        case 2: return NOTI_TAB2;    
	        case 3: return APP_TAB1;    
	        case 4: return APP_TAB2;
	        case 5: return BANNER;
	        case 6: return WEBVIEW;
	        case 7: return FOLDER;
	        case 8: return EXIT_GLITTER;
	        case 9: return DLMGR_RE;
	        case 10: return Flash;
	        case 11 : return H5BOX;
	        case 99: return OTHER;
	        default: return APP_TAB1;    
	        }    
	    }    
	    public final int value() {    
	        return this.value;    
	    }    
	};
	public abstract Intent getDlIntent(Context c);
	public abstract  void startDLActivity(Context c);
	public abstract  int  getDownloadNoFinishCount(Context c) ;
	/**
	 * The three overloads differ only in whether a DL_TYPE and an Activity are supplied.
	 */
	public abstract void addNewDownload(String name, String sourceUrl,String fileFolder,String fileName,String sinaId,boolean isAddNoti,RequestCallBack<File> callback,DL_TYPE type,Context acontext,Activity activity);
	public abstract void addNewDownload(String name, String sourceUrl,String fileFolder,String fileName,String sinaId,boolean isAddNoti,RequestCallBack<File> callback,DL_TYPE type,Context acontext);
	public abstract void addNewDownload(String name, String sourceUrl,String fileFolder,String fileName,String sinaId,boolean isAddNoti,RequestCallBack<File> callback,Context acontext);
	private static SoftReference<API_DownloadMgr> sf = null;
	/**
	 * Fully qualified name that getInstance instantiates; it is public, static and mutable, so a
	 * change only takes effect when no cached instance is alive.
	 */
	public static String clazz = "api.download.DlManager_API";
	// Loads the implementation named by clazz via reflection and keeps it in a soft reference.
	public synchronized  static API_DownloadMgr getInstance() {
	
        // A new instance is built on first use, or after the garbage collector has cleared the
        // soft reference; otherwise the cached one is returned.
        if(sf == null || sf.get() == null) {
        	Object object = null;
			try {
				object = Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			if(object != null) {
				sf = new SoftReference<API_DownloadMgr> (
					(API_DownloadMgr)object	
					
					);
				  return (API_DownloadMgr)object;
				  }
		
		}
        // Reached when reflection failed: null if nothing was ever loaded, and sf.get() also
        // yields null when an old reference was cleared and could not be refilled.
        if(sf == null) {
        	return null;
        }
        return sf.get();
    }
	/**
	 * Chooses the type by precedence: banner, then frame, then webview, then the two tab flags;
	 * e.g. is_banner and is_frame both true gives BANNER, and only NOTIFYCATION_HAS_TAB2 true
	 * gives NOTI_TAB1.
	 */
	public static  DL_TYPE logicDlTYPE(boolean is_frame,boolean is_banner,boolean BENDI_HAS_TAB2,boolean NOTIFYCATION_HAS_TAB2,boolean iswebview) {
		if(is_banner) {
			return DL_TYPE.BANNER;
		}else if(is_frame){
			return DL_TYPE.FRAME;
		}else if(iswebview){
			return DL_TYPE.WEBVIEW;
		}else if(BENDI_HAS_TAB2&&NOTIFYCATION_HAS_TAB2) {
			return DL_TYPE.NOTI_TAB2;
		}else  if(!BENDI_HAS_TAB2&&NOTIFYCATION_HAS_TAB2) {
			return DL_TYPE.NOTI_TAB1;
		}else  if(BENDI_HAS_TAB2&&!NOTIFYCATION_HAS_TAB2) {
			return DL_TYPE.APP_TAB2;
		}else  if(!BENDI_HAS_TAB2&&!NOTIFYCATION_HAS_TAB2) {
			return DL_TYPE.APP_TAB1;
		}
		return DL_TYPE.APP_TAB1;
		
	
	
}
}
