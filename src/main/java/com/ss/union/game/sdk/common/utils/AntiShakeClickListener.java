package com.ss.union.game.sdk.common.utils;

import android.view.View;

/**
 * Passes a click on unless it follows the last click passed on by less than the interval.
 */
public class AntiShakeClickListener implements View.OnClickListener {

    private static final long INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private long lastClickTime = 0;

    public AntiShakeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // For example, clicks at t, t+300 and t+600 ms: t+300 is dropped and t+600 passes, because
        // only passed clicks move lastClickTime.
        if (now - lastClickTime < INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
