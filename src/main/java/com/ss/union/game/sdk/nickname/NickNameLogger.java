/*
 * Writes debug lines under the SDK's shared log tag, each prefixed with "nickname: ".
 */
package com.ss.union.game.sdk.nickname;

import android.util.Log;

import com.ss.union.game.sdk.common.utils.log.SdkLog;

public class NickNameLogger {

    public static void log(String message) {
        Log.d(SdkLog.TAG, "nickname: " + message);
    }
}
