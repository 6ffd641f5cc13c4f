/*
 * Last step of a no-account payment. It takes the result from NoAccountPayFragment and forwards it
 * to the callback held by the OrderCreateCallback that opened the screen. It then records the
 * outcome with the behaviour checker: success for code 0, an API error otherwise.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.module.core.check.behaviour.BehaviourCheckManager;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckError.NoAccountPayErrors;
import com.ss.union.game.sdk.behaviour.check.BehaviourCheckModule;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;

class PayReportCallback implements LGPayCallback {

    final OrderCreateCallback orderCallback;

    PayReportCallback(OrderCreateCallback orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onPayResult(int code, String msg) {
        // The result is forwarded first, so the game receives it before any behaviour reporting
        // runs.
        orderCallback.callback.onPayResult(code, msg);

        if (code == 0) {
            BehaviourCheckManager.getInstance().reportSuccess(BehaviourCheckModule.NO_ACCOUNT_PAY, "error_code==0表示支付成功，您需要分发玩家的购买商品");
        } else {
            BehaviourCheckManager.getInstance().reportError(NoAccountPayErrors.api(code + "", msg, "", ""));
        }
    }
}
