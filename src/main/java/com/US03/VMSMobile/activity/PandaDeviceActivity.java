/*
 * Shows live video for the devices passed as JSON in the intent extra "deviceInfo", with two
 * record tabs, a stream-quality selector, page dots and a short-lived alarm popup. onCreate parses
 * the list into one grid entry per channel, builds the views and wires this activity as the
 * listener for every control, leaving playback to PandaDeviceActivityPre. The first window-focus
 * change sets up the video windows; page selection opens video, onPause stops it, and onResume
 * reopens the last selected page. currentWindow ties the grid to the quality buttons, and
 * isShowPopuwindow with a two-second timer lets only one alarm popup show at a time. Native code
 * reports alarms through CCallJavaAlarmInfo, which turns them into EventBus temperature events.
 */
package com.US03.VMSMobile.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.EventInfo;
import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;
import com.US03.VMSMobile.factory.PandaDeviceFragmentFactory;
import com.US03.VMSMobile.fragment.OverTemCaptureFragment;
import com.US03.VMSMobile.fragment.TemRecordFragment;
import com.US03.VMSMobile.mvp.presenter.PandaDeviceActivityPre;
import com.US03.VMSMobile.mvp.view.PandaDeviceActivityInterface;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.view.NoScrollViewPager;
import com.US03.VMSMobile.view.PandaGridViewPager;
import com.US03.VMSMobile.view.PandaVideoWindow;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the single listener for its tabs, grid, buttons and radio group;
 * initViewListener does the wiring.
 */
public class PandaDeviceActivity extends AppCompatActivity implements View.OnClickListener, PandaDeviceActivityInterface, PagerSlidingTabStrip.OnTitleClickListener, PandaGridViewPager.OnPageChangeListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    @BindView(R.id.panda_device_back)//返回按钮
            ImageView panda_device_back;

    @BindView(R.id.panda_device_name)//标题
            TextView panda_device_name;

    @BindView(R.id.panda_viewPager)//录像控件
            NoScrollViewPager panda_viewPager;

    @BindView(R.id.panda_pagerSliding)//标题栏
            PagerSlidingTabStrip panda_pagerSliding;

    @BindView(R.id.panda_scroll_view)
    PandaGridViewPager panda_scroll_view;//自定义的GridView控件,用于存储许多窗口

    @BindView(R.id.panda_device_pause_statrt_refresh)//刷新按钮
            ImageView panda_device_pause_statrt_refresh;

    @BindView(R.id.panda_device_stream)//清晰度按钮
            ImageView panda_device_stream;

    /**
     * changeQualityState checks the child at index quality - 1, so the child order must match the
     * quality that onCheckedChanged sends for each button.
     */
    @BindView(R.id.panda_device_stream_rg)
    RadioGroup panda_device_stream_rg;

    @BindView(R.id.panda_device_stream_rb_3)
    RadioButton panda_device_stream_rb_3;

    @BindView(R.id.panda_device_stream_rb_2)
    RadioButton panda_device_stream_rb_2;

    @BindView(R.id.panda_device_stream_rb_1)
    RadioButton panda_device_stream_rb_1;

    @BindView(R.id.panda_point)
    LinearLayout panda_point;//底部的点点布局

    @BindView(R.id.panda_fgm_title)
    TextView panda_fgm_title;//回放的显示名称

    /**
     * Its width and height are passed to the presenter on every touch of the refresh button.
     */
    @BindView(R.id.panda_device_rl)
    RelativeLayout panda_device_rl;

    /**
     * Anchor view for showAtLocation when an alarm popup is shown.
     */
    @BindView(R.id.panda_device_title_layout)
    RelativeLayout panda_device_title_layout;

    private MyFragmentStatePagerAdapter adapter;//适配器
    private String[] mTitles;//录像的title
    private PandaDeviceActivityPre pandaDeviceActivityPre;//业务层
    /**
     * Holds every channel of every device in list order; each entry is drawn as a
     * PandaVideoWindow.
     */
    private ArrayAdapter<DeviceInfo.Channels> mAdapter;

    /**
     * Changed only by onTitleClick and read by getTitelPosition.
     */
    private int mPosition = 0;//记录当前录像的指定ID

    /**
     * Parsed from the intent JSON and possibly null, so each reader checks it before use.
     */
    private List<DeviceInfo> deviceInfoList = null;//初始化设备列表
    private String srtDeviceInfo;

    /**
     * Inflated once in initView and used as the content of mPopupWindow when that is first built.
     */
    private View objPopupView;
    private TextView device_alarm_info;

    private TextView alarm_type;
    private ImageView alarm_cansle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initView, because getDeviceType reads deviceInfoList.
        // initViewListener must come after initView, because alarm_cansle is only assigned there.
        setContentView(R.layout.activity_panda_device);
        //绑定控件
        ButterKnife.bind(this);

        //如果没有订阅就进行订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Tracking lets CCallJavaAlarmInfo forward temperature alarms only while exactly one such
        // screen is open.
        PandaDeviceActivityManager.getInstance().addPandaDeviceActivity(this);

        //初始化创建业务层
        pandaDeviceActivityPre = new PandaDeviceActivityPre(this, this);

        //初始化数据
        initData();

        //初始化view
        initView();

        //监听事件
        initViewListener();

        // Stores the top cutout inset, which later becomes the popup's vertical offset.
        hasNotchInScreen();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Device type 18 replaces the tab strip with a fixed title; getDeviceType returns 0 on any
        // failure, and 0 matches neither 18 nor 123.
        if (getDeviceType() == 18) {
            panda_pagerSliding.setVisibility(View.GONE);
            panda_fgm_title.setVisibility(View.VISIBLE);
            panda_fgm_title.setText(UIUtils.getString(R.string.TK_SnapshotRecord));
        } else {
            panda_pagerSliding.setVisibility(View.VISIBLE);
            panda_fgm_title.setVisibility(View.GONE);
        }

        // Device type 123 has no quality selector button.
        if(getDeviceType() == 123){
            panda_device_stream.setVisibility(View.GONE);
        }

        panda_device_stream_rb_1.setText(UIUtils.getString(R.string.TK_HighDefinition));
        panda_device_stream_rb_2.setText(UIUtils.getString(R.string.TK_Fluency));
        panda_device_stream_rb_3.setText(UIUtils.getString(R.string.TK_Stream3));

        //弹出一个提示布局
        objPopupView = LayoutInflater.from(PandaDeviceActivity.this).inflate(R.layout.alarm_popuwindow, null);
        // These popup views are filled by showPAopuwindow, and alarm_cansle closes the popup
        // through onClick.
        alarm_cansle =  objPopupView.findViewById(R.id.alarm_cansle);
        device_alarm_info =  objPopupView.findViewById(R.id.device_alarm_info);
        alarm_type = objPopupView.findViewById(R.id.alarm_type);
    }

    /**
     * 监听事件
     */
    private void initViewListener() {
        panda_device_back.setOnClickListener(this);
        panda_device_stream.setOnClickListener(this);
        panda_scroll_view.setOnPageChangeListener(this);
        // A touch listener rather than a click listener, so the presenter gets the raw MotionEvent
        // together with the container size.
        panda_device_pause_statrt_refresh.setOnTouchListener(this);
        panda_device_stream_rg.setOnCheckedChangeListener(this);
        panda_scroll_view.setOnItemClickListener(this);
        // The name and the radio group have no case of their own in onClick, so tapping them falls
        // to the default branch and hides the quality selector.
        panda_device_name.setOnClickListener(this);
        panda_device_stream_rg.setOnClickListener(this);
        alarm_cansle.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mTitles = UIUtils.getStrings(R.array.panda_titles);//初始化录像title
        adapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager());
        // The adapter must be set before setViewPager, because the tab strip reads titles and page
        // count from the pager's adapter.
        panda_viewPager.setAdapter(adapter);
        panda_pagerSliding.setViewPager(panda_viewPager);
        panda_pagerSliding.setOnTitleClickListener(this);
        // Resource id 0 is never inflated, since getView is overridden: a recycled view is
        // returned as it is, otherwise a new empty window. The presenter fills windows in later.
        mAdapter = new ArrayAdapter<DeviceInfo.Channels>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView== null) {
                    return new PandaVideoWindow(PandaDeviceActivity.this);
                }
                return convertView;
            }
        };

        srtDeviceInfo = getIntent().getStringExtra("deviceInfo");
        // The type token is needed so Gson builds a List of DeviceInfo rather than a list of plain
        // maps.
        deviceInfoList = CommUtils.getInstant().getGson().fromJson(srtDeviceInfo, new TypeToken<List<DeviceInfo>>() {
        }.getType());

        // Flattens channels in device order; two devices with 2 and 3 channels give five entries,
        // 0 to 4. A null device or null channel list returns from initData at once, leaving the
        // grid without an adapter and the dots unset.
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (int i = 0; i < deviceInfoList.size(); i++) {
                DeviceInfo deviceInfo = deviceInfoList.get(i);
                if (deviceInfo == null)
                    return;

                List<DeviceInfo.Channels> channels = deviceInfo.getChannels();
                if (channels == null)
                    return;

                for (int j = 0; j < channels.size(); j++) {
                    mAdapter.add(channels.get(j));
                }

            }
            panda_scroll_view.setAdapter(mAdapter);
            // The header shows only the first device's nickname, even when several devices are
            // passed.
            panda_device_name.setText(deviceInfoList.get(0).getNickName());
        }
        // Runs even when the list is null or empty, drawing the dots for page 0.
        pandaDeviceActivityPre.setPointNum(panda_point, this, panda_scroll_view.getPageCount(), 0, deviceInfoList);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panda_device_back:
                finish();
                break;

            case R.id.panda_device_stream:
                // Opening the selector first refreshes the buttons for currentWindow, so they show
                // that window's streams and quality.
                isShowStreamLayout = !isShowStreamLayout;
                if (isShowStreamLayout) {
                    panda_device_stream.setImageResource(R.mipmap.toolbar_stream_selected);
                    panda_device_stream_rg.setVisibility(View.VISIBLE);
                    changeQualityState(currentWindow);
                } else {
                    panda_device_stream.setImageResource(R.mipmap.toolbar_stream);
                    panda_device_stream_rg.setVisibility(View.GONE);
                }
                break;

            case R.id.alarm_cansle:
                // Lets the next alarm show; the timer's onFinish would do the same after two
                // seconds.
                isShowPopuwindow = true;
                mPopupWindow.dismiss();
                break;

            default:
                // Any other registered view, meaning the title or the radio group, closes the
                // quality selector.
                isShowStreamLayout = false;
                panda_device_stream.setImageResource(R.mipmap.toolbar_stream);
                panda_device_stream_rg.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onTitleClick(int position) {
        // Fragments refresh only when the tab changes. Cache slot 0 is cast to TemRecordFragment
        // and slot 1 to OverTemCaptureFragment, so the factory must cache them in that order.
        if (mPosition != position) {//判断录像滑动的指定ID是否等于最新的指定ID
            if (position == 0) {//第一页就刷新第一页
                ((TemRecordFragment) PandaDeviceFragmentFactory.mCacheFramgents.get(0)).notifyDataSetChanged();
            } else {//否则刷新第二页
                ((OverTemCaptureFragment) PandaDeviceFragmentFactory.mCacheFramgents.get(1)).notifyDataSetChanged();
            }
            mPosition = position;//更新指定ID
        }
    }

    /**
     * Page last selected, reopened by onResume after a pause.
     */
    private int selectedPage = 0;
    /**
     * Grid child index of the focused window; quality changes and the selector buttons follow it.
     */
    private int currentWindow = 0;
    /**
     * Makes onWindowFocusChanged set up windows only once; onDestroy resets it.
     */
    private boolean isWindowFocusChanged = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the two-page layout shows one window per page, so the page index is the window
        // index. 1 - position assumes exactly two windows.
        if (panda_scroll_view.getPageCount() == 2) {
            currentWindow = position;
            ((PandaVideoWindow) panda_scroll_view.getChildAt(position)).focuseWindow(true);
            ((PandaVideoWindow) panda_scroll_view.getChildAt(1 - position)).focuseWindow(false);
            changeQualityState(position);
        }
        selectedPage = position;
        pandaDeviceActivityPre.openVideo(position, panda_scroll_view);
        pandaDeviceActivityPre.setPointNum(panda_point, this, panda_scroll_view.getPageCount(), position, deviceInfoList);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onColCountChange(int colCount) {
        // colCount at or below 0 switches between two layouts: one page of two columns, or two
        // pages of one column each.
        int pageCount = panda_scroll_view.getPageCount();
        int childCount = panda_scroll_view.getChildCount();
        if (pageCount == 1 && colCount <= 0) {
            //横屏
            panda_scroll_view.setColCount(1);
            panda_scroll_view.setRowCount(1);
            panda_scroll_view.setPageCount(2);
            for (int i = 0; i < childCount; i++) {
                PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                pandaVideoWindow.setPadding(0, 0, 0, 0);
            }
        } else if (pageCount == 2 && colCount <= 0) {
            //竖屏
            int viewChildWidth = panda_scroll_view.getViewChildWidth();
            for (int i = 0; i < childCount; i++) {
                PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                int padding = viewChildWidth / 6;
                pandaVideoWindow.setPadding(0, padding, 0, padding);
            }
            panda_scroll_view.setColCount(2);
            panda_scroll_view.setRowCount(1);
            panda_scroll_view.setPageCount(1);
        }
    }

    /**
     * Set by onPause so that onResume reopens video only after a pause, not on the first resume.
     */
    private boolean isPause = false;
    /**
     * Toggled by setIsPauseRefresh; while true, CCallJavaAlarmInfo drops temperature alarms.
     */
    private boolean isPauseRefresh = false;
    private boolean isShowStreamLayout = false;


    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as being in the foreground again.
        CommUtils.getInstant().setInbackGround(false);
        // onPause stops every video, so only the page selected last is reopened here.
        if (isPause) {
            pandaDeviceActivityPre.openVideo(selectedPage, panda_scroll_view);
            isPause = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every window's video; onResume later reopens only the selected page.
        pandaDeviceActivityPre.stopVideo(panda_scroll_view);
        isPause = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus change whether focus is gained or lost. Window setup then
        // happens after the views are attached, and window 0 becomes focused with the buttons
        // synced to it.
        if (!isWindowFocusChanged) {
            isWindowFocusChanged = true;
            pandaDeviceActivityPre.initVideoPlayWindow(panda_scroll_view, deviceInfoList);
            changeQualityState(0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int width = panda_device_rl.getWidth();
        int height = panda_device_rl.getHeight();
        // The presenter decides whether the touch is consumed.
        return pandaDeviceActivityPre.viewOnTouch(v, event, width, height);
    }

    @Override
    public void setIsPauseRefresh() {
        // Swaps the refresh icon and flips the flag; it is called through
        // PandaDeviceActivityInterface.
        if (isPauseRefresh) {
            panda_device_pause_statrt_refresh.setImageResource(R.mipmap.fresh_2x);//开始插放
            isPauseRefresh = false;
        } else {
            panda_device_pause_statrt_refresh.setImageResource(R.mipmap.fresh_selected_2x);//暂停播放
            isPauseRefresh = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Quality changes need a device list.
        if (deviceInfoList == null) {
            return;
        }

        //根据选择的清晰度,设置质量
        // The selected window knows its own device and channel; a device's channels each have a
        // window, so the window index is no index into deviceInfoList.
        PandaVideoWindow window = (PandaVideoWindow) panda_scroll_view.getChildAt(currentWindow);
        // Buttons 1 to 3 send quality 1 to 3 for the current window's device and channel.
        switch (checkedId) {
            case R.id.panda_device_stream_rb_1:
                pandaDeviceActivityPre.setQuality(panda_scroll_view, window.getDeviceInfo().getID(), window.getChannelInfo().getID(), 1);
                break;

            case R.id.panda_device_stream_rb_2:
                pandaDeviceActivityPre.setQuality(panda_scroll_view, window.getDeviceInfo().getID(), window.getChannelInfo().getID(), 2);
                break;

            case R.id.panda_device_stream_rb_3:
                pandaDeviceActivityPre.setQuality(panda_scroll_view, window.getDeviceInfo().getID(), window.getChannelInfo().getID(), 3);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a window makes it current and focused, and syncs the selector buttons to it.
        currentWindow = position;
        changeQualityState(currentWindow);
    }

    /**
     * 根据当前窗口改变清晰度
     */
    private void changeQualityState(int windowId) {
        // Exactly one child, windowId, gets focus; every other window is unfocused.
        for (int i = 0; i < panda_scroll_view.getChildCount(); i++) {
            if (i == windowId) {
                PandaVideoWindow pandaVideoWindow = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                pandaVideoWindow.focuseWindow(true);
                int quality = pandaVideoWindow.getQuality();
                int streamNumber = pandaVideoWindow.getStreamNumber();
                // The stream count decides how many buttons show. Any value other than 1, 2 or 3
                // leaves the previous visibility in place.
                if (streamNumber == 2) {//2条数据流
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_3.setVisibility(View.GONE);
                } else if (streamNumber == 1) {
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.GONE);
                    panda_device_stream_rb_3.setVisibility(View.GONE);
                } else if (streamNumber == 3) {
                    panda_device_stream_rb_1.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_2.setVisibility(View.VISIBLE);
                    panda_device_stream_rb_3.setVisibility(View.VISIBLE);
                }
                // Quality 2 selects child 1. If this changes the checked button, onCheckedChanged
                // sends that quality again for currentWindow, which callers set to windowId
                // beforehand.
                RadioButton rb = (RadioButton) panda_device_stream_rg.getChildAt(quality - 1);
                rb.setChecked(true);
            } else {
                PandaVideoWindow pandaVideoWindown = (PandaVideoWindow) panda_scroll_view.getChildAt(i);
                pandaVideoWindown.focuseWindow(false);
            }
        }
    }

    /**
     * One tab per entry of mTitles; each page's fragment comes from PandaDeviceFragmentFactory by
     * position.
     */
    public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PandaDeviceFragmentFactory.createFragment(position);
        }

        @Override
        public int getCount() {
            // Zero pages until initData has loaded the titles.
            if (mTitles != null)
                return mTitles.length;

            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Lets a new instance set up its windows again on first focus.
        isWindowFocusChanged = false;
        // Releases every window's video before the screen goes away.
        pandaDeviceActivityPre.closeAllVideo(panda_scroll_view);
        // As MainActivity does on close: leave the manager (alarms go only to a single tracked
        // screen), let goVideoView start a screen again, and drop this screen's fragments.
        PandaDeviceActivityManager.getInstance().deletePandaDeviceActivity();
        MyApplication.isStartActivity = false;
        PandaDeviceFragmentFactory.mCacheFramgents.clear();
        // Cancels any pending onFinish, which would otherwise dismiss the popup after the screen
        // is gone.
        timer.cancel();
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * EventBus delivers on the main thread; the presenter routes each event to the matching video
     * windows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventInfo eventInfo) {
        pandaDeviceActivityPre.eventToPandaVideoWindow(panda_scroll_view, eventInfo);
    }

    /**
     * Read through the manager's list by CCallJavaAlarmInfo, which may run on a native thread.
     */
    public boolean getIsPauseRefresh() {
        return isPauseRefresh;
    }

    //C调用java
    public void CCallJavaAlarmInfo(String alarmInformation) {
        // Locks on the manager singleton so that reading the tracked list does not interleave with
        // other code that locks the same object.
        synchronized (PandaDeviceActivityManager.getInstance()) {
            ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
            // Messages containing "major_type" are ignored here; all others are parsed as
            // TemperatureInfo.
            if (!alarmInformation.contains("major_type")) {
                // Forwarded only when exactly one screen is tracked and its refresh is not paused.
                if (pandaDeviceActivityList.size() == 1 && !pandaDeviceActivityList.get(0).getIsPauseRefresh()) {
                    TemperatureInfo temperatureInfo = CommUtils.getInstant().getGson().fromJson(alarmInformation, TemperatureInfo.class);
                    // Only readings with a detail image URL are posted, converted to Fahrenheit
                    // first when that unit is chosen.
                    if (temperatureInfo.getDetailImageURL() != null) {
                        //1华氏度  0摄氏度, as DeviceManagerActivity.CCallJavaAlarmInfo posts it
                        if (CommUtils.getInstant().getCurrentTemperatureType() == 1) {
                            temperatureInfo.setTemperature(UIUtils.getFahrenheit(temperatureInfo.getTemperature()));
                        }
                        EventBus.getDefault().post(temperatureInfo);
                    }
                }
            }
        }
    }

    /**
     * 获取当前的指定ID
     *
     * @return
     */
    public int getTitelPosition() {
        return mPosition;
    }

    public String getFirstDeviceId() {
        try {
            // Returns an empty string when there is no list or it is empty, or when reading it
            // throws.
            if (deviceInfoList == null || deviceInfoList.size() == 0) {
                return "";
            }
            return deviceInfoList.get(0).getID();
        } catch (Exception e) {
            return "";
        }
    }

    public int getDeviceType() {
        try {
            // Returns 0 for a missing or empty list or an exception, so the type checks in
            // initView fall to their defaults.
            if (deviceInfoList == null || deviceInfoList.size() == 0) {
                return 0;
            }
            return deviceInfoList.get(0).getDeviceType();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Stays 0 before Android P and until the posted runnable runs, so the popup then sits at the
     * very top.
     */
    private int displayCutoutLength = 0;

    //获取刘海高度
    private void hasNotchInScreen() {
        // DisplayCutout exists only from API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        final View decorView = getWindow().getDecorView();
        // Posting waits until the decor view is attached; before that, getRootWindowInsets returns
        // null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                if (displayCutout != null) {
                    displayCutoutLength = displayCutout.getSafeInsetTop();// 竖屏下距离屏幕顶部绘制距离
                }
            }
        });
    }

    /**
     * Built lazily by the first showPAopuwindow call, then reused for every later alarm.
     */
    private PopupWindow mPopupWindow;
    /**
     * True when an alarm may be shown; false while one is on screen.
     */
    private boolean isShowPopuwindow = true;
    //告警弹窗控制
    CountDownTimer timer = new CountDownTimer(2000, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            mPopupWindow.dismiss();
            isShowPopuwindow = true;
        }
    };

    /**
     * Native alarm callbacks may call this off the UI thread, so all the work runs through
     * runOnUiThread.
     */
    public void showPAopuwindow(String nickName, String alarmTypeStr, String channel) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The width uses the shorter screen side, so it fits both orientations; 1080 by
                // 2340 px gives a popup 980 px wide and 60 dp high.
                if (mPopupWindow == null) {
                    // 宽度取屏幕较短的一边减去100
                    Display display = getWindowManager().getDefaultDisplay();
                    int width = display.getWidth();
                    int height = display.getHeight();
                    width = width > height ? height : width;

                    mPopupWindow = new PopupWindow(objPopupView, width - 100, UIUtils.dip2px(60), true);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                    mPopupWindow.setTouchable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setClippingEnabled(false);
                    ColorDrawable dw = new ColorDrawable(0xDDFFFFFF);
                    mPopupWindow.setBackgroundDrawable(dw);
                    mPopupWindow.update();
                }

                // While a popup is showing, later alarms are dropped, not queued.
                if (!isShowPopuwindow) {
                    return;
                }


                alarm_type.setText(alarmTypeStr);

                // An empty channel shows only the device name.
                if (channel.length() > 0) {
                    device_alarm_info.setText(nickName + " (" + UIUtils.getString(R.string.TK_Channel) + ":" + channel + ")");
                } else {
                    device_alarm_info.setText(nickName);
                }

                try {
                    // The popup is shown below any display cutout. A failed show leaves
                    // isShowPopuwindow true and the timer unstarted, so the next alarm tries
                    // again.
                    mPopupWindow.showAtLocation(panda_device_title_layout, Gravity.TOP, 0, displayCutoutLength);
                    timer.start();
                    // Closed only once shown, as only the timer or the cancel button opens it again.
                    isShowPopuwindow = false;
                } catch (Exception ex) {
                }
            }
        });
    }
}
