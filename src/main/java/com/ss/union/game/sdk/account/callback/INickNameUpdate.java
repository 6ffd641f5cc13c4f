package com.ss.union.game.sdk.account.callback;

/**
 * Handed in by the game: told how a nickname update ended.
 */
public interface INickNameUpdate {
    void onSuccess(String nickName);

    void onFail(int code, String message);
}
