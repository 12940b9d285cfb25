/*
 * List row that requests one native ad for its slot id as soon as it is constructed. The ad SDK
 * answers through onADLoaded, onNoAD or onADError. showAd shows the entry at adIndex and records
 * an exposure. It then fills the title and starts a Glide image load, or hides the ad layout when
 * nothing can be shown. The click listener and the image listener both report back through
 * reportEvent, which maps slot id and event type to event names sent to two trackers.
 */
package com.zenvivel.weather.ui.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvivel.umlibrary.UmengAnalyticsHelper;
import com.zenvivel.weather.R;
import com.vallelia.geshulibrary.StatsManager;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public final class AdViewHolder extends RecyclerView.ViewHolder implements NativeAD.NativeAdListener {

    private NativeAD nativeAd;
    /**
     * Last list passed to onADLoaded; it stays null until then, and onNoAD relies on that.
     */
    private List<NativeADDataRef> ads;
    /**
     * Index of the entry to show; onNoAD advances it to fall back to the next entry.
     */
    private int adIndex = 0;

    private Context context;
    String posId;//广告位置
    View adView;//广告root
    private LinearLayout adLayout;
    /**
     * Entry currently bound, read by AdClickListener when forwarding a click.
     */
    NativeADDataRef adData;
    private ImageView adImage;
    private TextView adName;

    public AdViewHolder(Context context, View itemView, String posId) {
        super(itemView);
        adView = itemView;
        this.context = context;
        this.posId = posId;
        if (adLayout == null) {
            adLayout = (LinearLayout) adView.findViewById(R.id.main_gdt_layout);
        }
        nativeAd = new NativeAD(this.context.getApplicationContext(), "YOUR_GDT_APP_ID", this.posId, this);
        if (adImage == null) {
            adImage = (ImageView) adView.findViewById(R.id.main_gdt_img);
        }
        if (adName == null) {
            adName = (TextView) adView.findViewById(R.id.main_gdt_name);
        }
        // Issued last, after every view lookup, so the callbacks always find their views set.
        nativeAd.loadAD(1);
    }

    @Override
    public final void onADLoaded(List<NativeADDataRef> adList) {
        ads = adList;
        // A null list hides the block; an empty list reaches showAd, where index 0 >= size 0 hides
        // it too.
        if (adList == null) {
            adLayout.setVisibility(View.GONE);
        } else {
            showAd();
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        // With a list already loaded, steps to the next entry; for example, with one ad at index
        // 0, adIndex becomes 1 and showAd hides the layout.
        if (ads != null) {
            adIndex++;
            showAd();
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onADError(NativeADDataRef adData, AdError adError) {
        adLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onADStatusChanged(NativeADDataRef adData) {
    }

    private void showAd() {
        // True once the list is used up, and at once for an empty list.
        if (adIndex >= ads.size()) {
            adLayout.setVisibility(View.GONE);
        } else {
            adData = ads.get(adIndex);
            adData.onExposured(adImage);
            adName.setText(adData.getTitle());
            // Only the image takes clicks, not the whole row.
            adImage.setOnClickListener(new AdClickListener(this));
            try {
                Glide.with (context.getApplicationContext ()).load (adData.getImgUrl ())
                        .listener (new AdImageLoadListener(this))
                        .into (adImage);
                // The request event (type 0) is logged as soon as the load starts, before the
                // image arrives; type 1 comes later from AdImageLoadListener.
                reportEvent(posId, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // eventType: 0 = request, 1 = image shown, 2 = click
    final void reportEvent(String posId, int eventType) {
        // Only the three listed slot ids produce events; any other posId or eventType sends
        // nothing. Each match sends the same name to both trackers; for example, type 2 with the
        // second listed id sends gdt_pic2_click.
        switch (eventType) {
            case 0:
                if (posId.equals("1090525553152650")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic1_req");
                    StatsManager.getInstance().onEvent("gdt_pic1_req");
                } else if (posId.equals("3030820593858641")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic2_req");
                    StatsManager.getInstance().onEvent("gdt_pic2_req");
                } else if (posId.equals("3070322523958672")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic3_req");
                    StatsManager.getInstance().onEvent("gdt_pic3_req");
                }
                break;
            case 1:
                if (posId.equals("1090525553152650")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic1_view");
                    StatsManager.getInstance().onEvent("gdt_pic1_view");
                } else if (posId.equals("3030820593858641")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic2_view");
                    StatsManager.getInstance().onEvent("gdt_pic2_view");
                } else if (posId.equals("3070322523958672")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic3_view");
                    StatsManager.getInstance().onEvent("gdt_pic3_view");
                }
                break;
            case 2:
                if (posId.equals("1090525553152650")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic1_click");
                    StatsManager.getInstance().onEvent("gdt_pic1_click");
                } else if (posId.equals("3030820593858641")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic2_click");
                    StatsManager.getInstance().onEvent("gdt_pic2_click");
                } else if (posId.equals("3070322523958672")) {
                    UmengAnalyticsHelper.INSTANCE.onEvent(context.getApplicationContext(), "gdt_pic3_click");
                    StatsManager.getInstance().onEvent("gdt_pic3_click");
                }
                break;
        }
    }
}
