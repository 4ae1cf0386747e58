/*
 * Runs the live tab: an ArrayAdapter holds one entry per channel of gridDeviceInfos, the
 * DraggableGridViewPager shows mScreenNum of them per page, and LiveFragmentPre carries out the
 * work on the windows. Grid callbacks and toolbar clicks go through selectWindow and onClick,
 * which keep mClickItem, mScreenNum and mCurrentPage in step. Playback starts in onViewCreated
 * unless the activity has flagged playback or alarm playback first; otherwise it starts on the
 * first devicePlayList call. Flags such as mIsOpenPTZ, mIsRecord and mIsClickStream record which
 * tool is open, and moving the selection closes PTZ and the stream panel first.
 */
package com.US03.VMSMobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.Listener.PresetListener;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.adapter.ExpandableListAdapter;
import com.US03.VMSMobile.adapter.FullPresetRecyclerViewAdapter;
import com.US03.VMSMobile.adapter.FullRecyclerViewAdapter;
import com.US03.VMSMobile.adapter.PresetRecyclerViewAdapter;
import com.US03.VMSMobile.adapter.RecyclerViewAdapter;
import com.US03.VMSMobile.bean.ChildModel;
import com.US03.VMSMobile.bean.CurrentParam;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.DeviceInfo.Channels;
import com.US03.VMSMobile.bean.GroupInfoList;
import com.US03.VMSMobile.bean.PresetList;
import com.US03.VMSMobile.manager.GroupManager;
import com.US03.VMSMobile.manager.SunellSensorManager;
import com.US03.VMSMobile.mvp.presenter.LiveFragmentPre;
import com.US03.VMSMobile.mvp.view.LiveFragmentInterface;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.view.DraggableGridViewPager;
import com.US03.VMSMobile.view.VideoPlayWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The live tab of MainActivity: the grid of video windows for the chosen channels, and the tools
 * acting on the selected window (layout, PTZ and presets, snapshot, record, stream, fisheye,
 * panoramic, audio, alarm output, favourites, closing the window's channel).
 */
public class LiveFragment extends Fragment implements LiveFragmentInterface, VideoPlayWindow.LiveVideoPlayListener,
        PresetListener, RecyclerViewAdapter.ShowAddFavoritesDialogInterface, RecyclerViewAdapter.AddFavoritesInterface,
        FullRecyclerViewAdapter.ShowAddFavoritesDialogInterface, FullRecyclerViewAdapter.AddFavoritesInterface,
        SunellSensorManager.PanoramicPlay, View.OnClickListener, View.OnTouchListener,
        DraggableGridViewPager.OnPageChangeListener, DraggableGridViewPager.OnItemClickListener,
        DraggableGridViewPager.OnItemDoubleClickListener {

    /**
     * The window whose "+" was tapped; kept past the activity's finish for the next launch.
     */
    private static int sVideoWindowId = -1;

    /**
     * Set on each configuration change; decides whether the portrait or the full-screen PTZ panel
     * is shown.
     */
    public boolean mIsLand = false;

    /**
     * The device list given at construction; it is copied into gridDeviceInfos when the view is
     * made and is passed to closeVideo along with it.
     */
    private final List<DeviceInfo> deviceInfoList;
    /**
     * The devices actually shown; fillAdapter builds the adapter entries from it, one per channel.
     */
    private final List<DeviceInfo> gridDeviceInfos = new ArrayList<>();
    private LiveFragmentPre mLiveFragmentPre;
    private ArrayAdapter<Channels> mAdapter;
    private DraggableGridViewPager mGrid;
    private LinearLayout mPoint, mPointSecond;
    private View mScreenLayout, mStreamLayout, mFishLayout, mPtzLayout, mFullPtzLayout, mToolbar;
    private RecyclerView mPresetRecycler, mFullPresetRecycler, mFavoritesRecycler, mFullFavoritesRecycler;
    private ExpandableListView mStreamParam;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private boolean mStarted = false;
    private boolean mIsPlayBack = false;
    private boolean mIsAlarmPB = false;
    /**
     * Windows per page, 1, 4, 9 or 16; its square root is the column count.
     */
    private int mScreenNum = 4;
    /**
     * The layout a double tap returns to when leaving single-window view.
     */
    private int mLastScreenNum = 4;
    /**
     * Adapter index of the selected window, also used by currentWindow as a child index into
     * mGrid.
     */
    private int mClickItem = 0;
    /**
     * Zero-based page on screen; for example window 5 with 4 per page sits on page 5 / 4 = 1.
     */
    private int mCurrentPage = 0;

    private boolean mIsOpenPTZ = false;
    /**
     * Window PTZ was started on, so closPTZ stops that one even after the selection moved; -1 when
     * PTZ is off.
     */
    private int mPtzItem = -1;
    private PresetList mPresetList;
    private boolean mIsRecord = false;
    /**
     * Window the running recording is on; -1 when nothing records.
     */
    private int mRecordItem = -1;
    private boolean mIsClickStream = false;
    /** The encoder parameters shown; a stream that is not playing starts from the last ones loaded. */
    private final CurrentParam mCurrentParam = new CurrentParam();
    /**
     * Parameter groups shown in the stream panel; null when none are loaded, which makes the apply
     * button do nothing.
     */
    private List<List<ChildModel>> mParamGroups;
    private ExpandableListAdapter mParamAdapter;
    private boolean mIsOpenFish = false;
    private boolean mIsOpenPanoramic = false;
    private boolean mCruise = false;
    /**
     * Last alarm output state the device reported; only ioAlarm changes it, not the button click.
     */
    private boolean mAlarmOutOn = false;
    /**
     * Kept so each new toast cancels the one before instead of queueing behind it.
     */
    private Toast mToast;

    public LiveFragment(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        // A new presenter is made with each view and bound to the current activity.
        mLiveFragmentPre = new LiveFragmentPre(getActivity(), this);
        mGrid = view.findViewById(R.id.live_grid);
        mPoint = view.findViewById(R.id.live_point);
        mPointSecond = view.findViewById(R.id.live_point_second);
        mToolbar = view.findViewById(R.id.live_toolbar);
        mScreenLayout = view.findViewById(R.id.live_screen_layout);
        mStreamLayout = view.findViewById(R.id.live_stream_layout);
        mFishLayout = view.findViewById(R.id.live_fish_layout);
        mPtzLayout = view.findViewById(R.id.live_ptz_layout);
        mFullPtzLayout = view.findViewById(R.id.live_full_ptz_layout);
        mPresetRecycler = view.findViewById(R.id.live_preset_recycler);
        mFullPresetRecycler = view.findViewById(R.id.live_full_preset_recycler);
        mFavoritesRecycler = view.findViewById(R.id.live_favorites_recycler);
        mFullFavoritesRecycler = view.findViewById(R.id.live_full_favorites_recycler);
        mStreamParam = view.findViewById(R.id.live_stream_param);
        // All four strips (presets and favourites, portrait and full-screen) scroll horizontally.
        for (RecyclerView recyclerView : new RecyclerView[]{mPresetRecycler, mFullPresetRecycler, mFavoritesRecycler, mFullFavoritesRecycler}) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
        int[] clicks = {R.id.live_screen, R.id.live_ptz, R.id.live_capture, R.id.live_record, R.id.live_stream,
                R.id.live_fish, R.id.live_panoramic, R.id.live_audio, R.id.live_alarm_out, R.id.live_favorites,
                R.id.live_close, R.id.live_screen_1, R.id.live_screen_4, R.id.live_screen_9, R.id.live_screen_16,
                R.id.live_stream_hd, R.id.live_stream_fluency, R.id.live_stream_apply, R.id.live_fish_mode_1,
                R.id.live_fish_mode_2, R.id.live_fish_mode_3, R.id.live_fish_mode_4, R.id.live_fish_cruise};
        for (int id : clicks) {
            view.findViewById(id).setOnClickListener(this);
        }
        // PTZ, zoom, focus and iris buttons take raw touch events, handed to ptzOnTouch, rather
        // than clicks.
        int[] ptz = {R.id.live_ptz_bt_top, R.id.live_ptz_bt_top_left, R.id.live_ptz_bt_top_right, R.id.live_ptz_bt_left,
                R.id.live_ptz_bt_right, R.id.live_ptz_bt_bottom_right, R.id.live_ptz_bt_bottom_left, R.id.live_ptz_bt_bottom,
                R.id.live_image_zoom_reduce, R.id.live_image_zoom_add, R.id.live_image_focus_reduce, R.id.live_image_focus_add,
                R.id.live_image_iris_reduce, R.id.live_image_iris_add, R.id.live_full_ptz_bt_top, R.id.live_full_ptz_bt_top_left,
                R.id.live_full_ptz_bt_top_right, R.id.live_full_ptz_bt_left, R.id.live_full_ptz_bt_right,
                R.id.live_full_ptz_bt_bottom_right, R.id.live_full_ptz_bt_bottom_left, R.id.live_full_ptz_bt_bottom,
                R.id.live_full_image_zoom_reduce, R.id.live_full_image_zoom_add, R.id.live_full_image_focus_reduce,
                R.id.live_full_image_focus_add, R.id.live_full_image_iris_reduce, R.id.live_full_image_iris_add};
        for (int id : ptz) {
            view.findViewById(id).setOnTouchListener(this);
        }
        // Rows of the parameter list go to chooseParam; returning true marks the click as handled.
        mStreamParam.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                chooseParam(groupPosition, childPosition);
                return true;
            }
        });

        // Resource 0 is passed because getView builds every view itself and never inflates one.
        mAdapter = new ArrayAdapter<Channels>(getActivity(), 0) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                VideoPlayWindow window = (VideoPlayWindow) convertView;
                // An empty slot gets a window of its own, so no earlier channel stays bound to it.
                if (window == null || (getItem(position) == null && window.getDeviceInfo() != null)) {
                    window = new VideoPlayWindow(getActivity());
                }
                // The window id follows the adapter position, so a reused window takes its new
                // slot's index.
                window.setWindowId(position);
                return window;
            }
        };
        mGrid.setAdapter(mAdapter);
        mGrid.setOnPageChangeListener(this);
        mGrid.setOnItemClickListener(this);
        mGrid.setOnItemDoubleClickListener(this);
        // gridDeviceInfos starts as a fresh copy of the constructor list each time the view is
        // made.
        gridDeviceInfos.clear();
        gridDeviceInfos.addAll(deviceInfoList);
        fillAdapter();
        int channels = mAdapter.getCount();
        // One channel or none opens as a single window, more as four; 3 channels give mScreenNum 4
        // and mLastScreenNum 4, 1 channel gives 1 and 4, so a later double tap can return to four.
        mScreenNum = channels <= 1 ? 1 : 4;
        mLastScreenNum = mScreenNum == 1 ? 4 : mScreenNum;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With playback or alarm playback flagged beforehand, live play waits for a later
        // devicePlayList call.
        if (!mIsPlayBack && !mIsAlarmPB) {
            startLive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity stops every window when it pauses; the shown page opens again.
        if (mStarted && isLiveTab()) {
            // Runs only after startLive has run and only while the activity's tab 0 is showing.
            mLiveFragmentPre.onPageSlected(mScreenNum, mCurrentPage, mGrid, mAdapter);
        }
    }

    private boolean isLiveTab() {
        // False when the fragment is detached or sits in another kind of activity.
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).mPosition == 0;
    }

    /**
     * One adapter entry per channel of the grid's devices (null for a device without one).
     */
    private void fillAdapter() {
        // Notifications are held back so the grid redraws once after all entries are in, not once
        // per addition.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        for (DeviceInfo deviceInfo : gridDeviceInfos) {
            // Null devices and devices without a channel list add nothing, so indexes count
            // channels, not devices.
            if (deviceInfo == null || deviceInfo.getChannels() == null) {
                continue;
            }
            // Channels go in device order; devices with 2 and 3 channels fill indexes 0-1 and 2-4.
            mAdapter.addAll(deviceInfo.getChannels());
        }
        mAdapter.setNotifyOnChange(true);
        mAdapter.notifyDataSetChanged();
    }

    private void startLive() {
        // Set first so the devicePlayList call below binds the windows rather than coming back
        // here.
        mStarted = true;
        applyScreen(mScreenNum, mClickItem);
        devicePlayList();
    }

    /**
     * Lays the grid out n x n around the window clickItem, with whole pages.
     */
    private void applyScreen(int screenNum, int clickItem) {
        // Gives the column count; 1, 4, 9 and 16 yield 1, 2, 3 and 4.
        int colCount = (int) Math.sqrt(screenNum);
        mScreenNum = screenNum;
        mLiveFragmentPre.setScreenNum(mGrid, mAdapter, gridDeviceInfos, colCount, clickItem);
        // Ceiling division: 6 channels at 4 per page give (6 + 3) / 4 = 2 pages.
        mGrid.setPageCount((mAdapter.getCount() + screenNum - 1) / screenNum);
        // Integer division finds the page holding the window, for example window 5 at 4 per page
        // is page 1.
        mCurrentPage = clickItem / screenNum;
        mGrid.setCurrentItem(mCurrentPage);
        mClickItem = clickItem;
        mLiveFragmentPre.focuseWindow(mGrid, clickItem, clickItem);
        // The page dots are redrawn for the new page count and page.
        mLiveFragmentPre.setPointNum(mPoint, mPointSecond, mGrid, getActivity(), mCurrentPage);
    }

    /**
     * Binds the windows to the channels again and opens the shown page.
     */
    public void devicePlayList() {
        // Before the first start this call becomes startLive, which returns here with mStarted
        // set.
        if (!mStarted) {
            startLive();
            return;
        }
        // Binding uses the current layout, page count and page; this fragment receives the play
        // and stop callbacks.
        mLiveFragmentPre.devicePlayList(gridDeviceInfos, mAdapter, mGrid, mScreenNum, mGrid.getPageCount(), mCurrentPage, this);
        mLiveFragmentPre.focuseWindow(mGrid, mClickItem, mClickItem);
    }

    private VideoPlayWindow currentWindow() {
        // getChildAt returns null for an index outside the grid's children, which the callers that
        // check rely on.
        return (VideoPlayWindow) mGrid.getChildAt(mClickItem);
    }

    private void showToast(int resId) {
        showToast(UIUtils.getString(resId));
    }

    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    private void showResult(int result) {
        // Presenter calls report 0 for success; any other value shows the failure text.
        showToast(result == 0 ? R.string.live_done : R.string.live_failed);
    }

    // ---------------------------------------------------------------- grid

    @Override
    public void onPageSelected(int page) {
        mCurrentPage = page;
        // Opens the windows of the new page, moves the dots and selects the page's first window;
        // page 2 with 4 per page selects window 8.
        mLiveFragmentPre.onPageSlected(mScreenNum, page, mGrid, mAdapter);
        mLiveFragmentPre.setPointNum(mPoint, mPointSecond, mGrid, getActivity(), page);
        selectWindow(page * mScreenNum);
    }

    @Override
    public void onItemClick(View view, int position) {
        selectWindow(position);
    }

    @Override
    public void onItemDoubleClick(View view, int position) {
        selectWindow(position);
        // A double tap toggles: from a grid it zooms the tapped window to one per page and
        // remembers the layout, from single view it restores mLastScreenNum.
        if (mScreenNum != 1) {
            mLastScreenNum = mScreenNum;
            mLiveFragmentPre.videoWindowDouble(mGrid, mAdapter, 1, mAdapter.getCount(), position, gridDeviceInfos);
            afterScreenChange(1, position);
        } else {
            mLiveFragmentPre.videoWindowDouble(mGrid, mAdapter, mLastScreenNum, mAdapter.getCount(), position, gridDeviceInfos);
            afterScreenChange(mLastScreenNum, position);
        }
    }

    /**
     * Records a layout the presenter has already applied: page count, page, focus and dots,
     * without the setCurrentItem call applyScreen makes.
     */
    private void afterScreenChange(int screenNum, int clickItem) {
        mScreenNum = screenNum;
        mGrid.setPageCount((mAdapter.getCount() + screenNum - 1) / screenNum);
        mCurrentPage = clickItem / screenNum;
        mLiveFragmentPre.focuseWindow(mGrid, clickItem, clickItem);
        mLiveFragmentPre.setPointNum(mPoint, mPointSecond, mGrid, getActivity(), mCurrentPage);
    }

    private void selectWindow(int position) {
        // Tapping the selected window again changes nothing, and open tools stay open.
        if (position == mClickItem) {
            return;
        }
        // PTZ and the stream panel belong to the previous window, so they close before the
        // selection moves.
        if (mIsOpenPTZ) {
            closPTZ();
        }
        if (mIsClickStream) {
            // streamModule toggles, so with the panel open this call hides it.
            streamModule();
        }
        mClickItem = position;
        mLiveFragmentPre.focuseWindow(mGrid, position, position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_screen) {
            screenModel();
        } else if (id == R.id.live_screen_1 || id == R.id.live_screen_4 || id == R.id.live_screen_9 || id == R.id.live_screen_16) {
            // Maps the four layout buttons to 1, 4, 9 or 16 windows; the presenter lays the grid
            // out, then screenModel closes the panel.
            int screenNum = id == R.id.live_screen_1 ? 1 : id == R.id.live_screen_4 ? 4 : id == R.id.live_screen_9 ? 9 : 16;
            // The square root gives the column count, for example 9 becomes 3 columns.
            mLiveFragmentPre.setScreenNum(mGrid, mAdapter, gridDeviceInfos, (int) Math.sqrt(screenNum), mClickItem);
            afterScreenChange(screenNum, mClickItem);
            screenModel();
        } else if (id == R.id.live_ptz) {
            if (mIsOpenPTZ) {
                closPTZ();
            } else {
                // Opening PTZ first asks for the presets; the answer comes back later through
                // openPTZ.
                mLiveFragmentPre.getPreset(mGrid, mAdapter, mClickItem);
            }
        } else if (id == R.id.live_capture) {
            showResult(mLiveFragmentPre.capture(mGrid, mClickItem));
        } else if (id == R.id.live_record) {
            recordeButton();
        } else if (id == R.id.live_stream) {
            streamModule();
        } else if (id == R.id.live_stream_hd || id == R.id.live_stream_fluency) {
            // HD is stream 1 and fluency stream 2; loadVideoParam turns these into indexes 0 and
            // 1.
            int quality = id == R.id.live_stream_hd ? 1 : 2;
            showResult(mLiveFragmentPre.setVideoQuality(mGrid, mClickItem, quality));
            loadVideoParam(quality);
        } else if (id == R.id.live_stream_apply) {
            // Apply does nothing until parameters have been loaded.
            if (mParamGroups != null) {
                showResult(mLiveFragmentPre.setVideoParam(mGrid, mClickItem, mCurrentParam, mParamGroups));
            }
        } else if (id == R.id.live_fish) {
            openFishMode();
        } else if (id == R.id.live_fish_mode_1 || id == R.id.live_fish_mode_2 || id == R.id.live_fish_mode_3 || id == R.id.live_fish_mode_4) {
            int mode = id == R.id.live_fish_mode_1 ? 1 : id == R.id.live_fish_mode_2 ? 2 : id == R.id.live_fish_mode_3 ? 3 : 4;
            currentWindow().setFishDisplayMode(mode);
        } else if (id == R.id.live_fish_cruise) {
            // Cruise flips here first, then the window gets the new state.
            mCruise = !mCruise;
            currentWindow().setCruise(mCruise);
        } else if (id == R.id.live_panoramic) {
            panoramicMode();
        } else if (id == R.id.live_audio) {
            VideoPlayWindow window = currentWindow();
            // A missing window counts as audio closed, so the presenter is asked to open it.
            if (window != null && window.getIsOpenAudio()) {
                mLiveFragmentPre.closeAudio(mGrid, mAdapter, mClickItem);
            } else {
                showResult(mLiveFragmentPre.openAudio(mGrid, mAdapter, mClickItem));
            }
        } else if (id == R.id.live_alarm_out) {
            alarmOut();
        } else if (id == R.id.live_favorites) {
            // Toggles the favourites strip by its current visibility.
            showFavorites(mFavoritesRecycler.getVisibility() != View.VISIBLE);
        } else if (id == R.id.live_close) {
            closeWindow();
        }
    }

    // ---------------------------------------------------------------- layout panel

    public boolean getIsShowScreenLayout() {
        return mScreenLayout.getVisibility() == View.VISIBLE;
    }

    public void screenModel() {
        // Toggles the layout panel; the layout buttons call it again to close it after a choice.
        mScreenLayout.setVisibility(getIsShowScreenLayout() ? View.GONE : View.VISIBLE);
    }

    // ---------------------------------------------------------------- PTZ and presets

    public boolean getIsOpenPTZ() {
        return mIsOpenPTZ;
    }

    public void setPresetData(PresetList presetList) {
        mPresetList = presetList;
    }

    /**
     * The answer to the preset request: 0 opens PTZ on the selected window with the presets,
     * anything else tells the failure. May come from any thread.
     */
    public void openPTZ(final int result) {
        // Posted to the main looper since the answer may arrive on another thread and views are
        // changed below.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A detached fragment counts as failure too.
                if (result != 0 || getActivity() == null) {
                    showToast(R.string.live_failed);
                    return;
                }
                if (mLiveFragmentPre.startPTZ(mGrid, mAdapter, mClickItem) < 0) {
                    showToast(R.string.live_failed);
                    return;
                }
                mIsOpenPTZ = true;
                // Remembers the window so closPTZ stops PTZ there even if the selection changes
                // later.
                mPtzItem = mClickItem;
                // Paging is locked while PTZ is on so swipes on the grid do not change page.
                mGrid.setScrollEnabled(false);
                // Both strips get adapters over whatever setPresetData stored last, one for
                // portrait and one for full screen; it is null if setPresetData was never called.
                PresetRecyclerViewAdapter presetAdapter = new PresetRecyclerViewAdapter(getActivity(), mPresetList);
                presetAdapter.setHeadView(headView(R.id.live_preset_add));
                presetAdapter.setPresetListener(LiveFragment.this);
                mPresetRecycler.setAdapter(presetAdapter);
                FullPresetRecyclerViewAdapter fullAdapter = new FullPresetRecyclerViewAdapter(getActivity(), mPresetList);
                fullAdapter.setHeadView(headView(R.id.live_full_preset_add));
                fullAdapter.setPresetListener(LiveFragment.this);
                mFullPresetRecycler.setAdapter(fullAdapter);
                // Only the panel for the current orientation is shown.
                mPtzLayout.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
                mFullPtzLayout.setVisibility(mIsLand ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void closPTZ() {
        // The stored index is checked against the grid's children, since the grid may hold fewer
        // windows now.
        if (mPtzItem >= 0 && mPtzItem < mGrid.getChildCount()) {
            mLiveFragmentPre.stopPTZ(mGrid, mAdapter, mPtzItem);
        }
        mIsOpenPTZ = false;
        mPtzItem = -1;
        mGrid.setScrollEnabled(true);
        mPtzLayout.setVisibility(View.GONE);
        mFullPtzLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the 48dp add button placed at the head of a strip, with the id given so each strip's
     * button can be told apart.
     */
    private ImageView headView(int id) {
        ImageView add = new ImageView(getActivity());
        add.setId(id);
        add.setImageResource(R.mipmap.live_add);
        add.setLayoutParams(new RecyclerView.LayoutParams(UIUtils.dip2px(48), UIUtils.dip2px(48)));
        return add;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VideoPlayWindow window = currentWindow();
        // Returning false when PTZ is off or no window exists lets the touch pass on to other
        // handlers.
        if (!mIsOpenPTZ || window == null) {
            return false;
        }
        return mLiveFragmentPre.ptzOnTouch(v, event, window);
    }

    @Override
    public int addPresetPTZ(final RecyclerView.Adapter adapter, final PresetList presetList, final int PFDeviceID, final String channelUID) {
        final EditText name = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.live_preset_name)
                .setView(name)
                .setNegativeButton(R.string.live_cancel, null)
                .setPositiveButton(R.string.live_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addPreset(adapter, presetList, PFDeviceID, channelUID, name.getText().toString().trim());
                    }
                }).show();
        // Returns 0 at once; the preset is only added when OK is pressed in the dialog.
        return 0;
    }

    private void addPreset(RecyclerView.Adapter adapter, PresetList presetList, int PFDeviceID, String channelUID, String name) {
        // The name was trimmed earlier, so a blank name is refused here, as is a name already in
        // the list.
        if (name.length() == 0) {
            showToast(R.string.live_name_empty);
            return;
        }
        if (mLiveFragmentPre.isHasSameName(name, presetList)) {
            showToast(R.string.TK_Existed);
            return;
        }
        VideoPlayWindow window = currentWindow();
        // New preset and PTZ numbers are derived by the presenter from the current list.
        int presetId = mLiveFragmentPre.getAddPresetNewID(presetList);
        int ptzId = mLiveFragmentPre.getAddPresetNewPTZID(presetList);
        // The device is asked first; the strip only gets the new row once the device returns 0.
        int result = window.addPtzPreset(window.getDeviceInfo().getID(), window.getChannelInfo().getID(), presetId, ptzId, name);
        if (result != 0) {
            showToast(R.string.live_failed);
            return;
        }
        // Only the adapter that asked gets the new row; the other strip's adapter is not told
        // here.
        if (adapter instanceof PresetRecyclerViewAdapter) {
            ((PresetRecyclerViewAdapter) adapter).addPreset(PFDeviceID, channelUID, presetId, ptzId, name);
        } else if (adapter instanceof FullPresetRecyclerViewAdapter) {
            ((FullPresetRecyclerViewAdapter) adapter).addPreset(PFDeviceID, channelUID, presetId, ptzId, name);
        }
    }

    @Override
    public int presetPTZCall(int presetId) {
        VideoPlayWindow window = currentWindow();
        // -1 means no window is selected.
        return window == null ? -1 : window.presetPTZCall(presetId);
    }

    @Override
    public int presetPTZDelete(int presetId, int ptzID) {
        VideoPlayWindow window = currentWindow();
        // Failure, including no window, shows a toast and returns the nonzero code to the adapter.
        int result = window == null ? -1 : window.presetPTZDelete(presetId, ptzID);
        if (result != 0) {
            showToast(R.string.live_failed);
        }
        return result;
    }

    // ---------------------------------------------------------------- record

    public boolean getIsRecord() {
        return mIsRecord;
    }

    public void recordeButton() {
        // While recording, the button stops the recording on its own window, wherever the
        // selection is now.
        if (mIsRecord) {
            mLiveFragmentPre.stopRecord(mGrid, mAdapter, mRecordItem);
            mIsRecord = false;
            mRecordItem = -1;
            return;
        }
        // On success the window index is kept so that stopping and refreshRecordstatu can match
        // it.
        int result = mLiveFragmentPre.starRecord(mGrid, mAdapter, mClickItem);
        if (result == 0) {
            mIsRecord = true;
            mRecordItem = mClickItem;
            mLiveFragmentPre.showRecordIcon(mGrid, true, mClickItem);
            showToast(R.string.live_recording);
        } else {
            showToast(R.string.live_failed);
        }
    }

    // ---------------------------------------------------------------- stream

    public boolean getIsClickStream() {
        return mIsClickStream;
    }

    public void streamModule() {
        mIsClickStream = !mIsClickStream;
        mStreamLayout.setVisibility(mIsClickStream ? View.VISIBLE : View.GONE);
        if (mIsClickStream) {
            VideoPlayWindow window = currentWindow();
            // Opening the panel loads the parameters of the stream the window plays; no window
            // gives -1, which loadVideoParam ignores.
            loadVideoParam(window == null ? -1 : window.getQuality());
        }
    }

    /**
     * Reads the encoder parameters of the given stream (1 HD, 2 fluency) into the list.
     */
    private void loadVideoParam(int quality) {
        // Does nothing while the panel is closed or for an unknown stream below 1.
        if (!mIsClickStream || quality < 1) {
            return;
        }
        // The presenter takes a zero-based stream index and fills mCurrentParam, for example
        // fluency 2 becomes 1.
        List<List<ChildModel>> groups = mLiveFragmentPre.getVideoParam(mGrid, mClickItem, mCurrentParam, quality - 1);
        // No parameters clears both the list and mParamGroups, which makes apply do nothing.
        if (groups == null || groups.isEmpty()) {
            mParamGroups = null;
            // The cast picks ExpandableListView's setAdapter overload for the framework interface,
            // named in full because the imported ExpandableListAdapter is the app's own class.
            mStreamParam.setAdapter((android.widget.ExpandableListAdapter) null);
            return;
        }
        mParamGroups = groups;
        mParamAdapter = new ExpandableListAdapter(getActivity(), getResources().getStringArray(R.array.live_param_titles), groups);
        mParamAdapter.setList(groups, mCurrentParam, quality);
        mStreamParam.setAdapter(mParamAdapter);
    }

    private void chooseParam(int groupPosition, int childPosition) {
        // Group 0 lists the streams, so its rows switch stream, for example row 1 loads stream 2.
        if (groupPosition == 0) {
            loadVideoParam(childPosition + 1);
            return;
        }
        List<ChildModel> children = mParamGroups.get(groupPosition);
        // The other groups are single choice: only the tapped row stays checked.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setChecked(i == childPosition);
        }
        mParamAdapter.notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- fisheye, panoramic

    public boolean getIsOpenFish() {
        return mIsOpenFish;
    }

    public void openFishMode() {
        VideoPlayWindow window = currentWindow();
        // A window without a device leaves the mode unchanged.
        if (window == null || window.getDeviceInfo() == null) {
            return;
        }
        // One flag serves whichever window is selected; moving the selection does not reset it.
        mIsOpenFish = !mIsOpenFish;
        window.openFishEye(mIsOpenFish);
        mFishLayout.setVisibility(mIsOpenFish ? View.VISIBLE : View.GONE);
    }

    private void panoramicMode() {
        VideoPlayWindow window = currentWindow();
        if (window == null || window.getDeviceInfo() == null) {
            return;
        }
        mIsOpenPanoramic = !mIsOpenPanoramic;
        // Mode 1 turns panoramic view on, 0 turns it off.
        window.setPanoramicMode(mIsOpenPanoramic ? 1 : 0, mIsOpenPanoramic);
        SunellSensorManager sensorManager = SunellSensorManager.getSunellSensorManager();
        // Turning on registers this fragment for sensor rotation; turning off unregisters the
        // sensor before dropping the listener.
        if (mIsOpenPanoramic) {
            sensorManager.setPanoramicPlayListener(this);
            sensorManager.registerSensor(getActivity());
        } else {
            sensorManager.unregisterSensor();
            sensorManager.setPanoramicPlayListener(null);
        }
    }

    @Override
    public void handleRoateVR(int numOfRoate) {
        // Rotations go to whichever window is selected when they arrive.
        VideoPlayWindow window = currentWindow();
        if (window != null) {
            window.handleRoateVR(numOfRoate);
        }
    }

    @Override
    public void handleRoateMatrix(float[] rotationMatrix) {
        VideoPlayWindow window = currentWindow();
        if (window != null) {
            window.handleRoateMatrix(rotationMatrix);
        }
    }

    // ---------------------------------------------------------------- alarm output

    private void alarmOut() {
        VideoPlayWindow window = currentWindow();
        // Needs a window with a device that reports at least one alarm output.
        if (window == null || window.getDeviceInfo() == null || window.getDeviceAlarmNum() <= 0) {
            showToast(R.string.live_no_alarm_out);
            return;
        }
        // Output 0 is switched to the opposite of the last reported state; the flag only changes
        // when ioAlarm reports the result.
        window.controlAlarmOutPut(0, mAlarmOutOn ? 0 : 1);
    }

    @Override
    public void ioAlarm(int code) {
        // Any code other than the two success codes counts as failure and leaves mAlarmOutOn as it
        // was.
        if (code == VideoPlayWindow.OPEN_IO_ALARM_OUT_SUCCESS) {
            mAlarmOutOn = true;
            showToast(R.string.live_alarm_out_on);
        } else if (code == VideoPlayWindow.CLOSE_IO_ALARM_OUT_SUCCESS) {
            mAlarmOutOn = false;
            showToast(R.string.live_alarm_out_off);
        } else {
            showToast(R.string.live_failed);
        }
    }

    // ---------------------------------------------------------------- favourites

    private void showFavorites(boolean show) {
        // Only the portrait strip's visibility is switched here; both adapters are rebuilt
        // whenever the strip is shown.
        mFavoritesRecycler.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            return;
        }
        // GroupManager's group list is converted to GroupInfoList items, and both strips share the
        // converted list.
        List<GroupInfoList> groups = mLiveFragmentPre.getObjectList(GroupManager.getInstanst().getGroupList(), GroupInfoList.class);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), groups);
        adapter.setHeadView(headView(R.id.add_favorites));
        adapter.setShowAddFavoritesDialogInterface(this);
        adapter.setAddFavoritesInterface(this);
        mFavoritesRecycler.setAdapter(adapter);
        FullRecyclerViewAdapter fullAdapter = new FullRecyclerViewAdapter(getActivity(), groups);
        fullAdapter.setHeadView(headView(R.id.full_add_favorites));
        fullAdapter.setShowAddFavoritesDialogInterface(this);
        fullAdapter.setAddFavoritesInterface(this);
        mFullFavoritesRecycler.setAdapter(fullAdapter);
    }

    @Override
    public void showDialog(int position) {
        final EditText name = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.live_group_name)
                .setView(name)
                .setNegativeButton(R.string.live_cancel, null)
                .setPositiveButton(R.string.live_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String groupName = name.getText().toString().trim();
                        if (groupName.length() == 0) {
                            showToast(R.string.live_name_empty);
                            return;
                        }
                        // The presenter gets the selected window index with the new name, then the
                        // strip is rebuilt from GroupManager to show the group.
                        mLiveFragmentPre.addGroup(mGrid, mClickItem, GroupManager.getInstanst(), groupName);
                        showFavorites(true);
                    }
                }).show();
    }

    @Override
    public void addDeviceToFavorites(int position, GroupInfoList groupInfoList) {
        // The chosen group and its position go to the presenter together with the selected window
        // index.
        mLiveFragmentPre.addDeviceToFavorites(mGrid, mClickItem, groupInfoList, position);
    }

    // ---------------------------------------------------------------- closing a window's channel

    private void closeWindow() {
        VideoPlayWindow window = currentWindow();
        // Only a window bound to both a device and a channel can be closed.
        if (window == null || window.getDeviceInfo() == null || window.getChannelInfo() == null) {
            return;
        }
        // PTZ, and a recording on this window, end before the streams close.
        if (mIsOpenPTZ) {
            closPTZ();
        }
        if (mIsRecord && mRecordItem == mClickItem) {
            recordeButton();
        }
        // Every window stops first, then the channel is removed and the adapter is rebuilt from
        // gridDeviceInfos.
        mLiveFragmentPre.closeAllVedio(mGrid);
        mLiveFragmentPre.closeVideo(gridDeviceInfos, deviceInfoList, window);
        fillAdapter();
        // Keeps the selection inside the shorter list: closing index 4 of 5 channels selects 3,
        // and an empty list gives 0.
        int clickItem = Math.min(mClickItem, Math.max(0, mAdapter.getCount() - 1));
        // Cleared here, then applyScreen sets it to the clamped index.
        mClickItem = -1;
        applyScreen(mScreenNum, clickItem);
        // With mStarted already true, this rebinds the windows and reopens the shown page.
        devicePlayList();
    }

    // ---------------------------------------------------------------- the activity's calls

    public void setIsAlarmPB(boolean isAlarmPB) {
        // Only takes effect if set before onViewCreated, where it can hold back the live start.
        mIsAlarmPB = isAlarmPB;
    }

    public void setIsPlayBack(boolean isPlayBack) {
        mIsPlayBack = isPlayBack;
    }

    public void saveVideoWindowId(int windowId) {
        // Static, so the value outlives this fragment and is shared by every instance.
        sVideoWindowId = windowId;
    }

    public static int getSavedVideoWindowId() {
        // -1 until a window id has been saved.
        return sVideoWindowId;
    }

    public void hideBottomUIMenu() {
        if (getActivity() == null) {
            return;
        }
        // Hides the navigation and status bars; the sticky immersive flag lets a swipe show them
        // briefly before they hide again.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is set before the view check, so it stays current even while no view exists.
        mIsLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (getView() == null) {
            return;
        }
        ViewGroup.LayoutParams params = getView().findViewById(R.id.live_grid_layout).getLayoutParams();
        // Landscape gives the grid the full height, portrait a fixed 240dp.
        params.height = mIsLand ? ViewGroup.LayoutParams.MATCH_PARENT : UIUtils.dip2px(240);
        getView().findViewById(R.id.live_grid_layout).setLayoutParams(params);
        mToolbar.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
        mPoint.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
        // Portrait shows the first row of page dots, landscape the second.
        mPointSecond.setVisibility(mIsLand ? View.VISIBLE : View.GONE);
        // The PTZ panels are swapped only while PTZ is on.
        if (mIsOpenPTZ) {
            mPtzLayout.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
            mFullPtzLayout.setVisibility(mIsLand ? View.VISIBLE : View.GONE);
        }
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideTabSlid(mIsLand);
        }
        if (mIsLand) {
            hideBottomUIMenu();
        }
    }

    // ---------------------------------------------------------------- window and presenter callbacks

    @Override
    public void openVideoSuccec(int windowId) {
    }

    /**
     * A touch on a window in fisheye or panoramic mode: the mode bar makes room for the picture.
     */
    @Override
    public void hideFishMode(int windowId) {
        mFishLayout.setVisibility(View.GONE);
    }

    @Override
    public void isDownOrMove(boolean isClick) {
    }

    @Override
    public void play(VideoPlayWindow videoPlayWindow) {
        // The grid asks through these two callbacks to open or stop a window's stream.
        videoPlayWindow.openVideo();
    }

    @Override
    public void stop(VideoPlayWindow videoPlayWindow) {
        videoPlayWindow.stopVideo();
    }

    @Override
    public void Screen(int page) {
        // The page arrives one-based while mCurrentPage is zero-based, so page 1 is stored as 0.
        mCurrentPage = page - 1;
    }

    /**
     * Called with a window's index before its stream stops: a recording there has ended.
     */
    @Override
    public void refreshRecordstatu(int windowIndex) {
        // Only a stop on the recording window clears the state; stops on other windows leave it.
        if (mIsRecord && windowIndex == mRecordItem) {
            mIsRecord = false;
            mRecordItem = -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sensor is released with the view if panoramic mode was still on, but the flag itself
        // stays set.
        if (mIsOpenPanoramic) {
            SunellSensorManager.getSunellSensorManager().unregisterSensor();
            SunellSensorManager.getSunellSensorManager().setPanoramicPlayListener(null);
        }
    }
}
