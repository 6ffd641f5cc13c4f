package com.ss.union.game.sdk.pay.report;

import com.ss.union.game.sdk.internal.feature.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of a payment as events, each with the game info and the pay mode.
 */
public class PayEventReporter {

    /**
     * Shared by every report until it is replaced.
     */
    private static Map<String, String> gameInfo = new HashMap<>();

    public static void setGameInfo(Map<String, String> info) {
        // The map passed in is kept, not copied, so later changes to it show up in events. null
        // becomes an empty map.
        gameInfo = info == null ? new HashMap<String, String>() : info;
    }

    public static void reportPayStart(boolean accountPay, long amount) {
        Map<String, String> params = new HashMap<>();
        params.put("account_pay", String.valueOf(accountPay));
        params.put("amount", String.valueOf(amount));
        report("pay_start", params);
    }

    public static void reportPayError(int code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        report("pay_error", params);
    }

    public static void reportCreateOrderStart() {
        report("pay_create_order_start", new HashMap<String, String>());
    }

    public static void reportOrderCreated(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        report("pay_order_created", params);
    }

    public static void reportPayResult(boolean accountPay, long amount, int code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("account_pay", String.valueOf(accountPay));
        params.put("amount", String.valueOf(amount));
        params.put("code", String.valueOf(code));
        // message may be null; HashMap stores it as given.
        params.put("message", message);
        report("pay_result", params);
    }

    private static void report(String event, Map<String, String> params) {
        // Game info is added after the event's own params, so it overwrites any same-named key.
        // pay_mode comes last and overwrites both.
        params.putAll(gameInfo);
        params.put("pay_mode", PayMode.mode);
        EventTracker.track(event, params);
    }

    /**
     * How the payment under way was asked for.
     */
    public static class PayMode {
        /**
         * "" until set is first called, so reports made before that carry an empty pay_mode.
         */
        private static String mode = "";

        /**
         * @param accountPay  paid with a player account, or without
         * @param splitParams the order given as separate arguments, or as JSON
         */
        public static void set(boolean accountPay, boolean splitParams) {
            // For example, set(false, true) gives "no_account_params" and set(true, false) gives
            // "account_json".
            mode = (accountPay ? "account" : "no_account") + (splitParams ? "_params" : "_json");
        }
    }
}
