/*
 * Receives the random nickname that UpdateNickNameFragment.randomNickName asked for and places it
 * in the input box. On error it hides the loading state, logs the message and shows it as a toast.
 * Unlike the update callback, it notifies no outside listener.
 */
package com.ss.union.game.sdk.nick.fragment;

import android.os.Looper;

import com.ss.union.game.sdk.base.net.request.api.callback.RequestCallback;
import com.ss.union.game.sdk.common.utils.ToastUtils;
import com.ss.union.game.sdk.nickname.NickNameLogger;

class RandomNickCallback implements RequestCallback {

    final UpdateNickNameFragment fragment;

    RandomNickCallback(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        onNickSuccess((String) obj);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.hideLoading();
        NickNameLogger.log("code : " + errorCode + "--message = " + errorMessage);
        ToastUtils.getInstance().show(errorMessage);
    }

    public void onNickSuccess(String nickName) {
        // Only logs whether delivery is on the main thread; setNickName runs either way.
        NickNameLogger.log("onSuccess is MainThread = " + (Looper.myLooper() == Looper.getMainLooper()));
        fragment.hideLoading();
        fragment.setNickName(nickName);
    }
}
