/*
 * Abstract loader for native list content, instantiated by reflection from clazz and cached in a
 * soft reference, like the other api singletons. Each load method takes a count and reports
 * through LoadCallBack; the loaded beans are read back through the two getters. NativeCallBack is
 * declared for implementations to report loaded, empty, error and status-change events.
 */
package api.flashlight;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_TX {
	    public interface NativeCallBack {
        void onGDTLoaded(List mList);
        void onNoGDT(int type);
        void onGDTError(Object ob, int arg1);
        void onGDTStatusChanged(Object ob);
    }
    public interface LoadCallBack {
        void onGDTLoadedList(List mList);
        void onGDTLoadFailed();
        void onGDTLoadSuccessed();
    }
	public    abstract void loadGiftApply(Context context, int applylistCount, LoadCallBack callBack);
	public  abstract void loadCleanApply(Context context, int  applylistCount, LoadCallBack callBack);
	public  abstract void loadExitSplash(Context context,int  applylistCount, LoadCallBack callBack);
	public  abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();
	public  abstract ArrayList<API_TX_NativeBean> getnativeCleanRefapplyList();
	/**
	 * Public, static and mutable, so a single value is shared by every class that reads it in the
	 * process.
	 */
	public static boolean sFlagOn = true;
	
	/**
	 * Default implementation class for getInstance; changing it has no effect while a cached
	 * instance is still alive.
	 */
	public static String clazz = "api.flashlight.Gdt_flashlight";
	private static SoftReference<API_TX> sf = null;
	// Loads the implementation named by clazz via reflection and keeps it in a soft reference.
	public synchronized  static API_TX getInstance() {
	
        // Creates a new instance only when none is cached or the garbage collector has cleared the
        // old one.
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
				sf = new SoftReference<API_TX> (
					(API_TX)object	
					
					);
				  return (API_TX)object;
				  }
		
		}
        // Null when reflection failed before any instance was cached; a cleared reference that
        // could not be refilled also yields null below.
        if(sf == null) {
        	return null;
        }
        return sf.get();
    }
	
}
