package com.ss.union.game.sdk.common.net.http.core.response;

/**
 * What the server answered to a request of type R.
 */
public class Response<B, R> {

    /**
     * No field uses R; it only tags the response type.
     */
    public final B body;

    public Response(B body) {
        this.body = body;
    }
}
