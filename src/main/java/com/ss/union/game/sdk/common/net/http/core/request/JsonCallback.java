package com.ss.union.game.sdk.common.net.http.core.request;

import com.ss.union.game.sdk.common.net.http.core.response.Response;

/**
 * Told on the main thread how a request ended: onSuccess with the JSON body the server answered,
 * or onFailure with the server's error code, the HTTP status, or -1 when no answer came, and a
 * message.
 */
public class JsonCallback {

    /**
     * Both do nothing by default; a subclass overrides what it needs.
     */
    public void onSuccess(BaseRequest request, Response result) {
    }

    public void onFailure(BaseRequest request, int code, String message) {
    }
}
