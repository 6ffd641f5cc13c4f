/*
 * Result channel for OrderRequest.createOrder: it receives either the server's error or the
 * created order.
 */
package com.ss.union.game.sdk.pay.callback;

import com.ss.union.game.sdk.pay.model.OrderInfo;

public interface CreateOrderCallback {
    void onFailure(int code, String message);

    void onSuccess(OrderInfo order);
}
