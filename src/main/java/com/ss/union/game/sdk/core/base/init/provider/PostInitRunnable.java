/*
 * The run method asks AccountManager for the user on the calling thread and catches any Throwable.
 * Each run therefore posts one of SdkInitializer's two notify methods to the main looper.
 */
package com.ss.union.game.sdk.core.base.init.provider;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.union.game.sdk.common.utils.log.SdkLog;
import com.ss.union.game.sdk.module.core.account.AccountManager;

/**
 * Finishes init off the main thread: signs the player in, then reports the player's ids to the
 * init callbacks on the main thread.
 */
class PostInitRunnable implements Runnable {

    final PostInitTask task;

    PostInitRunnable(PostInitTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Runnable notify;
        // If getUser throws, the cause is logged and the game is told code -5 instead of the ids.
        try {
            final AccountManager.User user = AccountManager.getUser();
            notify = new Runnable() {
                @Override
                public void run() {
                    // The user's fields are read when the posted runnable runs on the main thread,
                    // not at sign-in.
                    SdkInitializer.notifyInitSuccess(user.open_id, user.user_id, user.token, user.im_token);
                }
            };
        } catch (Throwable t) {
            Log.e(SdkLog.TAG, "sign-in failed at init", t);
            notify = new Runnable() {
                @Override
                public void run() {
                    SdkInitializer.notifyInitFailed(-5, "初始化发生异常");
                }
            };
        }
        // Posting keeps both init callbacks on the main thread, whatever thread ran this.
        new Handler(Looper.getMainLooper()).post(notify);
    }
}
