/*
 * Declares the contract for a folder-box ad provider that is chosen by class name at run time.
 * getInstance loads the class named in clazz by reflection and caches the object in a
 * SoftReference, rebuilding it once the reference has been cleared. Callers then ask the provider
 * for native ads through the abstract load methods. Results come back asynchronously through the
 * LoadGDTCallBack or NativeGDTCallBack interfaces.
 */
package api.folderbox;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义文件夹里的广告
 */
public abstract class API_TX {

	/**
	 *
	 * 抽象类 用于构建另一个lib得实现反射赋值用
	 * clazz 类名字符串变量
	 */
	public static String clazz = "api.folderbox.Gdt_folderbox"; // 类名，默认自己api包


	/**
	 * 构建单例模式
	 */
	private static SoftReference<API_TX> sf;
	/**
	 * The instance is rebuilt from clazz whenever there is no cached reference or the garbage
	 * collector has cleared it, so reassigning clazz takes effect at the next rebuild.
	 */
	public static synchronized API_TX getInstance() {
		if (null == sf || null == sf.get()) {
			API_TX instance = null;
			try {
				// The named class must be a subclass of API_TX with an accessible no-argument
				// constructor; a class of another type raises ClassCastException, which is not
				// caught here.
				instance = (API_TX) Class.forName(clazz).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// Only a successful instance is cached, so a failed lookup returns null and is tried
			// again on the next call.
			if (null != instance)
				sf = new SoftReference<API_TX>(instance);
			return instance;
		}
		if (null == sf) {
			return null;
		}
		return sf.get();
	}



	/**
	 * 腾讯
	 */
	public abstract void loadGiftApplyGDT(Context context, int count, LoadGDTCallBack loadGDTCallBack);

	/**
	 * 腾讯GDT
	 */
	public abstract void loadTuijianGDT(Context context,int count, NativeGDTCallBack nativeGDTCallBack);
	/**
	 * 获取ref应用的广告数据
	 */
	public abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();

	/**
	 * refapply 临时获取TX数据
	 */
	public abstract void loadExitSplashGDT(Context context, int count, LoadGDTCallBack cb);

	/**
	 * Receives the results of loadGiftApplyGDT and loadExitSplashGDT; the list is raw, so callers
	 * must cast its elements.
	 */
	public  interface LoadGDTCallBack{

		void onGDTLoadedList(List nativeADDataRefList);
		public void onGDTLoadSuccessed();
		public void onGDTLoadFailed();
	}


	// 腾讯cp
	public interface NativeGDTCallBack {
		void onGDTLoaded(List nativeADDataList);

		void onNoGDT();
		void onGDTError();
		void onGDTStatusChanged(Object object);
	}

}
