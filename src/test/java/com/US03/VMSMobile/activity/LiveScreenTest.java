/*
 * Robolectric checks of the live screen as the launcher page opens it. Most checks run open, which
 * starts the app through Launcher, calls the plugin's goVideoView node and builds MainActivity
 * from the intent that call started. They then wait for fragment 0 and drive its grid of
 * VideoPlayWindows, buttons and panels through clicks and touch events. Player activity is read
 * from the static playing and commands lists of ShadowLiveVideoPlayer, whose entries name a device
 * ID and channel. Where the screen finishes, its result is handed back to the launcher, so the
 * pending plugin reply can be read.
 */
package com.US03.VMSMobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.HTML5.nativeSDK;
import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.PresetList;
import com.US03.VMSMobile.factory.FragmentFactory;
import com.US03.VMSMobile.fragment.LiveFragment;
import com.US03.VMSMobile.manager.GroupManager;
import com.US03.VMSMobile.manager.SunellSensorManager;
import com.US03.VMSMobile.mvp.presenter.LiveFragmentPre;
import com.US03.VMSMobile.nativeFuntion.LiveVideoPlayer;
import com.US03.VMSMobile.shadows.ShadowLiveVideoPlayer;
import com.US03.VMSMobile.shadows.ShadowMainActivity;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.utils.Util;
import com.US03.VMSMobile.view.DraggableGridViewPager;
import com.US03.VMSMobile.view.VideoPlayWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The live screen as the page's goVideoView opens it, driven through its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {

    /**
     * A five-channel device: channel 2 has an empty nickname, channel 4 has Status 0, and the
     * other three are online, which is what the window texts below check.
     */
    private static final String NVR = "{\"ID\":\"DEV-NVR-02\",\"NickName\":\"NVR\",\"DeviceType\":2,\"Status\":1,\"Channels\":["
            + "{\"ID\":1,\"NickName\":\"Hall\",\"Status\":1},{\"ID\":2,\"NickName\":\"\",\"Status\":1},"
            + "{\"ID\":3,\"NickName\":\"Yard\",\"Status\":1},{\"ID\":4,\"NickName\":\"Gate\",\"Status\":0},"
            + "{\"ID\":5,\"NickName\":\"Roof\",\"Status\":1}]}";
    /**
     * A single camera with no Channels array, yet it still gets one window, for channel 1.
     */
    private static final String IPC = "{\"ID\":\"DEV-IPC-01\",\"NickName\":\"Lobby\",\"DeviceType\":1,\"Status\":1}";
    private static final String LOCKED = "{\"ID\":\"DEV-LOCKED-03\",\"NickName\":\"Locked\",\"DeviceType\":1,\"Status\":1}";

    /**
     * Set by open and read by the checks; close uses controller, and the reply stays pending until
     * the started screen's result is handed back.
     */
    private DeviceManagerActivity launcher;
    private Launcher.Reply reply;
    private Intent started;
    private ActivityController<MainActivity> controller;
    private MainActivity screen;
    private LiveFragment live;
    private DraggableGridViewPager grid;

    /** Taps the device (or one channel) on the page, then runs the screen goVideoView started. */
    private void open(String device, String channel) throws Exception {
        launcher = Launcher.start();
        nativeSDK plugin = Launcher.plugin(launcher);
        // The node name comes first, then the device JSON, an empty channel string in every call
        // here, and "1".
        reply = Launcher.call(plugin, "goVideoView", device, channel, "1");
        // handled is the value plugin.execute returned for the node.
        assertTrue(reply.handled);
        // The intent the node started; it carries the deviceInfo extra that is read back in the
        // first check.
        started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the screen through create, start and resume, with the intent as getIntent().
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        screen = controller.get();
        // The fragment and its view may only appear after posted work runs, so the main looper is
        // run for up to 5 s until slot 0 of FragmentFactory holds a fragment with a view.
        Launcher.idleUntil(() -> FragmentFactory.getFragment(0) != null && FragmentFactory.getFragment(0).getView() != null, 5000);
        live = (LiveFragment) FragmentFactory.getFragment(0);
        // The grid's children are the VideoPlayWindows of every page, in order, so window(i)
        // indexes across pages.
        grid = live.getView().findViewById(R.id.live_grid);
        // Lets the windows' posted open calls run before any assertion.
        idle();
    }

    /** Ends the screen as the system does, so its fragments and windows leave the managers. */
    @After
    public void close() {
        // Null when open never ran or when a check already called close, so a screen is never
        // destroyed twice.
        if (controller != null) {
            // Same order as the system, so the screen's teardown runs on a paused, stopped screen.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /**
     * Five passes of 20 ms move the paused main looper's clock on by 100 ms in all and run what
     * falls due; anything posted further ahead stays queued.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            // idleFor moves the looper clock rather than sleeping, so the passes take no real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void click(int id) {
        // Looked up inside the fragment's view, so the id must be part of the live fragment's
        // layout.
        live.getView().findViewById(id).performClick();
        idle();
    }

    private VideoPlayWindow window(int i) {
        // The cast holds because the grid is filled only with VideoPlayWindows here.
        return (VideoPlayWindow) grid.getChildAt(i);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int resId(View view) {
        // Returns the drawable resource the background was built from, which tells a selected edge
        // from an unselected one and a focused dot from an unfocused one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Goes through the view's own touch handling rather than performClick, and gives a down
        // and its up the same time stamp.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    private static void answerDialog(String text) {
        // The dialog must have an EditText as its view, else the cast fails.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        // The positive button, which applies the typed name.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensOneWindowPerChannelAndShowsTheDevicesAnswer() throws Exception {
        // Written with commit, which is synchronous, so the value is in place before the screen is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("VideoFlow", Context.MODE_PRIVATE)
                .edit().putBoolean("videoFlowShow", true).commit();
        open(NVR, "");
        // The extra holds one DeviceInfo per channel, so the single five-channel device arrives as
        // five entries.
        List<DeviceInfo> handed = new Gson().fromJson(started.getStringExtra("deviceInfo"), new TypeToken<List<DeviceInfo>>() {
        }.getType());
        assertEquals(5, handed.size());
        // Four windows per page: five channels need two pages, so eight windows, and the last
        // three on page 1 are empty.
        assertEquals(8, grid.getChildCount());
        assertEquals(2, grid.getPageCount());
        assertEquals(VideoPlayWindow.STATUS_OPENED, window(0).getVideoStatus());
        assertTrue(shown(window(0), R.id.videowindow_surface));
        // The window title is the device nickname, then the channel nickname.
        assertEquals("NVR Hall", text(window(0), R.id.videowindow_info_camera_tv));
        // A channel with an empty nickname falls back to the channel label and its ID.
        assertEquals("NVR " + UIUtils.getString(R.string.TK_Channel) + ":2", text(window(1), R.id.videowindow_info_camera_tv));
        // channel 3 does not answer, channel 4 is offline on the page, channel 5 is on the next page
        assertEquals(UIUtils.getString(R.string.TK_OpenFail), text(window(2), R.id.videowindow_info_camera_tv));
        assertTrue(shown(window(2), R.id.videowindow_video_fresh));
        assertTrue(shown(window(3), R.id.videowindow_video_fresh));
        assertTrue(shown(window(5), R.id.videowindow_video_add));
        // Only channels 1 and 2 play: 3 failed, 4 is offline and 5 sits on the page not shown.
        assertEquals(2, ShadowLiveVideoPlayer.playing.size());
        assertFalse(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/5"));
        // The bitrate line appears because videoFlowShow was set before open.
        assertEquals("2048Kbps", screen.getTextView().getText().toString());

        // a device that refuses the user
        close();
        open(LOCKED, "");
        assertEquals(UIUtils.getString(R.string.TK_NOPrivilege), text(window(0), R.id.videowindow_info_camera_tv));
        assertTrue(shown(window(0), R.id.videowindow_video_fresh));
    }

    /** A swipe across the grid, to the next page or the one before. */
    private void swipe(boolean next) {
        // Sends the gesture to the whole grid, so its pager handles the swipe.
        swipe(grid, next);
    }

    /** A swipe to the left across the view (next), or to the right. */
    private static void swipe(View view, boolean next) {
        long now = SystemClock.uptimeMillis();
        // Next means a leftward drag, x 300 to 100 at y 50, with a move at the midpoint, 200; the
        // move and the up come 20 and 40 ms after the down.
        float from = next ? 300 : 100;
        float to = next ? 100 : 300;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, to, 50, 0));
        idle();
    }

    /** The window with the border is on the page shown, its dot is marked, and a snapshot takes it. */
    private void assertSelected(int index, int page) {
        // Checks four things at once: the window's edge has the selected shape, the pager shows
        // the page, that page's dot is focused, and a snapshot reports done.
        assertEquals(R.drawable.videowindow_selectshape, resId(window(index).findViewById(R.id.videowindow_edge)));
        assertEquals(page, grid.getCurrentItem());
        LinearLayout dots = live.getView().findViewById(R.id.live_point);
        // The dot row has one child per page, so the focused child's index equals the page number.
        assertEquals(R.mipmap.livepreview_focused, resId(dots.getChildAt(page)));
        click(R.id.live_capture);
        assertEquals(UIUtils.getString(R.string.live_done), toast());
    }

    private void layout(int id) {
        // The first tap shows the layout chooser and the second picks a layout from it.
        click(R.id.live_screen);
        click(id);
    }

    @Test
    public void layoutsPagesDotsSelectionAndDoubleTap() throws Exception {
        open(NVR, "");
        // The first tap shows the chooser, and the second at 378 hides it again without changing
        // the layout.
        click(R.id.live_screen);
        assertTrue(live.getIsShowScreenLayout());
        click(R.id.live_screen);
        swipe(true);
        // After the swipe only the page shown plays: channel 5 starts and channel 1 stops.
        assertTrue(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/5"));
        assertFalse(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/1"));
        LinearLayout dots = live.getView().findViewById(R.id.live_point);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.mipmap.livepreview_unfocused, resId(dots.getChildAt(0)));
        // Turning the page moved the selection to window 4, the first window on page 1.
        assertSelected(4, 1);

        // the selected window stays selected through the layouts, on the page that holds it
        layout(R.id.live_screen_9);
        // Nine windows fit all five channels on one page, so channel 1 plays again.
        assertEquals(9, grid.getChildCount());
        assertEquals(1, grid.getPageCount());
        assertTrue(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/1"));
        assertSelected(4, 0);
        layout(R.id.live_screen_16);
        assertSelected(4, 0);
        layout(R.id.live_screen_1);
        // One window per page gives five pages, and only the page shown plays.
        assertEquals(5, grid.getPageCount());
        assertEquals(1, ShadowLiveVideoPlayer.playing.size());
        // Window 4 keeps the selection and the pager moves to page 4, the page that holds it.
        assertSelected(4, 4);
        layout(R.id.live_screen_4);
        assertEquals(2, grid.getPageCount());
        // Back to four per page, the pager stays on page 1, so channel 1 on page 0 stops again.
        assertFalse(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/1"));
        assertSelected(4, 1);

        // Tapping an empty window still moves the selection to it.
        live.onItemClick(window(5), 5);
        idle();
        assertEquals(R.drawable.videowindow_selectshape, resId(window(5).findViewById(R.id.videowindow_edge)));
        assertEquals(R.drawable.videowindow_unselectshape, resId(window(4).findViewById(R.id.videowindow_edge)));

        // a double tap fills the screen with the tapped window, and a second one goes back
        swipe(false);
        // Swiping back to page 0 selected its first window, 0.
        assertSelected(0, 0);
        // A double tap switches the grid to one column, so only the tapped window plays and, as
        // window 1, it sits on page 1.
        live.onItemDoubleClick(window(1), 1);
        idle();
        assertEquals(1, grid.getColCount());
        assertEquals(1, ShadowLiveVideoPlayer.playing.size());
        assertSelected(1, 1);
        live.onItemDoubleClick(window(1), 1);
        idle();
        // The second double tap brings the two columns of the four-window layout back, with window
        // 1 on page 0.
        assertEquals(2, grid.getColCount());
        assertSelected(1, 0);
    }

    @Test
    public void ptzDirectionsGesturesAndPresets() throws Exception {
        // A single camera, so every PTZ command below names DEV-IPC-01/1.
        open(IPC, "");
        assertTrue(shown(window(0), R.id.info_wifi));
        click(R.id.live_ptz);
        assertTrue(live.getIsOpenPTZ());
        assertTrue(shown(live.getView(), R.id.live_ptz_layout));

        View up = live.getView().findViewById(R.id.live_ptz_bt_top);
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        // The pressed button is drawn faded, at alpha 0.2.
        assertEquals(0.2f, up.getAlpha(), 0.01);
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        // The stop command may come after posted or delayed work, so the looper is run for up to 3
        // s until it shows up in the log.
        assertTrue(Launcher.idleUntil(() -> ShadowLiveVideoPlayer.commands.contains("ctrlStopPTZ DEV-IPC-01/1 1"), 3000));
        assertTrue(ShadowLiveVideoPlayer.commands.contains("ctrlPTZ DEV-IPC-01/1 1"));
        // Zoom-in sends its command as soon as the finger goes down.
        touch(live.getView().findViewById(R.id.live_image_zoom_add), MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(ShadowLiveVideoPlayer.commands.contains("ctrlPTZ DEV-IPC-01/1 11"));
        // a tap on the picture points the camera there
        touch(window(0), MotionEvent.ACTION_DOWN, 10, 10);
        touch(window(0), MotionEvent.ACTION_UP, 10, 10);
        assertTrue(ShadowLiveVideoPlayer.commands.stream().anyMatch(c -> c.startsWith("locate DEV-IPC-01/1")));
        // a drag on it turns the camera, and so does a second drag the same way
        swipe(window(0), true);
        swipe(window(0), true);
        // Counting exactly 2 shows the second drag the same way is not dropped as a repeat.
        assertEquals(2, ShadowLiveVideoPlayer.commands.stream().filter(c -> c.equals("movePTZ DEV-IPC-01/1 3")).count());

        RecyclerView presets = live.getView().findViewById(R.id.live_preset_recycler);
        idle();
        // Position 0 is the add entry, so three items means two stored presets, Gate and Door.
        assertEquals(3, presets.getAdapter().getItemCount());
        View gate = presets.findViewHolderForAdapterPosition(1).itemView;
        View door = presets.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Gate", text(gate, R.id.live_preset_item_tv));
        assertEquals("Door", text(door, R.id.live_preset_item_tv));

        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A name already in the list is refused with a toast and adds nothing.
        answerDialog("Gate");
        assertEquals(UIUtils.getString(R.string.TK_Existed), toast());
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        answerDialog("Yard");
        // Yard was added, so the adapter now has four items.
        assertEquals(4, presets.getAdapter().getItemCount());
        String stored = LiveVideoPlayer.getInstant().getPreset("DEV-IPC-01", 1, 1);
        idle();
        // After the looper runs, the fragment's own preset list holds the three presets.
        assertEquals(3, ((PresetList) ReflectionHelpers.getField(live, "mPresetList")).getPresetList().size());

        // marking Door for deletion leaves a tap on Gate calling Gate
        gate = presets.findViewHolderForAdapterPosition(1).itemView;
        door = presets.findViewHolderForAdapterPosition(2).itemView;
        // The delete tap only marks Door and shows its confirm button.
        door.findViewById(R.id.live_preset_item_delet).performClick();
        assertTrue(shown(door, R.id.live_preset_item_delet_sure));
        gate.findViewById(R.id.live_preset_item_img).performClick();
        // A tap on Gate while Door is marked still calls Gate's preset.
        assertTrue(ShadowLiveVideoPlayer.commands.contains("presetCall DEV-IPC-01/1 1"));
        // Confirming removes Door, so the list returns to three items.
        door.findViewById(R.id.live_preset_item_delet_sure).performClick();
        idle();
        assertEquals(3, presets.getAdapter().getItemCount());
        // After the deletion, the player answers -1 to a call of preset 2 on this channel.
        assertEquals(-1, LiveVideoPlayer.getInstant().presetPTZCall("DEV-IPC-01", 1, 1, 2));

        // the landscape list: marking Gate leaves a tap on Yard calling Yard
        RuntimeEnvironment.setQualifiers("+land");
        // The screen handles the change in place, so live still holds the fragment whose view now
        // shows the landscape preset list.
        controller.configurationChange();
        idle();
        RecyclerView full = live.getView().findViewById(R.id.live_full_preset_recycler);
        full.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.live_full_preset_item_delet).performClick();
        full.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.live_full_preset_item_img).performClick();
        // Position 1 is marked and position 2 is tapped, and the last command must be that
        // preset's call, which rules out a call to the marked one.
        assertEquals("presetCall DEV-IPC-01/1 3", ShadowLiveVideoPlayer.commands.get(ShadowLiveVideoPlayer.commands.size() - 1));

        click(R.id.live_ptz);
        // A second tap on the PTZ button closes the panel and sends closePTZ.
        assertFalse(live.getIsOpenPTZ());
        assertTrue(ShadowLiveVideoPlayer.commands.contains("closePTZ DEV-IPC-01/1"));
    }

    @Test
    public void snapshotAndRecordingLandInThePhotoAlbum() throws Exception {
        open(IPC, "");
        click(R.id.live_capture);
        // A snapshot lands in Util.strPath as a file named for the moment it was taken, which the
        // pattern matches.
        File[] pictures = new File(Util.strPath).listFiles((d, n) -> n.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.jpg"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        click(R.id.live_record);
        // While recording, the window shows its REC mark, and a second tap clears it.
        assertTrue(live.getIsRecord());
        assertTrue(shown(window(0), R.id.videowindow_rec));
        click(R.id.live_record);
        assertFalse(live.getIsRecord());
        assertFalse(shown(window(0), R.id.videowindow_rec));
        File[] films = new File(Util.strPath).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, films.length);
        // The first file ending in .mp4 must hold the text "until".
        assertTrue(new String(java.nio.file.Files.readAllBytes(films[0].toPath())).contains("until"));
    }

    @Test
    public void streamQualityAndEncoderParameters() throws Exception {
        open(IPC, "");
        click(R.id.live_stream);
        assertTrue(live.getIsClickStream());
        ExpandableListView list = live.getView().findViewById(R.id.live_stream_param);
        // The stream panel has four groups of settings, and in group 0 child 0 is ticked at first.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        com.US03.VMSMobile.bean.ChildModel hd = (com.US03.VMSMobile.bean.ChildModel) list.getExpandableListAdapter().getChild(0, 0);
        assertTrue(hd.isChecked());

        // Fluent chosen in the list while HD plays: HD's values, fitted to Fluent's capabilities
        list.expandGroup(0);
        // Clicks the flat list position of child 1 in group 0, so the click goes through the
        // list's own child handling.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        click(R.id.live_stream_apply);
        // GetVideoParam returns parts separated by "~", and the first is the JSON of stream 2.
        JSONObject fluent = new JSONObject(LiveVideoPlayer.getInstant().GetVideoParam("DEV-IPC-01", 1, 2).split("~")[0]);
        assertEquals(25, fluent.getInt("fps"));
        assertEquals(2048, fluent.getInt("bps"));
        // These numbers are what HD used, fitted to what Fluent can take, and written to stream 2.
        assertEquals(50, fluent.getInt("if_int"));

        click(R.id.live_stream_fluency);
        // The fluency button moves playback to quality 2, and the panel now lists the 704*576
        // resolution and ticks child 1 of group 0.
        assertEquals(2, LiveVideoPlayer.getInstant().getQuality(1, "DEV-IPC-01"));
        assertEquals("704*576", ((com.US03.VMSMobile.bean.ChildModel) list.getExpandableListAdapter().getChild(1, 0)).getName());
        assertTrue(((com.US03.VMSMobile.bean.ChildModel) list.getExpandableListAdapter().getChild(0, 1)).isChecked());

        // frame rate 10 (the 10th of 1..25), then apply
        list.expandGroup(2);
        // Group 2 lists frame rates 1 to 25 in order, so child index 9 is 10.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 9)), 0);
        click(R.id.live_stream_apply);
        assertEquals(UIUtils.getString(R.string.live_done), toast());
        String params = LiveVideoPlayer.getInstant().GetVideoParam("DEV-IPC-01", 1, 2).split("~")[0];
        // The apply reports done and writes fps 10 into stream 2's parameters.
        assertEquals(10, new JSONObject(params).getInt("fps"));
    }

    @Test
    public void fisheyePanoramicAudioAndAlarmOutput() throws Exception {
        open(IPC, "");
        click(R.id.live_fish);
        assertTrue(live.getIsOpenFish());
        click(R.id.live_fish_mode_2);
        click(R.id.live_fish);
        click(R.id.live_panoramic);
        // Unregisters the process-wide sensor manager before the audio taps.
        SunellSensorManager.getSunellSensorManager().unregisterSensor();
        click(R.id.live_audio);
        click(R.id.live_audio);
        List<String> expected = new ArrayList<>();
        expected.add("openFishEye DEV-IPC-01/1 true");
        expected.add("fishMode DEV-IPC-01/1 2");
        expected.add("openFishEye DEV-IPC-01/1 false");
        expected.add("panoramicMode DEV-IPC-01/1 1");
        expected.add("rotateVR DEV-IPC-01/1 0");
        expected.add("startAudio DEV-IPC-01/1");
        expected.add("stopAudio DEV-IPC-01/1");
        // containsAll checks only that each command is present, not their order or any extra
        // commands.
        assertTrue(ShadowLiveVideoPlayer.commands.containsAll(expected));

        click(R.id.live_alarm_out);
        // Each tap on alarm output flips it and reports the new state in a toast.
        assertEquals(UIUtils.getString(R.string.live_alarm_out_on), toast());
        click(R.id.live_alarm_out);
        assertEquals(UIUtils.getString(R.string.live_alarm_out_off), toast());
    }

    @Test
    public void favouritesNewGroupAndAddTheChannel() throws Exception {
        open(IPC, "");
        click(R.id.live_favorites);
        RecyclerView groups = live.getView().findViewById(R.id.live_favorites_recycler);
        idle();
        // Position 0 creates a new group and position 1 is the one existing group.
        assertEquals(2, groups.getAdapter().getItemCount());
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        answerDialog("Lobby");
        JSONArray list = new JSONArray(GroupManager.getInstanst().getGroupList());
        // The new group is stored second, after the existing group, and holds this camera.
        assertEquals("Lobby", list.getJSONObject(1).getString("name"));
        assertEquals("DEV-IPC-01", list.getJSONObject(1).getJSONArray("devices").getJSONObject(0).getString("ID"));

        // Lets the list rebind before its holders are read again.
        idle();
        View entrance = groups.findViewHolderForAdapterPosition(1).itemView;
        entrance.findViewById(R.id.favorites_icon).performClick();
        idle();
        assertEquals(UIUtils.getString(R.string.TK_AddedSuccessfully), toast());
        // The existing group is entry 0 of the stored list and shows in the adapter at position 1;
        // adding the camera gives it two devices.
        assertEquals(2, new JSONArray(GroupManager.getInstanst().getGroupList()).getJSONObject(0).getJSONArray("devices").length());
        String page = shadowOf((WebView) Launcher.webView(launcher).getView()).getLastLoadedUrl();
        // The launcher page is told as well, through a javascript updateGroupList call that
        // includes the camera.
        assertTrue(page.startsWith("javascript:updateGroupList(") && page.contains("DEV-IPC-01"));
        entrance.findViewById(R.id.favorites_icon).performClick();
        // Adding the same camera to the same group a second time is refused.
        assertEquals(UIUtils.getString(R.string.TK_Existed), toast());
    }

    @Test
    public void closeAChannelThenAddFromAnEmptyWindowBackToThePage() throws Exception {
        open(NVR, "");
        // Selects window 1, channel 2, so that the close button acts on it.
        live.onItemClick(window(1), 1);
        click(R.id.live_close);
        // With four channels left, one page of four windows is enough, and channel 3 moves into
        // window 1.
        assertEquals(4, grid.getChildCount());
        assertEquals(3, window(1).getChannelInfo().getID());
        assertFalse(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/2"));

        // The nine-window layout leaves windows 4 to 8 empty, and window 6 is one of them.
        click(R.id.live_screen_9);
        window(6).findViewById(R.id.videowindow_video_add).performClick();
        // An add tap on an empty window finishes the screen with result code 3 and saves which
        // window asked.
        assertTrue(screen.isFinishing());
        assertEquals(6, LiveFragment.getSavedVideoWindowId());
        assertEquals(3, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Delivers the result to the launcher as the system would, and that answers the
        // goVideoView reply still pending.
        shadowOf(launcher).receiveResult(started, 3, result);
        JSONObject answer = reply.json();
        assertEquals(0, answer.getInt("value"));
        JSONArray channels = new JSONArray(answer.getString("result"));
        assertEquals(4, channels.length());
        // The channel list sent back to the page no longer holds the closed channel 2.
        assertFalse(answer.getString("result").contains("\"ChannelID\":2"));
    }

    @Test
    public void backButtonClosesEverythingAndThePageGetsFive() throws Exception {
        open(IPC, "");
        assertFalse(ShadowLiveVideoPlayer.playing.isEmpty());
        // Back stops every stream and finishes the screen.
        screen.findViewById(R.id.live_back).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowLiveVideoPlayer.playing.isEmpty());
        assertTrue(ShadowMainActivity.closeAllCount > 0);
        // The screen's result, handed to the launcher, answers the pending reply with value 5.
        shadowOf(launcher).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(5, reply.json().getInt("value"));
    }

    @Test
    public void alarmPromptShowsThePopupOnTheScreen() throws Exception {
        open(IPC, "");
        // The node takes a device ID, an alarm type and a channel.
        Launcher.call(Launcher.plugin(launcher), "showAlarmPrompt", "DEV-IPC-01", "Motion", "2");
        idle();
        PopupWindow popup = ReflectionHelpers.getField(screen, "mPopupWindow");
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("Motion", text(content, R.id.alarm_type));
        // The popup names the device and the channel, using the channel label.
        assertEquals("DEV-IPC-01 (" + UIUtils.getString(R.string.TK_Channel) + ":2)", text(content, R.id.device_alarm_info));
        // The cancel button dismisses the popup.
        content.findViewById(R.id.alarm_cansle).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void switchingToPlaybackAndBackClosesTheOtherTabsStreams() throws Exception {
        open(IPC, "");
        LinearLayout tabs = screen.findViewById(R.id.pagerSliding);
        // The tab strip's children are the tabs, and child 1 is the playback tab.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, screen.mPosition);
        assertTrue(ShadowLiveVideoPlayer.playing.isEmpty());
        // Leaving the live tab stops its streams, and going back to it plays the channel again.
        assertEquals(VideoPlayWindow.STATUS_STOPED, window(0).getVideoStatus());
        tabs.getChildAt(0).performClick();
        idle();
        assertEquals(0, screen.mPosition);
        assertTrue(ShadowLiveVideoPlayer.playing.contains("DEV-IPC-01/1"));
    }

    @Test
    public void aRefusedOpenAMissingChannelListAndAnUnselectedChannel() throws Exception {
        // a device the player refuses: the window says so, and its refresh tries again
        open("{\"ID\":\"DEV-GONE-04\",\"NickName\":\"Gone\",\"DeviceType\":1,\"Status\":1}", "");
        // A refused open leaves the window stopped with the failure text and hides the progress
        // bar.
        assertEquals(VideoPlayWindow.STATUS_STOPED, window(0).getVideoStatus());
        assertEquals(UIUtils.getString(R.string.TK_OpenFail), text(window(0), R.id.videowindow_info_camera_tv));
        assertFalse(shown(window(0), R.id.videowindow_progress));
        // Remembers the log length, so the refresh's first command can be read at that index.
        int tries = ShadowLiveVideoPlayer.commands.size();
        window(0).findViewById(R.id.videowindow_video_fresh).performClick();
        assertEquals("openVideo DEV-GONE-04/1 true", ShadowLiveVideoPlayer.commands.get(tries));

        // a device without a channel list takes no window; the next device's channel plays
        List<DeviceInfo> devices = new Gson().fromJson("[" + IPC + ",{\"ID\":\"DEV-NVR-02\",\"DeviceType\":2,\"Channels\":"
                + "[{\"ID\":1,\"Status\":1,\"IsSelect\":true}]}]", new TypeToken<List<DeviceInfo>>() {
        }.getType());
        // The first device has no channel list and gets no window, so the next device's selected
        // channel plays.
        new LiveFragmentPre(screen, null).devicePlayList(devices, null, grid, 4, 1, 0, live);
        idle();
        assertTrue(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/1"));

        // rearranged while its channel is not selected, the window opens once it is
        window(0).getChannelInfo().setIsSelect(false);
        // The window is reset while its channel is not selected, so it stays stopped.
        window(0).rearrangeResetVideo();
        assertEquals(VideoPlayWindow.STATUS_STOPED, window(0).getVideoStatus());
        window(0).getChannelInfo().setIsSelect(true);
        // Once the channel is selected again, an open plays it.
        window(0).openVideo();
        idle();
        assertTrue(ShadowLiveVideoPlayer.playing.contains("DEV-NVR-02/1"));
    }

    @Test
    public void presenterRulesForPresetIdsNamesAndClosingAChannel() {
        LiveFragmentPre pre = new LiveFragmentPre(RuntimeEnvironment.getApplication(), null);
        PresetList presets = new Gson().fromJson("{\"PresetList\":[{\"PresetId\":1,\"PtzID\":2,\"PresetName\":\"A\"},"
                + "{\"PresetId\":4,\"PtzID\":1,\"PresetName\":\"B\"},{\"PresetId\":2,\"PtzID\":3,\"PresetName\":\"C\"}]}", PresetList.class);
        // Ids 1, 4 and 2 are used, and 3 is the first free one, so a new preset gets 3.
        assertEquals(3, pre.getAddPresetNewID(presets));
        // PTZ ids 2, 1 and 3 are used, and 4 is both the first free one and one past the largest.
        assertEquals(4, pre.getAddPresetNewPTZID(presets));
        assertTrue(pre.isHasSameName("B", presets));
        // The name check is case-sensitive, so a lowercase b is no match for B.
        assertFalse(pre.isHasSameName("b", presets));
        // An empty list starts the ids at 1.
        assertEquals(1, pre.getAddPresetNewID(new Gson().fromJson("{\"PresetList\":[]}", PresetList.class)));

        // a device of two channels: closing one keeps the device with the other
        List<DeviceInfo> all = new Gson().fromJson("[{\"ID\":\"D\",\"Channels\":[{\"ID\":1,\"Status\":1,\"IsSelect\":true},"
                + "{\"ID\":2,\"Status\":1,\"IsSelect\":true}]},{\"ID\":\"E\",\"Channels\":[{\"ID\":1,\"Status\":1,\"IsSelect\":true}]}]",
                new TypeToken<List<DeviceInfo>>() {
                }.getType());
        // A copy of the list that holds the same DeviceInfo objects, so a device removed from one
        // list stays in the other.
        List<DeviceInfo> gridList = new ArrayList<>(all);
        VideoPlayWindow window = new VideoPlayWindow(RuntimeEnvironment.getApplication());
        // The window plays D's second channel.
        window.initPlayer(all.get(0), all.get(0).getChannels().get(1), 1);
        pre.closeVideo(gridList, all, window);
        assertEquals(2, gridList.size());
        assertEquals(1, all.get(0).getChannels().size());
        // Closing one of two channels drops it from D and keeps D in both lists.
        assertEquals("D", all.get(0).getID());
        // a single-channel device leaves the grid and is marked empty
        window.initPlayer(all.get(1), all.get(1).getChannels().get(0), 1);
        pre.closeVideo(gridList, all, window);
        assertEquals(1, gridList.size());
        // A single-channel device leaves the grid list, but stays in the full list with ID "-1"
        // and a channel list that is not null.
        assertEquals("-1", all.get(1).getID());
        assertNotNull(all.get(1).getChannels());
    }
}
