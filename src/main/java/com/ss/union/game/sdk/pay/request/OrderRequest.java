/*
 * Posts a no-account pay order to the SDK server and turns the JSON reply into an OrderInfo for
 * the caller's CreateOrderCallback.
 */
package com.ss.union.game.sdk.pay.request;

import com.ss.union.game.sdk.common.net.NetApi;
import com.ss.union.game.sdk.common.net.http.core.request.BaseRequest;
import com.ss.union.game.sdk.common.net.http.core.request.JsonCallback;
import com.ss.union.game.sdk.common.net.http.core.request.JsonRequest;
import com.ss.union.game.sdk.common.net.http.core.response.Response;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.model.OrderInfo;

import org.json.JSONObject;

public class OrderRequest {

    private static final String CREATE_ORDER_URL = NetApi.SERVER + "/client/pay/no_account/create_order";

    /**
     * Asks the SDK's server for a new order of the signed pay params.
     */
    public static void createOrder(String appId, String deviceId, String payParams, final CreateOrderCallback callback) {
        JsonRequest request = NetApi.request(CREATE_ORDER_URL);
        request.addParam("app_id", appId);
        request.addParam("device_id", deviceId);
        // The pay params travel as one string parameter and are not parsed here.
        request.addParam("pay_params", payParams);
        // The callback runs when the request completes, so createOrder returns before any result
        // is known.
        request.execute(new JsonCallback() {
            @Override
            public void onSuccess(BaseRequest request, Response result) {
                // The reply body is read as a JSON object whose data member holds the order
                // fields.
                JSONObject data = ((JSONObject) result.body).optJSONObject("data");
                // optString turns each missing field into "", so the OrderInfo is built even from
                // a partial reply.
                callback.onSuccess(new OrderInfo(data.optString("order_id"), data.optString("trade_no"),
                        data.optString("pay_info")));
            }

            @Override
            public void onFailure(BaseRequest request, int code, String message) {
                // Network or server failures go straight to the callback, with the request's code
                // and message unchanged.
                callback.onFailure(code, message);
            }
        });
    }
}
