/*
 * Sends a named event to AppsFlyer with the application as context. The string params are copied
 * into an Object map because the tracking call takes one, and null params send an empty map.
 */
package com.norrovel.dating.lib.analysis;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件：交给 AppsFlyer
 */
public class AnalyticsHelper {

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        AppsFlyerLib.getInstance().trackEvent(App.getInstance(), event, values);
    }
}
