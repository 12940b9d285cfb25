/*
 * Three nested public holders mirror the request's three parts. Each nested class is named exactly
 * like the field that holds it.
 */
package com.dt.h5toolbox.bean;

/** The ad-request data the page gets (KWebvJSInterface.getDatas). */
public class XG_RequestBean {
    public app_info app_info;
    public device_info device_info;
    public network_info network_info;

    public static class app_info {
        public String app_id;
        public String ad_type_id;
        public String app_version;
        public String ad_size;
        public String host_package_name;
    }

    public static class device_info {
        public String imei;
        public String imsi;
        public String android_id;
        public String mac;
        /**
         * device_type and os are ints here, while BeanResult keeps device_type as a boolean, so
         * values cannot be copied across unchanged.
         */
        public int device_type;
        public int os;
        public String os_version;
        public String vendor;
        public String model;
        /**
         * A string, unlike the int SCREEN_WIDTH and SCREEN_HEIGHT in Constants, so it must be
         * formatted when filled.
         */
        public String screen_size;
    }

    public static class network_info {
        public String ip;
        /** a BrowserUtil.CONNECTION_ value */
        public int connetion_type;
    }
}
