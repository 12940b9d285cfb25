/*
 * Feeds a RecyclerView that shows a title, the downloaded themes, a second title, then the
 * installed themes, all in one flat list of positions. Row kinds are told apart by view type, 0
 * for titles, 1 for downloaded and 2 for installed, and the two item getters map a list position
 * back to an index into the matching backing list. Tap and long-press listeners attached to each
 * content holder change the beans' flags and the adapter's delete mode, then ask for a full
 * rebind, and onBindViewHolder redraws markers from those flags. Applying a theme and entering
 * delete mode are reported through ThemeManageListener.
 */
package com.zenvivel.themecenter.adapter;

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
import com.zenvivel.im.R;
import com.zenvivel.themecenter.bean.InstalledThemeBean;
import com.zenvivel.themecenter.bean.ThemeBean;
import com.zenvivel.themecenter.manager.LocaleHelper;

import java.io.File;
import java.util.List;

public final class ThemeManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Must be set before any row can be tapped or long-pressed, because applying a theme and
     * entering delete mode both call it.
     */
    public final void setOnThemeManageListener(ThemeManageListener l) {
        listener = l;
    }

    public interface ThemeManageListener {
        void onEnterDeleteMode();

        void onApply(ThemeBean theme);

        void onApply(InstalledThemeBean theme);
    }

    /**
     * Package-private so the click listener can report applied themes directly.
     */
    ThemeManageListener listener;
    private Context context;
    private LayoutInflater inflater;
    private List<ThemeBean> downloadedDatas;
    private List<com.zenvivel.themecenter.bean.InstalledThemeBean> installedDatas;
    /**
     * While true, taps toggle deletion marks instead of applying themes and the rows show delete
     * markers.
     */
    private boolean deleteMode;
    /**
     * Read once in the constructor, so a language change needs a new adapter for names to switch.
     */
    private boolean isChinese;

    public ThemeManageAdapter(Context context, List<ThemeBean> downloadedDatas, List<com.zenvivel.themecenter.bean.InstalledThemeBean> installedDatas) {
        this.downloadedDatas = downloadedDatas;
        this.installedDatas = installedDatas;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        isChinese = LocaleHelper.currentLanguageIsZH();
    }

    /**
     * Replacing a list does not notify the RecyclerView; callers must refresh it themselves.
     */
    public final void setDownloadedDatas(List<ThemeBean> downloadedDatas) {
        this.downloadedDatas = downloadedDatas;
    }

    public final void setInstalledDatas(List<com.zenvivel.themecenter.bean.InstalledThemeBean> installedDatas) {
        this.installedDatas = installedDatas;
    }

    public final boolean isTitleView(int pos) {
        return getItemViewType(pos) == 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TitleViewHolder(inflater.inflate(R.layout.setting_theme_local_item_title, parent, false));
            case 1:
            case 2:
                return new ContentViewHolder(inflater.inflate(R.layout.setting_theme_local_item, parent, false));
        }
        return null;
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            // Only two titles exist, so position 0 is the downloaded header and the other title is
            // the installed header.
            if (position == 0) {
                viewHolder.title.setText(context.getString(R.string.downloaded_theme));
            } else {
                viewHolder.title.setText(context.getString(R.string.installed_theme));
            }
        } else if (viewType == 1) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            ThemeBean itemData = getDownloadedItem(position);
            viewHolder.previewName.setVisibility(View.VISIBLE);
            // Positions 1 and 2 hold the two built-in default themes
            if (position == 1 || position == 2) {
                viewHolder.previewName.setText(context.getString(position == 1 ? R.string.setting_theme_default_theme_black : R.string.setting_theme_default_theme_white));
                Glide.with(context).load(position == 1 ? R.drawable.widget_theme_default_preview : R.drawable.widget_theme_default_two_preview).into(viewHolder.preview);
            } else {
                viewHolder.previewName.setText(isChinese ? itemData.cnName : itemData.enName);
                Glide.with(context).load(new File(itemData.previewPath)).into(viewHolder.preview);
            }

            if (!deleteMode) {
                if (itemData.isCurrent) {
                    Glide.with(context).load(R.drawable.setting_theme_select).into(viewHolder.selected);
                } else {
                    viewHolder.selected.setImageDrawable(null);
                }

            } else {
                // In delete mode the marker shows the deletion mark instead of the applied check;
                // rows 1 and 2 get no unselected marker.
                if (itemData.isSelected) {
                    Glide.with(context).load(R.drawable.setting_theme_delete_selected).into(viewHolder.selected);
                } else {
                    if (position == 1 || position == 2) {
                        viewHolder.selected.setImageDrawable(null);

                    } else {
                        Glide.with(context).load(R.drawable.setting_theme_delete_unselected).into(viewHolder.selected);
                    }
                }
            }
        } else if (viewType == 2) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            InstalledThemeBean installedTheme = getInstalledItem(position);
            Glide.with(context).load(new File(installedTheme.getPreviewPath())).into(viewHolder.preview);
            viewHolder.previewName.setText(installedTheme.getTitle());
            viewHolder.previewName.setVisibility(View.VISIBLE);
            if (!deleteMode) {
                if (installedTheme.isSelected()) {
                    Glide.with(context).load(R.drawable.setting_theme_select).into(viewHolder.selected);
                } else {
                    viewHolder.selected.setImageDrawable(null);
                }
            } else {
                // Installed themes show no marker in delete mode because only downloaded themes
                // can be marked.
                viewHolder.selected.setImageDrawable(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Two title rows plus both lists; for example 3 downloaded and 2 installed themes give 7
        // rows.
        return 1 + downloadedDatas.size() + 1 + installedDatas.size();
    }

    // Layout: title, downloaded themes, title, installed themes
    @Override
    public final int getItemViewType(int position) {
        // With 3 downloaded and 2 installed themes, positions 0 and 4 are titles, 1 to 3 are
        // downloaded and 5 and 6 are installed.
        if (position == 0 || position == 1 + downloadedDatas.size()) {
            return 0;
        } else if (position < downloadedDatas.size() + 1) {
            return 1;
        } else if (position < downloadedDatas.size() + 1 + installedDatas.size() + 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * Subtracts the leading title row, so position 1 maps to index 0.
     */
    final ThemeBean getDownloadedItem(int pos) {
        return downloadedDatas.get(pos - 1);
    }

    final InstalledThemeBean getInstalledItem(int pos) {
        // Skips both titles and all downloaded rows: with 3 downloaded themes, position 5 maps to
        // index 0.
        return installedDatas.get(pos - 1 - 1 - downloadedDatas.size());
    }

    /**
     * Clears the applied flag on every row of both lists so that, after the caller flags one
     * theme, exactly one is shown as applied. Downloaded themes use isCurrent for this, installed
     * themes their selected flag.
     */
    final void clearSelection() {
        for (ThemeBean theme : downloadedDatas) {
            theme.isCurrent = false;
        }
        for (com.zenvivel.themecenter.bean.InstalledThemeBean theme : installedDatas) {
            theme.setIsSelected(false);
        }
    }

    public final void setIsDeleteMode(boolean isDeleteMode) {
        // Repeated calls with the same value do nothing, so the listener hears about entering
        // delete mode only once per entry.
        if (isDeleteMode == deleteMode) {
            return;
        }
        if (!isDeleteMode) {
            // Leaving delete mode drops all deletion marks so they don't reappear next time.
            for (ThemeBean theme : downloadedDatas) {
                theme.isSelected = false;
            }
        } else {
            listener.onEnterDeleteMode();
        }
        deleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    @SuppressWarnings("WeakerAccess")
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
            // Both listeners hold this holder to read its current position and type at event time.
            itemView.setOnClickListener(new ItemClickListener(this, ThemeManageAdapter.this));
            itemView.setOnLongClickListener(new ItemLongClickListener(this, ThemeManageAdapter.this));
        }
    }

    public final boolean isDeleteMode() {
        return deleteMode;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
