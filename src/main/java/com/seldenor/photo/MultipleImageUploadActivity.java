/*
 * Shows a loading text, then on a worker thread resets the upload queue and counters held in
 * AppState. It queues the all_path photos, uploads them at quality 100 with action UPLOAD, and
 * posts the uploaded-of-total count back to the UI thread.
 */
package com.seldenor.photo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.seldenor.AppState;
import com.seldenor.R;
import com.seldenor.home.BaseActivityNew;

import java.util.ArrayList;

/** Uploads every photo of "all_path" off the main thread, then shows how many were uploaded. */
public class MultipleImageUploadActivity extends BaseActivityNew {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView status = new TextView(this);
        status.setText(R.string.app_loading);
        setContentView(status);
        final ArrayList<Uri> allPath = getIntent().getParcelableArrayListExtra("all_path");
        final AppState state = AppState.getInstance();
        new Thread(() -> {
            // CallProgress_ServiceAPI appends to the queue and sets the total from its size, so
            // without this clear an earlier run's photos would be sent again.
            state.photo_upload_files.clear();
            state.push_photo_upload_count = state.push_photo_failed_count = 0;
            ImageUploaUtil.getInstance(this).CallProgress_ServiceAPI(allPath, this);
            ImageUploaUtil.getInstance(this).uploadImage(100, this, "UPLOAD");
            runOnUiThread(() -> status.setText(getString(R.string.photos_uploaded,
                    state.push_photo_upload_count, state.push_photo_upload_total_count)));
        }).start();
    }
}
