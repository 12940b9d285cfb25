/*
 * Builds the JSON payload describing the host app, the device and its network, which JsonPoster
 * later encodes and posts. getResult fills three nested BeanResult sections in turn and then
 * serializes the whole object with Gson. Any exception during collection is logged and yields
 * null, so callers must handle a null payload.
 */
package com.daldavel.library.bean

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import com.zenvivel.utils.BrowserUtil
import com.zenvivel.utils.DeviceUtils
import com.zenvivel.utils.PackageUtils2
import com.google.gson.Gson
import com.daldavel.library.R
import com.daldavel.library.util.AppConfig

class JsonData {
    companion object {
        fun getResult(ip: String?, context: Context): String? {
            try {
                val gson = Gson()
                val beanResult = BeanResult()
                val mediaInfo = BeanResult.MediaInfoBean()
                val deviceInfo = BeanResult.DeviceInfoBean()
                val networkInfo = BeanResult.NetworkInfoBean()
                // userId is the telephony device id, or an empty string when the id is absent or
                // reading it throws.
                mediaInfo.userId = getDeviceId(context)
                mediaInfo.packageName = context.packageName
                // The version code is stored as its decimal text.
                mediaInfo.versionCode = PackageUtils2.getVersionCode(context).toString() + ""
                mediaInfo.sdkCode = AppConfig.SDKCODE
                mediaInfo.channelCode = PackageUtils2.getUmengChannel(context)
                beanResult.mediaInfo = mediaInfo

                deviceInfo.android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                deviceInfo.vendor = Build.MANUFACTURER
                deviceInfo.imei = DeviceUtils.getIMEI(context)
                deviceInfo.imsi = DeviceUtils.getIMSI(context)
                deviceInfo.mac = DeviceUtils.getLocalMacAddress(context)
                deviceInfo.model = DeviceUtils.getDeviceModel()
                val rect = DeviceUtils.getScreenRect(context)
                // Screen size is written height first, e.g. a rect 1920 high and 1080 wide gives
                // "1920x1080".
                deviceInfo.setScreen_size(rect.height().toString() + "x" + rect.width().toString())
                deviceInfo.setOs_version(DeviceUtils.getSDKVersionInt().toString() + "");
                // The OS field is always set to 1 by this code.
                deviceInfo.setOs(1);
                deviceInfo.setDevice_type(DeviceUtils.isTablet(context));
                beanResult.deviceInfo = deviceInfo
                // Gson omits null fields by default, so turning a null ip into an empty string
                // keeps the ip key present in the output.
                if (null != ip)
                    networkInfo.ip = ip
                else
                    networkInfo.ip = ""

                networkInfo.connetion_type = BrowserUtil.getNetworkState(context)
                beanResult.networkInfo = networkInfo
                return gson.toJson(beanResult)
            } catch (e: Exception) {
                e.printStackTrace()
                // After the stack trace and a localized error message are logged, control falls
                // through to return null.
                Log.e(AppConfig.tag, context.resources.getString(R.string.resulterror).toString());
            }

            return null
        }

        /**
         * 获取唯一的设备id
         */
        private fun getDeviceId(context: Context): String {

            try {

                // A null device id returns an empty string. Any exception is printed and also
                // yields an empty string, such as a SecurityException when the phone-state
                // permission is not granted.
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                @SuppressLint("MissingPermission")
                val DEVICE_ID = tm.deviceId ?: return ""

                return DEVICE_ID

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""

        }
    }
}
