/*
 * Renames each zip entry while unpacking by dropping a leading "assets/" prefix, so "assets/a.png"
 * becomes "a.png".
 */
package com.zenvivel.weather.theme_widget;

final class AssetPathMapper implements org.zeroturnaround.zip.NameMapper {
    @Override
    public final String map(String name) {
        return name.startsWith("assets/") ? name.substring(7) : name;
    }
}
