/*
 * Event parameters that tag an accept event with Target "Download" and keep the listener that
 * built them.
 */
package com.lanvenor.autoupdater.notice;

import java.util.HashMap;

/**
 * 下载事件参数
 */
final class DownloadEventParams extends HashMap<String, String> {
  final ButtonClickListener listener;

  DownloadEventParams(ButtonClickListener listener) {
    super();
    this.listener = listener;
    this.put("Target", "Download");
  }
}
