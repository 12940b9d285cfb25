/*
 * Adds a horizontal ProgressBar as a child of the WebView and lets ProgressTracker drive it.
 * loadUrl restarts the tracker, a 200 ms daemon Timer ticks a ProgressTimerTask, and the chrome
 * client's report of 100 ends it. The tracker keeps only a weak reference to the bar and guards
 * start and finish with its own lock, so a new load and a finished page cannot interleave their
 * timer handling.
 */
package com.cmic.sso.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A WebView with a thin progress bar on top that creeps towards 90% while a page loads
 * (ProgressTimerTask) and fills when it has loaded.
 */
public class MyWebView extends WebView {
    private final ProgressTracker tracker;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The params are 8 pixels high at x 0 and y 0 through WebView.LayoutParams, which places
        // the bar across the top edge of the content.
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        tracker = new ProgressTracker(bar);
        // Only a report of exactly 100 calls finish. A later setWebChromeClient by a caller
        // replaces this client.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    tracker.finish();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Starting before super.loadUrl resets the bar for every load through this overload.
        // loadUrl with headers, loadData and reload do not start it.
        tracker.start();
        super.loadUrl(url);
    }

    static final class ProgressTracker {
        /**
         * start resets progress to 0 and step to 10 on each load.
         */
        int progress;
        int step;
        final AtomicBoolean finished = new AtomicBoolean();
        final WeakReference<ProgressBar> progressBarRef;
        private Timer timer;

        ProgressTracker(ProgressBar bar) {
            progressBarRef = new WeakReference<>(bar);
        }

        synchronized void start() {
            // Cancels any earlier timer first, so a second loadUrl never leaves two timers driving
            // the same bar.
            finish();
            progress = 0;
            step = 10;
            finished.set(false);
            // A daemon timer does not keep the process alive. A cancelled Timer cannot be
            // scheduled again, hence a new one on each start.
            timer = new Timer(true);
            // A delay of 0 gives a first tick at once, then one every 200 ms until finish cancels
            // the timer.
            timer.schedule(new ProgressTimerTask(this), 0, 200);
            show(View.VISIBLE);
        }

        synchronized void finish() {
            // Set even when no timer exists, for example on a report of 100 before any loadUrl.
            finished.set(true);
            if (timer != null) {
                timer.cancel();
            }
            show(View.GONE);
        }

        private void show(int visibility) {
            // The bar may already be collected once the view is gone; visibility changes are then
            // dropped silently.
            ProgressBar bar = progressBarRef.get();
            if (bar != null) {
                bar.setVisibility(visibility);
            }
        }
    }
}
