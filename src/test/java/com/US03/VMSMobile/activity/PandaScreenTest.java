/*
 * Robolectric tests that start the thermal device screen through the page's goVideoView plugin
 * call, then drive it with clicks, synthetic touches and alarm JSON, and check its windows, tabs,
 * record lists, dialogs and popup. Each test calls open, which consumes the intent the page
 * started, builds PandaDeviceActivity from it and idles the main looper; records and row read the
 * laid-out record lists held by the fragment cache. setUp writes a small PNG that every alarm
 * record points at. tearDown destroys any live screen and resets the temperature unit and the
 * player shadow, since both are process-wide and would leak into the next test.
 */
package com.US03.VMSMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.factory.PandaDeviceFragmentFactory;
import com.US03.VMSMobile.shadows.ShadowInview4_SDK;
import com.US03.VMSMobile.shadows.ShadowPandaDeviceVideoPlayer;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.Util;
import com.US03.VMSMobile.view.PandaGridViewPager;
import com.US03.VMSMobile.view.PandaVideoWindow;
import com.US03.VMSMobile.view.TemBigLayoutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The thermal device screen as the page's goVideoView starts it. */
@RunWith(RobolectricTestRunner.class)
public class PandaScreenTest {

    /**
     * GATE is a type-14 device with two online channels whose nick names are empty; the tests
     * expect one video window per channel and the device's NickName in the header.
     */
    private static final String GATE = "{\"ID\":\"PANDA-GATE-14\",\"NickName\":\"Gate\",\"DeviceType\":14,\"Status\":1,"
            + "\"Channels\":[{\"ID\":1,\"NickName\":\"\",\"Status\":1},{\"ID\":2,\"NickName\":\"\",\"Status\":1}]}";
    /**
     * FACE is a type-18 device with a single channel; opensTwoWindowsAndTheTabs expects this type
     * to hide the tab strip and show a fixed records title.
     */
    private static final String FACE = "{\"ID\":\"PANDA-FACE-18\",\"NickName\":\"Hall\",\"DeviceType\":18,\"Status\":1,"
            + "\"Channels\":[{\"ID\":1,\"NickName\":\"\",\"Status\":1}]}";

    /**
     * The page activity from Launcher.start; goVideoView, showAlarmPrompt and some alarm
     * deliveries go through it rather than through the device screen.
     */
    private DeviceManagerActivity launcher;
    /**
     * Controller of the device screen currently under test, kept so tearDown can finish its
     * lifecycle; it stays null in a test that never opens a screen.
     */
    private ActivityController<PandaDeviceActivity> screen;
    /**
     * Absolute path of the PNG written in setUp, placed in each alarm's TemperatureImgLocalPath so
     * thumbnails and the big dialog have a real image to decode.
     */
    private String picture;

    @Before
    public void setUp() throws Exception {
        // A fresh launcher for each test, so started-activity intents from an earlier test are
        // never consumed here.
        launcher = Launcher.start();
        // An 8x8 ARGB image compressed to PNG is the smallest picture the record views can decode;
        // it lives in the app cache directory under a fixed name and is rewritten before each
        // test.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tem.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getAbsolutePath();
    }

    @After
    public void tearDown() {
        // A test may already have destroyed the screen itself, so the lifecycle calls run only
        // while it is still alive.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        // Unit 1 gives ℉, as recordsKeepTheNewestSixteenInTheChosenUnit shows; the other tests
        // expect ℃, so the shared CommUtils instance goes back to 0.
        CommUtils.getInstant().setCurrentTemperatureType(0);
        // Robolectric calls no resetter of a shadow named in robolectric.properties.
        ShadowPandaDeviceVideoPlayer.reset();
    }

    /**
     * open calls goVideoView with the device JSON, an empty second argument and "1", checks that
     * the page started PandaDeviceActivity, and builds the screen from that same intent so it sees
     * the page's extras. It then reports window focus and idles so that work posted during
     * creation has run before the test reads any view.
     */
    private PandaDeviceActivity open(String device) throws Exception {
        Launcher.call(Launcher.plugin(launcher), "goVideoView", device, "", "1");
        // Taking the intent consumes it, so a second open in the same test reads the screen
        // started by its own goVideoView call.
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(PandaDeviceActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PandaDeviceActivity.class, intent).setup().windowFocusChanged(true);
        idle();
        return screen.get();
    }

    /**
     * Advances the paused main looper clock by 400 ms, running every task due within that span.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * alarm builds the JSON the screen's CCallJavaAlarmInfo takes. Overed 1 marks an over-limit
     * reading; temperatureAlarmsFillRecordsAndCaptures shows only those reach the captures tab.
     * The temperature is concatenated as a Java double, so 38.2 stays "38.2".
     */
    private String alarm(String uid, double temperature, int overed, String time) {
        return "{\"UID\":\"" + uid + "\",\"ServerUID\":\"srv\",\"DetailImageURL\":\"/pic/1.jpg\",\"TemperatureImgLocalPath\":\""
                + picture + "\",\"Temperature\":" + temperature + ",\"Overed\":" + overed + ",\"Time\":\"" + time
                + "\",\"Name\":\"Ann\",\"PersonGoupName\":\"Staff\",\"PersonID\":7}";
    }

    /**
     * records looks up the cached fragment for a tab and its record list, then measures and lays
     * it out at 480x800 by hand; without a layout pass RecyclerView binds no rows and
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView records(int tab) {
        View page = PandaDeviceFragmentFactory.mCacheFramgents.get(tab).getView();
        RecyclerView list = page.findViewById(R.id.panda_device_temp_record);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * row reads the text of one view in the bound row at position; it throws NullPointerException
     * if that row was not laid out by records.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static PandaVideoWindow window(PandaDeviceActivity activity, int i) {
        return (PandaVideoWindow) ((PandaGridViewPager) activity.findViewById(R.id.panda_scroll_view)).getChildAt(i);
    }

    /**
     * touch sends one MotionEvent at y 10 whose event time is downTime plus offset, so a gesture's
     * events share one down time.
     */
    private static void touch(View view, long downTime, long offset, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + offset, action, x, 10, 0));
    }

    /**
     * doubleTap sends two taps whose ups come 50 ms after their downs and whose downs are 120 ms
     * apart, inside the platform's default 300 ms double-tap timeout.
     */
    private static void doubleTap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, 0, MotionEvent.ACTION_DOWN, x);
        touch(view, t, 50, MotionEvent.ACTION_UP, x);
        touch(view, t + 120, 0, MotionEvent.ACTION_DOWN, x);
        touch(view, t + 120, 50, MotionEvent.ACTION_UP, x);
        idle();
    }

    @Test
    public void opensTwoWindowsAndTheTabs() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        assertEquals("Gate", ((TextView) activity.findViewById(R.id.panda_device_name)).getText().toString());
        ViewGroup grid = activity.findViewById(R.id.panda_scroll_view);
        assertEquals(2, grid.getChildCount());
        // Two windows side by side: window 1 starts at half the grid width.
        assertEquals(grid.getWidth() / 2, window(activity, 1).getLeft());
        for (int channel = 1; channel <= 2; channel++) {
            // Channel n's player must be open and bound to window n-1, and its loading spinner
            // hidden.
            assertTrue(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", channel).open);
            assertEquals(channel - 1, ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", channel).windowIndex);
            assertEquals(View.GONE, window(activity, channel - 1).findViewById(R.id.panda_window_progress).getVisibility());
        }
        // Two tabs appear in the sliding strip for this device type, and the fixed title stays
        // hidden.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.panda_pagerSliding)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.panda_fgm_title).getVisibility());

        // A thermal face device (type 18) shows the records only, under a fixed title.
        activity.findViewById(R.id.panda_device_back).performClick();
        // Clicking back only finishes the activity; the controller destroys it so the next open
        // starts from a clean manager and fragment cache.
        screen.pause().stop().destroy();
        activity = open(FACE);
        assertEquals(View.GONE, activity.findViewById(R.id.panda_pagerSliding).getVisibility());
        assertEquals("Snapshot records", ((TextView) activity.findViewById(R.id.panda_fgm_title)).getText().toString());
        // Its channel has two streams, the fluent one in use.
        assertEquals(View.GONE, activity.findViewById(R.id.panda_device_stream_rb_3).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.panda_device_stream_rb_2)).isChecked());
    }

    @Test
    public void temperatureAlarmsFillRecordsAndCaptures() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        // The platform SDK hands the launcher the record; its picture is downloaded first.
        ShadowInview4_SDK.raiseTemperature("PANDA-GATE-14", 1, 36.5, "2026-12-16 10:00:01");
        activity.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 38.2, 1, "2026-12-16 10:00:02"));
        // A record for another device id must be dropped, which is why the count below is 2, not
        // 3.
        ShadowInview4_SDK.raiseTemperature("OTHER-DEVICE", 1, 39.0, "2026-12-16 10:00:03");
        idle();
        RecyclerView records = records(0);
        // Newest first: the activity's 38.2 record at 10:00:02 is row 0, the SDK's 36.5 record at
        // 10:00:01 is row 1.
        assertEquals(2, records.getAdapter().getItemCount());
        assertEquals("38.2℃", row(records, 0, R.id.temp_record_tem));
        assertEquals("10:00:02", row(records, 0, R.id.temp_record_time));
        assertEquals("36.5℃", row(records, 1, R.id.temp_record_tem));
        // The downloaded picture is named after the uid and the time's digits: "2026-12-16
        // 10:00:01" becomes PANDA-GATE-14_20261216100001.jpg.
        assertTrue(new File(Util.attandenceNotifyImgLocalPath, "PANDA-GATE-14_20261216100001.jpg").isFile());

        ((ViewGroup) activity.findViewById(R.id.panda_pagerSliding)).getChildAt(1).performClick();
        // Clicking the second tab child moves the title position to 1.
        assertEquals(1, activity.getTitelPosition());
        RecyclerView captures = records(1);
        // Only the Overed 1 record (38.2) counts as a capture; the 36.5 record with Overed 0 stays
        // out.
        assertEquals(1, captures.getAdapter().getItemCount());
        captures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temp_record_img).performClick();
        idle();
        TemBigLayoutDialog dialog = (TemBigLayoutDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("38.2℃", ((TextView) dialog.findViewById(R.id.tem_big_tem)).getText().toString());
    }

    @Test
    public void captureWithoutItsPictureShowsNoOtherPictureAndOpensOnFirstTap() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        ((ViewGroup) activity.findViewById(R.id.panda_pagerSliding)).getChildAt(1).performClick();
        activity.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 38.2, 1, "2026-12-16 10:00:02"));
        idle();
        // The first capture's picture decodes, so its row has a drawable.
        assertNotNull(((ImageView) records(1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temp_record_img)).getDrawable());
        // The next capture's picture can't be read: its row, the former row of the first, shows none.
        activity.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 39.0, 1, "2026-12-16 10:00:03").replace(picture, picture + ".missing"));
        idle();
        // The new capture is inserted at position 0, so this holder may carry the earlier
        // drawable; the assertion shows it is cleared.
        ImageView thumbnail = records(1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.temp_record_img);
        assertNull(thumbnail.getDrawable());
        // The first tap opens it full screen, after one more try at the picture.
        thumbnail.performClick();
        // Polls for up to 3000 ms, since the dialog shows only after the picture is tried again.
        assertTrue(Launcher.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TemBigLayoutDialog && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertEquals("39.0℃", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tem_big_tem)).getText().toString());
    }

    @Test
    public void recordsKeepTheNewestSixteenInTheChosenUnit() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        // Unit 1 switches every displayed temperature to Fahrenheit.
        CommUtils.getInstant().setCurrentTemperatureType(1);
        // Seventeen alarms at 10:00:11 through 10:00:27 via the launcher, plus one via the
        // activity, make 18 records; the list keeps the newest 16.
        for (int i = 1; i <= 17; i++) {
            launcher.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 37.0, 0, "2026-12-16 10:00:" + (10 + i)));
        }
        activity.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 100.0, 0, "2026-12-16 10:00:59"));
        idle();
        RecyclerView records = records(0);
        assertEquals(16, records.getAdapter().getItemCount());
        assertEquals("10:00:59", row(records, 0, R.id.temp_record_time));
        // 100.0 ℃ becomes 100 × 9 / 5 + 32 = 212.0 ℉, and 37.0 ℃ becomes 98.6 ℉.
        assertEquals("212.0℉", row(records, 0, R.id.temp_record_tem));
        assertEquals("98.6℉", row(records, 1, R.id.temp_record_tem));
        // Row 1 is the launcher's latest alarm, 10:00:27, so the oldest two (10:00:11 and
        // 10:00:12) were dropped.
        assertEquals("10:00:27", row(records, 1, R.id.temp_record_time));
    }

    @Test
    public void pauseStreamWindowsAndPages() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        // The pause button reacts to a raw down and up, so it is driven by touch events, not
        // performClick.
        View refresh = activity.findViewById(R.id.panda_device_pause_statrt_refresh);
        long t = SystemClock.uptimeMillis();
        touch(refresh, t, 0, MotionEvent.ACTION_DOWN, 1);
        touch(refresh, t, 20, MotionEvent.ACTION_UP, 1);
        assertTrue(activity.getIsPauseRefresh());
        launcher.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 36.5, 0, "2026-12-16 10:00:01"));
        idle();
        // While paused, an alarm adds no row; a second down/up resumes.
        assertEquals(0, records(0).getAdapter().getItemCount());
        touch(refresh, t + 100, 0, MotionEvent.ACTION_DOWN, 1);
        touch(refresh, t + 100, 20, MotionEvent.ACTION_UP, 1);
        assertFalse(activity.getIsPauseRefresh());

        // Stream panel: window 0 is selected, its stream checked; choosing the third stream switches it.
        activity.findViewById(R.id.panda_device_stream).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panda_device_stream_rg).getVisibility());
        // Window 0 is selected on open, and its channel's stream shows as rb_1.
        assertEquals(R.id.panda_device_stream_rb_1, ((RadioGroup) activity.findViewById(R.id.panda_device_stream_rg)).getCheckedRadioButtonId());
        activity.findViewById(R.id.panda_device_stream_rb_3).performClick();
        // The chosen stream goes only to the selected window's channel (channel 1 → quality 3);
        // channel 2 keeps quality 1.
        assertEquals(3, ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 1).quality);
        assertEquals(1, ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 2).quality);

        // A tap on the right half selects window 1.
        PandaGridViewPager grid = activity.findViewById(R.id.panda_scroll_view);
        // Three quarters of the width lies in the right half, where window 1 is drawn.
        float right = grid.getWidth() * 0.75f;
        t = SystemClock.uptimeMillis();
        touch(grid, t, 0, MotionEvent.ACTION_DOWN, right);
        touch(grid, t, 30, MotionEvent.ACTION_UP, right);
        idle();
        assertEquals(R.id.panda_device_stream_rb_1, ((RadioGroup) activity.findViewById(R.id.panda_device_stream_rg)).getCheckedRadioButtonId());
        // The selected window is marked by the panda_window_selectshape background on its edge
        // view.
        assertEquals(R.drawable.panda_window_selectshape, shadowOf(window(activity, 1).findViewById(R.id.panda_window_edge).getBackground()).getCreatedFromResId());

        // Double tap: one window a page, showing the tapped one; the other stops; two page dots.
        doubleTap(grid, right);
        // After the double tap each page holds one window, so two windows make two pages and two
        // page dots; only the tapped window's channel keeps playing.
        assertEquals(2, grid.getPageCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.panda_point)).getChildCount());
        assertFalse(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 1).open);
        assertTrue(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 2).open);

        // Swipe right: back to page 0, window 0 plays again.
        t = SystemClock.uptimeMillis();
        // A quick drag from x 20 to x 400 within 30 ms is a swipe to the right, turning back to
        // page 0.
        touch(grid, t, 0, MotionEvent.ACTION_DOWN, 20);
        touch(grid, t, 10, MotionEvent.ACTION_MOVE, 120);
        touch(grid, t, 20, MotionEvent.ACTION_MOVE, 260);
        touch(grid, t, 30, MotionEvent.ACTION_UP, 400);
        idle();
        assertEquals(0, grid.getCurrentPage());
        assertTrue(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 1).open);
        assertFalse(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 2).open);

        // Double tap again: both windows on one page, both playing.
        doubleTap(grid, 20);
        assertEquals(1, grid.getPageCount());
        assertTrue(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 2).open);
    }

    @Test
    public void qualityOfTheSecondChannelOfOneDevice() {
        // One device holding both channels, one window each.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PandaDeviceActivity.class).putExtra("deviceInfo", "[" + GATE + "]");
        // The intent is built directly, with deviceInfo as a one-element JSON array, without the
        // launcher.
        screen = Robolectric.buildActivity(PandaDeviceActivity.class, intent).setup().windowFocusChanged(true);
        idle();
        PandaDeviceActivity activity = screen.get();
        // onItemClick with window 1 at position 1 selects it as a tap would, so the stream change
        // applies to channel 2 alone.
        activity.onItemClick(null, window(activity, 1), 1, 1);
        activity.findViewById(R.id.panda_device_stream).performClick();
        activity.findViewById(R.id.panda_device_stream_rb_3).performClick();
        assertEquals(3, ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 2).quality);
        assertEquals(1, ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 1).quality);
    }

    @Test
    public void showAlarmPromptShowsThePopupHere() throws Exception {
        PandaDeviceActivity activity = open(GATE);
        // The prompt is raised through the page's plugin, yet the popup shows on the device screen
        // in front.
        Launcher.call(Launcher.plugin(launcher), "showAlarmPrompt", "Gate", "Over temperature", "1");
        idle();
        // The popup is read from the private field mPopupWindow by reflection.
        PopupWindow popup = ReflectionHelpers.getField(activity, "mPopupWindow");
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Over temperature", ((TextView) content.findViewById(R.id.alarm_type)).getText().toString());
        // The info line joins the name with the channel argument: "Gate" and "1" give "Gate
        // (Channel:1)".
        assertEquals("Gate (Channel:1)", ((TextView) content.findViewById(R.id.device_alarm_info)).getText().toString());
        // After three more seconds the popup has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(popup.isShowing());
    }

    @Test
    public void closingLetsTheNextScreenOpenAndReceiveRecords() throws Exception {
        PandaDeviceActivity first = open(GATE);
        first.findViewById(R.id.panda_device_back).performClick();
        assertTrue(first.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen empties the activity manager's list, clears the start flag and
        // fragment cache, and closes the channel's player.
        assertTrue(PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList().isEmpty());
        assertFalse(MyApplication.isStartActivity);
        assertTrue(PandaDeviceFragmentFactory.mCacheFramgents.isEmpty());
        assertFalse(ShadowPandaDeviceVideoPlayer.channel("PANDA-GATE-14", 1).open);

        // The second open succeeds, and an alarm sent through the launcher reaches the new
        // screen's list.
        PandaDeviceActivity second = open(GATE);
        assertNotNull(second);
        launcher.CCallJavaAlarmInfo(alarm("PANDA-GATE-14", 36.5, 0, "2026-12-16 10:00:01"));
        idle();
        assertEquals(1, records(0).getAdapter().getItemCount());
    }
}
