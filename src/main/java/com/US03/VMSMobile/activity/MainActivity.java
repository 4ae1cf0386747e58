/*
 * Hosts a two-tab screen (tab 0 live video, tab 1 recorded playback) for the devices passed in as
 * a JSON extra, and passes those devices to both tab fragments through a state pager adapter built
 * by FragmentFactory. Switching tabs turns off the other tab's open modes, stops its video windows
 * and calls the native closeAllVideo before the new tab starts. The "PlayBackVideo" preference
 * flag and the alarm-playback extras choose the starting tab and are handed to the fragments on
 * every resume. The instance registers itself in MainActivityManager's list, so upDataFlow and
 * playNextRecordVideo reach it through that list. It also shows a timed alarm popup and a
 * draggable status overlay that snaps to the nearer side edge.
 */
package com.US03.VMSMobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.MainActivityManager;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.Devices;
import com.US03.VMSMobile.bean.FLAG;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.bean.MessageEvent;
import com.US03.VMSMobile.bean.PresetList;
import com.US03.VMSMobile.factory.FragmentFactory;
import com.US03.VMSMobile.fragment.LiveFragment;
import com.US03.VMSMobile.fragment.PlaybackFragment;
import com.US03.VMSMobile.manager.PhotoVideoManager;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.videoWindowMannager.LiveVideoManager;
import com.US03.VMSMobile.videoWindowMannager.PlayBackVideoManager;
import com.US03.VMSMobile.view.VideoPlayWindow;
import com.US03.VMSMobile.view.VideoPlaybackWindow;
import com.astuetz.PagerSlidingTabStrip;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PagerSlidingTabStrip.OnTitleClickListener {
    private PagerSlidingTabStrip mTabs;
    private ViewPager mViewPager;
    private String[] mTitles;
    private ImageView live_back;
    private List<DeviceInfo> deviceInfoList;
    /**
     * Both lists are filled in onCreate with the same parsed DeviceInfo objects, giving the live
     * and playback fragments separate list objects over shared elements.
     */
    private List<DeviceInfo> liveDeviceInfoList = new ArrayList<DeviceInfo>();
    private List<DeviceInfo> playbackDeviceInfoList = new ArrayList<>();

    private PopupWindow mPopupWindow;                    //报警弹窗
    private RelativeLayout tab_slid;
    /**
     * True means the next alarm may show; it is cleared once a popup shows and set again by the
     * cancel button or when the timer finishes.
     */
    private boolean isShowPopuwindow = true;                    //控制弹一次
    private View objPopupView;
    private ImageView alarm_cansle;
    private ImageView nav_list;
    private MyFragmentStatePagerAdapter adapter;
    private TextView device_alarm_info;
    private TextView alarm_type;
    /**
     * Current tab index; onTitleClick and setTitleClick return early when it already matches, so
     * the switching work runs once per real change.
     */
    public int mPosition = 0;

    private boolean isShowFavorites = false;

    private boolean alarmPBVideo = false;   //报警录像回放
    private String alarmPBVideoTime;   //报警录像回放时间

    private ThreadPoolProxy normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    /**
     * The top safe inset measured once from the display cutout; displayCutoutLength is the popup's
     * vertical offset, copied from it in portrait and zeroed in landscape.
     */
    private int saveDisplayCutoutLength = 0;
    private int displayCutoutLength = 0;
    private boolean isPlayBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_tv_layout = findViewById(R.id.m_tv_layout);
        m_tv = findViewById(R.id.m_tv);

        Intent intent = getIntent();
        // The extra must hold a JSON array of DeviceInfo; the parsed list is also what
        // goToPreViewList walks to build its result.
        String deviceInfo = intent.getStringExtra("deviceInfo");
        deviceInfoList = CommUtils.getInstant().getGson().fromJson(deviceInfo, new TypeToken<List<DeviceInfo>>() {
        }.getType());
        liveDeviceInfoList.addAll(deviceInfoList);
        playbackDeviceInfoList.addAll(deviceInfoList);
        alarmPBVideo = getIntent().getBooleanExtra("alarmPBVideo", false);
        alarmPBVideoTime = getIntent().getStringExtra("alarmPBVideoTime");

        // This flag is written back to false by live() and onDestroy, so it only holds across a
        // launch that left it set.
        isPlayBack = MyApplication.getContext().getSharedPreferences("PlayBackVideo", MODE_PRIVATE).getBoolean("isPlayBack", false);
        // Views are looked up before listeners are attached, and the adapter in initData needs the
        // pager found in initView.
        initView();
        initViewListener();
        initData();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The shared list is cleared before this instance is added, so it holds only the current
        // MainActivity, which upDataFlow and playNextRecordVideo read as element 0.
        MainActivityManager.getInstance().getMainActivityList().clear();
        mainActivityList = MainActivityManager.getInstance().getMainActivityList();
        mainActivityList.add(this);
        wm = (WindowManager) this.getApplicationContext().getSystemService(this.getApplicationContext().WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Screen size in pixels bounds the overlay drag; onConfigurationChanged refreshes it after
        // rotation.
        with = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        m_tv_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press point and the overlay's starting X are kept so moves can be
                        // taken as deltas and release can tell whether the overlay moved sideways.
                        downX = event.getX();
                        downY = event.getY();
                        downViewX = m_tv_layout.getX();
                        //初始化手指的x和y坐标
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - downX; //位移
                        float moveY = event.getY() - downY;
                        float left = m_tv_layout.getX();  //子view的左边position
                        float top = m_tv_layout.getY(); //子view的上边position
                        int right = m_tv_layout.getWidth();    //子view的宽度
                        int bottom = m_tv_layout.getHeight();  //子view的高度

                        // Each axis is clamped to the screen: with 1080 wide, a 200 px overlay at
                        // X 950 moved by 50 gives 1200 past the edge, so X becomes 880.
                        if (left + moveX + right > with)
                            m_tv_layout.setX(with - right);
                        else if (left + moveX <= 0) {
                            m_tv_layout.setX(0f);
                        } else {
                            m_tv_layout.setX(left + moveX);         //拖动已移动后的位置
                        }
                        if (top + moveY + bottom > height)
                            m_tv_layout.setY(height - bottom);
                        else if (top + moveY <= 0) {
                            m_tv_layout.setY(0f);
                        } else
                            m_tv_layout.setY(top + moveY);          //拖动已移动后的位置

                        return true;
                    // On release the overlay snaps to the nearer side: with 1080, the centre is
                    // 540, so X 600 goes to 1080 minus its width and X 400 goes to 0.
                    case MotionEvent.ACTION_UP:
                        float end = m_tv_layout.getX();  //子view的左边position
                        float center = (with / 2);
                        if (m_tv_layout.getX() > center)
                            m_tv_layout.setX(with - m_tv_layout.getWidth());
                        else
                            m_tv_layout.setX(0f);
                        // end is read before the snap, so a press with no sideways movement
                        // reports the release as not consumed.
                        if (downViewX == end)
                            return false;
                        return true;
                }
                return false;
            }
        });
        // Default result for the caller; goToPreViewList replaces it with 0x03 and a device list.
        setResult(0x09);
        hasNotchInScreen();
    }

    private void hasNotchInScreen() {
        // Posting defers the read until the decor view is attached and its root insets exist;
        // below Android P, or with no cutout, both offsets stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {  //刘海屏
            final View decorView = getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (null != displayCutout) {
                        saveDisplayCutoutLength = displayCutout.getSafeInsetTop();
                        displayCutoutLength = saveDisplayCutoutLength;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume marks the app as in the foreground and re-sends the playback and alarm flags
        // to the fragments, which the adapter gets from FragmentFactory by index.
        CommUtils.getInstant().setInbackGround(false);
        LiveFragment liveFragment = (LiveFragment) adapter.getItem(0);
        PlaybackFragment playbackFragment = (PlaybackFragment) adapter.getItem(1);
        if (isPlayBack) {
            playbackFragment.setIsPlayBack(isPlayBack);
        }
        // In the alarm case the playback fragment gets the alarm time; otherwise it gets false and
        // an empty string.
        if (alarmPBVideo) {
            liveFragment.setIsAlarmPB(alarmPBVideo);
            playbackFragment.setAlarmPBTime(alarmPBVideo,alarmPBVideoTime);
        }else{
            liveFragment.setIsAlarmPB(alarmPBVideo);
            playbackFragment.setAlarmPBTime(alarmPBVideo,"");
        }
        liveFragment.setIsPlayBack(isPlayBack);

        // The overlay is hidden unless the "VideoFlow" preference enables it; this method never
        // makes it visible again.
        if(!MyApplication.getContext().getSharedPreferences("VideoFlow", MODE_PRIVATE).getBoolean("videoFlowShow", false)){
            m_tv_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Switches to playback: clears any alarm time, toggles off each live mode that is on by
     * calling its own toggle method, stops the live windows and the native video, and only then
     * starts record playback.
     */
    private void playBack() {
        LiveFragment liveFragment = (LiveFragment) adapter.getItem(0);
        PlaybackFragment playbackFragment = (PlaybackFragment) adapter.getItem(1);
        playbackFragment.setAlarmPBTime(false,"");
        //关闭鱼眼、分屏、码流、录像、云台等选项
        if (liveFragment.getIsOpenFish()) {
            liveFragment.openFishMode();
        }
        if (liveFragment.getIsShowScreenLayout()) {
            liveFragment.screenModel();
        }
        if (liveFragment.getIsClickStream()) {
            liveFragment.streamModule();
        }
        if (liveFragment.getIsRecord()) {
            liveFragment.recordeButton();
        }

        if (liveFragment.getIsOpenPTZ()) {
            liveFragment.closPTZ();
        }

        closeLiveVedio();
        closeAllVideo();
        playbackFragment.startRecordPlay();
    }

    private void initViewListener() {
        // initView must run first, since these views are looked up there.
        live_back.setOnClickListener(this);
        alarm_cansle.setOnClickListener(this);
        nav_list.setOnClickListener(this);
    }

    private void initView() {
        live_back = findViewById(R.id.live_back);
        mTabs = findViewById(R.id.pagerSliding);
        tab_slid = findViewById(R.id.tab_slid);

        mViewPager = findViewById(R.id.viewPager);

        // The alarm popup's content view is inflated once and reused; its cancel button and two
        // text views come from it, not from the activity layout.
        objPopupView = LayoutInflater.from(this).inflate(R.layout.alarm_popuwindow, null);
        alarm_cansle = objPopupView.findViewById(R.id.alarm_cansle);
        nav_list = findViewById(R.id.nav_list);
        nav_list.setVisibility(View.GONE);
        device_alarm_info = objPopupView.findViewById(R.id.device_alarm_info);
        alarm_type = objPopupView.findViewById(R.id.alarm_type);
    }

    private void initData() {
        mTitles = UIUtils.getStrings(R.array.titles);
        // The adapter's page count comes from mTitles, so the titles must be loaded before the
        // pager and tab strip are attached.
        adapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabs.setViewPager(mViewPager);

        // Launching from an alarm or with the playback flag starts on tab 1. The pager and strip
        // move here; onResume passes the flags to the fragments.
        if (alarmPBVideo || isPlayBack) {
            mPosition = 1;
            mViewPager.setCurrentItem(1);
            mTabs.setCurPosition(1);
            mTabs.notifyDataSetChanged();
        }

        mTabs.setOnTitleClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_back:
                // Leaving stops both sets of windows and the native video, and empties the
                // activity list so the lookups in upDataFlow and playNextRecordVideo return early.
                closeLiveVedio();
                closePlaybackVedio();
                closeAllVideo();
                mainActivityList.clear();
                finish();
                break;
            case R.id.alarm_cansle:
                // Closing the popup by hand re-enables alarms the way the timer's finish does.
                isShowPopuwindow = true;
                mPopupWindow.dismiss();
                break;
            case R.id.nav_list:
                // This button is hidden in initView; when shown it returns to the preview list as
                // a live, non-playback request.
                CommUtils.getInstant().setVideoAdd(false);
                goToPreViewList(false);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void closeLiveVedio() {
        // Only windows in STATUS_OPENED are touched; recording is stopped before the video, and
        // the surface is hidden afterwards.
        ArrayList<VideoPlayWindow> videoWindowList = LiveVideoManager.getInstance().getVideoWindowList();
        for (int i = 0; i < videoWindowList.size(); i++) {
            final VideoPlayWindow videoPlayWindow = videoWindowList.get(i);
            // 13: 正在播放
            if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
                if (videoPlayWindow.getIsRecord()) {
                    videoPlayWindow.stopRecord();
                }
                videoPlayWindow.stopVideo();
                videoPlayWindow.hideSurfaceView();
            }
        }
    }

    @Override
    public void onTitleClick(int position) {
        // The tab strip has already moved when a title is clicked, so only the fragment work runs
        // here; setTitleClick is the path for code-driven switches and moves the pager and strip
        // itself.
        if (mPosition == position) {
            return;
        }
        if (position == 0) {
            live();
        } else if (position == 1) {
            playBack();
        }
        // Indexes other than 0 and 1 are still stored, with no switching work done.
        mPosition = position;
    }

    public void setTitleClick(int position) {
        if (mPosition == position) {
            return;
        }
        if (position == 0) {
            mViewPager.setCurrentItem(0);
            mTabs.setCurPosition(0);
            live();
        } else if (position == 1) {
            mViewPager.setCurrentItem(1);
            mTabs.setCurPosition(1);
            playBack();
        }
        mPosition = position;
        mTabs.notifyDataSetChanged();
    }

    /**
     * Mirror of playBack for going live: clears the alarm flag, toggles off open playback modes,
     * stops playback windows and the native video, then clears the stored playback flag with a
     * synchronous commit before the live fragment reloads its device playlist.
     */
    private void live() {
        LiveFragment liveFragment = (LiveFragment) adapter.getItem(0);
        PlaybackFragment playbackFragment = (PlaybackFragment) adapter.getItem(1);
            liveFragment.setIsAlarmPB(false);
            if (playbackFragment.getIsOpenFish()) {
                playbackFragment.openFishMode();
            }
            if (playbackFragment.getIsShowScreenLayout()) {
                playbackFragment.screenModel();
            }
            if (playbackFragment.getIsClickStream()) {
                playbackFragment.streamModule();
            }
            if (playbackFragment.getIsRecord()) {
                playbackFragment.recordeButton();
            }
            closePlaybackVedio();
            closeAllVideo();
            MyApplication.getContext().getSharedPreferences("PlayBackVideo", MODE_PRIVATE).edit().putBoolean("isPlayBack", false).commit();
            liveFragment.devicePlayList();
    }


    private void closePlaybackVedio() {
        ArrayList<VideoPlaybackWindow> videoWindowList = PlayBackVideoManager.getInstance().getVideoWindowList();

        for (int i = 0; i < videoWindowList.size(); i++) {
            final VideoPlaybackWindow videoPlaybackWindow = videoWindowList.get(i);
            // 13: 正在播放
            if (videoPlaybackWindow != null && videoPlaybackWindow.getVideoStatus() == VideoPlaybackWindow.STATUS_OPENED) {
                if (videoPlaybackWindow.getIsRecord()) {
                    videoPlaybackWindow.stopRecord();
                }
                videoPlaybackWindow.stopVideo();
                videoPlaybackWindow.hideSurfaceView();
            }
        }
    }

    /**
     * Also hides the popup's anchor view, which showPAopuwindow uses for its location.
     */
    public void hideTabSlid(boolean isHide) {
        if (isHide) {
            tab_slid.setVisibility(View.GONE);
        } else {
            tab_slid.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video is stopped and the background flag set before media scanning is queued.
        closeLiveVedio();
        closePlaybackVedio();
        CommUtils.getInstant().setInbackGround(true);
        // The pool task only posts back to the UI thread, so every scan broadcast is sent on the
        // main thread; each saved file path in every bucket gets its own
        // ACTION_MEDIA_SCANNER_SCAN_FILE broadcast, and null buckets or lists are skipped.
        normalPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 通知媒体库扫描已保存的图片和录像
                            PhotoVideoManager instanst = PhotoVideoManager.getInstanst();
                            if (null == instanst) return;
                            List<Imagevideo> allBucketList = instanst.getAllBucketList();
                            if (null == allBucketList) return;
                            for (int i = 0; i < allBucketList.size(); i++) {
                                List<Imagevideo.ImgUrl> list = allBucketList.get(i).getList();
                                if (null == list) continue;
                                for (int j = 0; j < list.size(); j++) {
                                    MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(list.get(j).getImgUrl()))));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A shown alarm popup goes with the screen, and its timer no longer runs.
        timer.cancel();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        closeAllVideo();
        // The shared singletons are released and the fragment cache emptied, so the next
        // MainActivity gets freshly created fragments and window lists.
        MyApplication.isStartActivity = false;
        MainActivityManager.getInstance().release();
        LiveVideoManager.getInstance().release();
        PlayBackVideoManager.getInstance().release();
        FragmentFactory.mCacheFramgents.clear();
        CommUtils.getInstant().setIsStopRotation(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Resetting the flag here means a later launch starts on the live tab unless its own
        // extras ask for playback.
        SharedPreferences.Editor shpEditor = MyApplication.getContext().getSharedPreferences("PlayBackVideo", MODE_PRIVATE).edit();
        shpEditor.putBoolean("isPlayBack", false);
        shpEditor.commit();
    }


    /**
     * May be called off the UI thread, so all work is posted to it; the popup is built once and
     * later alarms only change its text.
     */
    public void showPAopuwindow(String deviceNickName, String alarmType, String channel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindow == null) {
                    Display display = getWindowManager().getDefaultDisplay();
                    // Width is the shorter screen side minus 100 px: on a 1080 by 2340 screen the
                    // popup is 980 px wide and 60 dp tall, whatever the orientation.
                    int width = display.getWidth() > display.getHeight() ? display.getHeight() : display.getWidth();
                    mPopupWindow = new PopupWindow(objPopupView, width - 100, UIUtils.dip2px(60), true);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setClippingEnabled(false);
                    ColorDrawable dw = new ColorDrawable(0xDDFFFFFF);
                    mPopupWindow.setBackgroundDrawable(dw);
                    mPopupWindow.update();
                }
                // While a popup is showing, later alarms are dropped instead of queued.
                if (isShowPopuwindow) {
                    alarm_type.setText(alarmType);
                    // With a channel the text reads like "Door (<channel label>:3)"; an empty
                    // channel shows only the device name.
                    if (channel.length() > 0)
                        device_alarm_info.setText(deviceNickName + " (" + UIUtils.getString(R.string.TK_Channel) + ":" + channel + ")");
                    else
                        device_alarm_info.setText(deviceNickName);
                    try {
                        // showAtLocation throws if the anchor window is not ready; the exception
                        // is ignored, the timer is not started and the next alarm may show.
                        mPopupWindow.showAtLocation(tab_slid, Gravity.TOP, 0, displayCutoutLength);
                        timer.start();
                        isShowPopuwindow = false;
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MultiLanguageUtil.init(MyApplication.getContext());
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        MultiLanguageUtil.getInstance().updateLanguage(languageType);


        wm.getDefaultDisplay().getMetrics(outMetrics);

        with = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        // In landscape the popup sits at the very top; in portrait it is pushed below the cutout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayCutoutLength = 0;
        } else {
            displayCutoutLength = saveDisplayCutoutLength;
        }
    }

    /**
     * Runs two seconds per alarm; ticks do nothing, and only onFinish matters.
     */
    CountDownTimer timer = new CountDownTimer(2000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // After dismissing and re-enabling alarms, each fragment that is in landscape re-hides
            // its bottom UI menu; the loop only acts on indexes 0 and 1.
            mPopupWindow.dismiss();
            isShowPopuwindow = true;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i == 0) {
                    LiveFragment liveFragment = (LiveFragment) adapter.getItem(0);
                    if (liveFragment.mIsLand) {
                        liveFragment.hideBottomUIMenu();
                    }
                } else if (i == 1) {
                    PlaybackFragment playbackFragment = (PlaybackFragment) adapter.getItem(1);
                    if (playbackFragment.mIsLand) {
                        playbackFragment.hideBottomUIMenu();
                    }
                }
            }
        }
    };

    /**
     * 跳转到预览列表
     */
    public void goToPreViewList(boolean isPlayBack) {
        // Records whether the preview list was opened for playback before the result is built.
        if (isPlayBack) {
            CommUtils.getInstant().setIsPB(true);
        } else {
            CommUtils.getInstant().setIsPB(false);
        }
        List<Devices> devicesList = new ArrayList<>();
        // One Devices entry is made for each selected channel: a single-channel device adds its
        // channel when selected, a multi-channel device adds each selected channel, and a device
        // with no channels adds nothing. For example, device A with channels 1 selected and 2 not,
        // plus device B with its single channel selected, gives two entries.
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            List<DeviceInfo.Channels> channelsList = deviceInfo.getChannels();
            if (channelsList.size() == 1) {
                if (channelsList.get(0) != null && (channelsList.get(0) == null ? true : channelsList.get(0).getIsSelect())) {
                    String deviceId = deviceInfo.getID();
                    int channelId = channelsList.get(0).getID();
                    Devices devices = new Devices();
                    devices.setChannelID(channelId);
                    devices.setID(deviceId);
                    devices.setSelect(true);
                    devices.setStatus(channelsList.get(0).getStatus());
                    devicesList.add(devices);
                }
            } else if (channelsList.size() > 1) {
                for (int j = 0; j < channelsList.size(); j++) {
                    DeviceInfo.Channels channels = channelsList.get(j);
                    if (channels.getIsSelect()) {
                        String deviceId = deviceInfo.getID();
                        int channelId = channels.getID();
                        Devices devices = new Devices();
                        devices.setChannelID(channelId);
                        devices.setID(deviceId);
                        devices.setSelect(true);
                        devices.setStatus(channels.getStatus());
                        devicesList.add(devices);
                    }
                }
            }
        }

        Intent intent = new Intent();
        // The selection goes back as JSON under "devicesList" with result 0x03, replacing the
        // default set in onCreate.
        intent.putExtra("devicesList", CommUtils.getInstant().getGson().toJson(devicesList));
        setResult(0x03, intent);
        finish();
    }

    /**
     * Runs on the main thread; both flag branches are empty, so matching events are received and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getFLAG() == FLAG.OPEN_VIDEO) {

        } else if (messageEvent.getFLAG() == FLAG.REMOVE_CHANNEL) {

        }
    }

    public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {


        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Each page is obtained from FragmentFactory, with both device lists passed for every
            // position.
            return FragmentFactory.createFragment(position, liveDeviceInfoList, playbackDeviceInfoList);
        }

        @Override
        public int getCount() {
            // Zero pages until the titles are loaded.
            return (null != mTitles ? mTitles.length : 0);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles[position];
        }
    }

    public MyFragmentStatePagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Implemented natively; it is called on every tab switch, on leaving and in onDestroy, after
     * the Java window lists have been stopped.
     */
    public native void closeAllVideo();

    private WindowManager wm;
    private DisplayMetrics outMetrics;
    /**
     * Current screen width and height in pixels, set in onCreate and refreshed on configuration
     * changes.
     */
    private int with, height;
    private RelativeLayout m_tv_layout;
    private TextView m_tv;
    /**
     * downX and downY are the press point in the overlay's own coordinates; downViewX is the
     * overlay's X at that moment.
     */
    private float downX, downY, downViewX;
    private ArrayList<MainActivity> mainActivityList;

    /**
     * Works through the manager's registered instance instead of this object, so it is a no-op
     * once the list is empty; the text is set on that activity's UI thread.
     */
    public void upDataFlow(final String status) {
        ArrayList<MainActivity> mainActivityList = MainActivityManager.getInstance().getMainActivityList();
        if (mainActivityList.size() == 0) return;
        final MainActivity mainActivity = mainActivityList.get(0);
        if (mainActivity == null) return;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.getTextView().setText(status);
            }
        });
    }

    public TextView getTextView() {
        return m_tv;
    }

    /**
     * Forwards to the playback fragment of the registered instance; returns quietly when no
     * instance is registered.
     */
    public void playNextRecordVideo(String recordFilePath, final int channelId, final int timeShaft, String recoVideoTime){

        ArrayList<MainActivity> mainActivityList = MainActivityManager.getInstance().getMainActivityList();
        if (mainActivityList.size() == 0) return;
        final MainActivity mainActivity = mainActivityList.get(0);
        if (mainActivity == null) return;
        PlaybackFragment playbackFragment = (PlaybackFragment)mainActivity.getAdapter().getItem(1);
        playbackFragment.playNextRecordVideo(recordFilePath, channelId, timeShaft, recoVideoTime);
    }

    public void ptzPersetCallBack(int status, String content) {
        // The live fragment comes from FragmentFactory's index 0; if none exists the callback is
        // dropped.
        LiveFragment fragment = (LiveFragment)FragmentFactory.getFragment(0);
        if(fragment == null) return;

        if (status == 202) { //预设位获取成功
            PresetList presetList = CommUtils.getInstant().getGson().fromJson(content, PresetList.class);
            // A preset answer with no list caches an empty one, keeping the channel ids that were
            // parsed (or "" and -1 when parsing gave null), and still opens PTZ with 0.
            if (presetList == null || presetList.getPresetList() == null) {
                //没有设置预设位
                PresetList presetListEmpty = new PresetList();
                presetListEmpty.setChannelUID(presetList != null ? presetList.getChannelUID() : "");
                presetListEmpty.setPFDeviceID(presetList != null ? presetList.getPFDeviceID() : -1);
                presetListEmpty.setPresetList(new ArrayList<PresetList.Preset>());
                //缓存
                fragment.setPresetData(presetListEmpty);
                fragment.openPTZ(0);
            } else {
                //升序排列
                if (presetList.getPresetList().size() > 1) {
                    // Presets are sorted by id in ascending order, so ids 5, 1, 3 become 1, 3, 5
                    // before caching.
                    Collections.sort(presetList.getPresetList(), new Comparator<PresetList.Preset>() {
                        @Override
                        public int compare(PresetList.Preset o1, PresetList.Preset o2) {
                            if (o1.getPresetId() > o2.getPresetId()) {
                                return 1;
                            } else if (o1.getPresetId() == o2.getPresetId()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                }

                fragment.setPresetData(presetList);
                fragment.openPTZ(0);
            }
        } else if(status == 204){
            //获取预设位失败
            fragment.openPTZ(-1);
        }else {
            //其他状态
            PresetList presetListEmpty = new PresetList();
            presetListEmpty.setChannelUID("");
            presetListEmpty.setPFDeviceID(-1);
            presetListEmpty.setPresetList(new ArrayList<PresetList.Preset>());
            //缓存
            fragment.setPresetData(presetListEmpty);
            fragment.openPTZ(-1);
        }
    }
}
