// Stand-in for the Getui push SDK (com.igexin, not served): a notification message (no member
// is called).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
