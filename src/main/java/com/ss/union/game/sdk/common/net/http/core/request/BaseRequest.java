/*
 * Holds a request's url and params. Params keep insertion order, and re-adding a key overwrites
 * its value in the first position.
 */
package com.ss.union.game.sdk.common.net.http.core.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }
}
