package com.seldenor.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.seldenor.photo.ChooseProfilePicture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/** Crops a large photo to its centred square, under 0.4 MP, before it is uploaded. */
public class Crop {
    /** 632 x 632 is the largest square under 0.4 MP. */
    private static final int MAX_SIDE = 632;

    /**
     * Crops the first photo off the main thread, saves it as a JPEG in the cache, then opens the
     * choose-photo screen on it in place of the first and finishes the calling screen. A photo
     * that can't be cropped stays as it was.
     */
    public static void beginCrop(final ArrayList<Uri> allPath, String path, final Activity activity,
                                 final boolean fromAddPhotoRegis, final String primeintermediate) {
        new Thread(() -> {
            ArrayList<Uri> cropped = new ArrayList<Uri>(allPath);
            try (InputStream in = activity.getContentResolver().openInputStream(allPath.get(0))) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                int side = Math.min(photo.getWidth(), photo.getHeight());
                Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
                square = Bitmap.createScaledBitmap(square, Math.min(side, MAX_SIDE), Math.min(side, MAX_SIDE), true);
                File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                cropped.set(0, Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                activity.startActivity(new Intent(activity, ChooseProfilePicture.class)
                        .putExtra("all_path", cropped)
                        .putExtra("FromAddPhotoRegis", fromAddPhotoRegis)
                        .putExtra("primeintermediate", primeintermediate));
                activity.finish();
            });
        }).start();
    }
}
