package com.ss.union.game.sdk.internal.feature.event;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the analytics service: each event is written to the log under TAG, as its name,
 * a space, and its params as JSON.
 */
public class EventTracker {

    public static final String TAG = "LG_EVENT";

    public static void track(String name, Map<String, String> params) {
        Log.i(TAG, name + " " + new JSONObject(params));
    }
}
