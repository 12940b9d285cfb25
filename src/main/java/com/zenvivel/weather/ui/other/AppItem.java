/*
 * Plain holder for one entry in the app picker: its package name, a path to its icon and its
 * display name. The fields are package-private, and PackageItemClickListener reads packageName
 * directly rather than through the getter.
 */
package com.zenvivel.weather.ui.other;

final class AppItem {
    String packageName;
    String iconPath;
    String name;

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getIconPath() {
        return this.iconPath;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

}
