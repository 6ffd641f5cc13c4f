/*
 * Result wrapper used with AccountPayServiceImpl. It logs each payment result, reports it with the
 * stored amount and true as the first argument, and then forwards it to the game's callback,
 * catching and printing anything that callback throws.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.base.utils.log.LogUtils;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.report.PayEventReporter;

class PayResultCallback implements LGPayCallback {

    final AccountPayServiceImpl payService;
    final long amount;
    final LGPayCallback callback;

    PayResultCallback(AccountPayServiceImpl payService, long amount, LGPayCallback callback) {
        this.payService = payService;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void onPayResult(int error, String msg) {
        LogUtils.log("pay result: code = " + error + " msg = " + msg);
        // The report runs before the forward and sits outside the try block.
        PayEventReporter.reportPayResult(true, amount, error, msg);
        try {
            callback.onPayResult(error, msg);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
