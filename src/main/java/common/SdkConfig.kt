/*
 * Both are mutable vars that any caller can read or set for the whole process; debug starts off.
 */
package common

/**
 * SDK switches of the ad wrappers: debug logging, and whether the GDT SDK is built in.
 */
object SdkConfig {
    var isDebug = false
    var hasSdkGdt = true
}
