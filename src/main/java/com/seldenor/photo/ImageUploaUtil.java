package com.seldenor.photo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.seldenor.AppState;
import com.seldenor.common.Config;
import com.seldenor.common.Constants;
import com.seldenor.common.PreferenceStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Sends the photos queued in AppState to the upload address, a setting (Constants.KEY_PHOTO_UPLOAD_URL). */
public class ImageUploaUtil {
    private static final ImageUploaUtil instance = new ImageUploaUtil();

    public static ImageUploaUtil getInstance(Context context) {
        return instance;
    }

    /** Queues the photos: AppState.photo_upload_files holds them, push_photo_upload_total_count is their number. */
    public void CallProgress_ServiceAPI(ArrayList<Uri> uris, Activity activity) {
        AppState state = AppState.getInstance();
        state.photo_upload_files.addAll(uris);
        state.push_photo_upload_total_count = state.photo_upload_files.size();
    }

    /**
     * Sends each queued photo on the caller's thread, with the member's credentials and the values
     * given, and counts the photos that the server took and those it did not.
     */
    public void uploadImage(int quality, Activity activity, String action) {
        AppState state = AppState.getInstance();
        String address = new PreferenceStore().getValue(Constants.KEY_PHOTO_UPLOAD_URL, "") + "?UserName=" + Config.getInstance().bmUrlEncode(state.UserName)
                + "&Password=" + Config.getInstance().bmUrlEncode(state.Password) + "&DeviceDetail=" + state.DeviceDetail
                + "&Quality=" + quality + "&Action=" + Config.getInstance().bmUrlEncode(action);
        for (Uri uri : state.photo_upload_files) {
            if (send(address, uri, activity)) {
                state.push_photo_upload_count++;
            } else {
                state.push_photo_failed_count++;
            }
        }
    }

    private boolean send(String address, Uri uri, Activity activity) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}
