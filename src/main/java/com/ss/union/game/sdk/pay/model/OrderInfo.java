/*
 * Immutable holder that OrderRequest fills from the reply's order_id, trade_no and pay_info.
 * Absent fields arrive as empty strings.
 */
package com.ss.union.game.sdk.pay.model;

/**
 * An order the SDK's server created.
 */
public class OrderInfo {
    public final String orderId;
    public final String tradeNo;
    public final String payInfo;

    public OrderInfo(String orderId, String tradeNo, String payInfo) {
        this.orderId = orderId;
        this.tradeNo = tradeNo;
        this.payInfo = payInfo;
    }
}
