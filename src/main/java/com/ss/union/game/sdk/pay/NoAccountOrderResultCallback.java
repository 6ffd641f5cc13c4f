/*
 * Wraps the game's pay callback for the JSON-string form of no-account payment. For each result it
 * logs it, reports it to PayEventReporter with the total_amount read from the original order JSON,
 * and then forwards the code and message to the wrapped callback.
 */
package com.ss.union.game.sdk.pay;

import com.ss.union.game.sdk.base.utils.log.LogUtils;
import com.ss.union.game.sdk.pay.callback.LGPayCallback;
import com.ss.union.game.sdk.pay.report.PayEventReporter;

import org.json.JSONObject;

class NoAccountOrderResultCallback implements LGPayCallback {

    final PayNoAccountServiceImpl service;
    final String orderJson;
    final LGPayCallback callback;

    NoAccountOrderResultCallback(PayNoAccountServiceImpl service, String orderJson, LGPayCallback callback) {
        this.service = service;
        this.orderJson = orderJson;
        this.callback = callback;
    }

    @Override
    public void onPayResult(int error, String msg) {
        LogUtils.log("no account pay result: code = " + error + " msg = " + msg);
        // A parse failure skips only the report; the wrapped callback is still called.
        try {
            JSONObject orderObj = new JSONObject(orderJson);
            long total_amount = orderObj.optLong("total_amount");
            PayEventReporter.reportPayResult(false, total_amount, error, msg);
        } catch (Throwable tr) {

        }
        // Anything the game's callback throws is caught and printed here, so it does not propagate
        // back into the payment flow.
        try {
            callback.onPayResult(error, msg);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }
}
