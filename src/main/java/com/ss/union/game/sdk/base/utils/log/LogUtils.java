/*
 * Writes debug-level messages to the Android log under the SDK's shared tag.
 */
package com.ss.union.game.sdk.base.utils.log;

import android.util.Log;

import com.ss.union.game.sdk.common.utils.log.SdkLog;

public class LogUtils {

    public static void log(String message) {
        Log.d(SdkLog.TAG, message);
    }
}
