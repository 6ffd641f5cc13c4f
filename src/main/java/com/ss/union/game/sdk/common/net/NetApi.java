package com.ss.union.game.sdk.common.net;

import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;

public class NetApi {

    /**
     * Scheme and host of the SDK's server, as the SDK's urls spell it.
     */
    public static final String SERVER = "https://api.gamesdk.example";
    /**
     * System property that points the SDK at another server, such as one on this machine.
     */
    public static final String SERVER_PROPERTY = "lg.sdk.server";

    public static JsonRequest request(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // Only urls on SERVER are redirected. The property replaces scheme and host and keeps the
        // path, so SERVER + "/init" becomes server + "/init".
        if (server != null && url.startsWith(SERVER)) {
            url = server + url.substring(SERVER.length());
        }
        return new JsonRequest(url);
    }
}
