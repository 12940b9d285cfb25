/*
 * Abstract feedback hook whose concrete class is created by reflection from clazz and cached in a
 * soft reference. It declares an init method that takes the Application and a key, and a method
 * that opens the feedback screen. It also holds string key constants, one per app.
 */
package api.feedback;

import android.app.Application;
import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class FeedbackApi {
	
	public abstract void initFeedBackAnnoy(Application app, String appKey) ;
	public abstract void openFeedBackActivity(Context con);
	public static final String APPKEY_Constellation="YOUR_APPKEY_CONSTELLATION";
	public static final String APPKEY_CALCULATORS="YOUR_APPKEY_CALCULATORS";
	public static final String APPKEY_WEATHER="YOUR_APPKEY_WEATHER";
	public static final String APPKEY_COMPASS="YOUR_APPKEY_COMPASS";
	public static final String APPKEY_NOTE="YOUR_APPKEY_NOTE";
	public static final String APPKEY_CLOCK="YOUR_APPKEY_CLOCK";
	public static final String APPKEY_FLASH_LIGHT ="YOUR_APPKEY_FLASH_LIGHT";
	public static final String APPKEY_SOFTKEY ="YOUR_APPKEY_SOFTKEY";
	/**
	 * Public, static and mutable, so it must hold the wanted class name before the first
	 * getInstance call.
	 */
	public static String clazz = "api.feedback.FeedBack_API";
	private static SoftReference<FeedbackApi> sf = null;
	// Loads the implementation named by clazz via reflection and keeps it in a soft reference.
	public synchronized  static FeedbackApi getInstance(Context c) {
	
        // Rebuilds the instance on first use or once the soft reference has been cleared by the
        // garbage collector.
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
			if(object != null ) {
				sf = new SoftReference<FeedbackApi> (
					(FeedbackApi)object	
					
					);
				 return (FeedbackApi)object;
				}
		
		}
        // Null here means reflection failed before anything was cached; a cleared reference that
        // could not be refilled also ends in null from sf.get().
        if(sf == null ) {
        	return null;
        }
        return sf.get();
    }
	

}
