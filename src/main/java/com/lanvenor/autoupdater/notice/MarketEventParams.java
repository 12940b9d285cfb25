/*
 * Event parameters that tag an accept event with Target "Market" and keep the listener that built
 * them.
 */
package com.lanvenor.autoupdater.notice;

import java.util.HashMap;

/**
 * 市场事件参数
 */
final class MarketEventParams extends HashMap<String, String> {
  final ButtonClickListener listener;

  MarketEventParams(ButtonClickListener listener) {
    super();
    this.listener = listener;
    this.put("Target", "Market");
  }
}
