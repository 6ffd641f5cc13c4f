/*
 * Continues a no-account payment once the server's order request returns. On failure it passes the
 * code and message to the wrapped pay callback and records an API error. On success it records the
 * order id and opens NoAccountPayFragment with the trade number, order id and pay info. That
 * screen gets a PayReportCallback, which reads this object's callback field to deliver the final
 * result.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.base.utils.log.LogUtils;
import com.ss.union.game.sdk.module.core.check.behaviour.BehaviourCheckManager;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.NoAccountPayErrors;
import com.ss.union.game.sdk.pay.callback.CreateOrderCallback;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.fragment.NoAccountPayFragment;
import com.ss.union.game.sdk.pay.model.OrderInfo;
import com.ss.union.game.sdk.pay.report.PayEventReporter;

class OrderCreateCallback implements CreateOrderCallback {

    final PayNoAccountServiceImpl service;
    final LGPayCallback callback;
    /**
     * Kept only so it can be passed on to the payment screen.
     */
    final String cpUserId;

    OrderCreateCallback(PayNoAccountServiceImpl service, LGPayCallback callback, String cpUserId) {
        this.service = service;
        this.callback = callback;
        this.cpUserId = cpUserId;
    }

    @Override
    public void onFailure(int error, String msg) {
        LogUtils.log("pay createOrder fail code " + error + " msg " + msg);
        // This callback is one of PayNoAccountServiceImpl's result wrappers, so the failure is
        // logged and reported there as well.
        callback.onPayResult(error, msg);
        BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.api(error + "", msg, "", ""));
    }

    @Override
    public void onSuccess(OrderInfo order) {
        PayEventReporter.reportOrderCreated(order.orderId);
        LogUtils.log("pay createOrder success " + order.tradeNo);
        NoAccountPayFragment.show(order.tradeNo, order.orderId, order.payInfo, cpUserId, new PayReportCallback(this));
    }
}
