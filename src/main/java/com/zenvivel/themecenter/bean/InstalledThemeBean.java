/*
 * Holds one installed theme as the local theme screen shows it: package name, preview path, title
 * and a selection flag. ThemeItemClickListener reads the package name to apply the theme and
 * records it with an ":installed" suffix.
 */
package com.zenvivel.themecenter.bean;

public final class InstalledThemeBean {
    private String packageName;
    private String previewPath;
    private String title;
    private boolean isSelected;

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String s) {
        this.packageName = s;
    }

    public final String getPreviewPath() {
        return this.previewPath;
    }

    public final void setPreviewPath(String s) {
        this.previewPath = s;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String s) {
        this.title = s;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setIsSelected(boolean z) {
        this.isSelected = z;
    }
}
