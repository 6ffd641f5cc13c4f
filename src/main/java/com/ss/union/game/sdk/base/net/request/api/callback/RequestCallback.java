/*
 * Receives a request's outcome: a result object, or an error code and message.
 */
package com.ss.union.game.sdk.base.net.request.api.callback;

public interface RequestCallback {
    void onSuccess(Object obj);

    void onError(int errorCode, String errorMessage);
}
