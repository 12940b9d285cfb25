/*
 * A request payload built by setting public fields and calling setters, then serialized by Gson.
 * The field names are the JSON keys as they stand, so renaming any field, even connetion_type,
 * changes what the server receives.
 */
package com.daldavel.library.bean;

/**
 * The splash request (Gson): the app, the device and its network.
 */
public class BeanResult {
    public MediaInfoBean mediaInfo;
    public DeviceInfoBean deviceInfo;
    public NetworkInfoBean networkInfo;

    public static class MediaInfoBean {
        /**
         * Strings left unset stay null, and a default Gson omits them from the JSON.
         */
        public String userId;
        public String packageName;
        public String versionCode;
        public String sdkCode;
        public String channelCode;
    }

    public static class DeviceInfoBean {
        public String android_id;
        public String vendor;
        public String imei;
        public String imsi;
        public String mac;
        public String model;
        /**
         * These are private and have setters only; Gson reads private fields by reflection, so
         * they are still sent.
         */
        private String screen_size;
        private String os_version;
        private int os;
        /**
         * A primitive, so an unset value is sent as false rather than omitted; os likewise goes
         * out as 0.
         */
        private boolean device_type;

        /** "heightxwidth" in pixels */
        public void setScreen_size(String screen_size) {
            this.screen_size = screen_size;
        }

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        /** 1: Android */
        public void setOs(int os) {
            this.os = os;
        }

        /** true: a tablet */
        public void setDevice_type(boolean device_type) {
            this.device_type = device_type;
        }
    }

    public static class NetworkInfoBean {
        public String ip;
        public int connetion_type;
    }
}
