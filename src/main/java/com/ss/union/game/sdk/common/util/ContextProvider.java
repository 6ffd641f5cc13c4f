/*
 * The attach method stores the application context and registers a lifecycle tracker on it. The
 * tracker keeps a weak reference to the activity resumed last and clears it when that activity is
 * destroyed. getTopActivity is therefore null before attach, before any resume, or after the
 * tracked activity is destroyed or collected.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context of the game, and the game's activity that was resumed last, so
 * that dialogs can be shown over it.
 */
public class ContextProvider {

    private static volatile Context context;
    /**
     * Weak, so a tracked activity can still be garbage-collected. It starts empty rather than
     * null, so get() needs no null check.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    /**
     * Keeps the application context; a null context is ignored.
     */
    public static synchronized void attach(Context ctx) {
        // Attaching the same application context again returns early, so its tracker is registered
        // only once.
        if (ctx == null || ctx.getApplicationContext() == context) {
            return;
        }
        context = ctx.getApplicationContext();
        ((Application) context).registerActivityLifecycleCallbacks(new TopActivityTracker());
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    private static class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume replaces the reference, so the activity resumed last wins even while
            // earlier ones still live.
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the tracked one; destroying an older
            // activity keeps the current one.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
