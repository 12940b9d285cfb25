/*
 * Defines the contract for a skin provider that shows GIFs and button images by code key, with its
 * implementation loaded by class name at run time. getInstance reflectively creates the class
 * named in clazz and keeps it behind a SoftReference, creating a new one after that reference is
 * cleared. Callers pass one of the code constants to showBtn or showGif, register an
 * OnGiftListener for load and display results, and can query the current display indexes or
 * trigger a gift click.
 */
package api.gif;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import java.lang.ref.SoftReference;


/**
 * 按钮Gif抽象类
 */
public abstract class API_GIF {


    /**
     * Code keys identify each skin or icon slot; implementations receive them as the code argument
     * of showBtn and showGif.
     */
    public static final String CLOCK_CODE = "clock_code";           //时钟皮肤
    /*气象信息皮肤*/
    public static final String WEATHER_CODE = "weather00";
    /*计算器收益图标*/
    public static final String CALCULATOR_LICAI_CODE = "calculate00";
    /*计算器记账图标*/
    public static final String CALCULATOR_ACCOUNT_CODE = "calculate01";
    public static final String EASYSOFT_CODE = "easysoft00";
    /*指南针皮肤*/
    public static final String COMPASS_ACCOUNT_CODE = "compass00";
    /*便签皮肤*/
    public static final String NOTE_GIFT_CODE = "note00";
    /*手电筒皮肤*/
    public static final String FLASHLIGHT_ICON_CODE = "Light00";
    public static final String TEST_CODE = "test";
    public static final String LOCKFOLDER = "lockfolder";           //锁屏文件夹
    public static final String SPECIALLOCKFOLDER = "speciallockfolder";           //特殊锁屏文件夹

    /**
     * Type and open-type values are plain strings; the shown code only declares them.
     */
    public static final String TYPE_ICON = "icon";
    public static final String TYPE_BUTTON = "button";
    public static final String OPEN_TYPE_WEBVIEW = "webview";
    public static final String OPEN_TYPE_BROWSER = "browser";


    /**
     * Read each time getInstance has to build a new instance, so an assignment made before the
     * first call, or after the soft reference is cleared, selects a different implementation.
     */
    public static String clazz = "com.idotools.two.box.GifManager_Api";

    public abstract void showBtn(String code, Button button);

    public abstract void showGif(String code, ImageView imageView);

    /**
     * 设置gif数据加载及展示状态的listener
     */
    public abstract void setOnGiftListener(OnGiftListener listener);

    /**
     * 构建单例模式
     */
    private static SoftReference<API_GIF> sf;

    /**
     * Returns the cached object while the soft reference still holds it; otherwise it instantiates
     * clazz again and returns null if that fails.
     */
    public static synchronized API_GIF getInstance() {
        if (null == sf || null == sf.get()) {
            API_GIF instance = null;
            try {
                // Requires an accessible no-argument constructor, and the class must extend
                // API_GIF, because a ClassCastException is not among the caught exceptions.
                instance = (API_GIF) Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // A failed attempt leaves sf unchanged, so the next call retries the reflective
            // lookup.
            if (null != instance)
                sf = new SoftReference<API_GIF>(instance);
            return instance;
        }
        if (null == sf) {
            return null;
        }
        return sf.get();
    }

    //当前gif的显示序号
    public abstract Integer gteNowGifShowIndex();

    //当前按钮的显示序号
    public abstract Integer gteNowBtnShowIndex();

    //执行礼物点击
    public abstract void giftExecute(Context context);

    /**
     * Reports loading of GIF data separately from showing it, so one load can succeed while
     * showing the result still fails.
     */
    public interface OnGiftListener {
        void loadDataSuccess();

        void loadDataFailed();

        void showGiftSuccess();

        void showGiftFailed();
    }
}
