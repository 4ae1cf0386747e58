/*
 * Exercises the album features reached through the page plugin under Robolectric: the album list
 * and its preview, picking a picture from the gallery or the camera through PhotoActivity, listing
 * files by day with searchImage, deleting and media-scanning files, and PhotoVideoManager's bucket
 * lists called directly. setUp starts the launcher activity, takes its plugin and empties the
 * album folder Util.strPath, so each test sees only the files it writes with put. The part of a
 * file name before the space is read as its day, and the ordering and bucket assertions rely on
 * that. Picker tests hand the picker's finished result back to the launcher activity through
 * replyThroughPage before reading the plugin's reply.
 */
package com.US03.VMSMobile.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.US03.VMSMobile.HTML5.nativeSDK;
import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.activity.PhotoActivity;
import com.US03.VMSMobile.activity.SunellAlbumActivity;
import com.US03.VMSMobile.activity.SunellPreviewActivity;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The page's album and photo calls, and PhotoVideoManager's day buckets. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private DeviceManagerActivity activity;
    private nativeSDK plugin;

    @Before
    public void setUp() {
        activity = Launcher.start();
        plugin = Launcher.plugin(activity);
        // The folder is created before listing because listFiles returns null for a missing
        // folder, which would make the loop throw on a first run; only entries directly inside it
        // are deleted.
        File album = new File(Util.strPath);
        album.mkdirs();
        for (File file : album.listFiles()) {
            file.delete();
        }
    }

    /**
     * Writes the text's bytes to dir/name, creating parent folders first, and returns the absolute
     * path so tests can delete, compare or read the file back with the same default charset.
     */
    private static String put(String dir, String name, String content) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file.getAbsolutePath();
    }

    @Test
    public void goPhotosShowsAlbumByDayAndPreviewsWithCounter() throws Exception {
        // Two days: 12-15 has one picture, 12-16 has a picture and a recording, which gives three
        // files and two headers in the album.
        put(Util.strPath, "2026-12-15 10-00-00.jpg", "a");
        put(Util.strPath, "2026-12-16 09-00-00.jpg", "b");
        put(Util.strPath, "2026-12-16 11-00-00.mp4", "c");
        Launcher.call(plugin, "goPhotos");
        Intent albumIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SunellAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());

        SunellAlbumActivity album = Robolectric.buildActivity(SunellAlbumActivity.class, albumIntent).setup().get();
        RecyclerView list = album.findViewById(R.id.album_list);
        // Measuring and laying the list out at 1000x2000 makes it bind its rows; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        // Newest day first, newest file first: [2026-12-16, mp4, jpg, 2026-12-15, jpg].
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("2026-12-16", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Position 1 is the mp4, the newest file of 12-16, so its video mark must be visible.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.album_video_mark).getVisibility());
        assertEquals("2026-12-15", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());

        // Position 2 is the 12-16 picture; counting files only and skipping headers (mp4 0, jpg 1,
        // 12-15 jpg 2), it is file 1, which is what the preview intent carries as pos.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent previewIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(1, previewIntent.getIntExtra("pos", -1));
        SunellPreviewActivity preview = Robolectric.buildActivity(SunellPreviewActivity.class, previewIntent).setup().get();
        TextView counter = preview.findViewById(R.id.sunell_temp_toolbar_title);
        // The counter shows pos + 1 over the file count: 1 + 1 = 2 of 3 files gives 2/3.
        assertEquals("2/3", counter.getText().toString());
        ViewPager pager = preview.findViewById(R.id.album_preview_pager);
        assertEquals(1, pager.getCurrentItem());
        // Changing the page updates the counter, so page 2 reads 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        // Turning the phone recreates the preview from the same intent: it keeps all three items.
        preview = Robolectric.buildActivity(SunellPreviewActivity.class, previewIntent).setup().recreate().get();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.sunell_temp_toolbar_title)).getText().toString());
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.album_preview_pager)).getAdapter().getCount());
    }

    /**
     * Returns the picker's result to the launcher activity as the system would, using the original
     * request intent, after checking that the picker finished; the same reply is returned so
     * callers can chain json().
     */
    private Launcher.Reply replyThroughPage(Launcher.Reply reply, ShadowActivity.IntentForResult toPicker,
                                            Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return reply;
    }

    @Test
    public void gotoAlbumAfterFirstCameraGrantReturnsPickedPicture() throws Exception {
        // Camera permission starts out denied, so gotoAlbum must ask for it before opening the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Launcher.Reply reply = Launcher.call(plugin, "gotoAlbum");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the system's permission dialog has been started, not the picker.
        assertEquals(asked.requestCode, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Robolectric does not answer the request on its own, so the grant is set and the result
        // is passed to the activity by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        // Request code 4 and mode 0 are the gallery pick, which the picker turns into
        // ACTION_GET_CONTENT.
        assertEquals(4, toPicker.requestCode);
        assertEquals(0, toPicker.intent.getIntExtra("mode", -1));

        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, toPicker.intent).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture sits in the cache folder and comes back to the picker as a file Uri.
        String picked = put(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "picked.jpg", "face");
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picked))));

        JSONObject json = replyThroughPage(reply, toPicker, picker).json();
        // A value of 0 means success, and result holds the path of the copy.
        assertEquals(0, json.getInt("value"));
        File result = new File(json.getString("result"));
        // Canonical files are compared so path spellings of the same folder match; the copy must
        // lie in Util.selectImagePath and keep the picked bytes.
        assertEquals(new File(Util.selectImagePath).getCanonicalFile(), result.getParentFile().getCanonicalFile());
        assertEquals("face", new String(Files.readAllBytes(result.toPath())));
    }

    @Test
    public void cancelledCameraRequestKeepsTheLauncherOpen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Launcher.call(plugin, "gotoAlbum");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The permission dialog's start is taken off the queue, so the later null check sees only
        // starts made after the answer.
        shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled request answers with no permissions and no results.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        // With an empty answer, the activity neither closes nor opens the picker.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void selectImageModeOneTakesPictureAndCancelReturnsNothing() throws Exception {
        // FileProvider keeps the folders of the first test that used it; this test has its own.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Mode 1 asks for a camera shot instead of the gallery.
        Launcher.Reply reply = Launcher.call(plugin, "selectImage", 1);
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        PhotoActivity picker = Robolectric.buildActivity(PhotoActivity.class, toPicker.intent).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file; writing "shot" to that name in the external
        // TakePhoto folder puts the photo where the picker reads it.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        put(picker.getExternalFilesDir("TakePhoto").getPath(), output.getLastPathSegment(), "shot");
        // The result intent is null because the camera's photo arrives through the EXTRA_OUTPUT
        // file, not the intent.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject json = replyThroughPage(reply, toPicker, picker).json();
        assertEquals("shot", new String(Files.readAllBytes(new File(json.getString("result")).toPath())));

        // Backing out of the gallery closes the picker with no result.
        Launcher.call(plugin, "selectLocalImage");
        toPicker = shadowOf(activity).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(PhotoActivity.class, toPicker.intent).setup().get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void searchImageListsBucketsNewestFirstPerMode() throws Exception {
        // Two days again; mode 1 should give two buckets, with 12-16 first and holding two files.
        put(Util.strPath, "2026-12-15 a.jpg", "a");
        put(Util.strPath, "2026-12-16 b.jpg", "b");
        put(Util.strPath, "2026-12-16 c.mp4", "c");
        JSONArray all = new JSONArray(Launcher.call(plugin, "searchImage", 1).json().getString("result"));
        assertEquals(2, all.length());
        assertEquals("2026-12-16", all.getJSONObject(0).getString("date"));
        assertEquals(2, all.getJSONObject(0).getJSONArray("list").length());
        // The newest bucket comes flagged isDown and its entries start with isSelect false.
        assertTrue(all.getJSONObject(0).getBoolean("isDown"));
        assertFalse(all.getJSONObject(0).getJSONArray("list").getJSONObject(0).getBoolean("isSelect"));

        // Mode 2 keeps pictures only: one in each day, so two buckets, and 12-16's entry is b.jpg.
        JSONArray images = new JSONArray(Launcher.call(plugin, "searchImage", 2).json().getString("result"));
        assertEquals(2, images.length());
        assertTrue(images.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("imgUrl").endsWith("b.jpg"));

        // Mode 3 keeps recordings only: just c.mp4, so one bucket.
        JSONArray videos = new JSONArray(Launcher.call(plugin, "searchImage", 3).json().getString("result"));
        assertEquals(1, videos.length());
        assertTrue(videos.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("imgUrl").endsWith("c.mp4"));
    }

    @Test
    public void deleteImageDeletesGivenFiles() throws Exception {
        String a = put(Util.strPath, "2026-12-16 a.jpg", "a");
        String b = put(Util.strPath, "2026-12-16 b.mp4", "b");
        String keep = put(Util.strPath, "2026-12-16 c.jpg", "c");
        // A mode-1 search runs first so the manager's list is filled before the delete.
        Launcher.call(plugin, "searchImage", 1).await();
        // Paths are passed as a JSON array text.
        JSONObject json = Launcher.call(plugin, "deleteImage", "[\"" + a + "\",\"" + b + "\"]").json();
        assertEquals(0, json.getInt("value"));
        assertFalse(new File(a).exists());
        assertFalse(new File(b).exists());
        assertTrue(new File(keep).exists());
        // Deleting a file that is already gone answers -1.
        assertEquals(-1, Launcher.call(plugin, "deleteImage", "[\"" + a + "\"]").json().getInt("value"));
    }

    @Test
    public void saveImageToPhotoAlbumAsksMediaScanner() throws Exception {
        String path = put(Util.strPath, "2026-12-16 a.jpg", "a");
        // Saving answers 0 and broadcasts a media scan for the file's Uri, read here as the newest
        // broadcast sent.
        assertEquals(0, Launcher.call(plugin, "saveImageToPhotoAlbum", path).json().getInt("value"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(path)), scan.getData());
    }

    @Test
    public void bucketsKeepOnlyFilesOfTheModeAndDeletePatchesAllList() throws Exception {
        // The manager is a single shared instance, so the list it returns below is the same object
        // the delete later patches.
        PhotoVideoManager manager = PhotoVideoManager.getInstanst();
        String shot = put(Util.strPath, "2026-12-16 a.jpg", "a");
        put(Util.strPath, "2026-12-16 b.jpg", "b");
        put(Util.strPath, "2026-12-14 only.mp4", "v");
        // A name without a space becomes its own bucket named after the whole file name.
        put(Util.strPath, "nospace.png", "n");
        // Every file counts in mode 1; a name without a space is a day of its own.
        List<Imagevideo> all = manager.getAllBucketList();
        // Three buckets: 12-16 with two pictures, 12-14 with the recording, nospace.png with one
        // file.
        assertEquals(3, all.size());
        assertEquals(2, bucket(all, "2026-12-16").getList().size());
        assertEquals(1, bucket(all, "nospace.png").getList().size());
        // A day with only recordings has no image bucket, and the reverse.
        assertNull(bucket(manager.getImgBucketList(), "2026-12-14"));
        assertNull(bucket(manager.getImgBucketList(), "nospace.png"));
        // Only 12-14 has a recording, and nospace.png lands in neither the picture nor the
        // recording list.
        assertEquals(1, manager.getVideoBucketList().size());

        // Delete patches the cached mode-1 list; the result is that of the last path.
        assertTrue(manager.deleteImgVideo(new String[]{shot}));
        assertEquals(1, bucket(all, "2026-12-16").getList().size());
        // b.jpg is removed, but shot is already gone, so the last path fails and the call answers
        // false.
        assertFalse(manager.deleteImgVideo(new String[]{Util.strPath + "2026-12-16 b.jpg", shot}));
        assertFalse(new File(Util.strPath, "2026-12-16 b.jpg").exists());
        // An empty array deletes nothing and answers false.
        assertFalse(manager.deleteImgVideo(new String[0]));
    }

    /**
     * Walks a copy of the list and returns the first bucket whose date equals the given text, or
     * null when none does.
     */
    private static Imagevideo bucket(List<Imagevideo> list, String date) {
        for (Imagevideo imagevideo : new ArrayList<>(list)) {
            if (date.equals(imagevideo.getDate())) {
                return imagevideo;
            }
        }
        return null;
    }
}
