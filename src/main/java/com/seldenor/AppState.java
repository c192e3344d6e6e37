package com.seldenor;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/** The app's state shared between its screens: the signed-in member and the photo upload queue. */
public class AppState {
    private static final AppState instance = new AppState();

    public int total_photo_count;
    public String gal_foldername;
    public int frommobverifyskip;
    public String UserName, Password, DeviceDetail;
    public ArrayList<Uri> photo_upload_files = new ArrayList<Uri>();
    public int push_photo_upload_total_count, push_photo_upload_count, push_photo_failed_count, push_photo_removed_count;
    /** The signed-in member's stats, by name; null until they are loaded. */
    public HashMap<String, String> memberStats;

    public static AppState getInstance() {
        return instance;
    }

    public HashMap<String, String> getMemberStats() {
        return memberStats;
    }
}
