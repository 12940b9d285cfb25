/*
 * Abstract entry point for a feature that is set up with init and shown with showActivity. Its
 * implementation is created by reflection from clazz and held in a soft reference, so it is
 * rebuilt after collection.
 */
package api.flashlight;

import android.content.Context;

import java.lang.ref.SoftReference;

public abstract class BeautyApi_toolbox {
	public abstract void init(Context app);
	public abstract void showActivity(Context app);
 	public static String clazz = "api.flashlight.BeautyCenter_flashlight";
	private static SoftReference<BeautyApi_toolbox> sf = null;
	// Loads the implementation named by clazz via reflection and keeps it in a soft reference.
	public synchronized  static BeautyApi_toolbox getInstance() {
	
        // Rebuilds on first use or once the cached instance has been collected.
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
				sf = new SoftReference<BeautyApi_toolbox> (
					(BeautyApi_toolbox)object	
					
					);
				  return (BeautyApi_toolbox)object;
				  }
		
		}
        // Null when reflection failed and nothing was ever cached; sf.get() may also be null after
        // a failed rebuild.
        if(sf == null) {
        	return null;
        }
        return sf.get();
    }
 
	
}
