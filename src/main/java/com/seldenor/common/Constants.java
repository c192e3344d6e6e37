package com.seldenor.common;

import android.app.Activity;
import android.view.WindowManager;

public class Constants {
    /**
     * Settings in the default preferences: the web apps' base URL, the photo upload address, and
     * the account that service calls use when no member is signed in.
     */
    public static final String KEY_WEBAPPS_BASE_URL = "WEBAPPS_BASE_URL";
    public static final String KEY_PHOTO_UPLOAD_URL = "PHOTO_UPLOAD_URL";
    public static final String KEY_API_USER_NAME = "API_USER_NAME";
    public static final String KEY_API_PASSWORD = "API_PASSWORD";
    /** The intent extra that gives WebAppsActivity its URL. */
    public static final String KEY_WEBAPPS_WEBVIEW_URL = "WEBAPPS_WEBVIEW_URL";

    public static void disableScreenshot(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
}
