/*
 * Shows two theme lists in one RecyclerView: downloaded themes first, then installed themes, each
 * drawn with the same item layout of preview, name and selection mark. getItemViewType splits
 * positions at the size of the downloaded list, and the two getters map a position back into the
 * right list. The adapter keeps the list references it is given, so a caller that changes those
 * lists or passes new ones through the setters must call notifyDataSetChanged afterwards.
 * selectItem clears every flag in both lists before setting the clicked one, which leaves that
 * item as the only selected theme.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.manager.LocaleHelper;
import com.zenvivel.weather.R;

import java.io.File;
import java.util.List;

public final class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_DOWNLOAD_ITEM = 0X01;

    private final static int TYPE_INSTALL_ITEM = 0X02;

    /**
     * Read once in the constructor, so a later language change shows only in a newly built
     * adapter.
     */
    private boolean isChineseLanguage;

    private List<ThemeBean> downloadedThemes;

    private List<InstalledThemeBean> installedThemes;

    private LayoutInflater inflater;

    private Context context;


    public ThemeAdapter(Context context, List<ThemeBean> downloadedThemes, List<InstalledThemeBean> installedThemes) {
        this.downloadedThemes = downloadedThemes;
        this.installedThemes = installedThemes;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        isChineseLanguage = LocaleHelper.currentLanguageIsZH();
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller notifies the adapter.
     */
    public final void setDownloadedDatas(List<ThemeBean> downloadedDatas) {
        this.downloadedThemes = downloadedDatas;
    }

    public final void setInstalledDatas(List<InstalledThemeBean> installedDatas) {
        this.installedThemes = installedDatas;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use one layout and one holder class; only the binding differs.
        switch (viewType) {
            case TYPE_DOWNLOAD_ITEM:
            case TYPE_INSTALL_ITEM:
                return new ContentViewHolder(inflater.inflate(R.layout.setting_theme_local_item, parent, false));
            default:
                //never touch here
                break;
        }
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == TYPE_DOWNLOAD_ITEM) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            ThemeBean item = getDownloadedTheme(position);
            contentViewHolder.previewName.setVisibility(View.VISIBLE);
            // The first two downloaded positions show built-in black and white names and bundled
            // preview drawables in place of the bean's names and preview file, but their selection
            // mark still comes from the bean's isCurrent flag below.
            if (position <= 1) {
                contentViewHolder.previewName.setText(context.getString(
                        position == 0 ? R.string.setting_theme_default_theme_black : R.string.setting_theme_default_theme_white));
                Glide.with(context).load(position == 0 ? R.drawable.widget_theme_default_preview :
                        R.drawable.widget_theme_default_two_preview).into(contentViewHolder.preview);
            } else {
                contentViewHolder.previewName.setText(isChineseLanguage ? item.cnName : item.enName);
                Glide.with(context).load(new File(item.previewPath)).into(contentViewHolder.preview);
            }
            // The mark is cleared explicitly because holders are recycled and could still show the
            // mark of an item bound earlier.
            if (item.isCurrent) {
                Glide.with(context).load(R.drawable.setting_theme_select).into(contentViewHolder.selected);
            } else {
                contentViewHolder.selected.setImageDrawable(null);
            }
        } else if (viewType == TYPE_INSTALL_ITEM) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            InstalledThemeBean item = getInstalledTheme(position);
            Glide.with(context).load(new File(item.getPreviewPath())).into(contentViewHolder.preview);
            contentViewHolder.previewName.setText(item.getTitle());
            contentViewHolder.previewName.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                Glide.with(context).load(R.drawable.setting_theme_select).into(contentViewHolder.selected);
            } else {
                contentViewHolder.selected.setImageDrawable(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return downloadedThemes.size() + installedThemes.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: with 3 downloaded and 2 installed themes, positions 0 to 2 are download items
        // and 3 to 4 are install items; any later position falls to the superclass default.
        if (position < downloadedThemes.size()) {
            return TYPE_DOWNLOAD_ITEM;
        } else if (position >= downloadedThemes.size() && position < downloadedThemes.size() + installedThemes.size()) {
            return TYPE_INSTALL_ITEM;
        }
        return super.getItemViewType(position);
    }

    final ThemeBean getDownloadedTheme(int position) {
        return downloadedThemes.get(position);
    }

    final InstalledThemeBean getInstalledTheme(int position) {
        // Subtracts the downloaded count, so in the example above position 4 reads installedThemes
        // index 1.
        return installedThemes.get(position - downloadedThemes.size());
    }

    /**
     * Both lists are reset so that a pick in one list doesn't leave an item marked in the other.
     */
    final void clearSelection() {
        for (ThemeBean bean : downloadedThemes) {
            bean.isCurrent = false;
        }
        for (InstalledThemeBean bean : installedThemes) {
            bean.setIsSelected(false);
        }
    }

    // Makes the clicked item the only selected theme
    static void selectItem(ThemeAdapter adapter, int viewType, int position) {
        if (viewType == TYPE_INSTALL_ITEM) {
            InstalledThemeBean item = adapter.getInstalledTheme(position);
            // Tapping the item that is already selected returns without clearing or refreshing
            // anything.
            if (item.isSelected()) {
                return;
            }
            adapter.clearSelection();
            item.setIsSelected(true);
        } else {
            ThemeBean item = adapter.getDownloadedTheme(position);
            if (item.isCurrent) {
                return;
            }
            adapter.clearSelection();
            item.isCurrent = true;
        }
        // A full refresh is used because the old and new selected items can sit anywhere in either
        // list.
        adapter.notifyDataSetChanged();
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_preview_image)
        ImageView preview;

        @BindView(R.id.iv_selected)
        ImageView selected;

        @BindView(R.id.tv_preview_name)
        TextView previewName;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Each holder gets its own listener, built from the holder and the enclosing adapter.
            itemView.setOnClickListener(new ContentClickListener(this, ThemeAdapter.this));
        }
    }

}
