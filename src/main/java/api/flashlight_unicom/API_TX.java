/*
 * Same shape as api.flashlight.API_TX but a separate class, so it keeps its own clazz and its own
 * cached instance, and it offers only the gift and exit-splash loads plus one list getter.
 * Implementations report through LoadGDTCallBack, and NativeGDTCallBack is declared for loaded,
 * empty, error and status-change events.
 */
package api.flashlight_unicom;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class API_TX {
	    public interface LoadGDTCallBack {
        void onGDTLoadedList(List mList);
        void onGDTLoadFailed();
        void onGDTLoadSuccessed();
    }
	public    abstract void loadGiftApplyGDT(Context context, int applylistCount, LoadGDTCallBack callBack);

	public  abstract void loadExitSplashGDT(Context context,int  applylistCount, LoadGDTCallBack callBack);
	public  abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();

	public static boolean sFlagOn = true;
	public interface NativeGDTCallBack {
        void onGDTLoaded(List mList);
        void onNoGDT(int type);
        void onGDTError(Object ob, int arg1);
        void onGDTStatusChanged(Object ob);
   }

	/**
	 * Names a different default implementation class from the flashlight package's API_TX.
	 */
	public static String clazz = "api.flashlight_unicom.Gdt_flashlight";
	private static SoftReference<API_TX> sf = null;
	// Loads the implementation named by clazz via reflection and keeps it in a soft reference.
	public synchronized  static API_TX getInstance() {
	
        // Rebuilds on first use or after the soft reference has been cleared.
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
        // Null when reflection failed with no earlier instance; a cleared reference that failed to
        // refill also returns null.
        if(sf == null) {
        	return null;
        }
        return sf.get();
    }
	
}
