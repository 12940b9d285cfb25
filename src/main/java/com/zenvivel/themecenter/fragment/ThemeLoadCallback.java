package com.zenvivel.themecenter.fragment;

import com.zenvivel.themecenter.event.ThemeChangedEvent;
import com.zenvivel.themecenter.manager.ThemeApplier;

import org.greenrobot.eventbus.EventBus;

/**
 * Reloads the list after every apply attempt. Only a success also posts ThemeChangedEvent for
 * EventBus subscribers.
 */
final class ThemeLoadCallback implements ThemeApplier.ApplyCallback {
    final ThemeLocalFragment fragment;

    ThemeLoadCallback(ThemeLocalFragment themeLocalFragment) {
        this.fragment = themeLocalFragment;
    }

    @Override
    public final void onSuccess() {
        fragment.initData();
        EventBus.getDefault().post(new ThemeChangedEvent());
    }

    @Override
    public final void onFailure() {
        fragment.initData();
    }
}
