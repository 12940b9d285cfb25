/*
 * Sugar ORM record for one installed theme folder, stored under its package name.
 */
package com.zenvivel.weather.theme_widget.db;

import com.orm.SugarRecord;

/**
 * One installed theme folder (Sugar ORM table THEME_RESOURCE_RECORD, column package_name).
 */
public class ThemeResourceRecord extends SugarRecord {
    /**
     * Package-private; it is set through the setter and read by the ORM.
     */
    String packageName;

    /**
     * No-argument constructor, needed by Sugar ORM to build records when it loads rows.
     */
    public ThemeResourceRecord() {
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
