/*
 * Wraps the game's pay callback for the field-by-field form of no-account payment. It logs each
 * result and reports it with the amount given at the start of the call, then forwards it to the
 * game.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.base.utils.log.LogUtils;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.report.PayEventReporter;

class NoAccountResultCallback implements LGPayCallback {

    final PayNoAccountServiceImpl service;
    final long amount;
    final LGPayCallback callback;

    NoAccountResultCallback(PayNoAccountServiceImpl service, long amount, LGPayCallback callback) {
        this.service = service;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void onPayResult(int error, String msg) {
        LogUtils.log("no account pay result: code = " + error + " msg = " + msg);
        // Uses the same first argument, false, as the reportPayStart calls in
        // PayNoAccountServiceImpl.
        PayEventReporter.reportPayResult(false, amount, error, msg);
        // Anything the game's callback throws is caught and printed.
        try {
            callback.onPayResult(error, msg);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
