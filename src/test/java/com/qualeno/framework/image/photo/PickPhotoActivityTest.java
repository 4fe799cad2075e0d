/*
 * Drives PickPhotoActivity under Robolectric against a Photos provider registered for the media
 * store's authority, whose rows each test may replace before the picker starts. Each test builds
 * the picker, either directly or from the intent that the OCR screen's upload button sends. It
 * then calls shown() to wait for the asynchronous load and lay the grid out, so that child views
 * exist and child i is adapter position i. Taps on cells are checked through the result intent's
 * "avatar" extra, and the album list is reached through the picker's private albumPopup field.
 */
package com.qualeno.framework.image.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import com.qualeno.framework.image.R;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRActivity;
import com.qualeno.meepo.ui.index.zixuan.ocr.ZXOCRDoneActivity;
import com.qualeno.standin.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's photo picker: the media store's photos in a grid, by album; a tap in single mode answers with the path. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

    @Rule
    public final StandIn server = new StandIn();

    /** The media store: (id, path, album id, album name, date added), newest first as asked. */
    public static class Photos extends ContentProvider {
        /**
         * Read on every query, so tests assign rows before building the picker; because the field
         * is static, the test can reach the provider instance that Robolectric creates.
         */
        static Object[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored, and rows come back in array order,
            // so any album filtering the tests see is done by the picker.
            MatrixCursor cursor = new MatrixCursor(new String[]{Media._ID, Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // Dates fall 300, 200, 100; Camera (bucket 11) holds a.jpg and c.jpg, and Screenshots
        // (bucket 22) holds b.png.
        Photos.rows = new Object[][]{
                {1, "/sdcard/DCIM/Camera/a.jpg", "11", "Camera", 300L},
                {2, "/sdcard/Pictures/Screenshots/b.png", "22", "Screenshots", 200L},
                {3, "/sdcard/DCIM/Camera/c.jpg", "11", "Camera", 100L}};
        // MediaStore's authority is "media", so the picker's media store queries reach Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
    }

    @Test
    public void ocrUploadPicksAPhotoAndSendsItsPathOn() {
        ZXOCRActivity ocr = Robolectric.buildActivity(ZXOCRActivity.class).setup().get();
        ocr.findViewById(com.qualeno.meepo.R.id.btn_origin_upload).performClick();
        // The request intent is kept to launch the picker and later to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(ocr).getNextStartedActivityForResult();
        assertEquals(PickConfig.PICK_REQUEST_CODE, pick.requestCode);

        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        // Three cells for three rows: the OCR request adds no camera tile.
        RecyclerView grid = shown(picker, 3);
        assertEquals("所有图片", ((TextView) picker.findViewById(R.id.pick_photo_album)).getText().toString());

        // Child 1 is b.png, the second newest photo.
        grid.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals("/sdcard/Pictures/Screenshots/b.png", answer.getStringExtra("avatar"));

        // Passing the same request intent lets Robolectric match the answer to PICK_REQUEST_CODE.
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        Intent done = shadowOf(ocr).getNextStartedActivity();
        assertEquals(ZXOCRDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("/sdcard/Pictures/Screenshots/b.png", done.getStringExtra("extra_path"));
    }

    @Test
    public void choosingAnAlbumShowsOnlyItsPhotos() {
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        shown(picker, 3);
        TextView albumBar = picker.findViewById(R.id.pick_photo_album);
        albumBar.performClick();
        AlbumPopupWindow albums = popup(picker);
        // All photos, plus one entry for each of the two albums.
        assertEquals(3, albums.getListView().getAdapter().getCount());

        // Position 1 is Camera, as the bar then shows; its photos stay newest first, so child 1 is
        // c.jpg.
        albums.performItemClick(1);
        RecyclerView grid = shown(picker, 2);
        assertEquals("Camera", albumBar.getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals("/sdcard/DCIM/Camera/c.jpg", shadowOf(picker).getResultIntent().getStringExtra("avatar"));
    }

    @Test
    public void withTheCameraShownPhotosStartAfterItsTile() {
        Intent intent = new Intent().putExtra("showCamera", true);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
        // The camera tile takes position 0, making four cells and moving the newest photo, a.jpg,
        // to child 1.
        RecyclerView grid = shown(picker, 4);

        grid.getChildAt(1).performClick();
        assertEquals("/sdcard/DCIM/Camera/a.jpg", shadowOf(picker).getResultIntent().getStringExtra("avatar"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAnsweredWithItsFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent().putExtra("showCamera", true);
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
        shown(picker, 4).getChildAt(0).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

        // No data comes back, so the path must come from a file the picker set up before the
        // capture; nothing writes to that file here, so its existence shows that the picker
        // created it.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        File taken = new File(shadowOf(picker).getResultIntent().getStringExtra("avatar"));
        assertTrue(taken.exists());
        assertEquals(new File(picker.getFilesDir(), "captured_media"), taken.getParentFile());
    }

    @Test
    public void aPhotoWithoutAnAlbumNameIsShownAndOneWithoutAPathIsLeftOut() {
        // Row 4 lacks an album name and row 5 lacks a path; only row 5 is dropped, leaving a.jpg
        // and d.jpg, so child 1 is d.jpg.
        Photos.rows = new Object[][]{
                {1, "/sdcard/DCIM/Camera/a.jpg", "11", "Camera", 300L},
                {4, "/sdcard/d.jpg", "44", null, 250L},
                {5, null, "55", "Pending", 200L}};
        PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class).setup().get();
        shown(picker, 2).getChildAt(1).performClick();
        assertEquals("/sdcard/d.jpg", shadowOf(picker).getResultIntent().getStringExtra("avatar"));
    }

    /** Waits for the media store's answer and lays the grid out; it must then hold count cells. */
    private static RecyclerView shown(PickPhotoActivity picker, int count) {
        RecyclerView grid = picker.findViewById(R.id.pick_photo_grid);
        // The load is asynchronous: each pass, within a 10 s wall-clock limit, runs queued main
        // looper work and yields the thread.
        long end = System.currentTimeMillis() + 10_000;
        while (grid.getAdapter().getItemCount() != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(count, grid.getAdapter().getItemCount());
        // RecyclerView makes child views only during layout, hence the fixed 1080 by 1920 measure
        // and layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // All cells must fit, so child index equals adapter position, which the tests' getChildAt
        // calls rely on.
        assertEquals(count, grid.getChildCount());
        return grid;
    }

    private static AlbumPopupWindow popup(PickPhotoActivity picker) {
        try {
            // Read after the album bar was clicked; a renamed field fails the test through
            // AssertionError.
            java.lang.reflect.Field field = PickPhotoActivity.class.getDeclaredField("albumPopup");
            field.setAccessible(true);
            return (AlbumPopupWindow) field.get(picker);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
