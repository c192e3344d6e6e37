package com.seldenor.photo;

import android.net.Uri;

/** One image of a grid, and whether it is selected. */
public class CustomGallery {
    public Uri sdcardPath;
    public boolean isSeleted;
}
