/*
 * Drives the ad wrapper singletons under Robolectric and checks what reaches their callbacks. Each
 * load call returns at once. The test then polls an AtomicReference that the callback fills, and
 * TestUtil.waitFor gives up after 10000 ms, so the assertions run only after some callback has
 * fired. The locator test loads nothing: it checks only which getInstance calls yield an object.
 */
package api;

import android.app.Application;

import api.bean.API_TX_NativeBean;
import api.compass.API_BdAd;
import api.splash.Splash_API_OPPO;
import api.splash.Splash_API_TX;
import api.splash.TX_Splash;
import api.weather.Weather_API_TX;

import com.zenvivel.weather.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The ad wrappers on the GDT stand-in, reached through their locators. */
@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locatorsFindTheBuiltImplementationAndNullForTheRest() {
        assertTrue(Splash_API_TX.getInstance() instanceof TX_Splash);
        // Two calls yield the same object, so the locator hands back one shared instance rather
        // than building a new one each time.
        assertSame(Splash_API_TX.getInstance(), Splash_API_TX.getInstance());
        // These locators report an absent implementation by returning null, not by throwing.
        assertNull(Splash_API_OPPO.getInstance());
        assertNull(API_BdAd.getInstance());
    }

    @Test
    public void weatherAdsCallBackWithTheLoadedBeans() throws Exception {
        final AtomicReference<List<API_TX_NativeBean>> got = new AtomicReference<>();
        Weather_API_TX.getInstance().loadGDT(app, 10, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID",
                new Weather_API_TX.LoadGDTCallBack() {
                    public void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> list) { got.set(list); }
                    // Failure stores an empty list, so the wait below ends at once and the size
                    // check fails plainly instead of timing out.
                    public void onGDTLoadFailed() { got.set(new ArrayList<API_TX_NativeBean>()); }
                });
        TestUtil.waitFor(() -> got.get() != null, 10000);
        assertEquals(10, got.get().size());
        assertEquals("广告 1", got.get().get(0).getTitle());
        assertTrue(got.get().get(0).getImgUrl().startsWith("data:image/png"));
    }

    @Test
    public void weatherAdsReportNoFillAsFailure() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        // An empty position id is expected to end in onGDTLoadFailed.
        Weather_API_TX.getInstance().loadGDT(app, 3, "YOUR_GDT_APP_ID", "", new Weather_API_TX.LoadGDTCallBack() {
            public void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> list) { got.set("loaded"); }
            public void onGDTLoadFailed() { got.set("failed"); }
        });
        TestUtil.waitFor(() -> got.get() != null, 10000);
        assertEquals("failed", got.get());
    }

    @Test
    public void folderBoxGiftListLoads() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        api.folderbox.API_TX box = api.folderbox.API_TX.getInstance();
        box.loadGiftApplyGDT(app, 4, new api.folderbox.API_TX.LoadGDTCallBack() {
            public void onGDTLoadedList(List list) { got.set("list"); }
            public void onGDTLoadSuccessed() { got.set("loaded"); }
            public void onGDTLoadFailed() { got.set("failed"); }
        });
        TestUtil.waitFor(() -> got.get() != null, 10000);
        assertEquals("loaded", got.get());
        // The loaded items are not passed to onGDTLoadSuccessed. They are read from the wrapper
        // afterwards, one per requested ad, so 4 here.
        assertEquals(4, box.getnativeGDTDataRefapplyList().size());
    }
}
