/*
 * Sends analytics events for actions in the detection tool's UI, all under one event name. Each
 * method builds a map whose first key names the action and carries the app package name. Methods
 * about an error also add its type, business and code, and the not-found report adds a message.
 * The map is then passed to EventTracker.track.
 */
package com.ss.union.game.sdk.detection.report;

import com.ss.union.game.sdk.common.util.ContextProvider;
import com.ss.union.game.sdk.internal.feature.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class DetectionTracker {

    /**
     * Every report shares this name; the action is told apart by which key the map holds.
     */
    private static final String eventName = "v_sdk_detectiontool";

    public static void reportWindowShow() {
        Map<String, String> map = new HashMap<>();
        map.put("detection_window_show", ContextProvider.getContext().getPackageName());
        EventTracker.track(eventName, map);
    }

    public static void reportErrListShow() {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_list_show", ContextProvider.getContext().getPackageName());
        EventTracker.track(eventName, map);
    }

    public static void reportExportLog() {
        Map<String, String> map = new HashMap<>();
        map.put("detection_export_log", ContextProvider.getContext().getPackageName());
        EventTracker.track(eventName, map);
    }

    /**
     * Type, business and code are stored as given, with no checks.
     */
    public static void reportErrorDetail(String type, String business, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_detail_show", ContextProvider.getContext().getPackageName());
        map.put("detection_err_type", type);
        map.put("detection_err_business", business);
        map.put("detection_err_code", code);
        EventTracker.track(eventName, map);
    }

    /**
     * Same fields as the error-detail report, under a key marking a click on the guide link.
     */
    public static void reportGuideUrlClick(String type, String business, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_guide_url_click", ContextProvider.getContext().getPackageName());
        map.put("detection_err_type", type);
        map.put("detection_err_business", business);
        map.put("detection_err_code", code);
        EventTracker.track(eventName, map);
    }

    /**
     * Adds the message text on top of the error-detail fields.
     */
    public static void reportErrorNotFound(String type, String business, String code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("detection_err_not_found", ContextProvider.getContext().getPackageName());
        map.put("detection_err_type", type);
        map.put("detection_err_business", business);
        map.put("detection_err_code", code);
        map.put("detection_err_msg", msg);
        EventTracker.track(eventName, map);
    }
}
