/*
 * Handles the server's reply to a nickname update started by
 * UpdateNickNameFragment.submitNickName. Both outcomes hide the fragment's loading indicator and
 * show a toast. On success it also closes the fragment and passes the new name to the optional
 * INickNameUpdate callback. On failure it logs the code and message and forwards them to that
 * callback's onFail.
 */
package com.ss.union.game.sdk.nick.fragment;

import com.ss.union.game.sdk.base.net.request.api.callback.RequestCallback;
import com.ss.union.game.sdk.common.utils.ResourceUtils;
import com.ss.union.game.sdk.common.utils.ToastUtils;
import com.ss.union.game.sdk.nickname.NickNameLogger;

class NickUpdateCallback implements RequestCallback {

    final UpdateNickNameFragment fragment;

    NickUpdateCallback(UpdateNickNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object obj) {
        // The request result is cast to String on the assumption that it is the new nickname; any
        // other type throws ClassCastException.
        onNickUpdated((String) obj);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.hideLoading();
        NickNameLogger.log("code : " + errorCode + "--message = " + errorMessage);
        ToastUtils.getInstance().show(errorMessage);
        if (fragment.nickNameUpdate != null) {
            fragment.nickNameUpdate.onFail(errorCode, errorMessage);
        }
    }

    public void onNickUpdated(String nickName) {
        fragment.hideLoading();
        ToastUtils.getInstance().show(ResourceUtils.getString("lg_update_success"));
        // back() runs before onSuccess, so the fragment's exit listener, if one is set, fires
        // first.
        fragment.back();
        if (fragment.nickNameUpdate != null) {
            fragment.nickNameUpdate.onSuccess(nickName);
        }
    }
}
