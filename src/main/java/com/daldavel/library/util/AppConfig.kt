/*
 * Shared settings: server prefix, SDK code, log tag and the DEBUG switch.
 */
package com.daldavel.library.util

/**
 * 配置文件
 */
object AppConfig {
    val SERVER = "http://splash-server.example:18080?time="
    val SDKCODE = "1"
    var MTP_CODE: String? = "mtp_00000003"
    val tag = "DOSPLASH";
    var DEBUG = false;
}
