/*
 * Log tag shared by the SDK's log calls, such as LogUtils and PostInitRunnable.
 */
package com.ss.union.game.sdk.common.utils.log;

public class SdkLog {
    public static final String TAG = "LG_SDK";
}
