/*
 * Empty marker that ThemeLoadCallback posts on EventBus after a successful apply.
 */
package com.zenvivel.themecenter.event;

public final class ThemeChangedEvent {
    // 当主题发生改变的时候需要发送的事件
}
