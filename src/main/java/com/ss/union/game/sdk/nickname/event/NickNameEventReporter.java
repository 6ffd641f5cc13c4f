/*
 * Three public entry points feed one private helper, which wraps the origin code in a map and
 * hands it to EventTracker.
 */
package com.ss.union.game.sdk.nickname.event;

import com.ss.union.game.sdk.internal.feature.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the nickname dialog's events, each with the place the dialog was opened from.
 */
public class NickNameEventReporter {

    public static void reportShow(int from) {
        report("nickname_window_show", from);
    }

    public static void reportRandomClick(int from) {
        report("nickname_random_click", from);
    }

    public static void reportConfirmClick(int from) {
        report("nickname_confirm_click", from);
    }

    private static void report(String event, int from) {
        Map<String, String> params = new HashMap<>();
        // The origin is sent as its decimal string, so from 2 becomes "2". A new map is built for
        // every event.
        params.put("from", String.valueOf(from));
        EventTracker.track(event, params);
    }
}
