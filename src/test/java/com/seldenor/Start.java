package com.seldenor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldenor.common.Constants;
import com.seldenor.common.PreferenceStore;
import com.seldenor.stubs.UploadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Starts the app in Robolectric, its host here: `mvn -q test -Dtest=Start -Dimages=FOLDER`. The
 * upload server stand-in runs and the app's upload address points at it; the folder's JPEG and
 * PNG images go into the MediaStore as a gallery app puts them, in the bucket named after the
 * folder; then the manifest's launcher activity opens and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        UploadServer server = new UploadServer();
        new PreferenceStore().putString(Constants.KEY_PHOTO_UPLOAD_URL, server.address());
        File folder = new File(System.getProperty("images", "."));
        File[] files = folder.listFiles();
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                addImage(folder.getName(), file.getName(), file.lastModified(), Files.readAllBytes(file.toPath()));
            }
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Puts an image into the MediaStore as a gallery app does. Robolectric's MediaStore names the
     * bucket after the first folder of RELATIVE_PATH, so the image goes into folder bucket.
     */
    public static Uri addImage(String bucket, String name, long dateTaken, byte[] image) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, bucket + "/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(image);
        }
        return uri;
    }

    /** Prints each visible view's id and, for text views, its text. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
