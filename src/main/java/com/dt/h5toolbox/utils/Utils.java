/*
 * Builds JSON request bodies that describe the app and the device, looks up the public IP address,
 * and hashes strings with SHA-256. uploadInfo and uploadXGInfo read package data through
 * PackageUtils2 and device identifiers through TelephonyManager, DeviceUtils and Settings, then
 * serialise the beans with one shared Gson. getIpAddress fills Constants.IP_ADDRESS
 * asynchronously, and uploadXGInfo copies whatever value is there when it runs, so the IP appears
 * only after getIpAddress has succeeded.
 */
package com.dt.h5toolbox.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvivel.utils.BrowserUtil;
import com.zenvivel.utils.PackageUtils2;
import com.zenvivel.utils.DeviceUtils;
import com.dt.h5toolbox.bean.AppInfo;
import com.dt.h5toolbox.bean.IPBean;
import com.dt.h5toolbox.bean.XG_RequestBean;
import com.dt.h5toolbox.global.Constants;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * One Gson instance, reused by both upload builders.
     */
    private static Gson mGson = new Gson();

    public static String uploadInfo(Context mContext) {
        AppInfo mAppInfo = new AppInfo();
        // Any exception while reading fields is printed, and the bean is still serialised with the
        // fields set before the failure.
        try {
                TelephonyManager tm = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                mAppInfo.app_package = mContext.getPackageName();
                // Prefixing an empty string turns the int version code into text.
                mAppInfo.app_version = "" + PackageUtils2.getVersionCode(mContext);
                mAppInfo.app_channel = PackageUtils2.getUmengChannel(mContext);
                mAppInfo.user_id = tm.getDeviceId();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGson.toJson(mAppInfo);
    }

    public static String uploadXGInfo(Context mContext) {
        String uploaddata = "";
        // On any exception the method returns an empty string rather than partial JSON.
        try {
            XG_RequestBean mXgInfo = new XG_RequestBean();
            //app_info
            XG_RequestBean.app_info mAppInfo = new XG_RequestBean.app_info();
            mAppInfo.app_id = DeviceUtils.getIMEI(mContext);
            mAppInfo.ad_type_id = "";
            mAppInfo.app_version = ""+ PackageUtils2.getVersionCode(mContext);
            // Fixed size value, sent as is.
            mAppInfo.ad_size = "800x600";
            mAppInfo.host_package_name = mContext.getPackageName();
            // Sections are attached as they are filled; device_info and network_info are set last.
            mXgInfo.app_info = mAppInfo;
            //device_model
            XG_RequestBean.device_info mDeviceModelInfo = new XG_RequestBean.device_info();
            mDeviceModelInfo.imei = DeviceUtils.getIMEI(mContext);//IMEI
            mDeviceModelInfo.imsi = DeviceUtils.getIMSI(mContext);//IMSI
            mDeviceModelInfo.android_id = Settings.System.getString(
                    mContext.getContentResolver(), "android_id");//androidID
            mDeviceModelInfo.mac = DeviceUtils.getLocalMacAddress(mContext);//MAC
            mDeviceModelInfo.device_type = 1;//设备号类型：安卓
            mDeviceModelInfo.os = 1;//操作系统：安卓
            mDeviceModelInfo.os_version = android.os.Build.VERSION.RELEASE;//操作系统版本号：如5.0;2.0等。返回值为该终端的版本号
            mDeviceModelInfo.vendor = android.os.Build.MANUFACTURER;//设备制造商
            mDeviceModelInfo.model = android.os.Build.MODEL;//设备型号 如note2; i6 plus
            // Height comes before width here: height 1920 and width 1080 give "1920x1080".
            mDeviceModelInfo.screen_size = Constants.SCREEN_HEIGHT + "x" + Constants.SCREEN_WIDTH;//设备宽高:height高度+x+width宽度
            //network
            XG_RequestBean.network_info mNetworkInfo = new XG_RequestBean.network_info();
            // Read from the static field at call time, so it holds whatever getIpAddress last
            // stored.
            mNetworkInfo.ip = Constants.IP_ADDRESS;//IP地址
            mNetworkInfo.connetion_type = BrowserUtil.getNetworkState(mContext);//网络连接类型
            mXgInfo.network_info = mNetworkInfo;
            mXgInfo.device_info = mDeviceModelInfo;
            //封装到json中
            uploaddata = mGson.toJson(mXgInfo);
        } catch (Exception e) {
            e.printStackTrace();
            uploaddata = "";
        }
        return uploaddata;
    }

    /**
     * 获取IP地址
     */
    public static void getIpAddress() {
        // The request runs asynchronously; the method returns at once, and only the success
        // callback updates the constant.
        OkGo.<String>get("http://pv.sohu.com/cityjson").execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Drops the first 18 characters and the last one of the body and
                            // parses the rest as IPBean; a shorter body or malformed JSON lands in
                            // the catch and leaves the IP unchanged.
                            IPBean ipBean = new Gson().fromJson(response.body().substring(18, response.body().length() - 1), IPBean.class);
                            Constants.IP_ADDRESS = ipBean.getCip();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors only reach the base handler, so Constants.IP_ADDRESS keeps its
                        // earlier value.
                        super.onError(response);
                    }
                });
    }

    /**  sha256  */
    public static String getSHA256StrJava(String str) {
        MessageDigest messageDigest;
        // Returned as an empty string if the algorithm or encoding is unavailable.
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));//明文组合成字节数据
            // A successful digest gives 32 bytes, so the result is 64 lowercase hex characters.
            encodestr = byte2Hex(messageDigest.digest());//转换成16进制
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodestr;
    }

    private static String byte2Hex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff" rather than
            // "ffffffff".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            // Pads single digits so each byte takes two characters: 0x0A gives "a", written as
            // "0a".
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }
}
