/*
 * A singleton of device helpers: a network check, a short toast, UTF-8 URL encoding and the
 * device's secure Android ID. isNetworkAvailable gets the ConnectivityManager through BmAppstate,
 * so the Application's onCreate must have run first.
 */
package com.seldenor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.seldenor.BmAppstate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Config {
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BmAppstate.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public String bmUrlEncode(String value) {
        try {
            // A space becomes "+", so "a b&c" gives "a+b%26c"; every Java platform supports UTF-8,
            // so the catch does not run in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public String getDeviceId(Context context) {
        // ANDROID_ID can be null, and callers then get an empty string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
