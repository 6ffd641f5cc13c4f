package com.ss.union.game.sdk.pay.callback;

/**
 * Handed in by the game: told how a payment ended, 0 being paid.
 */
public interface LGPayCallback {
    /**
     * Any code other than 0 means the payment did not complete.
     */
    void onPayResult(int code, String message);
}
