/*
 * Debounced click handler that passes each accepted click on a bound feedback view, unchanged, to
 * FeedbackActivity.onClick.
 */
package com.zenvivel.weather.ui.other;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FeedbackClickListener extends DebouncingOnClickListener {
    final FeedbackActivity_ViewBinding binding;
    final FeedbackActivity activity;

    FeedbackClickListener(FeedbackActivity_ViewBinding binding, FeedbackActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void doClick(View view) {
        activity.onClick(view);
    }
}
