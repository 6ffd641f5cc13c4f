/*
 * Handles the rule-fetch response by running the base success handling, then passing the body's
 * data object, if any, to the rule config for caching and reload.
 */
package com.ss.union.game.sdk.behaviour.regular;

import com.ss.union.game.sdk.common.net.http.core.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.core.request.JsonCallback;
import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.core.response.Response;

import org.json.JSONObject;

class RegularFetchCallback extends JsonCallback {
    public void handleResponse(JsonRequest request, Response<JSONObject, JsonRequest> result) {
        super.onSuccess(request, result);

        JSONObject data = result.body.optJSONObject("data");
        if (data != null) {
            BehaviourRegularConfig.saveRemoteConfig(data.toString());
        }
    }

    @Override
    public void onSuccess(BaseRequest request, Response result) {
        // The generic success callback is narrowed to the JSON request and response types here so
        // handleResponse can read the body's data object.
        handleResponse((JsonRequest) request, result);
    }
}
