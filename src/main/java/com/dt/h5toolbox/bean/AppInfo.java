/*
 * Public fields with no logic, filled by the caller and read by field name.
 */
package com.dt.h5toolbox.bean;

/** This app as the page gets it (KWebvJSInterface.uploadInfo). */
public class AppInfo {
    public String user_id;
    public String app_package;
    public String app_version;
    public String app_channel;
}
