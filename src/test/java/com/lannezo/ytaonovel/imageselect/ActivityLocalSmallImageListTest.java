/*
 * Tests the image picker, opened from the topic publisher or directly, against a fake MediaStore.
 * Library, a ContentProvider registered under MediaStore.AUTHORITY, answers the library query with
 * the rows that library() builds, and answers a single-image URI with that row's path. picture()
 * writes small real JPEGs to the cache dir. Picks come back as the "selectedImages" extra, a list
 * of paths, and "limit" caps how many there can be. library() has to run before openPicker, so the
 * provider is in place when the picker reads.
 */
package com.lannezo.ytaonovel.imageselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.ytaonovel.R;
import com.lannezo.ytaonovel.activity.ActivityPublishTopic;
import com.lannezo.ytaonovel.manager.GlobalManager;
import com.lannezo.ytaonovel.model.ModelTopicType;
import com.lannezo.ytaonovel.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pictures picked from the phone's library for a topic. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLocalSmallImageListTest {
    static {
        // The app's base URL points at a local port; no backend is started in this class.
        System.setProperty("ytaonovel.url_base", "http://localhost:18775");
    }

    @Test
    public void picturesPickedFromAnAlbumComeBackToTheTopic() throws Exception {
        String a = picture("a.jpg"), b = picture("b.jpg"), c = picture("c.jpg");
        // Three pictures in two albums: a and c in Camera, b in Screenshots.
        library(a, "Camera", b, "Screenshots", c, "Camera");
        ModelTopicType type = new ModelTopicType();
        type.setId(1);
        type.setWordCount(140);
        // The topic screen is given one topic type, id 1, with a word count of 140.
        GlobalManager.getInstance().getTopicTypes().add(type);
        // the screen asks for this before it opens the picker; only Android 12 and below grant it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityPublishTopic topic = Robolectric.setupActivity(ActivityPublishTopic.class);
        GridView topicImages = topic.findViewById(R.id.imageGridView);
        // Item 0 of the topic's image grid opens the picker for a result.
        topicImages.performItemClick(null, 0, 0);
        Intent opened = shadowOf(topic).getNextStartedActivityForResult().intent;

        ActivityLocalSmallImageList picker = openPicker(opened);
        picker.findViewById(R.id.tvFolder).performClick();
        ListView folders = picker.findViewById(R.id.lvFolders);
        // Folder item 1 is Camera, as the label checked next shows.
        folders.performItemClick(null, 1, 1);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.tvFolder)).getText().toString());
        GridView grid = picker.findViewById(R.id.gridView);
        // Four grid items are the two fixed tiles (camera at 0, gallery at 1) plus Camera's two
        // pictures, so a and c sit at positions 2 and 3.
        assertEquals(4, grid.getCount());
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 3, 3);
        done(picker).performClick();

        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the topic screen by hand.
        shadowOf(topic).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("2/9", ((TextView) topic.findViewById(R.id.tvImageCount)).getText().toString());
        // The topic grid shows both picks in order, then a null slot; the count reads 2 of a limit
        // of 9.
        assertEquals(Arrays.asList(a, c, null), items(topicImages));
    }

    @Test
    public void pickerKeepsEarlierPicksAndStopsAtTheLimit() throws Exception {
        List<String> earlier = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            earlier.add(picture(i + ".jpg"));
        }
        String more = picture("more.jpg");
        // The library's first picture is also the first earlier pick, so grid position 2 is
        // already selected and position 3 is the new picture.
        library(earlier.get(0), "Camera", more, "Camera");
        ActivityLocalSmallImageList picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), ActivityLocalSmallImageList.class)
                .putExtra("selectedImages", new ArrayList<>(earlier)).putExtra("limit", 9));
        GridView grid = picker.findViewById(R.id.gridView);
        assertEquals("完成(9/9)", done(picker).getText().toString());

        // With 9 of 9 already selected, adding one is refused with a toast.
        grid.performItemClick(null, 3, 3);
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        // Tapping a selected picture deselects it, which frees one place for the new picture.
        grid.performItemClick(null, 2, 2);
        assertEquals("完成(8/9)", done(picker).getText().toString());
        grid.performItemClick(null, 3, 3);
        done(picker).performClick();

        // Earlier picks keep their order without the one removed, and the new pick goes at the
        // end.
        List<String> expected = new ArrayList<>(earlier.subList(1, 9));
        expected.add(more);
        assertEquals(expected, shadowOf(picker).getResultIntent().getSerializableExtra("selectedImages"));
    }

    @Test
    public void photoTakenOrChosenInTheGalleryComesBackAtOnce() throws Exception {
        String a = picture("a.jpg");
        library(a, "Camera");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityLocalSmallImageList.class).putExtra("limit", 9);
        // Position 0 of the grid is the camera tile; the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityLocalSmallImageList picker = openPicker(open);
        ((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo where the shared URI points
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The copied photo goes into IMAGE_CACHE_DIR under the output URI's last path segment.
        File photo = new File(ConstantsUtil.IMAGE_CACHE_DIR, output.getLastPathSegment());
        Files.copy(new File(a).toPath(), photo.toPath());
        // The camera returns RESULT_OK with no data; the picker returns the path of the file the
        // URI named and finishes.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(photo.getPath()), shadowOf(picker).getResultIntent().getSerializableExtra("selectedImages"));

        picker = openPicker(open);
        ((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // a picture the gallery gives without a file path is refused, and the user can pick again
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/1")));
        assertEquals("图片获取失败,请查看是否开启存储权限或者换张图片试试", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // A MediaStore image URI with id 1 is resolved through Library to row 0, which is picture
        // a.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(a), shadowOf(picker).getResultIntent().getSerializableExtra("selectedImages"));
    }

    /** Opens the picker as the opener's intent asks and waits for the library to be read. */
    private static ActivityLocalSmallImageList openPicker(Intent intent) throws Exception {
        ActivityLocalSmallImageList picker = Robolectric.buildActivity(ActivityLocalSmallImageList.class, intent).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // Waits until the grid holds more than the two fixed tiles, meaning the library has been
        // read. It stops after 200 rounds of 10 ms and returns either way.
        for (int i = 0; i < 200 && grid.getCount() <= 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return picker;
    }

    private static TextView done(Activity picker) {
        // btnRight is the finish button, whose text reads 完成(selected/limit).
        return picker.findViewById(R.id.btnRight);
    }

    /** The phone's image library as MediaStore answers the picker's query: path and album, newest first. */
    private static void library(String... pathsAndAlbums) {
        // Columns are path and album in that order, and the rows keep the argument order.
        // Arguments come in pairs, and an odd count throws on the last index.
        Library.rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < pathsAndAlbums.length; i += 2) {
            Library.rows.addRow(new Object[]{pathsAndAlbums[i], pathsAndAlbums[i + 1]});
        }
        // Registering under MediaStore.AUTHORITY makes the app's media queries reach Library.
        Robolectric.setupContentProvider(Library.class, MediaStore.AUTHORITY);
    }

    /** Row N of the library is the image with id N + 1. */
    public static class Library extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider itself; library() fills it
         * before registering.
         */
        static MatrixCursor rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The library URI gets the whole cursor. Any other URI is read as an image id N and
            // answered with a one-column cursor that holds the path in row N - 1.
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                return rows;
            }
            rows.moveToPosition((int) ContentUris.parseId(uri) - 1);
            MatrixCursor image = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            image.addRow(new Object[]{rows.getString(0)});
            return image;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8×8 bitmap compressed as JPEG at quality 90 makes each file a real, decodable
            // image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Collects every grid item, including the null add slot.
     */
    private static List<Object> items(GridView grid) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            items.add(grid.getItemAtPosition(i));
        }
        return items;
    }
}
