package com.ss.union.game.sdk.pay.fragment;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.pay.callback.LGPayCallback;

/**
 * Stand-in for the SDK's cashier, where the player pays an order; billing is not rebuilt here.
 * Every order is answered unpaid, unless a test has called answerPaid(true).
 */
public class NoAccountPayFragment {

    public static final int CODE_UNPAID = -1;

    private static volatile boolean paid = false;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static void show(String tradeNo, String orderId, String payInfo, String cpUserId,
                            final LGPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onPayResult(0, "支付成功");
                } else {
                    callback.onPayResult(CODE_UNPAID, "未完成支付");
                }
            }
        });
    }
}
