/*
 * Binds each grid cell to a CustomGallery item in a list it shares with the screen, so selection
 * flags set here are visible to the caller. Taps go through onTap, which either keeps exactly one
 * item selected or toggles one and reports the new total through selectedPhotoCount.
 */
package com.seldenor.photo;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The cells of both grids of ChooseProfilePicture. In the gallery grid a tap selects or unselects
 * a cell and tells the screen the running total; in the choose-photo grid one cell is selected.
 */
public class GalleryAdapter extends BaseAdapter {
    private final ChooseProfilePicture screen;
    /**
     * Photos already counted before this grid; it is added to the number selected here.
     */
    private final int count;
    private final ArrayList<CustomGallery> data;
    /**
     * True for the single-choice grid, false for the multi-select gallery.
     */
    private final boolean choosePhoto;

    public GalleryAdapter(ChooseProfilePicture screen, int count, ArrayList<CustomGallery> data, boolean choosePhoto) {
        this.screen = screen;
        this.count = count;
        this.data = data;
        this.choosePhoto = choosePhoto;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when offered; a new cell gets a 300-pixel row and centre
        // cropping.
        ImageView cell = (ImageView) convertView;
        if (cell == null) {
            cell = new ImageView(screen);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setPadding(8, 8, 8, 8);
        }
        CustomGallery item = data.get(position);
        // A quarter of the image's width and height is enough for a grid cell.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        // A URI that cannot be opened leaves the cell empty.
        try (InputStream in = screen.getContentResolver().openInputStream(item.sdcardPath)) {
            cell.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException e) {
            cell.setImageBitmap(null);
        }
        // Both the activated state and the background come from the item's flag, so a recycled
        // cell never keeps a previous item's look.
        cell.setActivated(item.isSeleted);
        cell.setBackgroundColor(item.isSeleted ? Color.rgb(0x15, 0x65, 0xC0) : Color.TRANSPARENT);
        // The listener is replaced on each bind, so a recycled cell taps the position it now
        // shows.
        cell.setOnClickListener(v -> onTap(position));
        return cell;
    }

    private void onTap(int position) {
        if (choosePhoto) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSeleted = i == position;
            }
        } else {
            // With count 2 and two items selected the screen gets "4" and flag 1; unselecting both
            // sends "2" and flag 0.
            data.get(position).isSeleted = !data.get(position).isSeleted;
            int selected = getSelected().size();
            screen.selectedPhotoCount(String.valueOf(count + selected), selected == 0 ? 0 : 1);
        }
        // Redraws every cell, since single choice also clears the other cells' flags.
        notifyDataSetChanged();
    }

    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
        for (CustomGallery item : data) {
            if (item.isSeleted) {
                selected.add(item);
            }
        }
        return selected;
    }

    public ArrayList<Uri> getProfilePictureSelection() {
        ArrayList<Uri> selection = new ArrayList<Uri>();
        // Needs at least one selected item, because get(0) on an empty list throws.
        selection.add(getSelected().get(0).sdcardPath);
        return selection;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
