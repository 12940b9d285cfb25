/*
 * Public-field theme record; type 10 entries get an apk path and file deletion, type 11 apply by
 * package alone.
 */
package com.zenvivel.themecenter.bean;

public final class ThemeBean {
    public String previewPath;
    public String cnName;
    public int type;
    public String packageName;
    public boolean isCurrent;
    public boolean isSelected; // 用于标记当前选择的状态
    public String enName;
    public long lastModified;
}
