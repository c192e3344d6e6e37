/*
 * Lets the user pick device photos from the MediaStore and upload one as the profile picture,
 * using two pages of a ViewFlipper: a multi-select gallery grid and a single-choice "choose photo"
 * grid. onCreate fills the gallery grid (all images or one album) or, without FromGallery, jumps
 * straight to the choose page with the paths passed in the intent. The upload bar calls
 * uploadImage, which on the gallery grid goes through onNextClickEvent to return the selection,
 * open MultipleImageUploadActivity or flip to the choose page via setforChoosepic. On the choose
 * page, large images go to Crop and small ones to startImageUpload, which runs the upload on a
 * fresh HandlerThread and posts visiblesuccesspopup back to the main thread. allPath, mAdapter,
 * the static activity field and the AppState singleton carry state between these steps.
 */
package com.seldenor.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.seldenor.AppState;
import com.seldenor.BmAppstate;
import com.seldenor.R;
import com.seldenor.common.AnalyticsManager;
import com.seldenor.common.Config;
import com.seldenor.common.Constants;
import com.seldenor.common.MemberStats;
import com.seldenor.common.PreferenceStore;
import com.seldenor.cropper.Crop;
import com.seldenor.home.BaseActivityNew;
import com.seldenor.home.BulkAcceptActivity;
import com.seldenor.view.webapps.WebAppsActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseProfilePicture extends BaseActivityNew {
    private Toolbar toolbar;
    private ViewFlipper mViewFliper;
    private ImageView temp_image,imgNoMedia;
    private TextView mTitle;
    private LinearLayout messagetxt;
    public LinearLayout successLayout;
    public TextView ctatxt;
    public View view;
    public ImageView close;
    private GridView mGridView;
    private RelativeLayout uploadTxt;
    private GalleryAdapter mAdapter;
    private GalleryAdapter adapter;
    /**
     * Set to each new instance in onCreate, so close() finishes the most recently created
     * ChooseProfilePicture.
     */
    public static Activity activity;
    private Handler handler;
    private MyUploadHandlerThread myUploadHandler;
    private String pageSource;
    /**
     * Read once per instance, when the field initialiser runs, from the "RememberPassword"
     * preference store, with a default of 0.
     */
    private int detectFaceFlag = (Integer) new PreferenceStore("RememberPassword").getValue("DETECTFACEFLAG",0);
    private ProgressDialog cropDialog = null;
    /**
     * The URIs shared by setforChoosepic, uploadImage and the background upload task. Index 0 is
     * the chosen picture for cropping and size checks.
     */
    private ArrayList<Uri> allPath;
    public String primeIntermediateModule = "";

    /**
     * Lists every external image as a content URI, newest _ID first. The result is empty, never
     * null, when the cursor is null, has no rows or the query throws.
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();

        try {
            final String[] columns = {MediaStore.Images.Media._ID};
            final String orderBy = MediaStore.Images.Media._ID;

            Cursor imagecursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, orderBy + " DESC");
            if (imagecursor != null) {
            if (imagecursor.getCount() > 0) {

                while (imagecursor.moveToNext()) {
                    CustomGallery item = new CustomGallery();
                    int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                    // The URI is the MediaStore base URI with the row's _ID appended, e.g. _ID
                    // "42" gives EXTERNAL_CONTENT_URI/42.
                    item.sdcardPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagecursor.getString(dataColumnIndex));

                    galleryList.add(item);
                }
            }
            imagecursor.close();
        }
        } catch (Exception e) {
          e.printStackTrace();
        }

        return galleryList;
    }

    /**
     * Builds the multi-select grid. The count given to the adapter is the global photo total, plus
     * PHOTO_COUNT when ADD_MORE is present. Any failure is swallowed, so adapter and imgNoMedia
     * may stay unset.
     */
    private void init(ArrayList<CustomGallery> FolderImages) {
        try{
            final GridView grdImages = findViewById(R.id.gridGallery);

            grdImages.setFastScrollEnabled(true);
            // Passed as the adapter's second argument. For example, a global total of 3 with
            // ADD_MORE and PHOTO_COUNT 2 gives 5.
            int total_count = AppState.getInstance().total_photo_count;
            String addmore = getIntent().getStringExtra("ADD_MORE");
            if (addmore != null) {
                int photo_count = getIntent().getIntExtra("PHOTO_COUNT", 0);
                total_count =  total_count + photo_count;
            }

            // Clears the previous adapter's items before it is replaced, so a repeated init starts
            // from a fresh list.
            if (adapter != null) {
                adapter.clear();
            }

            adapter = new GalleryAdapter(this, total_count, FolderImages, false);

            grdImages.setAdapter(adapter);
            imgNoMedia = findViewById(R.id.imgNoMedia);

        }catch (Exception e){

        }
    }

    /**
     * Called right after init. It shows the no-media placeholder when the grid has no items.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the images in one album (bucket display name equal to mGallery), newest datetaken
     * first. Unlike getGalleryPhotos, it returns null when the query throws.
     */
    private ArrayList<CustomGallery> initPhotoImages(String mGallery) {
        ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();

        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = null;
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
            String[] selection_args = {mGallery};
            String sort_order = "datetaken DESC";

            cursor = getContentResolver().query(uri, projection, selection, selection_args, sort_order);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        CustomGallery item = new CustomGallery();


                        // The projection is null, so all columns are returned and _ID is present
                        // for getColumnIndexOrThrow.
                        Long cursorID = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        item.sdcardPath =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursorID.toString());
                        data.add(item);
                    }
                }
                cursor.close();
            }
            return data;
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            return null;
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.disableScreenshot(this);
        setContentView(R.layout.activity_choose_profile_picture);
        toolbar = findViewById(R.id.toolbar);
        activity = this;
        setSupportActionBar(toolbar);
        final Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        getSupportActionBar().setTitle(null);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTextColor(getResources().getColor(R.color.black));
        mViewFliper = findViewById(R.id.mviewfliper);
        temp_image = findViewById(R.id.temp_image);
        messagetxt = findViewById(R.id.messagetxt);
        successLayout = findViewById(R.id.successLayout);
        ctatxt = findViewById(R.id.ctatxt);
        view =findViewById(R.id.view);
        close = findViewById(R.id.close);
        uploadTxt = findViewById(R.id.uploadTxt);
        uploadTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                uploadImage();
            }
        });
        handler = new Handler();
        Intent albumintent = getIntent();
        boolean fromImagegallery = albumintent.getBooleanExtra("FromGallery", false);
        // From the album picker: "All Pictures" (any case) loads every image, and any other name
        // loads only that bucket.
        if (fromImagegallery) {
            mTitle.setText(getResources().getString(R.string.album));
            String albumName = albumintent.getStringExtra("AlbumName");
            if (albumName.equalsIgnoreCase("All Pictures")) {
                init(getGalleryPhotos());
                checkImageStatus();
            } else {
                init(initPhotoImages(albumintent.getStringExtra("AlbumName")));
                checkImageStatus();
            }
        } else {
            // Without FromGallery, the gallery page is skipped. setforChoosepic gets flag 0, so it
            // never starts an upload by itself here.
            mViewFliper.showNext();
            setforChoosepic(getIntent().getParcelableArrayListExtra("all_path"), 0);
        }

        // A non-empty AlbumName overrides the title set above and is stored globally as the
        // current folder name.
        if (albumintent.getStringExtra("AlbumName") != null && !albumintent.getStringExtra("AlbumName").isEmpty()) {
            mTitle.setText(albumintent.getStringExtra("AlbumName"));
            AppState.getInstance().gal_foldername = albumintent.getStringExtra("AlbumName");
        }
        pageSource = getIntent().getStringExtra("AddPhotoPageSource");
        // Stays "" unless the extra is non-empty. The value is forwarded to the upload,
        // back-navigation and web-app screens.
        if(getIntent().getStringExtra("primeintermediate") != null && !(getIntent().getStringExtra("primeintermediate").equals(""))){
            primeIntermediateModule = getIntent().getStringExtra("primeintermediate");
        }
    }

    /**
     * Runs only with a network and at least one selected photo. It collects the selected URIs,
     * then returns them as the "all_path" result when ADD_MORE is set, flips to the choose page
     * when frommobverifyskip is 1 or the PHOTOAVAILABLE stat isn't "Y", and otherwise opens
     * MultipleImageUploadActivity.
     */
    private void onNextClickEvent() {
        if (Config.getInstance().isNetworkAvailable()) {

            if (adapter.getSelected().size() > 0) {

            ArrayList<CustomGallery> selectedimg = adapter.getSelected();

            ArrayList<Uri> all_path = new ArrayList<Uri>();
            for (int i = 0; i < selectedimg.size(); i++) {
                all_path.add(selectedimg.get(i).sdcardPath);
            }
            String addmore = getIntent().getStringExtra("ADD_MORE");
            if (addmore != null) {
                // ADD_MORE callers receive the URIs as the "all_path" extra of the result, and
                // this screen closes.
                setResult(RESULT_OK, new Intent().putExtra("all_path", all_path));
                finish();
            } else {
                if(AppState.getInstance().frommobverifyskip == 1) {
                    mViewFliper.showNext();
                    makeuploadvisible();
                    // Flag 1 makes setforChoosepic upload at once when exactly one photo was
                    // selected.
                    setforChoosepic(all_path, 1);
                } else {
                    // A null member-stats object also leads to the multi-upload screen. Only a
                    // present stat other than "Y" leads to the choose page.
                    if (AppState.getInstance().getMemberStats() == null || MemberStats.getStat("PHOTOAVAILABLE").equals("Y")) {
                        Intent aIntent = new Intent(ChooseProfilePicture.this, MultipleImageUploadActivity.class);
                        aIntent.putExtra("all_path", all_path);
                        // NEW_TASK with CLEAR_TOP starts the upload screen and clears activities
                        // above an existing instance of it in its task.
                        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        aIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        aIntent.putExtra("AddPhotoPageSource", pageSource);
                        aIntent.putExtra("FromGallery", getIntent().getBooleanExtra("FromGallery", false));
                        aIntent.putExtra("primeintermediate",primeIntermediateModule);
                        startActivity(aIntent);
                    } else {
                        mViewFliper.showNext();
                        makeuploadvisible();
                        setforChoosepic(all_path, 1);
                    }
                }
            }

        } else Config.getInstance().showToast(ChooseProfilePicture.this,"Please select a picture !");
    }
    }

    //----------- Background thread that runs the image upload task ---------//
    public static class MyUploadHandlerThread extends HandlerThread {
        private Handler handler;

        public MyUploadHandlerThread(String name) {
            super(name);
        }

        public void postTask(Runnable task) {
            handler.post(task);
        }

        public void prepareHandler() {
            handler = new Handler(getLooper());
        }
    }


    /**
     * Fills the choose page: a gender-specific avatar placeholder, then one grid item per URI with
     * only the first marked selected. The adapter gets 1 and true, unlike the gallery grid's total
     * and false. A null or empty list gives an empty grid.
     */
    private void setforChoosepic(final ArrayList<Uri> all_path,final int flag) {
        mTitle.setText(this.getResources().getString(R.string.choose_photo));
        this.allPath = all_path;
        Drawable drawable= null;
        if(MemberStats.isGender("M")){
            drawable = getApplicationContext().getDrawable(R.drawable.add_photo_m_75x75_avatar);
        }
        else{
            drawable = getApplicationContext().getDrawable(R.drawable.add_photo_f_75x75_avatar);
        }
        temp_image.setImageDrawable(drawable);
        mGridView = findViewById(R.id.choose_prof_pic);
        ArrayList<CustomGallery> dataTmp = new ArrayList<CustomGallery>();
        if (allPath != null) {
            if (allPath.size() > 0) {
                for (int i = 0; i < allPath.size(); i++) {
                    CustomGallery item = new CustomGallery();
                    item.sdcardPath = allPath.get(i);
                    if (i == 0) {
                        item.isSeleted = true;
                    } else {
                        item.isSeleted = false;
                    }
                    dataTmp.add(item);
                }
            }
        }
        mAdapter = new GalleryAdapter(this, 1, dataTmp, true);
        mGridView.setAdapter(mAdapter);
        // With flag 1 and a single photo there is nothing to choose, so the hint is hidden and the
        // upload starts directly.
        if (flag == 1 && allPath.size() == 1) {
            messagetxt.setVisibility(View.GONE);
            uploadImage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the window goes away keeps Android from reporting a leaked
        // window.
        if(cropDialog != null && cropDialog.isShowing()){
            cropDialog.dismiss();
        }
    }

    /**
     * Opens BulkAcceptActivity and prepares the shared upload state: it resets the four push
     * counters, empties photo_upload_files, and loads the API credentials and device id from
     * preferences when they are missing. Request code -1 is negative, so no result comes back to
     * onActivityResult.
     */
    private void startImageUpload() {
        Intent ind = new Intent(this, BulkAcceptActivity.class);
        ind.putExtra("reqType","photo");
        ind.putExtra("reqDetail","48");
        ind.putExtra("FromSource","Add Photo");
        ChooseProfilePicture.this.startActivityForResult(ind, -1);
        AppState.getInstance().push_photo_upload_total_count = 0;
        AppState.getInstance().push_photo_upload_count = 0;
        AppState.getInstance().push_photo_failed_count = 0;
        AppState.getInstance().push_photo_removed_count = 0;
        if (AppState.getInstance().photo_upload_files != null && AppState.getInstance().photo_upload_files.size() > 0) {
            AppState.getInstance().photo_upload_files.clear();
        }

        // If either credential is null, both are reloaded from preferences, with "" as the
        // default.
        if (AppState.getInstance().UserName == null || AppState.getInstance().Password == null) {
            AppState.getInstance().UserName = (String) new PreferenceStore().getValue(Constants.KEY_API_USER_NAME, "");
            AppState.getInstance().Password = (String) new PreferenceStore().getValue(Constants.KEY_API_PASSWORD, "");
        }
        if (AppState.getInstance().DeviceDetail == null || AppState.getInstance().DeviceDetail.equals("")) {
            AppState.getInstance().DeviceDetail = Config.getInstance().bmUrlEncode(Config.getInstance().getDeviceId(BmAppstate.getInstance().getContext()).toString());
        }

        // A new thread is created on every call. onStop quits only the latest one.
        myUploadHandler = new MyUploadHandlerThread("myUploadHandler");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ImageUploaUtil.getInstance(ChooseProfilePicture.this).CallProgress_ServiceAPI(allPath, ChooseProfilePicture.this);
                ImageUploaUtil.getInstance(ChooseProfilePicture.this).uploadImage(100, ChooseProfilePicture.this, "UPLOAD");
                // handler was created in onCreate on the main thread, so the success popup touches
                // views on the UI thread after both upload calls return.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        visiblesuccesspopup();
                    }
                });
            }
        };
        // This order is the one MyUploadHandlerThread requires: start, then prepareHandler, then
        // postTask.
        myUploadHandler.start();
        myUploadHandler.prepareHandler();
        myUploadHandler.postTask(task);
    }

    private void uploadImage(){
        // Until the choose-photo grid is set up, the gallery grid's bar goes to onNextClickEvent.
        boolean onGalleryGrid= getIntent().getBooleanExtra("FromGallery",false) && mAdapter == null;
        if (onGalleryGrid) {
            onNextClickEvent();
        } else {

        // On the choose page, the adapter's profile-picture selection becomes allPath. If no
        // adapter exists yet, the grid is first built from the intent's "all_path", with the first
        // item selected.
        if (mAdapter != null) {
            allPath = mAdapter.getProfilePictureSelection();
        } else if (mAdapter == null) {
            allPath = getIntent().getParcelableArrayListExtra("all_path");
            ArrayList<CustomGallery> dataTmp = new ArrayList<CustomGallery>();
            if (allPath != null) {
                if (allPath.size() > 0) {
                    for (int i = 0; i < allPath.size(); i++) {
                        CustomGallery item = new CustomGallery();
                        item.sdcardPath = allPath.get(i);
                        if (i == 0) {
                            item.isSeleted = true;
                        } else {
                            item.isSeleted = false;
                        }
                        dataTmp.add(item);
                    }
                }
            }
            mAdapter = new GalleryAdapter(this, 1, dataTmp, true);
            mGridView.setAdapter(mAdapter);
            allPath = mAdapter.getProfilePictureSelection();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                // Only the bounds are decoded, so no pixel memory is allocated. If the image can't
                // be opened, outWidth and outHeight stay 0 and the image skips cropping.
                options.inJustDecodeBounds = true;
                InputStream fs = getContentResolver().openInputStream(allPath.get(0));
                BufferedInputStream bs = new BufferedInputStream(fs);
                BitmapFactory.decodeStream(bs, null, options);
                fs.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Size in megapixels; larger images are cropped before upload
            float imageSize = (options.outWidth*options.outHeight)/1000000.0f;
            // For example, 800×600 gives 0.48 and goes to Crop, while 600×600 gives 0.36 and is
            // uploaded directly.
            if(imageSize>=0.4){
                cropDialog =new ProgressDialog(ChooseProfilePicture.this);
                cropDialog.setMessage(getString(R.string.app_loading));
                cropDialog.show();
                // Crop gets the whole list plus the first image's path. The loading dialog stays
                // up until onDestroy dismisses it.
                Crop.beginCrop(allPath,allPath.get(0).getPath(), ChooseProfilePicture.this,getIntent().getBooleanExtra("FromAddPhotoRegis",false),primeIntermediateModule);
            } else {
                // Small images skip cropping. The photo is marked available for the dashboard, and
                // the analytics event fires only when the DASHBOARD preference is "Y".
                new PreferenceStore("RememberPassword").putString("Dash_Photo_available", "Y");
                if (new PreferenceStore("RememberPassword").getValue("DASHBOARD") != null && ((String) new PreferenceStore("RememberPassword").getValue("DASHBOARD")).equalsIgnoreCase("Y")) {
                    AnalyticsManager.sendEvent("Dashboard", "Photo", "Add photo");
                }
                startImageUpload();
                // After an upload started from a prime intermediate module, a web-app page opens.
                // Its URL is the stored base URL + "/10/" + the URL-encoded JSON {InApp:1,
                // FROM_MODULE, ADDED:"PHOTO"} + "/". A JSONException skips the page.
                if (getIntent().getStringExtra("primeintermediate") != null && !(getIntent().getStringExtra("primeintermediate").equals(""))){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("InApp", 1);
                        jsonObject.put("FROM_MODULE",getIntent().getStringExtra("primeintermediate"));
                        jsonObject.put("ADDED","PHOTO");
                        String url = String.valueOf(new PreferenceStore().getValue(Constants.KEY_WEBAPPS_BASE_URL, "")) + "/10/" + Config.getInstance().bmUrlEncode(jsonObject.toString()) + "/";
                        Intent nextIntent = new Intent(ChooseProfilePicture.this, WebAppsActivity.class);
                        nextIntent.putExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL, url);
                        startActivity(nextIntent);
                    } catch (JSONException je){}
                }


            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to AddPhotoScreen (tagged with this page as source and the module) or, in
        // the registration flow, to AddPhotoAfterRegistration. It then finishes this screen and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!getIntent().getBooleanExtra("FromAddPhotoRegis", false)) {
                Intent intent = new Intent(this, AddPhotoScreen.class);
                intent.putExtra("AddPhotoPageSource","ChooseProfilePicture");
                intent.putExtra("primeintermediate",primeIntermediateModule);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AddPhotoAfterRegistration.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // quit() drops messages that haven't run yet. A task already running continues to
        // completion.
        if (myUploadHandler != null)
            myUploadHandler.quit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gallery_menus, menu);
        menu.findItem(R.id.gallery_upload);
        return super.onCreateOptionsMenu(menu);
    }

    private MenuItem nextpage;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        nextpage = menu.findItem(R.id.gallery_upload);
        nextpage.setVisible(true);
        nextpage.setTitle(count);
        SpannableString s = new SpannableString(nextpage.getTitle());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, s.length(), 0);
        nextpage.setTitle(s);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean fromAddPhotoRegis=getIntent().getBooleanExtra("FromAddPhotoRegis", false);
        // Unlike the back key, in the registration flow the up arrow only finishes this screen and
        // opens no other.
        if (id == android.R.id.home) {
            if (!fromAddPhotoRegis) {
                Intent intent = new Intent(this, AddPhotoScreen.class);
                intent.putExtra("AddPhotoPageSource","ChooseProfilePicture");
                intent.putExtra("primeintermediate",primeIntermediateModule);
                startActivity(intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The last count stored by selectedPhotoCount with a non-zero flag. onPrepareOptionsMenu shows
     * it as the menu title.
     */
    public String count = "";

    /**
     * Called with the selection count text. Flag 0 hides the upload bar and leaves the field
     * unchanged, so the rebuilt menu shows the last count stored by a non-zero flag call. Any
     * other flag shows the bar and stores the text.
     */
    public void selectedPhotoCount(String count, int flag) {
        if (flag == 0) {
            uploadTxt.setVisibility(View.GONE);
            nextpage.setTitle(count);
            supportInvalidateOptionsMenu();
        } else {
            uploadTxt.setVisibility(View.VISIBLE);
            nextpage.setTitle(count);
            this.count = count;
            supportInvalidateOptionsMenu();
        }
    }
    /**
     * Marks the photo as available in the default preference store and shows the success overlay.
     * Its close icon and its call-to-action both lead to close().
     */
    public void visiblesuccesspopup(){
        new PreferenceStore().putString("Photo_avail", "Y");
        try {
            view.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();

                }
            });
            ctatxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void close(){
        successLayout.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        // Each static screen reference is finished in its own try, so a screen that was never
        // created doesn't stop the others from closing.
        try{WebAppsActivity.webAppsActivity.finish();}catch (Exception e){}
        try{AddPhotoAfterRegistration.AddPhotoAfterRegactivity.finish();}catch (Exception e){}
        try{AddPhotoScreen.activity.finish();}catch (Exception e){}
        // Finishes the instance held in the static field, which is the most recently created one.
        activity.finish();
    }

    /**
     * Shows the upload bar once the choose page is reached from onNextClickEvent.
     */
    public void makeuploadvisible(){
        uploadTxt.setVisibility(View.VISIBLE);
    }
}
