package com.ss.union.game.sdk.core.init.callback;

/**
 * Handed in by the game: told how SDK init ended.
 */
public interface LGSdkInitCallback {
    void onInitSuccess(String openId, String uid, String accessToken, String imToken);

    /**
     * A sign-in that fails at init arrives here as code -5.
     */
    void onInitFailed(int code, String message);
}
