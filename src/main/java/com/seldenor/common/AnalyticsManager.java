package com.seldenor.common;

import android.util.Log;

/** Stand-in for the analytics service, which is not part of this app: it only logs each event. */
public class AnalyticsManager {
    public static void sendEvent(String category, String action, String label) {
        Log.i("AnalyticsManager", category + " / " + action + " / " + label);
    }
}
