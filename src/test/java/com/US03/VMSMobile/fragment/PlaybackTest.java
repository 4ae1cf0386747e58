/*
 * Robolectric tests of the playback tab on the screen goVideoView starts for a two-channel
 * recorder. open calls goVideoView, lets a test amend the started intent, builds MainActivity from
 * it and waits until tab 1's fragment has a view. The helpers act only on that fragment's views:
 * calendar opens the date dialog, choose picks a day cell and a time and waits for window 0 to
 * play and the timeline to fill, drag turns a time of day into a timeline x, and pass advances the
 * main looper clock so playback time moves. Expected dates are computed from today with day, so
 * they match the recorder's relative data.
 */
package com.US03.VMSMobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.factory.FragmentFactory;
import com.US03.VMSMobile.shadows.ShadowPlaybackVideoPlayer;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.utils.Util;
import com.US03.VMSMobile.view.DraggableGridViewPager;
import com.US03.VMSMobile.view.VideoPlaybackWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * The playback tab of the screen goVideoView opens, driven through its own views; the recorder is
 * stubs/data/playback.json (channel 1: yesterday 08:00-08:10, 08:10-08:30, 12:00-13:00, and a record
 * from the day before crossing midnight until 00:30; nothing three days ago).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * NVR is a type-2 device with two named channels; both get windows, and window 2 stays empty,
     * which the plus test relies on.
     */
    private static final String NVR = "{\"ID\":\"DEV-NVR-PB\",\"NickName\":\"Recorder\",\"DeviceType\":2,\"Status\":1,\"Channels\":["
            + "{\"ID\":1,\"NickName\":\"Hall\",\"Status\":1},{\"ID\":2,\"NickName\":\"Yard\",\"Status\":1}]}";

    private DeviceManagerActivity launcher;
    /**
     * The plugin's reply to goVideoView; plusInAnEmptyWindowGoesBackToThePageForPlayback reads its
     * JSON after the screen's result reaches the launcher.
     */
    private Launcher.Reply reply;
    /**
     * The intent the page started, kept so the screen's result can be handed back to the launcher
     * against it.
     */
    private Intent started;
    private ActivityController<MainActivity> controller;
    private MainActivity screen;
    private PlaybackFragment playback;

    /** Taps the recorder on the page; the screen goVideoView starts is built from its intent, as amended. */
    private void open(java.util.function.Consumer<Intent> amend) throws Exception {
        launcher = Launcher.start();
        reply = Launcher.call(Launcher.plugin(launcher), "goVideoView", NVR, "", "1");
        started = shadowOf(launcher).getNextStartedActivity();
        // amend runs before the activity is built, so added extras or preferences are in place
        // during creation.
        amend.accept(started);
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        screen = controller.get();
        // Waits up to 5000 ms for tab 1's fragment and its view, since the fragment is cast and
        // used right after.
        Launcher.idleUntil(() -> FragmentFactory.getFragment(1) != null && FragmentFactory.getFragment(1).getView() != null, 5000);
        playback = (PlaybackFragment) FragmentFactory.getFragment(1);
        idle();
    }

    @After
    public void close() {
        // the screen's onDestroy releases the process-wide window managers and the tab cache
        controller.pause().stop().destroy();
    }

    /** Opens the screen and taps the playback tab. */
    private void openTab() throws Exception {
        open(intent -> { });
        // onTitleClick(1) selects the playback tab as a tap on its title would.
        screen.onTitleClick(1);
        idle();
    }

    private static void idle() {
        // Advances the main looper 100 ms in total, in five steps of 20 ms.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * pass moves the clock by whole seconds, then idles 100 ms more; after choose(1, "08:05:00"),
     * pass(10) puts the cursor at 08:05:10.
     */
    private static void pass(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        idle();
    }

    private void click(int id) {
        playback.getView().findViewById(id).performClick();
        idle();
    }

    private VideoPlaybackWindow window(int i) {
        return (VideoPlaybackWindow) ((DraggableGridViewPager) playback.getView().findViewById(R.id.playback_grid)).getChildAt(i);
    }

    private PlaybackFragment.TimeLine timeLine() {
        return playback.getView().findViewById(R.id.playback_timeline);
    }

    private static String day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * seconds turns "hh:mm:ss" into seconds of the day: "08:05:10" gives 8 × 3600 + 5 × 60 + 10 =
     * 29110.
     */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** Taps the date: the calendar dialog. */
    private AlertDialog calendar() {
        click(R.id.playback_date);
        // Returns the last shown dialog that is still showing and contains the calendar grid, or
        // null if none does.
        AlertDialog calendar = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.playback_calendar_days) != null) {
                calendar = (AlertDialog) dialog;
            }
        }
        return calendar;
    }

    /** Chooses a day in the calendar and a time, and waits for the selected window's records. */
    private void choose(int daysAgo, String time) {
        AlertDialog dialog = calendar();
        GridView days = dialog.findViewById(R.id.playback_calendar_days);
        // The grid runs from 30 days back to today, so today is cell 30 and daysAgo 1 is cell 29.
        int cell = 30 - daysAgo;
        days.performItemClick(days.getAdapter().getView(cell, null, days), cell, cell);
        ((EditText) dialog.findViewById(R.id.playback_calendar_time)).setText(time);
        // Confirming starts playback; the waits below give 5 s for window 0 to open and show its
        // surface, then 2 s for the timeline to list records.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idleUntil(() -> window(0).getVideoStatus() == VideoPlaybackWindow.STATUS_OPENED
                && window(0).getSurfaceViewIsVISIBLE() != View.INVISIBLE, 5000);
        Launcher.idleUntil(() -> !timeLine().getRecords().isEmpty(), 2000);
    }

    private String position() {
        return window(0).getCurrentVideoTime().toString();
    }

    private void drag(String time) {
        View line = timeLine();
        // The timeline spans 86400 s of width: 12:30:00 (45000 s) on a 1000 px line gives 520.8
        // px, plus the added half pixel.
        float x = seconds(time) * (float) line.getWidth() / 86400 + 0.5f;
        long now = SystemClock.uptimeMillis();
        // The drag starts at x 1 and ends at the target, all with the same event time.
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    private static boolean playBackPreference() {
        // The preference defaults to false when the key is absent.
        return MyApplication.getContext().getSharedPreferences("PlayBackVideo", Context.MODE_PRIVATE).getBoolean("isPlayBack", false);
    }

    @Test
    public void calendarDayAndTimePlayTheRecordsAndTheTimelineFollows() throws Exception {
        openTab();
        // Opening the playback tab stores isPlayBack true.
        assertTrue(playBackPreference());
        AlertDialog dialog = calendar();
        GridView days = dialog.findViewById(R.id.playback_calendar_days);
        // the calendar marks the days the recorder has (30 days back to today)
        assertTrue(days.getAdapter().getView(30 - 1, null, days).isSelected());
        assertTrue(days.getAdapter().getView(30 - 5, null, days).isSelected());
        assertFalse(days.getAdapter().getView(30 - 3, null, days).isSelected());
        dialog.dismiss();

        choose(1, "08:05:00");
        assertEquals(day(1) + " 08:05:00", position());
        // the day's records, and the one from the day before running past midnight
        List<int[]> records = timeLine().getRecords();
        // Four records: the one from the day before is cut at the day's start, so it runs from 0
        // to 00:30:00.
        assertEquals(4, records.size());
        assertEquals(0, records.get(0)[0]);
        assertEquals(seconds("00:30:00"), records.get(0)[1]);
        assertEquals(seconds("12:00:00"), records.get(3)[0]);
        pass(10);
        // After 10 s the cursor is at 08:05:10, within 1 s.
        assertEquals(seconds("08:05:10"), timeLine().getCursor(), 1);
        assertTrue(((TextView) playback.getView().findViewById(R.id.playback_time)).getText().toString().startsWith(day(1) + " 08:05:"));
        // the second channel plays its own record
        assertEquals(day(1) + " 09:00:10", window(1).getCurrentVideoTime().toString());

        // a day without records says so
        choose(3, "10:00:00");
        assertEquals(UIUtils.getString(R.string.TK_NoAlarmRecord),
                ((TextView) window(0).findViewById(R.id.videowindow_info_camera_tv)).getText().toString());
        assertEquals(UIUtils.getString(R.string.TK_NoAlarmRecord), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekPauseSpeedAndTheNextRecord() throws Exception {
        openTab();
        choose(1, "08:05:00");
        drag("12:30:00");
        int target = timeLine().getCursor();
        // A drag lands within 300 s of its target, and the played position equals the cursor.
        assertTrue(Math.abs(target - seconds("12:30:00")) < 300);
        assertEquals(target, seconds(position().substring(11)));
        // between records the next one plays; after the last there is nothing
        drag("10:00:00");
        // 10:00:00 falls between records, so playback jumps to the next one's start, 12:00:00.
        assertEquals(day(1) + " 12:00:00", position());
        drag("20:00:00");
        assertEquals(UIUtils.getString(R.string.playback_no_record_here), ShadowToast.getTextOfLatestToast());

        click(R.id.playback_pause);
        pass(10);
        assertEquals(day(1) + " 12:00:00", position());
        assertEquals(UIUtils.getString(R.string.playback_resume), ((TextView) playback.getView().findViewById(R.id.playback_pause)).getText());
        click(R.id.playback_pause);
        // After resuming, one fast step shows 2x, and 10 s advance the position 20 s.
        click(R.id.playback_fast);
        assertEquals("2x", ((TextView) playback.getView().findViewById(R.id.playback_speed)).getText().toString());
        pass(10);
        assertEquals(day(1) + " 12:00:20", position());
        click(R.id.playback_slow);
        click(R.id.playback_slow);
        // Two slow steps from 2x: 8 s advance it 4 s, 12:00:20 to 12:00:24, so half speed.
        pass(8);
        assertEquals(day(1) + " 12:00:24", position());

        // at a record's end the recorder asks for the next: 08:30 goes on at 12:00
        choose(1, "08:29:50");
        // From 08:29:50, 10 s reach the record's end at 08:30, then the next record plays from
        // 12:00:00 for 5 s, giving 12:00:05.
        pass(15);
        assertEquals(day(1) + " 12:00:05", position());
        // after the day's last record the window stops
        choose(1, "12:59:55");
        // From 12:59:55, the day's last record ends at 13:00 and the window stops with a toast.
        pass(10);
        assertEquals(VideoPlaybackWindow.STATUS_STOPED, window(0).getVideoStatus());
        assertEquals(UIUtils.getString(R.string.playback_day_end), ShadowToast.getTextOfLatestToast());

        // playing on past midnight: the timeline's records, date and cursor, and a drag, are the new day's
        choose(2, "23:59:50");
        // From 23:59:50 two days back, 10 s reach midnight and 5 s more give 00:00:05 of the next
        // day, whose four records the timeline then shows.
        pass(15);
        assertEquals(day(1) + " 00:00:05", position());
        assertEquals(4, timeLine().getRecords().size());
        assertEquals(seconds("00:00:05"), timeLine().getCursor(), 1);
        assertTrue(((TextView) playback.getView().findViewById(R.id.playback_date)).getText().toString().startsWith(day(1)));
        drag("00:20:00");
        assertEquals(day(1), position().substring(0, 10));
        assertEquals(timeLine().getCursor(), seconds(position().substring(11)));
    }

    @Test
    public void snapshotRecordAudioStreamFisheyeAndPanoramic() throws Exception {
        openTab();
        choose(1, "12:00:00");
        ShadowPlaybackVideoPlayer.Stream stream = ShadowPlaybackVideoPlayer.stream("DEV-NVR-PB", 1);
        File album = new File(Util.strPath);
        // Counts the album's files first, since earlier captures may remain; one capture adds
        // exactly one.
        int files = album.exists() ? album.list().length : 0;
        click(R.id.playback_capture);
        assertEquals(files + 1, album.list().length);
        click(R.id.playback_record);
        assertTrue(playback.getIsRecord());
        assertEquals(View.VISIBLE, window(0).findViewById(R.id.videowindow_rec).getVisibility());
        // The shadow stream exposes the file it records to; after 5 s of recording it names
        // 12:00:05 as its end.
        File recording = stream.recording;
        assertTrue(recording.getName().endsWith(".mp4"));
        pass(5);
        click(R.id.playback_record);
        assertFalse(playback.getIsRecord());
        assertTrue(new String(Files.readAllBytes(recording.toPath())).contains("until " + day(1) + " 12:00:05"));

        click(R.id.playback_audio);
        assertTrue(stream.audio);
        click(R.id.playback_audio);
        assertFalse(stream.audio);
        click(R.id.playback_stream);
        assertTrue(playback.getIsClickStream());
        click(R.id.playback_stream_fluency);
        // The fluency option sets the stream's quality to 2.
        assertEquals(2, stream.quality);

        click(R.id.playback_panoramic);
        assertEquals(1, stream.panoramicMode);
        click(R.id.playback_panoramic);
        assertEquals(0, stream.panoramicMode);
        click(R.id.playback_fish);
        assertTrue(stream.fishEye);
        click(R.id.playback_fish_mode_2);
        click(R.id.playback_fish_cruise);
        assertEquals(2, stream.fishMode);
        assertTrue(stream.cruise);
        // a touch on the picture hides the mode bar
        long now = SystemClock.uptimeMillis();
        // A down event on window 0 hides the fisheye mode bar.
        window(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, playback.getView().findViewById(R.id.playback_fish_layout).getVisibility());

        // back to live: the modes go off, playback stops, the screen no longer opens on playback
        screen.onTitleClick(0);
        idle();
        assertFalse(stream.fishEye);
        assertFalse(stream.open);
        assertFalse(playBackPreference());
    }

    @Test
    public void alarmLaunchPlaysTheAlarmTime() throws Exception {
        // Alarm extras open the screen on tab 1 and play from the alarm time.
        open(intent -> intent.putExtra("alarmPBVideo", true).putExtra("alarmPBVideoTime", day(1) + " 12:10:00"));
        Launcher.idleUntil(() -> window(0).getCurrentVideoTime() != null, 5000);
        assertEquals(1, screen.mPosition);
        assertEquals(day(1) + " 12:10:00", position());
    }

    @Test
    public void playBackPreferenceOpensOnPlaybackAndLiveCanBeTapped() throws Exception {
        // The preference is committed before the activity is built, so the screen opens on
        // playback with both windows playing.
        open(intent -> MyApplication.getContext().getSharedPreferences("PlayBackVideo", Context.MODE_PRIVATE)
                .edit().putBoolean("isPlayBack", true).commit());
        Launcher.idleUntil(() -> window(0).getCurrentVideoTime() != null, 5000);
        assertNotNull(window(1).getCurrentVideoTime());
        screen.onTitleClick(0);
        idle();
        assertEquals(0, screen.mPosition);
        assertEquals(VideoPlaybackWindow.STATUS_STOPED, window(0).getVideoStatus());
    }

    @Test
    public void plusInAnEmptyWindowGoesBackToThePageForPlayback() throws Exception {
        openTab();
        // The third window has no channel, so its plus button shows; tapping it finishes the
        // screen with result code 3.
        assertEquals(View.VISIBLE, window(2).findViewById(R.id.videowindow_video_add).getVisibility());
        window(2).findViewById(R.id.videowindow_video_add).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3, shadowOf(screen).getResultCode());
        // Handing that result back makes the plugin answer value 0 and a result listing the two
        // channels.
        shadowOf(launcher).receiveResult(started, 3, shadowOf(screen).getResultIntent());
        JSONObject answer = reply.json();
        assertEquals(0, answer.getInt("value"));
        assertEquals(2, new JSONArray(answer.getString("result")).length());
    }
}
