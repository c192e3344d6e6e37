/*
 * Robolectric tests that drive ChooseProfilePicture through its gallery grid, choose-photo grid,
 * upload bar, success popup and back navigation. One UploadServer runs for the whole class. Before
 * each test, reset clears the photos the server has received, gives the member empty stats and
 * points the upload address at the server. Each test stores its own images in the MediaStore
 * through Start.addImage. Background uploads are awaited with waitFor, which polls while idling
 * the main looper.
 */
package com.seldenor.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;

import com.seldenor.*;
import com.seldenor.common.Constants;
import com.seldenor.common.PreferenceStore;
import com.seldenor.home.BulkAcceptActivity;
import com.seldenor.stubs.UploadServer;
import com.seldenor.view.webapps.WebAppsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChooseProfilePictureTest {
    /**
     * The tests read its photos as the uploaded bodies in arrival order and its queries as the
     * request query strings.
     */
    private static UploadServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new UploadServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void reset() {
        server.photos.clear();
        // Resets singleton state that tests change, such as frommobverifyskip, which
        // skippedMobileVerificationChoosesAmongSeveral sets to 1.
        AppState.getInstance().memberStats = new HashMap<String, String>();
        AppState.getInstance().frommobverifyskip = 0;
        // uploadRefusedByTheServerCountsAsFailed overrides this address for its own run.
        new PreferenceStore().putString(Constants.KEY_PHOTO_UPLOAD_URL, server.address());
    }

    /**
     * Writes an all-zero RGB PNG of the given size into the bucket, using dateTaken both as
     * DATE_TAKEN and as the file name.
     */
    private static Uri image(String bucket, long dateTaken, int width, int height) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return Start.addImage(bucket, dateTaken + ".png", dateTaken, png.toByteArray());
    }

    /**
     * Reads a stored image back so that uploads can be compared byte for byte.
     */
    private static byte[] bytes(Uri uri) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Forces the target class, then creates, starts and resumes the screen with the given extras.
     */
    private static ChooseProfilePicture open(Intent intent) {
        return Robolectric.buildActivity(ChooseProfilePicture.class, intent.setClass(RuntimeEnvironment.getApplication(), ChooseProfilePicture.class)).setup().get();
    }

    /**
     * extra names a flag that is set to "Y", such as ADD_MORE or primeintermediate.
     */
    private static ChooseProfilePicture gallery(String album, String extra) {
        return open(new Intent().putExtra("FromGallery", true).putExtra("AlbumName", album).putExtra(extra, "Y"));
    }

    /**
     * The photos go in as all_path; the named extra is set to "PRIME", which
     * smallPhotoUploadsWithItsEffects expects back as FROM_MODULE.
     */
    private static ChooseProfilePicture choose(String extra, Uri... photos) {
        return open(new Intent().putExtra("all_path", new ArrayList<Uri>(Arrays.asList(photos))).putExtra(extra, "PRIME"));
    }

    /**
     * Reads the adapter rather than the drawn cells, in adapter order.
     */
    private static ArrayList<Uri> shown(ChooseProfilePicture screen, int grid) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        Adapter adapter = ((GridView) screen.findViewById(grid)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            uris.add(((CustomGallery) adapter.getItem(i)).sdcardPath);
        }
        return uris;
    }

    /**
     * Idling the looper first lets pending layout run, so that the grid's child views exist before
     * one is fetched.
     */
    private static View cell(ChooseProfilePicture screen, int grid, int cell) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((GridView) screen.findViewById(grid)).getChildAt(cell);
    }

    /**
     * Taps each listed cell in order and then the upload bar; with no cells it taps only the bar.
     */
    private static void tap(ChooseProfilePicture screen, int... cells) {
        for (int cell : cells) {
            cell(screen, R.id.gridGallery, cell).performClick();
        }
        screen.findViewById(R.id.uploadTxt).performClick();
    }

    /**
     * Up to 500 rounds of a 20 ms sleep plus looper idling give background threads about ten
     * seconds to post results before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The success popup becoming visible is taken as the upload having finished.
     */
    private static void uploaded(ChooseProfilePicture screen) throws Exception {
        screen.findViewById(R.id.uploadTxt).performClick();
        waitFor(() -> screen.successLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Each call consumes one started intent, so repeated calls step through them in order and give
     * null when none are left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensAllPicturesNewestFirst() throws Exception {
        Uri first = image("Camera", 300, 4, 4), second = image("Other", 100, 5, 5), third = image("Camera", 200, 6, 6);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.seldenor");
        Activity launcher = Robolectric.buildActivity(AddPhotoScreen.class, launch).setup().get();
        ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ChooseProfilePicture screen = open(next(launcher));

        // All Pictures lists images newest inserted first, not by DATE_TAKEN: taken times 300,
        // 100, 200, inserted in that order, come back as third, second, first.
        assertEquals(Arrays.asList(third, second, first), shown(screen, R.id.gridGallery));
        assertEquals("All Pictures", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.imgNoMedia).getVisibility());
    }

    @Test
    public void emptyGalleryShowsNoMediaImage() {
        // With no images stored, the no-media image shows.
        assertEquals(View.VISIBLE, gallery("All Pictures", "").findViewById(R.id.imgNoMedia).getVisibility());
    }

    @Test
    public void albumShowsItsBucketNewestTakenFirst() throws Exception {
        Uri older = image("Camera", 100, 4, 4), newer = image("Camera", 300, 5, 5);
        // The image in the Other bucket stays out of the Camera album.
        image("Other", 200, 6, 6);
        assertEquals(Arrays.asList(newer, older), shown(gallery("Camera", ""), R.id.gridGallery));
    }

    @Test
    public void tapsSelectAndUnselectWithRunningTotal() throws Exception {
        image("Camera", 100, 4, 4);
        image("Camera", 200, 5, 5);
        // PHOTO_COUNT 2 plus two selected cells gives the menu title "4".
        ChooseProfilePicture screen = open(new Intent().putExtra("FromGallery", true).putExtra("AlbumName", "All Pictures")
                .putExtra("ADD_MORE", "Y").putExtra("PHOTO_COUNT", 2));
        cell(screen, R.id.gridGallery, 0).performClick();
        cell(screen, R.id.gridGallery, 1).performClick();
        assertTrue(cell(screen, R.id.gridGallery, 1).isActivated());
        CharSequence title = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.gallery_upload).getTitle();
        assertEquals("4", title.toString());
        // The title carries a black foreground span over its first character.
        assertEquals(Color.BLACK, ((Spanned) title).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.uploadTxt).getVisibility());

        cell(screen, R.id.gridGallery, 0).performClick();
        cell(screen, R.id.gridGallery, 1).performClick();
        // Unselecting both cells drops the selection to none and hides the upload bar.
        assertEquals(View.GONE, screen.findViewById(R.id.uploadTxt).getVisibility());
    }

    @Test
    public void addMoreReturnsChosenUris() throws Exception {
        image("Camera", 100, 4, 4);
        Uri newest = image("Camera", 200, 5, 5);
        ChooseProfilePicture screen = gallery("All Pictures", "ADD_MORE");
        // ADD_MORE returns the selection as all_path in a RESULT_OK result and finishes the
        // screen.
        tap(screen, 0);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(newest), shadowOf(screen).getResultIntent().getParcelableArrayListExtra("all_path"));
    }

    @Test
    public void uploadBarWithoutSelectionToastsThenStillWorks() throws Exception {
        image("Camera", 100, 4, 4);
        ChooseProfilePicture screen = gallery("All Pictures", "");
        // With nothing selected the bar only toasts; then, with memberStats null, a single
        // selection still leads to MultipleImageUploadActivity.
        tap(screen);
        assertEquals("Please select a picture !", ShadowToast.getTextOfLatestToast());

        AppState.getInstance().memberStats = null;
        tap(screen, 0);
        assertEquals(MultipleImageUploadActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void uploadBarWithoutNetworkDoesNothing() throws Exception {
        image("Camera", 100, 4, 4);
        ChooseProfilePicture screen = gallery("All Pictures", "");
        // Clearing the active network info leaves the device offline, and the tap then starts
        // nothing and shows no toast.
        shadowOf((ConnectivityManager) screen.getSystemService(ChooseProfilePicture.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(screen, 0);

        assertNull(next(screen));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void skippedMobileVerificationChoosesAmongSeveral() throws Exception {
        Uri older = image("Camera", 100, 4, 4), newer = image("Camera", 200, 5, 5);
        // With frommobverifyskip 1 and PHOTOAVAILABLE Y, two selections switch the flipper to page
        // 1, the choose-photo grid, with the first cell preselected and no screen started.
        AppState.getInstance().frommobverifyskip = 1;
        AppState.getInstance().memberStats.put("PHOTOAVAILABLE", "Y");
        ChooseProfilePicture screen = gallery("All Pictures", "");
        tap(screen, 0, 1);

        assertEquals(1, ((ViewFlipper) screen.findViewById(R.id.mviewfliper)).getDisplayedChild());
        assertEquals(Arrays.asList(newer, older), shown(screen, R.id.choose_prof_pic));
        assertTrue(cell(screen, R.id.choose_prof_pic, 0).isActivated());
        assertNull(next(screen));
    }

    @Test
    public void memberWithoutPhotoUploadsSingleChoiceAtOnce() throws Exception {
        // A small 7 by 3 photo with no PHOTOAVAILABLE stat is uploaded directly, with
        // BulkAcceptActivity opened over it.
        image("Camera", 100, 7, 3);
        ChooseProfilePicture screen = gallery("All Pictures", "");
        tap(screen, 0);

        assertEquals(BulkAcceptActivity.class.getName(), next(screen).getComponent().getClassName());
        // Waits until the server holds exactly one photo and the success popup shows.
        waitFor(() -> server.photos.size() == 1 && screen.successLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void memberWithPhotoUploadsAllChosenThroughMultipleUpload() throws Exception {
        Uri older = image("Camera", 100, 4, 4), newer = image("Camera", 200, 5, 5);
        AppState.getInstance().memberStats.put("PHOTOAVAILABLE", "Y");
        ChooseProfilePicture screen = gallery("All Pictures", "");
        tap(screen, 0, 1);

        // Robolectric does not start the next activity itself, so the test builds it from the
        // started intent.
        Activity uploading = Robolectric.buildActivity(MultipleImageUploadActivity.class, next(screen)).setup().get();
        waitFor(() -> ((TextView) ((ViewGroup) uploading.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString().equals("2 of 2 photos uploaded"));
        // Photos are sent in grid order, so the newer one arrives first.
        assertArrayEquals(bytes(newer), server.photos.get(0));
        assertArrayEquals(bytes(older), server.photos.get(1));
    }

    @Test
    public void choosePhotoScreenUploadsTheChosenOne() throws Exception {
        Uri first = image("Camera", 100, 4, 4), second = image("Camera", 200, 5, 5);
        AppState.getInstance().memberStats.put("GENDER", "M");
        ChooseProfilePicture screen = choose("", first, second);

        // The first photo is preselected, and GENDER M selects the add_photo_m avatar drawable.
        assertTrue(cell(screen, R.id.choose_prof_pic, 0).isActivated());
        assertEquals(R.drawable.add_photo_m_75x75_avatar,
                shadowOf(((ImageView) screen.findViewById(R.id.temp_image)).getDrawable()).getCreatedFromResId());
        cell(screen, R.id.choose_prof_pic, 1).performClick();
        // Choosing another cell clears the first, so only the second photo is uploaded.
        assertFalse(cell(screen, R.id.choose_prof_pic, 0).isActivated());
        uploaded(screen);
        assertEquals(1, server.photos.size());
        assertArrayEquals(bytes(second), server.photos.get(0));
    }

    @Test
    public void smallPhotoUploadsWithItsEffects() throws Exception {
        Uri photo = image("Camera", 100, 6, 6);
        // With DASHBOARD set, the API account stored in preferences and UserName null, the upload
        // uses the API account, as the query check below confirms.
        new PreferenceStore("RememberPassword").putString("DASHBOARD", "y");
        new PreferenceStore().putString(Constants.KEY_WEBAPPS_BASE_URL, "https://webapps.test");
        new PreferenceStore().putString(Constants.KEY_API_USER_NAME, "uploader");
        new PreferenceStore().putString(Constants.KEY_API_PASSWORD, "secret");
        AppState.getInstance().UserName = null;
        ShadowLog.clear();
        ChooseProfilePicture screen = choose("primeintermediate", photo);
        uploaded(screen);

        String url = next(screen).getStringExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL);
        // The extra is URL-encoded, so it is decoded before the comparison; FROM_MODULE carries
        // the PRIME value.
        assertEquals("https://webapps.test/10/{\"InApp\":1,\"FROM_MODULE\":\"PRIME\",\"ADDED\":\"PHOTO\"}/", URLDecoder.decode(url, "UTF-8"));
        assertEquals(BulkAcceptActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("Y", new PreferenceStore("RememberPassword").getValue("Dash_Photo_available"));
        assertEquals("Y", new PreferenceStore().getValue("Photo_avail"));
        // Exactly one analytics event is logged, counted by the AnalyticsManager log tag.
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsManager").size());
        assertArrayEquals(bytes(photo), server.photos.get(0));
        assertTrue(server.queries.get(server.queries.size() - 1).startsWith("UserName=uploader&Password=secret&"));
        AppState state = AppState.getInstance();
        // In order: total, uploaded and failed, so one photo was queued, one sent and none failed.
        assertEquals("1 1 0", state.push_photo_upload_total_count + " " + state.push_photo_upload_count + " " + state.push_photo_failed_count);
        // The call-to-action text finishes the screen.
        screen.ctatxt.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void uploadRefusedByTheServerCountsAsFailed() throws Exception {
        // Replacing /upload with /missing makes the send fail, and the counts become 0 uploaded
        // and 1 failed.
        new PreferenceStore().putString(Constants.KEY_PHOTO_UPLOAD_URL, server.address().replace("/upload", "/missing"));
        uploaded(choose("", image("Camera", 100, 6, 6)));
        assertEquals("0 1", AppState.getInstance().push_photo_upload_count + " " + AppState.getInstance().push_photo_failed_count);
    }

    @Test
    public void largePhotoIsCroppedThenUploaded() throws Exception {
        // For 900 by 700, Crop takes the 700-pixel centred square at offsets 100 and 0 and scales
        // it to min(700, 632), giving 632x632.
        ChooseProfilePicture screen = choose("", image("Camera", 100, 900, 700));
        screen.findViewById(R.id.uploadTxt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Crop finishes this screen on the UI thread after it has written the file.
        waitFor(screen::isFinishing);
        Intent cropped = next(screen);
        Uri photo = cropped.<Uri>getParcelableArrayListExtra("all_path").get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(photo.getPath(), options);
        assertEquals("632x632", options.outWidth + "x" + options.outHeight);

        // Opening the intent that Crop started uploads the cropped file, not the original.
        uploaded(open(cropped));
        assertArrayEquals(bytes(photo), server.photos.get(0));
    }

    @Test
    public void successPopupClosesTheAddPhotoScreens() throws Exception {
        // Opening each screen fills its static field; closing the success popup finishes all of
        // them and the screen itself.
        Activity launcher = Robolectric.buildActivity(AddPhotoScreen.class).setup().get();
        Activity registration = Robolectric.buildActivity(AddPhotoAfterRegistration.class).setup().get();
        Activity webApps = Robolectric.buildActivity(WebAppsActivity.class, new Intent().putExtra(Constants.KEY_WEBAPPS_WEBVIEW_URL, "about:blank")).setup().get();
        ChooseProfilePicture screen = choose("", image("Camera", 100, 6, 6));
        uploaded(screen);
        screen.close.performClick();

        assertEquals(View.GONE, screen.successLayout.getVisibility());
        for (Activity activity : Arrays.asList(launcher, registration, webApps, screen)) {
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backAndUpReturnToTheAddPhotoScreens() {
        ChooseProfilePicture screen = gallery("All Pictures", "primeintermediate");
        // Back starts AddPhotoScreen with AddPhotoPageSource set to ChooseProfilePicture, forwards
        // primeintermediate, then finishes.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = next(screen);
        assertEquals(AddPhotoScreen.class.getName(), back.getComponent().getClassName());
        assertEquals("ChooseProfilePicture", back.getStringExtra("AddPhotoPageSource"));
        assertEquals("Y", back.getStringExtra("primeintermediate"));
        assertTrue(screen.isFinishing());

        // With FromAddPhotoRegis true, back goes to AddPhotoAfterRegistration instead.
        ChooseProfilePicture registration = open(new Intent().putExtra("FromAddPhotoRegis", true));
        registration.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(AddPhotoAfterRegistration.class.getName(), next(registration).getComponent().getClassName());

        ChooseProfilePicture up = gallery("All Pictures", "");
        // Up from a normal gallery starts AddPhotoScreen; in the registration flow it only
        // finishes.
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertEquals(AddPhotoScreen.class.getName(), next(up).getComponent().getClassName());
        ChooseProfilePicture registrationUp = open(new Intent().putExtra("FromAddPhotoRegis", true));
        shadowOf(registrationUp).clickMenuItem(android.R.id.home);
        assertNull(next(registrationUp));
        assertTrue(registrationUp.isFinishing());
    }
}
