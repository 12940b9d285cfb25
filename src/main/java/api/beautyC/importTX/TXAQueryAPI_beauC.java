/*
 * Declares image loading for the beauty center's ad views: setup, loading a URL into a view with
 * cache choices made per call, click binding and clearing.
 */
package api.beautyC.importTX;

import android.content.Context;
import android.view.View;

/**
 * Image loading and click binding for the beauty center's ad views.
 */
public abstract class TXAQueryAPI_beauC {

    public abstract void init(Context context);

    public abstract void loadImage(View view, String url, boolean memCache, boolean fileCache);

    public abstract void clicked(View view, View.OnClickListener listener);

    public abstract void clearAQuery();
}
