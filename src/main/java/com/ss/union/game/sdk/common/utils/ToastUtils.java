/*
 * One shared instance. show builds the toast at once on the main thread and otherwise posts it
 * there, because a toast needs a thread with a looper.
 */
package com.ss.union.game.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ss.union.game.sdk.common.util.ContextProvider;

public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a short toast on the main thread, whichever thread calls.
     */
    public void show(final String message) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextProvider.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        };
        // Comparing loopers tells whether the caller is on the main thread; posting from there
        // would only delay the toast.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
