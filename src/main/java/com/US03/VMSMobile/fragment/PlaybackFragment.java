/*
 * Keeps three parallel per-window lists indexed by window index: slotDevices and slotChannels,
 * built from deviceInfoList, and mWindows, whose windows the grid adapter hands out as its item
 * views. Playback begins with startRecordPlay, which waits through mStartPending until the view
 * exists. It then binds every window to PlayBackVideoManager and opens the windows of the shown
 * page from mPlayTime; windows on other pages are stopped. Windows post their record lists to
 * mHandler, which parses them into mRecords in milliseconds and, for the selected window
 * mClickItem, into bars on the TimeLine in seconds of the day. A one-second ticker reads the
 * selected window's position to move the cursor, roll the date past midnight and keep mPlayTime
 * current, so later replays go on from there. Timeline seeks and end-of-record callbacks both
 * search mRecords for the record to play.
 */
package com.US03.VMSMobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.DeviceInfo.Channels;
import com.US03.VMSMobile.bean.TimeStruct;
import com.US03.VMSMobile.mvp.view.PlaybackFragmentInterface;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.videoWindowMannager.PlayBackVideoManager;
import com.US03.VMSMobile.view.DraggableGridViewPager;
import com.US03.VMSMobile.view.VideoPlaybackWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback tab of MainActivity: the grid of playback windows for the chosen channels, the day
 * and time they play from (a calendar marking the days with records), the timeline of the selected
 * window's records with its play position, and the tools acting on the selected window (pause,
 * speed, layout, snapshot, record, audio, stream, fisheye, panoramic).
 */
public class PlaybackFragment extends Fragment implements PlaybackFragmentInterface, VideoPlaybackWindow.HideFishModeListener,
        View.OnClickListener, DraggableGridViewPager.OnPageChangeListener, DraggableGridViewPager.OnItemClickListener,
        DraggableGridViewPager.OnItemDoubleClickListener {

    /**
     * The window whose "+" was tapped; kept past the activity's finish for the next launch.
     */
    private static int sVideoWindowId = -1;
    /**
     * 86400 seconds; the timeline maps this span onto its width, and dayStart plus this span in ms
     * marks the end of the played day.
     */
    private static final int DAY_SECONDS = 24 * 3600;

    /**
     * Set by onConfigurationChanged; true in landscape, where the toolbar and time bar are hidden.
     */
    public boolean mIsLand = false;

    /**
     * Read again by fillSlots on every layout change, so changes to this list show at the next
     * applyScreen.
     */
    private final List<DeviceInfo> deviceInfoList;
    /** Per window: the device and channel it shows, null for an empty window. */
    private final List<DeviceInfo> slotDevices = new ArrayList<>();
    /**
     * Parallel to slotDevices. A null entry is an empty window.
     */
    private final List<Channels> slotChannels = new ArrayList<>();
    /**
     * Windows are kept and reused across layout changes. A window's index is the ID given to it in
     * bindWindows and its key in mRecords.
     */
    private final List<VideoPlaybackWindow> mWindows = new ArrayList<>();
    /** Per window: the records of the day played and of the day before, start and end in ms. */
    private final Map<Integer, List<long[]>> mRecords = new HashMap<>();
    private BaseAdapter mAdapter;
    private DraggableGridViewPager mGrid;
    private TimeLine mTimeLine;
    private TextView mDateText, mTimeText, mPauseText, mSpeedText;
    private View mToolbar, mTimeBar, mScreenLayout, mStreamLayout, mFishLayout;
    /**
     * Main-thread handler for the ticker and for work posted from other threads by
     * playNextRecordVideo.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    /**
     * Becomes true in startRecordPlay. Until then, layout and time changes only update the grid
     * and the date text.
     */
    private boolean mStarted = false;
    /**
     * Set when startRecordPlay runs before onCreateView; onViewCreated starts playback then.
     */
    private boolean mStartPending = false;
    /**
     * Set in onPause when playback was running on this tab, so onResume reopens the shown page.
     */
    private boolean mResumePlay = false;
    private boolean mIsPlayBack = false;
    private boolean mIsAlarmPB = false;
    private String mAlarmTime = "";
    /** The time "yyyy-MM-dd HH:mm:ss" the windows play from. */
    private String mPlayTime;
    /**
     * Windows per page: 1, 4, 9 or 16. mLastScreenNum is the multi-window layout that a double tap
     * in single view goes back to.
     */
    private int mScreenNum = 4;
    private int mLastScreenNum = 4;
    /**
     * mClickItem is the selected window's index, which the tools, timeline and speed and pause
     * texts act on. mCurrentPage is the shown page.
     */
    private int mClickItem = 0;
    private int mCurrentPage = 0;

    private boolean mIsRecord = false;
    /**
     * Index of the window that is recording, -1 when none; it can differ from the selected window.
     */
    private int mRecordItem = -1;
    private boolean mIsClickStream = false;
    private boolean mIsOpenFish = false;
    private boolean mIsOpenPanoramic = false;
    private boolean mCruise = false;

    /**
     * Message 100 of the windows: "previous day's records~day's records~device ID~window ID".
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 with a String body is handled; anything else is dropped.
            if (msg.what == 100 && msg.obj instanceof String) {
                recordList((String) msg.obj);
            }
        }
    };

    /** Moves the timeline with the selected window's play position, once a second. */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker stops itself once another tab is shown; startTicker sets it going again.
            if (!isPlaybackTab()) {
                return;
            }
            // showPosition also updates mPlayTime, so playback reopened after a pause or a page
            // change starts where the selected window was.
            showPosition();
            mUiHandler.postDelayed(this, 1000);
        }
    };

    public PlaybackFragment(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
        // The default play time is 600000 ms, ten minutes, before the fragment was built.
        mPlayTime = timeFormat().format(new Date(System.currentTimeMillis() - 600000));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback, container, false);
        mGrid = view.findViewById(R.id.playback_grid);
        mTimeLine = view.findViewById(R.id.playback_timeline);
        mDateText = view.findViewById(R.id.playback_date);
        mTimeText = view.findViewById(R.id.playback_time);
        mPauseText = view.findViewById(R.id.playback_pause);
        mSpeedText = view.findViewById(R.id.playback_speed);
        mToolbar = view.findViewById(R.id.playback_toolbar);
        mTimeBar = view.findViewById(R.id.playback_time_bar);
        mScreenLayout = view.findViewById(R.id.playback_screen_layout);
        mStreamLayout = view.findViewById(R.id.playback_stream_layout);
        mFishLayout = view.findViewById(R.id.playback_fish_layout);
        // Every view listed here sends its taps to onClick, which tells them apart by ID.
        int[] clicks = {R.id.playback_date, R.id.playback_pause, R.id.playback_slow, R.id.playback_fast,
                R.id.playback_screen, R.id.playback_capture, R.id.playback_record, R.id.playback_audio,
                R.id.playback_stream, R.id.playback_fish, R.id.playback_panoramic, R.id.playback_screen_1,
                R.id.playback_screen_4, R.id.playback_screen_9, R.id.playback_screen_16, R.id.playback_stream_hd,
                R.id.playback_stream_fluency, R.id.playback_fish_mode_1, R.id.playback_fish_mode_2,
                R.id.playback_fish_mode_3, R.id.playback_fish_mode_4, R.id.playback_fish_cruise};
        // findViewById returns null for an ID missing from the layout, so each ID here must exist
        // in fragment_playback.
        for (int id : clicks) {
            view.findViewById(id).setOnClickListener(this);
        }
        mTimeLine.setOnSeekListener(new TimeLine.OnSeekListener() {
            @Override
            public void onSeek(int second) {
                seek(second);
            }
        });
        // The adapter returns the window objects themselves and ignores convertView, so each
        // window stays a single view that belongs to its index.
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mWindows.size();
            }

            @Override
            public Object getItem(int position) {
                return slotChannels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return mWindows.get(position);
            }
        };
        mGrid.setOnPageChangeListener(this);
        mGrid.setOnItemClickListener(this);
        mGrid.setOnItemDoubleClickListener(this);
        // Counts every entry in each channel list, null ones too, to pick the first layout.
        int channels = 0;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            channels += deviceInfo == null || deviceInfo.getChannels() == null ? 0 : deviceInfo.getChannels().size();
        }
        // One channel or none starts in single view; mLastScreenNum is then 4, so a double tap
        // opens the four-window layout.
        mScreenNum = channels <= 1 ? 1 : 4;
        mLastScreenNum = mScreenNum == 1 ? 4 : mScreenNum;
        mGrid.setAdapter(mAdapter);
        // Builds the windows and pages. Nothing opens yet, because mStarted is still false.
        applyScreen(mScreenNum);
        mDateText.setText(mPlayTime);
        showSpeed();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These flags can be set by the activity before the view exists; playback starts once it
        // does.
        if (mIsPlayBack || mIsAlarmPB || mStartPending) {
            startRecordPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity stops every window when it pauses; the shown page plays on from where it was.
        if (mResumePlay && isPlaybackTab()) {
            mResumePlay = false;
            playPage();
            startTicker();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembered only if playback was running and this tab is shown; onResume checks the same
        // two things before reopening.
        mResumePlay = mStarted && isPlaybackTab();
        // A running recording is ended here, through the same toggle the record button uses.
        if (mIsRecord) {
            recordeButton();
        }
        mUiHandler.removeCallbacks(mTicker);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUiHandler.removeCallbacks(mTicker);
        // Drops pending message-100 records as well, so recordList never runs after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean isPlaybackTab() {
        // Tab position 1 of MainActivity is this tab; any other activity counts as not shown.
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).mPosition == 1;
    }

    /**
     * Builds a fresh formatter on each call. SimpleDateFormat holds mutable state, and chooseTime
     * turns off leniency on its own copy without affecting others.
     */
    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * -1 means a null or unparsable time; callers check for a value of 0 or more.
     */
    private static long parseTime(String time) {
        try {
            return timeFormat().parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** Midnight starting the played day, ms. */
    private long dayStart() {
        // The first ten characters of "yyyy-MM-dd HH:mm:ss" are the date, so this is 00:00:00 of
        // the played day in the default time zone, in ms.
        return parseTime(mPlayTime.substring(0, 10) + " 00:00:00");
    }

    private void showToast(int resId) {
        // Cancels the previous toast so that quick taps replace messages rather than queue them.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), UIUtils.getString(resId), Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Window calls return a negative value on failure and 0 or more on success.
     */
    private void showResult(int result) {
        showToast(result >= 0 ? R.string.playback_done : R.string.playback_failed);
    }

    private VideoPlaybackWindow currentWindow() {
        // Null when mClickItem is past the last window.
        return mClickItem < mWindows.size() ? mWindows.get(mClickItem) : null;
    }

    private boolean isPlaying(VideoPlaybackWindow window) {
        // Playing means the window has a device and reports STATUS_OPENED; a paused window still
        // counts.
        return window != null && window.getDeviceInfo() != null && window.getVideoStatus() == VideoPlaybackWindow.STATUS_OPENED;
    }

    // ---------------------------------------------------------------- windows

    /**
     * One window per channel of the devices, then empty windows ("+") up to whole pages.
     */
    private void fillSlots() {
        // Rebuilt in full each call, in the order of deviceInfoList and each device's channels.
        slotDevices.clear();
        slotChannels.clear();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo == null || deviceInfo.getChannels() == null) {
                continue;
            }
            for (Channels channel : deviceInfo.getChannels()) {
                // A null channel gets a null device too, so the window stays empty.
                slotDevices.add(channel == null ? null : deviceInfo);
                slotChannels.add(channel);
            }
        }
        // Rounds up to whole pages, at least one. For example, 6 channels with 4 per page give (6
        // + 3) / 4 * 4 = 8 windows; no channels give 4.
        int count = Math.max(mScreenNum, (slotChannels.size() + mScreenNum - 1) / mScreenNum * mScreenNum);
        while (slotChannels.size() < count) {
            slotDevices.add(null);
            slotChannels.add(null);
        }
        // Windows past the count are stopped and removed from the player manager's list as well as
        // from mWindows.
        while (mWindows.size() > count) {
            VideoPlaybackWindow window = mWindows.remove(mWindows.size() - 1);
            window.stopVideo();
            PlayBackVideoManager.getInstance().getVideoWindowList().remove(window);
        }
        while (mWindows.size() < count) {
            // New windows get their ID, handler and slot only in bindWindows.
            mWindows.add(new VideoPlaybackWindow(getActivity()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Lays the grid out n x n with whole pages, on the page of the selected window.
     */
    private void applyScreen(int screenNum) {
        // The square root of 1, 4, 9 or 16 gives 1 to 4 columns, and the grid has as many rows as
        // columns.
        int colCount = (int) Math.sqrt(screenNum);
        mScreenNum = screenNum;
        mGrid.setColCount(colCount);
        mGrid.setRowCount(colCount);
        fillSlots();
        // Keeps the selection inside the new window count.
        mClickItem = Math.min(mClickItem, mWindows.size() - 1);
        // Divides with no remainder, because fillSlots made the count a multiple of screenNum.
        mGrid.setPageCount(mWindows.size() / screenNum);
        // The page holding the selection; for example, window 5 with 4 per page is on page 1.
        mCurrentPage = mClickItem / screenNum;
        mGrid.setCurrentItem(mCurrentPage);
        // Before playback starts, only the grid changes.
        if (mStarted) {
            bindWindows();
            playPage();
        }
    }

    /** Registers the windows with the player and the window manager. */
    private void bindWindows() {
        for (int i = 0; i < mWindows.size(); i++) {
            VideoPlaybackWindow window = mWindows.get(i);
            // The index is the window ID that comes back in message 100 and keys mRecords.
            window.setWindowId(i);
            window.setHandler(mHandler);
            window.setHideFishModeListener(this);
            PlayBackVideoManager.getInstance().addPlaybackVideoPlayer(window);
            // An open window keeps its current stream; only windows that are not open take their
            // slot's device and channel again.
            if (window.getVideoStatus() != VideoPlaybackWindow.STATUS_OPENED) {
                window.registerDeviceInfo(slotDevices.get(i), slotChannels.get(i), i);
            }
            // Focuses only the selected window and clears focus from the rest.
            window.focuseWindow(i == mClickItem);
        }
    }

    /** The windows of the shown page play from the chosen time; the others stop. */
    private void playPage() {
        for (int i = 0; i < mWindows.size(); i++) {
            VideoPlaybackWindow window = mWindows.get(i);
            // Integer division puts window i on page i / mScreenNum; windows on the other pages
            // that are playing are stopped.
            if (i / mScreenNum == mCurrentPage) {
                play(i, mPlayTime);
            } else if (isPlaying(window)) {
                // Clears the recording state before the stream stops.
                refreshRecordstatu(i);
                window.stopVideo();
            }
        }
        mDateText.setText(mPlayTime);
    }

    private void play(int index, String time) {
        VideoPlaybackWindow window = mWindows.get(index);
        // An empty window has nothing to play.
        if (window.getDeviceInfo() == null) {
            return;
        }
        // An open window is reopened at the new time, with its recording state cleared first.
        if (isPlaying(window)) {
            refreshRecordstatu(index);
            window.stopVideo();
        }
        // Today's records grow while the recorder records.
        window.refreshCurrentDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Old records are dropped. New ones come back through message 100, and until then the
        // selected window's timeline is empty.
        mRecords.remove(index);
        if (index == mClickItem) {
            mTimeLine.setRecords(new ArrayList<int[]>());
        }
        // The date part picks the day whose records are used; the full time is where playing
        // starts.
        window.setChooseData(time.substring(0, 10));
        window.setPlayTime(time);
        window.openVideo();
        if (index == mClickItem) {
            showSpeed();
            showPause();
        }
    }

    /**
     * Starts playback of records on entering the tab.
     */
    public void startRecordPlay() {
        // Runs before onCreateView when the activity calls it early; onViewCreated repeats the
        // call when mStartPending is set.
        if (mGrid == null) {
            mStartPending = true;
            return;
        }
        mStartPending = false;
        mStarted = true;
        // Reopening the screen (process restart) comes back to this tab.
        MyApplication.getContext().getSharedPreferences("PlayBackVideo", Context.MODE_PRIVATE).edit()
                .putBoolean("isPlayBack", true).commit();
        bindWindows();
        playPage();
        startTicker();
    }

    private void startTicker() {
        // Removes any tick already queued, so repeated starts never run two tickers.
        mUiHandler.removeCallbacks(mTicker);
        mUiHandler.postDelayed(mTicker, 1000);
    }

    @Override
    public void onPageSelected(int page) {
        // Setting the same page again, as applyScreen does, changes nothing.
        if (page == mCurrentPage) {
            return;
        }
        mCurrentPage = page;
        // The first window of the new page becomes the selection.
        selectWindow(page * mScreenNum);
        if (mStarted) {
            playPage();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        selectWindow(position);
    }

    @Override
    public void onItemDoubleClick(View view, int position) {
        // The tapped window is selected first, so applyScreen shows the page that holds it.
        selectWindow(position);
        if (mScreenNum != 1) {
            mLastScreenNum = mScreenNum;
            applyScreen(1);
        } else {
            applyScreen(mLastScreenNum);
        }
    }

    private void selectWindow(int position) {
        // Reselecting the same window, or an index past the windows, does nothing.
        if (position == mClickItem || position >= mWindows.size()) {
            return;
        }
        // An open stream panel reflects the previous window's streams, so it is closed.
        if (mIsClickStream) {
            streamModule();
        }
        mWindows.get(mClickItem).focuseWindow(false);
        mClickItem = position;
        mWindows.get(position).focuseWindow(true);
        showRecords();
        showSpeed();
        showPause();
    }

    // ---------------------------------------------------------------- records, timeline

    private void recordList(String message) {
        // A limit of -1 keeps empty fields. For example, "a~~dev~3" gives four parts, with an
        // empty list for the played day.
        String[] parts = message.split("~", -1);
        if (parts.length < 4) {
            return;
        }
        int windowId;
        try {
            // The last field is the window ID; the device ID in the third field is not read.
            windowId = Integer.parseInt(parts[parts.length - 1]);
        } catch (NumberFormatException e) {
            return;
        }
        List<long[]> records = new ArrayList<>();
        // Both the previous day's list and the played day's list go in, because a record can start
        // before midnight and run into the played day.
        for (String list : new String[]{parts[0], parts[1]}) {
            // Each record is "start,end" in the play-time format, and records are separated by
            // ";". A record without two parsable times is skipped.
            for (String record : list.split(";")) {
                String[] times = record.split(",");
                if (times.length == 2 && parseTime(times[0]) >= 0 && parseTime(times[1]) >= 0) {
                    records.add(new long[]{parseTime(times[0]), parseTime(times[1])});
                }
            }
        }
        // Replaces whatever records this window had before.
        mRecords.put(windowId, records);
        if (windowId == mClickItem) {
            showRecords();
            // An empty timeline for the selected window, after clipping to the played day, shows
            // the no-record toast.
            if (mTimeLine.getRecords().isEmpty()) {
                showToast(R.string.TK_NoAlarmRecord);
            }
        }
    }

    /** The selected window's records within the played day, in seconds of the day. */
    private void showRecords() {
        List<int[]> day = new ArrayList<>();
        // Records are clipped to the played day. For example, a record from 23:30 the day before
        // to 00:20 becomes the bar [0, 1200].
        List<long[]> records = mRecords.get(mClickItem);
        long start = dayStart();
        if (records != null) {
            for (long[] record : records) {
                // A record is kept if it overlaps the day: it ends after midnight and starts
                // before the next midnight.
                if (record[1] > start && record[0] < start + DAY_SECONDS * 1000L) {
                    day.add(new int[]{(int) (Math.max(record[0] - start, 0) / 1000),
                            (int) (Math.min(record[1] - start, DAY_SECONDS * 1000L) / 1000)});
                }
            }
        }
        mTimeLine.setRecords(day);
    }

    private void showPosition() {
        VideoPlaybackWindow window = currentWindow();
        if (!isPlaying(window)) {
            return;
        }
        // TimeStruct's string form must be "yyyy-MM-dd HH:mm:ss" for parseTime to read it;
        // otherwise position is -1 and the cursor is not moved.
        TimeStruct time = window.getCurrentVideoTime();
        if (time == null) {
            return;
        }
        mTimeText.setText(time.toString());
        long position = parseTime(time.toString());
        // A position past the end of the played day means playing crossed midnight; showDay moves
        // mPlayTime, so dayStart is read again below for the new day.
        if (position >= dayStart() + DAY_SECONDS * 1000L) {
            showDay(time.toString());
        }
        long start = dayStart();
        // The cursor moves only while the position lies within the played day.
        if (position >= start && position < start + DAY_SECONDS * 1000L) {
            mTimeLine.setCursor((int) ((position - start) / 1000));
        }
        // Playing again after a pause goes on from here.
        mPlayTime = time.toString();
    }

    /**
     * Play went on past midnight: the date and the playing windows' records move to the new day,
     * as choosing that day in the calendar shows them.
     */
    private void showDay(String time) {
        // The date text and dayStart now follow the new day.
        mPlayTime = time;
        mDateText.setText(mPlayTime);
        for (int i = 0; i < mWindows.size(); i++) {
            VideoPlaybackWindow window = mWindows.get(i);
            if (isPlaying(window)) {
                window.setChooseData(time.substring(0, 10));
                // Builds the record string in the same shape as message 100, so the records are
                // clipped again to the new day.
                recordList(window.getDayRecordeList() + "~" + window.getDeviceInfo().getID() + "~" + i);
            }
        }
    }

    /**
     * The timeline was let go at a second of the played day: the selected window plays from the
     * record holding it, or from the next record of the day.
     */
    private void seek(int second) {
        VideoPlaybackWindow window = currentWindow();
        if (window == null || window.getDeviceInfo() == null) {
            return;
        }
        // Turns the second of the played day into ms.
        long target = dayStart() + second * 1000L;
        long dayEnd = dayStart() + DAY_SECONDS * 1000L;
        long[] found = null;
        List<long[]> records = mRecords.get(mClickItem);
        if (records != null) {
            for (long[] record : records) {
                // A record holding the target wins at once. Otherwise the earliest record starting
                // after the target, before the day's end, is chosen. For example, with records
                // 10:00–11:00 and 13:00–14:00, letting go at 12:00 plays from 13:00.
                if (record[0] <= target && target < record[1]) {
                    found = record;
                    break;
                }
                if (record[0] > target && record[0] < dayEnd && (found == null || record[0] < found[0])) {
                    found = record;
                }
            }
        }
        // With nothing to play, showPosition puts the cursor back on the real position.
        if (found == null) {
            showToast(R.string.playback_no_record_here);
            showPosition();
            return;
        }
        SimpleDateFormat format = timeFormat();
        // Inside a record, playing starts at the target; before a record, it starts at the
        // record's start.
        String time = format.format(new Date(Math.max(target, found[0])));
        // A window that is not open is opened fresh from the chosen time, which also becomes
        // mPlayTime.
        if (!isPlaying(window)) {
            mPlayTime = time;
            play(mClickItem, time);
            return;
        }
        // The seek is given the start time and the found record's bounds.
        int result = window.seek(time, format.format(new Date(found[0])), format.format(new Date(found[1])), false);
        if (result < 0) {
            showToast(R.string.playback_failed);
        } else {
            // The cursor is set to where playing begins, the same point used for the seek time.
            mTimeLine.setCursor((int) ((Math.max(target, found[0]) - dayStart()) / 1000));
        }
        showPause();
    }

    /**
     * A record has ended on the recorder (called from native code, on any thread): the window
     * playing it goes on with the next record of the day.
     */
    public void playNextRecordVideo(String recordFilePath, final int channelId, final int timeShaft, final String recoVideoTime) {
        // Moves the work to the main thread before any window or mRecords is read.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                playNext(channelId, parseTime(recoVideoTime));
            }
        });
    }

    /**
     * end is the ended record's end time in ms, parsed from the callback.
     */
    private void playNext(int channelId, long end) {
        SimpleDateFormat format = timeFormat();
        for (int i = 0; i < mWindows.size(); i++) {
            VideoPlaybackWindow window = mWindows.get(i);
            List<long[]> records = mRecords.get(i);
            // Only open windows showing that channel, with their records loaded, are checked.
            if (!isPlaying(window) || window.getChannelInfo().getID() != channelId || records == null) {
                continue;
            }
            boolean ended = false;
            long[] next = null;
            for (long[] record : records) {
                // The ended record is found by exact end time. The next record is the earliest one
                // that starts at or after that end. Nothing happens unless the ended record is in
                // the list.
                if (record[1] == end) {
                    ended = true;
                } else if (record[0] >= end && (next == null || record[0] < next[0])) {
                    next = record;
                }
            }
            if (!ended) {
                continue;
            }
            if (next != null) {
                window.playNextRecordVideo(format.format(new Date(next[0])), format.format(new Date(next[1])));
            } else {
                // No later record that day: the recording state is cleared and the window stops.
                refreshRecordstatu(i);
                window.stopVideo();
                if (i == mClickItem) {
                    showToast(R.string.playback_day_end);
                }
            }
        }
    }

    private void showCalendar() {
        VideoPlaybackWindow window = currentWindow();
        // Record days are a comma-separated list of "yyyy-MM-dd", matched to calendar cells by
        // string comparison.
        String dateList = window == null ? "" : window.getDateRecordeList();
        final List<String> recordDays = Arrays.asList(dateList == null ? new String[0] : dateList.split(","));
        final List<String> days = new ArrayList<>();
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // 31 days, from 30 days ago to today inclusive.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        for (int i = 0; i <= 30; i++) {
            days.add(dayFormat.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Held in an array so the click listener and the adapter can change and read it.
        final String[] chosen = {mPlayTime.substring(0, 10)};
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.playback_calendar, null);
        GridView grid = view.findViewById(R.id.playback_calendar_days);
        final EditText time = view.findViewById(R.id.playback_calendar_time);
        // substring(11) is the "HH:mm:ss" part, which the user can edit.
        time.setText(mPlayTime.substring(11));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 0, days) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                String day = days.get(position);
                // Cells show "MM-dd".
                cell.setText(day.substring(5));
                cell.setGravity(android.view.Gravity.CENTER);
                cell.setMinHeight(UIUtils.dip2px(32));
                cell.setTextColor(Color.BLACK);
                cell.setTypeface(null, day.equals(chosen[0]) ? Typeface.BOLD : Typeface.NORMAL);
                // Days with records are marked; the chosen day stands out.
                cell.setBackgroundColor(day.equals(chosen[0]) ? 0xFF64B5F6 : recordDays.contains(day) ? 0xFFAED581 : 0xFFEEEEEE);
                cell.setSelected(recordDays.contains(day));
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen[0] = days.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.playback_choose_day)
                .setView(view)
                .setNegativeButton(R.string.playback_cancel, null)
                .setPositiveButton(R.string.playback_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen day and the typed time are joined; chooseTime checks the
                        // result.
                        chooseTime(chosen[0] + " " + time.getText().toString().trim());
                    }
                }).show();
    }

    private void chooseTime(String playTime) {
        SimpleDateFormat format = timeFormat();
        // Non-lenient parsing rejects values such as 25:00:00 rather than rolling them into the
        // next day. Formatting the parsed date writes the time in the standard form.
        format.setLenient(false);
        try {
            mPlayTime = format.format(format.parse(playTime));
        } catch (ParseException e) {
            showToast(R.string.playback_time_invalid);
            return;
        }
        // Before playback starts, only the date text changes.
        if (mStarted) {
            playPage();
        } else {
            mDateText.setText(mPlayTime);
        }
    }

    // ---------------------------------------------------------------- tools

    @Override
    public void onClick(View v) {
        int id = v.getId();
        VideoPlaybackWindow window = currentWindow();
        if (id == R.id.playback_date) {
            showCalendar();
        } else if (id == R.id.playback_pause) {
            if (isPlaying(window)) {
                showResult(window.getIsPause() ? window.resume() : window.pause());
                showPause();
            }
        } else if (id == R.id.playback_slow || id == R.id.playback_fast) {
            // Speeds are 1-based indexes into playback_speeds; a tap that would go outside 1 to
            // the array's length does nothing. With no window, the default is 3.
            int rate = window == null ? 3 : window.getRate() + (id == R.id.playback_fast ? 1 : -1);
            if (isPlaying(window) && rate >= 1 && rate <= getResources().getStringArray(R.array.playback_speeds).length) {
                // The same rate is passed for both arguments.
                if (window.set_pb_video_speed(rate, rate) < 0) {
                    showToast(R.string.playback_failed);
                }
                showSpeed();
            }
        } else if (id == R.id.playback_screen) {
            screenModel();
        } else if (id == R.id.playback_screen_1 || id == R.id.playback_screen_4 || id == R.id.playback_screen_9 || id == R.id.playback_screen_16) {
            // Applies the layout, then screenModel closes the panel, since it toggles the panel's
            // visibility.
            applyScreen(id == R.id.playback_screen_1 ? 1 : id == R.id.playback_screen_4 ? 4 : id == R.id.playback_screen_9 ? 9 : 16);
            screenModel();
        } else if (id == R.id.playback_capture) {
            showResult(window == null ? -1 : window.capture());
        } else if (id == R.id.playback_record) {
            recordeButton();
        } else if (id == R.id.playback_audio) {
            if (window != null) {
                showResult(window.getIsOpenAudio() ? window.closeAudio() : window.openAudio());
            }
        } else if (id == R.id.playback_stream) {
            streamModule();
        } else if (id == R.id.playback_stream_hd || id == R.id.playback_stream_fluency) {
            // 1 asks for the HD stream and 2 for the fluency stream.
            showResult(window == null ? -1 : window.setVideoQuality(id == R.id.playback_stream_hd ? 1 : 2));
        } else if (id == R.id.playback_fish) {
            openFishMode();
        } else if (id == R.id.playback_fish_mode_1 || id == R.id.playback_fish_mode_2 || id == R.id.playback_fish_mode_3 || id == R.id.playback_fish_mode_4) {
            if (isPlaying(window)) {
                window.setFishDisplayMode(id == R.id.playback_fish_mode_1 ? 1 : id == R.id.playback_fish_mode_2 ? 2 : id == R.id.playback_fish_mode_3 ? 3 : 4);
            }
        } else if (id == R.id.playback_fish_cruise) {
            if (isPlaying(window)) {
                // The cruise and panoramic flags are kept for the fragment, not per window, and
                // each tap flips them for the selected window.
                mCruise = !mCruise;
                window.setCruise(mCruise);
            }
        } else if (id == R.id.playback_panoramic) {
            if (isPlaying(window)) {
                mIsOpenPanoramic = !mIsOpenPanoramic;
                window.setPanoramicMode(mIsOpenPanoramic ? 1 : 0, mIsOpenPanoramic);
            }
        }
    }

    private void showPause() {
        VideoPlaybackWindow window = currentWindow();
        mPauseText.setText(window != null && window.getIsPause() ? R.string.playback_resume : R.string.playback_pause);
    }

    private void showSpeed() {
        VideoPlaybackWindow window = currentWindow();
        String[] speeds = getResources().getStringArray(R.array.playback_speeds);
        int rate = window == null ? 3 : window.getRate();
        // Blank when the rate falls outside the speed list.
        mSpeedText.setText(rate >= 1 && rate <= speeds.length ? speeds[rate - 1] : "");
    }

    public boolean getIsShowScreenLayout() {
        return mScreenLayout.getVisibility() == View.VISIBLE;
    }

    public void screenModel() {
        mScreenLayout.setVisibility(getIsShowScreenLayout() ? View.GONE : View.VISIBLE);
    }

    public boolean getIsRecord() {
        return mIsRecord;
    }

    public void recordeButton() {
        // Stops the window that is recording, even when another window is selected.
        if (mIsRecord) {
            if (mRecordItem < mWindows.size()) {
                mWindows.get(mRecordItem).stopRecord();
            }
            mIsRecord = false;
            mRecordItem = -1;
            return;
        }
        VideoPlaybackWindow window = currentWindow();
        // startRecord returns 0 on success.
        if (isPlaying(window) && window.startRecord() == 0) {
            mIsRecord = true;
            mRecordItem = mClickItem;
            window.showRecordIcon(true);
            showToast(R.string.playback_recording);
        } else {
            // On failure, a recording the window may have begun is stopped.
            if (window != null && window.getIsRecord()) {
                window.stopRecord();
            }
            showToast(R.string.playback_failed);
        }
    }

    public boolean getIsClickStream() {
        return mIsClickStream;
    }

    public void streamModule() {
        // Toggles the stream panel. On opening, the fluency choice is hidden when the window
        // reports exactly one stream; without a window the value is -1 and the choice stays.
        mIsClickStream = !mIsClickStream;
        mStreamLayout.setVisibility(mIsClickStream ? View.VISIBLE : View.GONE);
        if (mIsClickStream) {
            VideoPlaybackWindow window = currentWindow();
            int streams = window == null ? -1 : window.getStreamNumber();
            mStreamLayout.findViewById(R.id.playback_stream_fluency).setVisibility(streams == 1 ? View.GONE : View.VISIBLE);
        }
    }

    public boolean getIsOpenFish() {
        return mIsOpenFish;
    }

    public void openFishMode() {
        VideoPlaybackWindow window = currentWindow();
        // Only an open window can switch fisheye, so the flag and the panel change only then.
        if (!isPlaying(window)) {
            return;
        }
        mIsOpenFish = !mIsOpenFish;
        window.openFishEye(mIsOpenFish);
        mFishLayout.setVisibility(mIsOpenFish ? View.VISIBLE : View.GONE);
    }

    /**
     * A touch on a window in fisheye or panoramic mode: the mode bar makes room for the picture.
     */
    @Override
    public void hideFishMode(int windowId) {
        mFishLayout.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- the activity's calls

    public void setIsPlayBack(boolean isPlayBack) {
        mIsPlayBack = isPlayBack;
    }

    /**
     * Opened from an alarm: the windows play from the alarm's time ("yyyy-MM-dd HH:mm:ss").
     */
    public void setAlarmPBTime(boolean isAlarm, String time) {
        mIsAlarmPB = isAlarm;
        // Ignored for a time equal to the last alarm time or one that cannot be parsed; formatting
        // the parsed time again gives the standard form.
        if (isAlarm && time != null && !time.equals(mAlarmTime) && parseTime(time) >= 0) {
            mAlarmTime = time;
            mPlayTime = timeFormat().format(new Date(parseTime(time)));
            if (mStarted) {
                playPage();
            }
        }
    }

    public void saveVideoWindowId(int windowId) {
        // Static, so the value outlives this fragment instance.
        sVideoWindowId = windowId;
    }

    public void hideBottomUIMenu() {
        if (getActivity() == null) {
            return;
        }
        // Immersive sticky mode hides the navigation and status bars until the user swipes, then
        // hides them again.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Set even without a view, so later layout code sees the current orientation.
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (getView() == null) {
            return;
        }
        View gridLayout = getView().findViewById(R.id.playback_grid_layout);
        ViewGroup.LayoutParams params = gridLayout.getLayoutParams();
        // Landscape gives the grid the full height; portrait gives it 240 dp.
        params.height = mIsLand ? ViewGroup.LayoutParams.MATCH_PARENT : UIUtils.dip2px(240);
        gridLayout.setLayoutParams(params);
        mToolbar.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
        mTimeBar.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
        // The activity's tab strip is hidden in landscape only while this tab is shown.
        if (getActivity() instanceof MainActivity && isPlaybackTab()) {
            ((MainActivity) getActivity()).hideTabSlid(mIsLand);
        }
        if (mIsLand) {
            hideBottomUIMenu();
        }
    }

    /** Moves the grid to a page, 1-based. */
    @Override
    public void Screen(int page) {
        // Pages are 1-based here and 0-based in the grid.
        mGrid.setCurrentItem(page - 1);
    }

    /**
     * Called with a window's index before its stream stops: a recording there has ended.
     */
    @Override
    public void refreshRecordstatu(int windowIndex) {
        // Clears the state only when that window is the one recording.
        if (mIsRecord && windowIndex == mRecordItem) {
            mIsRecord = false;
            mRecordItem = -1;
        }
    }

    /**
     * A day's timeline: the records as bars, the play position as a line. Dragging moves the line;
     * letting go asks to play from there.
     */
    public static class TimeLine extends View {

        public interface OnSeekListener {
            void onSeek(int second);
        }

        /**
         * One Paint is reused on every draw, with its color set before each shape.
         */
        private final Paint paint = new Paint();
        /**
         * Pairs of start and end, in seconds of the day.
         */
        private List<int[]> records = new ArrayList<>();
        /**
         * -1 hides the play line.
         */
        private int cursor = -1;
        /**
         * While a drag is in progress setCursor is ignored, so the ticker cannot pull the line
         * away from the finger.
         */
        private boolean dragging = false;
        private OnSeekListener listener;

        public TimeLine(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setOnSeekListener(OnSeekListener listener) {
            this.listener = listener;
        }

        public void setRecords(List<int[]> records) {
            this.records = records;
            invalidate();
        }

        /** The records shown, start and end in seconds of the day. */
        public List<int[]> getRecords() {
            return records;
        }

        public void setCursor(int second) {
            if (!dragging) {
                cursor = second;
                invalidate();
            }
        }

        /** The play position shown, in seconds of the day; -1 before one is known. */
        public int getCursor() {
            return cursor;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float width = getWidth();
            float height = getHeight();
            paint.setColor(0xFFEEEEEE);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setColor(0xFF7CB342);
            for (int[] record : records) {
                // x = second × width / 86400. For example, at a width of 864 px one pixel is 100
                // s, and a record from 3600 to 7200 spans x 36 to 72. Bars fill the middle half of
                // the height.
                canvas.drawRect(record[0] * width / DAY_SECONDS, height / 4, record[1] * width / DAY_SECONDS, height * 3 / 4, paint);
            }
            if (cursor >= 0) {
                paint.setColor(0xFFE53935);
                paint.setStrokeWidth(3);
                float x = cursor * width / DAY_SECONDS;
                canvas.drawLine(x, 0, x, height, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Before layout the width is 0, and the division below would be meaningless.
            if (getWidth() == 0) {
                return false;
            }
            // Maps x to a second and clamps it to 0–86399; for example, a finger past the right
            // edge gives 86399.
            int second = (int) Math.max(0, Math.min(DAY_SECONDS - 1, event.getX() * DAY_SECONDS / getWidth()));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    if (getParent() != null) {
                        // Stops the parent from taking the gesture, so horizontal drags move the
                        // line and do not scroll the grid pages.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    cursor = second;
                    break;
                case MotionEvent.ACTION_MOVE:
                    cursor = second;
                    break;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    cursor = second;
                    // Only lifting the finger asks for a seek; moving just redraws the line.
                    if (listener != null) {
                        listener.onSeek(second);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture ends the drag without a seek; the line stays until the
                    // next setCursor.
                    dragging = false;
                    break;
                default:
                    break;
            }
            invalidate();
            // Consumes every touch once the view has a width, so the whole gesture comes here.
            return true;
        }
    }
}
