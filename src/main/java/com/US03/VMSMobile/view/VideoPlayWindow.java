/*
 * Shows one live preview tile: a RelativeLayout that inflates a video surface with status
 * overlays, binds itself to one device channel, and drives the shared native player through a
 * presenter to open and stop video, control PTZ, audio, recording, snapshots and fisheye or
 * panoramic views. mVideoStatus moves between INITED, OPENED and STOPED, and most commands check
 * it together with the bound device, channel and online status before acting, returning -1 or
 * doing nothing otherwise. Player results reach the window through setEventInfo, which wraps each
 * one in an EventInfo and posts it to every matching window's mResultHandler, where the overlays
 * and status are updated. onTouchEvent routes touches to PTZ, fisheye, panoramic or default
 * handling according to flags set by the mode commands. initPlayer must bind a device and channel
 * before openVideo and the other commands have anything to act on.
 */
package com.US03.VMSMobile.view;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.EventInfo;
import com.US03.VMSMobile.bean.FLAG;
import com.US03.VMSMobile.bean.MessageEvent;
import com.US03.VMSMobile.bean.WiFiData;
import com.US03.VMSMobile.fragment.LiveFragment;
import com.US03.VMSMobile.manager.PhotoVideoManager;
import com.US03.VMSMobile.mvp.presenter.VideoPlayWindowPre;
import com.US03.VMSMobile.mvp.view.VideoPlayWindowInterfase;
import com.US03.VMSMobile.nativeFuntion.LiveVideoPlayer;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.utils.Util;
import com.US03.VMSMobile.videoWindowMannager.LiveVideoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The window is its own click listener for the refresh and add buttons, and it is also the view
 * interface the presenter calls back into, including the preset methods near the end.
 */
public class VideoPlayWindow extends RelativeLayout implements View.OnClickListener, VideoPlayWindowInterfase {

    /**
     * Scale factor seen on the previous onScale call of the current pinch; onScaleBegin resets it
     * to 1 so the first change is measured from no zoom.
     */
    private float PinchScale;
    private Handler mHandler;
    /**
     * Raw coordinates of pointers 0 and 1 as last read by ScanleAndTranslation on pointer down,
     * pointer up or move.
     */
    private float point_x_1, point_y_1, point_x_2, point_y_2;
    /**
     * down_center is the reference midpoint of two fingers and is moved on every two-finger move;
     * move_center and up_center hold offsets from that reference, not positions.
     */
    private float down_centerX, down_centerY, move_centerX, move_centerY, up_centerX, up_centerY;
    /**
     * Finger spacing in pixels at pointer down and at pointer up; ScanleAndTranslation compares
     * them to choose between growing and shrinking the zoom.
     */
    private int down_distance, up_distance;
    private ImageView videowindow_rec;

    /**
     * Result codes carried in EventInfo.getReturnResult and dispatched by mResultHandler;
     * setEventInfo delivers the player's codes and openVideo itself posts OPEN_VIDEO_FAILED when
     * the presenter refuses to open.
     */
    public static final int OPEN_VIDEO_SUCCESS = 100;
    public static final int OPEN_VIDEO_FAILED = 101;
    public static final int CLOSE_VIDEO_SUCCESS = 102;
    public static final int CLOSE_VIDEO_FAILED = 103;
    public static final int READ_STREAM_TIMEOUT = 104;
    public static final int READ_STREAM_FAILED = 105;
    public static final int VIDEO_NO_LIMIT = 200;
    /**
     * 云台旋转状态返回
     */
    public static final int PTZ_ROTATE_RETURN = 111;


    /**
     * 开关报警输出
     */
    public static final int OPEN_IO_ALARM_OUT_FAILED = 113;
    /**
     * The four alarm output codes are passed unchanged to the listener's ioAlarm, so a listener
     * compares against these constants.
     */
    public static final int CLOSE_IO_ALARM_OUT_FAILED = 114;
    public static final int OPEN_IO_ALARM_OUT_SUCCESS = 115;
    public static final int CLOSE_IO_ALARM_OUT_SUCCESS = 116;

    //点击的View发生的事件所需要的点击次数
    private final int MESSAGE_SINGLETAP = 1;
    private final int MESSAGE_DOUBLETAP = 2;
    /**
     * 封装Surface的view
     */
    public LiveVideoSurface mLiveVideoSurface;
    /***
     * 代表当前窗口的状态
     */
    public static final int STATUS_NULL = 10;
    /**
     * Only equality is tested against these status values anywhere below, so their numeric order
     * carries no meaning.
     */
    public static final int STATUS_INITED = 11;
    public static final int STATUS_OPENED = 13;
    public static final int STATUS_STOPED = 15;
    /**
     * Starts as INITED, so every command that excludes INITED refuses until openVideo marks the
     * window OPENED.
     */
    public int mVideoStatus = STATUS_INITED;
    private ImageView videowindow_info_camera;
    private ImageView videowindow_video_fresh;
    private ImageView videowindow_video_add;
    private TextView videowindow_info_camera_tv;

    /**
     * One shared player instance serves every window; each call identifies the target stream by
     * device ID and channel ID rather than by window.
     */
    public LiveVideoPlayer mRealtimePlayer;
    public VideoPlayWindowPre mVideoPlayWindowPre;
    /**
     * Bound by initPlayer and null before that; getDeviceAlarmNum, controlAlarmOutPut, the preset
     * methods and the VR and PTZ helpers at the end dereference it directly, so they need a bound
     * channel first.
     */
    public DeviceInfo.Channels mChannel;
    private DeviceInfo mDeiviceBaseInfo;
    /**
     * When true, onTouchEvent sends every touch to PTZAndScanle before any other mode is
     * considered; openPTZ sets it and closePTZ clears it.
     */
    private boolean mIsOpenPTZ = false;
    private TextView videowindow_edge;
    private ProgressBar videowindow_progress;
    private Context mContext;
    /**
     * Zoom factor shared by the pinch listener and ScanleAndTranslation and passed as the last
     * argument of electronicAmplification, including the resets that pass zero offsets and flag 0.
     */
    private float scale = 0;
    /**
     * Record and audio flags are read by stopVideo so it can stop them before changing status.
     */
    private boolean mIsRecord = false;
    private boolean mIsOpenAudio = false;
    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructed the window; setEventInfo and openVideo post to it.
     */
    public Handler mResultHandler;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Replaced by a new EventInfo for each delivery in setEventInfo, so messages already queued
     * keep their own object.
     */
    private EventInfo enentInfo;
    //添加手势管理类
    private GestureDetector mFishGestureDetector;
    /**
     * Index set by setWindowId and passed to the listener's openVideoSuccec and hideFishMode so
     * the owner can tell which tile reported.
     */
    private int mWindowId;

    /**
     * When true and PTZ is off, touches go to openFishEye(MotionEvent); changed only by
     * openFishEye(boolean) once its checks pass.
     */
    private boolean isOpenFish = false;

    //添加手势缩放管理类
    public ScaleGestureDetector mScaleGestureDetector;
    /**
     * Set when a two-finger move reaches the fisheye handler; while set, single-finger moves skip
     * the fisheye gesture detector, and the next ACTION_UP clears it and is itself not passed on.
     */
    private boolean isScaleMode = false;
    /**
     * True while the latest pinch factor is above 1; cleared when it drops to 1 or below and when
     * fisheye is closed.
     */
    private boolean isScale = false;

    /**
     * Connected in the constructor with no client callback.
     */
    private MediaScannerConnection mMediaScannerConnection;
    /**
     * Tracks whether the default touch path is mid-drag: set on ACTION_MOVE, cleared on ACTION_UP.
     */
    private boolean isMove = false;
    /**
     * Last raw screen position of a single finger, used by ScanleAndTranslation to send per-move
     * pan increments.
     */
    float last_Point_X = 0;
    float last_Point_Y = 0;
    private ThreadPoolProxy normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    /**
     * Zoom depth clamped to the range 1 to 4 by onScale and reset to 1 when PTZ opens, the video
     * stops or a fisheye touch arrives; exposed through getDepth.
     */
    private float zDepth = 0;
    private LiveVideoPlayListener mLiveVideoPlayListener;
    /**
     * Obtained lazily on the first panoramic down and cleared and reused on later downs.
     */
    private VelocityTracker mVelocityTracker;
    // 可以根据此变量的值来判断当前窗口是否是全景模式,如果mIsOpenPanoramic=true,则是全景模式;如果等于false,则不是全景模式
    //此标识用于判断当前预览界面是不是全景界面，如果是，根据手势来进行全景操作处理
    private boolean mIsOpenPanoramic;
    /**
     * Cache for getDeviceIsSuppert, which asks the player again whenever this is still empty.
     */
    private String deviceIsSuppert = "";
    /**
     * Recorded by setPlayMode only after its checks pass, before the player call, so it holds the
     * requested mode whatever the player returns.
     */
    private int playMode = 1;

    public VideoPlayWindow(Context context) {
        this(context, null);
    }

    /**
     * Builds the presenter and both gesture detectors before inflating the views; initView must
     * precede initViewListener, which attaches listeners to the inflated buttons.
     */
    public VideoPlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mContext = context;
        // Every window gets the same player singleton, so per-stream state lives in the player
        // keyed by device and channel.
        mRealtimePlayer = LiveVideoPlayer.getInstant();
        mVideoPlayWindowPre = new VideoPlayWindowPre(this, this, mContext);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
        mFishGestureDetector = new GestureDetector(context, new SimpleFishGestureListener());
        initView();
        initViewListener();
        initPlayResultHandler();
        // 连接媒体扫描服务
        mMediaScannerConnection = new MediaScannerConnection(mContext, null);
        mMediaScannerConnection.connect();
    }

    private void initView() {
        // Inflating with a null root drops the layout root's layout_ attributes; addView below
        // then gives it this RelativeLayout's default parameters.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mLayout = mInflater.inflate(R.layout.videoplaywindow, null);
        mLiveVideoSurface = mLayout.findViewById(R.id.videowindow_surface);
        videowindow_info_camera = mLayout.findViewById(R.id.videowindow_info_camera);
        videowindow_video_fresh = mLayout.findViewById(R.id.videowindow_video_fresh);
        videowindow_rec = mLayout.findViewById(R.id.videowindow_rec);
        videowindow_video_add = mLayout.findViewById(R.id.videowindow_video_add);
        videowindow_info_camera_tv = mLayout.findViewById(R.id.videowindow_info_camera_tv);
        videowindow_info_camera_tv.setVisibility(VISIBLE);
        videowindow_edge = mLayout.findViewById(R.id.videowindow_edge);
        videowindow_progress = mLayout.findViewById(R.id.videowindow_progress);
        info_wifi = mLayout.findViewById(R.id.info_wifi);
        // The inflated layout becomes the only child added here, so all overlays are looked up in
        // it rather than in this view.
        this.addView(mLayout);
    }

    private void initPlayResultHandler() {
        mResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be an EventInfo; the what field is ignored, so both setEventInfo's
                // plain Message and openVideo's obtainMessage(0, ...) are handled the same way.
                EventInfo enentInfo = (EventInfo) msg.obj;
                int sate = enentInfo.getReturnResult();
                switch (sate) {
                    // A confirmed open shows the surface and camera label, hides the spinner,
                    // refresh and add buttons, and tells the listener which window opened.
                    case OPEN_VIDEO_SUCCESS:
                        mVideoStatus = STATUS_OPENED;
                        videowindow_video_fresh.setVisibility(View.GONE);
                        videowindow_progress.setVisibility(View.GONE);
                        mLiveVideoSurface.setVisibility(View.VISIBLE);
                        videowindow_video_add.setVisibility(View.GONE);
                        videowindow_info_camera_tv.setVisibility(View.VISIBLE);
                        if (mLiveVideoPlayListener != null) {
                            mLiveVideoPlayListener.openVideoSuccec(mWindowId);
                        }
                        break;
                    // A failed open hides the spinner, shows the refresh button and failure text,
                    // and sets STOPED so the next openVideo is not blocked by its already-open
                    // check.
                    case OPEN_VIDEO_FAILED:
                        videowindow_progress.setVisibility(View.GONE);
                        videowindow_video_fresh.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
                        mVideoStatus = STATUS_STOPED;
                        break;
                    // A close success only updates status, and a close failure changes nothing.
                    case CLOSE_VIDEO_SUCCESS:
                        mVideoStatus = STATUS_STOPED;
                        break;
                    case CLOSE_VIDEO_FAILED:
                        break;
                    // A stream timeout and a read failure are handled like a failed open except
                    // that the spinner's visibility is left as it was.
                    case READ_STREAM_TIMEOUT:
                        videowindow_video_fresh.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
                        mVideoStatus = STATUS_STOPED;
                        break;
                    case READ_STREAM_FAILED:
                        videowindow_video_fresh.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
                        mVideoStatus = STATUS_STOPED;
                        break;
                    // This code carries a JSON payload in the event's WiFi data; Gson parses it
                    // into WiFiData and each signal entry is matched against every sibling window
                    // in the parent grid.
                    case 112: {
                        // 根据返回的WiFi信号等级更新对应窗口的WiFi图标
                        String wifiData = enentInfo.getWifiData();
                        List<WiFiData.WifiSign> wifiSigns = CommUtils.getInstant().getGson()
                                .fromJson(wifiData, WiFiData.class).getWifi_sign();
                        // A null or empty signal list returns from handleMessage without touching
                        // any icon.
                        if (wifiSigns == null || wifiSigns.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < wifiSigns.size(); i++) {
                            WiFiData.WifiSign sign = wifiSigns.get(i);
                            // The parent must be a DraggableGridViewPager whose children are all
                            // VideoPlayWindow instances; either cast throws ClassCastException
                            // otherwise.
                            DraggableGridViewPager parent = (DraggableGridViewPager) VideoPlayWindow.this.getParent();
                            int childCount = parent.getChildCount();
                            for (int j = 0; j < childCount; j++) {
                                VideoPlayWindow child = (VideoPlayWindow) parent.getChildAt(j);
                                DeviceInfo.Channels channelInfo = child.getChannelInfo();
                                DeviceInfo deviceInfo = child.getDeviceInfo();
                                // A sibling matches when its bound device ID equals the event's
                                // device ID and its channel ID equals the entry's chn; windows
                                // with no device or channel bound are skipped.
                                if (deviceInfo != null && channelInfo != null && sign != null
                                        && deviceInfo.getID().equals(enentInfo.getDeviceID())
                                        && sign.getChn() == channelInfo.getID()) {
                                    if (child.getWiFiImageView().getVisibility() != View.VISIBLE) {
                                        child.getWiFiImageView().setVisibility(View.VISIBLE);
                                    }
                                    // Levels map in reverse order to the drawables: level 0 shows
                                    // info_wifi5 and level 4 shows info_wifi1, while any other
                                    // level makes the icon visible but leaves its previous image.
                                    if (sign.getLevel() == 0) {
                                        child.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi5));
                                    } else if (sign.getLevel() == 1) {
                                        child.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi4));
                                    } else if (sign.getLevel() == 2) {
                                        child.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi3));
                                    } else if (sign.getLevel() == 3) {
                                        child.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi2));
                                    } else if (sign.getLevel() == 4) {
                                        child.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi1));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case OPEN_IO_ALARM_OUT_SUCCESS:
                        if (mLiveVideoPlayListener != null) {
                            mLiveVideoPlayListener.ioAlarm(OPEN_IO_ALARM_OUT_SUCCESS);
                        }
                        break;
                    case OPEN_IO_ALARM_OUT_FAILED:
                        if (mLiveVideoPlayListener != null) {
                            mLiveVideoPlayListener.ioAlarm(OPEN_IO_ALARM_OUT_FAILED);
                        }
                        break;
                    case CLOSE_IO_ALARM_OUT_SUCCESS:
                        if (mLiveVideoPlayListener != null) {
                            mLiveVideoPlayListener.ioAlarm(CLOSE_IO_ALARM_OUT_SUCCESS);
                        }
                        break;
                    case CLOSE_IO_ALARM_OUT_FAILED:
                        if (mLiveVideoPlayListener != null) {
                            mLiveVideoPlayListener.ioAlarm(CLOSE_IO_ALARM_OUT_FAILED);
                        }
                        break;
                    // A refused privilege hides the spinner, shows the refresh button and the
                    // no-privilege text, but leaves mVideoStatus at OPENED as openVideo set it, so
                    // a later openVideo returns early at its already-open check.
                    case VIDEO_NO_LIMIT:
                        videowindow_progress.setVisibility(View.GONE);
                        videowindow_video_fresh.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setVisibility(View.VISIBLE);
                        videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_NOPrivilege));
                        break;
                }
            }
        };
    }

    /***
     * 初始化监听
     */
    public void initViewListener() {
        videowindow_video_fresh.setOnClickListener(this);
        videowindow_video_add.setOnClickListener(this);
    }


    /**
     * 设置视频播放窗口的序号，从0开始
     *
     * @param windowId 窗口号
     */
    public void setWindowId(int windowId) {
        mWindowId = windowId;
    }

    /**
     * 取得视频播放窗口的序号，从0开始
     *
     * @return 返回窗口号
     */
    public int getVideoWindowId() {
        return mWindowId;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retries the preview, then posts an OPEN_VIDEO MessageEvent on the default EventBus;
            // the post happens even when openVideo declined to open.
            case R.id.videowindow_video_fresh:
                openVideo();
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setFLAG(FLAG.OPEN_VIDEO);
                EventBus.getDefault().post(messageEvent);
                break;
            case R.id.videowindow_video_add:
                // mContext must be a MainActivity; flags in CommUtils are set, the preview list is
                // opened, and this window's index is saved in the LiveFragment at adapter position
                // 0.
                CommUtils.getInstant().setVideoAdd(true);
                CommUtils.getInstant().setGoToVideoType(1);
                ((MainActivity) mContext).goToPreViewList(false);
                int videoWindowId = getVideoWindowId();
                LiveFragment liveFragment = (LiveFragment) ((MainActivity) mContext).getAdapter().getItem(0);
                liveFragment.saveVideoWindowId(videoWindowId);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Modes are checked in a fixed order, PTZ first, then fisheye, then panoramic, so enabling
        // PTZ hides the other two without clearing their flags.
        if (mIsOpenPTZ) {
            PTZAndScanle(event);
            return true;
        }
        if (isOpenFish) {
            return openFishEye(event);
        }
        if (mIsOpenPanoramic) {
            openPanoramic(event);
            return true;
        }
        // In the default path only the drag flag is updated and the base view decides whether the
        // gesture is consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:
                isMove = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finger spacing at the last panoramic zoom step, compared against each new spacing in
     * openPanoramic.
     */
    private float oldDist;
    /**
     * Time of the last panoramic down used for the 500 ms pair test.
     */
    private long lastClickTime = 0;
    /**
     * Panoramic finger state: 1 for one finger down, 2 after a second finger, 0 after either
     * finger lifts.
     */
    private int mode;// 初始状态

    /**
     * 全景模式下处理手势。单指时上下左右滑动，把坐标和滑动速度交给底层；
     * 双指时根据两指之间距离的变化来判断放大或缩小，距离变化超过10个像素才处理，
     * 具体放大多少或缩小多少交给底层去计算
     *
     * @param event
     */
    private void openPanoramic(MotionEvent event) {
        float x;
        float y;
        // This switch only updates mode; the block below tests the raw action, so pointer down and
        // up events reach it only through the mode they set.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 单指按下
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:  //双指按下
                oldDist = spacing(event);// 获取两点的距离
                mode = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                if (mLiveVideoPlayListener != null) {
                    mLiveVideoPlayListener.hideFishMode(mWindowId);
                }
                mode = 0;
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 单指按下
            if (mode == 1) {
                // A down sends code 1 with the touch point and zero velocity to the player, a move
                // sends code 2 and the final lift sends code 3 with the tracked velocity.
                x = event.getX();
                y = event.getY();
                mRealtimePlayer.handlePanoramicGesture(mDeiviceBaseInfo.getID(), mChannel.getID(),
                        1, x, y, 0.0f, 0.0f);

                // The tracker is kept across gestures and cleared on each new down instead of
                // being obtained again.
                if (mVelocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // 监听手势滑动
                mVelocityTracker.addMovement(event);
            }
            // 视图点击
            if (System.currentTimeMillis() - lastClickTime < 500) {
                lastClickTime = 0;
            } else {
                lastClickTime = System.currentTimeMillis();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 单指/双指抬起
            x = event.getX();
            y = event.getY();
            // The velocities are those computed on the last single-finger move, in pixels per
            // second because computeCurrentVelocity was given 1000.
            float xVelocity = mVelocityTracker.getXVelocity();
            float yVelocity = mVelocityTracker.getYVelocity();
            mRealtimePlayer.handlePanoramicGesture(mDeiviceBaseInfo.getID(), mChannel.getID(),
                    3, x, y, xVelocity, yVelocity);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mode == 2) { // 双指放缩
                float newDist = spacing(event);
                //此处判断放大缩小要超过10像素
                if (newDist > oldDist + 10 || newDist < oldDist - 10) {
                    // Example: with oldDist 200 a spacing of 205 is ignored, while 215 sends a
                    // change of 15 and makes 215 the new base, so each step is measured from the
                    // last one sent.
                    float deScale = newDist - oldDist;
                    mRealtimePlayer.handlePanoramicScale(mDeiviceBaseInfo.getID(), mChannel.getID(), deScale);
                    oldDist = newDist;
                }
            }
            if (mode == 1) { // 单指滑动
                mVelocityTracker.addMovement(event);
                // Computing on every move keeps the velocity current for the code 3 call on lift.
                mVelocityTracker.computeCurrentVelocity(1000);
                x = event.getX();
                y = event.getY();
                mRealtimePlayer.handlePanoramicGesture(mDeiviceBaseInfo.getID(), mChannel.getID(),
                        2, x, y, 0.0f, 0.0f);
            }
        }
    }


    /**
     * 多点触摸，两指距离计算
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; it returns the straight-line distance, so fingers at (0,0)
        // and (3,4) give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    /***
     * 让窗口支持云台的旋转
     */
    private boolean isCanPTZ;
    /**
     * isCanPTZ is set on a one-finger down and cleared when a second finger lands, so the rest of
     * that gesture goes to the presenter's pinch detector instead of PTZ moves; isStopPTZ is set
     * whenever the pinch path runs.
     */
    private boolean isStopPTZ;

    /**
     * Every event first updates the tap state, then gives the presenter the current surface size,
     * then goes either to PTZ movement or to the presenter's pinch detector.
     */
    private void PTZAndScanle(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:  //双指按下
                isCanPTZ = false;
                break;
            case MotionEvent.ACTION_DOWN:
                isCanPTZ = true;
                isStopPTZ = false;
                // 在按下时获取x.y的值，用来在后面判断单击之用
                ptzDownX = (int) event.getX();
                // The down position is kept in ptzDownX and ptzDownY so the lift can tell a tap
                // from a drag.
                ptzDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // Example: a down at (100,100) and a lift at (105,108) counts as a tap and calls
                // isDownOrMove(true); a lift at (100,115) does not.
                if (Math.abs(moveX - ptzDownX) < 10 && Math.abs(moveY - ptzDownY) < 10) {
                    // 单击：按下时坐标和放开时的坐标的差值在10像素以内则认为是单击
                    if (mLiveVideoPlayListener != null) {
                        mLiveVideoPlayListener.isDownOrMove(true);
                    }
                }
                break;
        }
        // The size is refreshed on every event so the presenter maps touches against the surface
        // as currently laid out.
        mVideoPlayWindowPre.setSurfaceWightHeight(mLiveVideoSurface.getWidth(), mLiveVideoSurface.getHeight());
        if (isCanPTZ) {
            mVideoPlayWindowPre.movePTZ(mRealtimePlayer, mDeiviceBaseInfo, mChannel.getID(), event);
        } else {
            isStopPTZ = true;
            mVideoPlayWindowPre.mPZTScaleGestureDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && isStopPTZ) {
            int orgID = CommUtils.getInstant().getOrgID();
            mRealtimePlayer.CtrlStopPTZ(mDeiviceBaseInfo.getID(), mChannel.getID(), orgID, 0x11);
        }
    }

    /**
     * 显示和隐藏界面上的录视频标签
     *
     * @param isShow true显示 false隐藏
     */
    public void showRecordIcon(boolean isShow) {
        if (isShow) {
            videowindow_rec.setVisibility(View.VISIBLE);
        } else {
            videowindow_rec.setVisibility(View.GONE);
        }
    }

    /***
     * 播放器初始化
     *
     * @param deviceInfo 当前窗口对应的设备对象
     * @param channels   当前窗口对应的通道对象
     * @param type       连接类型
     * @return 始终返回0
     */
    public int initPlayer(DeviceInfo deviceInfo, DeviceInfo.Channels channels, int type) {
        if (deviceInfo == null || channels == null) {
            //该窗口没有预览信息，不可使用
            mLiveVideoSurface.setVisibility(View.GONE);
            videowindow_video_fresh.setVisibility(View.GONE);
            videowindow_video_add.setVisibility(View.VISIBLE);
            return 0;
        } else {
            // Device and channel are stored before the online check, so an offline channel stays
            // bound and a later openVideo can show the refresh button for it.
            this.mDeiviceBaseInfo = deviceInfo;
            this.mChannel = channels;
            //预览通道时判断通道的在线状态，1是在线
            if (mChannel.getStatus() != 1) {
                //该窗口没有预览信息，不可使用
                mLiveVideoSurface.setVisibility(View.GONE);
                // An offline channel shows the refresh button instead of the add button and
                // returns without connecting, leaving status unchanged.
                videowindow_video_fresh.setVisibility(View.VISIBLE);
                videowindow_video_add.setVisibility(View.GONE);
                return 0;
            }
            //连接预览窗口，获取当前通道视频流
            mVideoPlayWindowPre.initPlayer(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer,
                    mLiveVideoSurface, type);
            //设置当前窗口的抓拍路径
            mRealtimePlayer.setSnapPath(deviceInfo.getID(), mChannel.getID(), Util.deviceChannaleIconPath);
            // After the presenter connects the surface and the snapshot path is set, status is
            // INITED, so commands needing a preview still refuse until openVideo.
            mVideoStatus = STATUS_INITED;
            return 0;
        }
    }

    /**
     * 窗口当前状态
     *
     * @return
     */
    public int getVideoStatus() {
        return mVideoStatus;
    }

    /***
     * 开启预览
     */
    public void openVideo() {
        // With nothing bound the tile shows the add button; with a channel bound it either opens
        // or shows refresh.
        if (mDeiviceBaseInfo == null || mChannel == null) {
            //该窗口没有预览信息，不可使用
            mLiveVideoSurface.setVisibility(View.GONE);
            videowindow_video_fresh.setVisibility(View.GONE);
            videowindow_video_add.setVisibility(View.VISIBLE);
            return;
        } else {
            //已经正在预览，不重复打开，防止多次点击预览事件
            if (mVideoStatus == STATUS_OPENED) {
                // When already OPENED it only restores the spinner and returns, so repeated taps
                // do not open the stream twice.
                videowindow_video_fresh.setVisibility(View.GONE);
                videowindow_video_add.setVisibility(View.GONE);
                videowindow_progress.setVisibility(View.VISIBLE);
                return;
            }

            videowindow_info_camera_tv.setVisibility(View.VISIBLE);
            // Device types 1, 4 and 15 label the tile with the device nickname alone; other types
            // append the channel nickname.
            if (mDeiviceBaseInfo.getDeviceType() == 1
                    || mDeiviceBaseInfo.getDeviceType() == 4
                    || mDeiviceBaseInfo.getDeviceType() == 15) {
                videowindow_info_camera_tv.setText(mDeiviceBaseInfo.getNickName());
            }else {
                // A null or empty channel nickname falls back to the device nickname, a space, the
                // channel string, a colon and the channel number.
                if (mChannel.getNickName() == null || mChannel.getNickName().equals("")) {
                    videowindow_info_camera_tv.setText(mDeiviceBaseInfo.getNickName() + " "
                            + UIUtils.getString(R.string.TK_Channel) + ":" + mChannel.getID());
                } else {
                    videowindow_info_camera_tv.setText(mDeiviceBaseInfo.getNickName() + " "
                            + mChannel.getNickName());
                }
            }
            // Opens only when the channel is online (status 1) and selected; otherwise the refresh
            // button shows and the status is left as it was. Status is set before any result
            // arrives, and mResultHandler moves it to STOPED on an open failure, stream timeout or
            // read failure, or a refused open.
            if (mChannel.getStatus() == 1 && mChannel.getIsSelect()) {
                //标记当前状态为已经预览状态
                mVideoStatus = STATUS_OPENED;
                videowindow_video_fresh.setVisibility(View.GONE);
                videowindow_video_add.setVisibility(View.GONE);
                videowindow_progress.setVisibility(View.VISIBLE);
                if (mVideoPlayWindowPre.openVideo(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer) != 0) {
                    // The open was refused, so no result follows: the window handles it as a failed open.
                    EventInfo refused = new EventInfo();
                    refused.setReturnResult(OPEN_VIDEO_FAILED);
                    mResultHandler.sendMessage(mResultHandler.obtainMessage(0, refused));
                }
            } else {
                //该窗口没有预览信息，不可使用
                mLiveVideoSurface.setVisibility(View.GONE);
                // A channel that is offline or not selected hides the surface and shows refresh
                // without changing mVideoStatus.
                videowindow_video_fresh.setVisibility(View.VISIBLE);
                videowindow_video_add.setVisibility(View.GONE);
            }
        }
    }

    /***
     * 停止预览
     */
    public void stopVideo() {
        //有设备信息并且通道是在线状态，并且不是停止状态，那么停止该窗口的预览
        if (mDeiviceBaseInfo != null && mChannel != null && mChannel.getStatus() == 1
                && mVideoStatus != STATUS_STOPED) {
            // Recording and audio are stopped first while status is still OPENED, because
            // stopRecord and stopAudio refuse once status is STOPED; a second stopVideo does
            // nothing because status is then STOPED.
            if (mIsRecord) {
                stopRecord();
            }
            if (mIsOpenAudio) {
                stopAudio();
            }
            // Depth goes back to 1 and the electronic zoom is reset with zero offsets and flag 0
            // before the stream is stopped, so a reopened stream starts unzoomed.
            zDepth = 1;
            mVideoStatus = STATUS_STOPED;
            videowindow_video_fresh.setVisibility(View.VISIBLE);
            mVideoPlayWindowPre.electronicAmplification(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, 0.0f, 0.0f,
                    0, scale);
            mVideoPlayWindowPre.stopVideo(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /**
     * 重新排列各个窗口时，由于播放插件中的View控件会销毁重建，但是底层播放库中没有改变其状态，还是认为在
     * 预览状态，这时我们需要显示黑屏，所以底层先关闭视频，然后再打开视频。重新显示视屏。
     */
    public void rearrangeResetVideo() {
        //有设备信息并且通道是在线状态，那么重新打开该窗口的预览
        if (mDeiviceBaseInfo != null && mChannel != null && mChannel.getStatus() == 1) {
            // stopVideo sets STATUS_STOPED, which lets openVideo get past its already-open check
            // and start the stream again; openVideo sets OPENED only when it starts one.
            stopVideo(); //停止底层播放库播放视频，图像消失
            openVideo(); //重新开始播放图像
        }
    }

    /**
     * 设置Handler
     *
     * @param mHandler
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /***
     * 打开云台
     * @return
     */
    public int openPTZ() {
        // Refuses with -1 when nothing is bound, the channel is not online, or status is STOPED or
        // INITED.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() != 1 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            //当前窗口无数据或未在预览，不能开启云台
            return -1;
        } else {
            // Before PTZ starts, the pinch zoom and electronic zoom are reset and depth returns to
            // 1.
            zDepth=1;
            mVideoPlayWindowPre.onPinchGrs(mRealtimePlayer, mDeiviceBaseInfo, mChannel.getID(), 2, 0f);
            mVideoPlayWindowPre.electronicAmplification(mDeiviceBaseInfo, mChannel.getID(),
                    mRealtimePlayer, 0, 0, 0, scale);
            int result = mVideoPlayWindowPre.openPTZ(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
            // The PTZ flag is set whatever result the presenter returns, and panoramic mode is
            // turned off so touches go to PTZAndScanle.
            mIsOpenPTZ = true;
            mIsOpenPanoramic = false;
            return result;
        }
    }


    /***
     * 关闭云台
     */
    public void closePTZ() {
        // When the window is not previewing nothing happens, so mIsOpenPTZ stays true and touches
        // keep going to PTZAndScanle.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            //当前窗口无数据或未在预览，不做处理
        } else {
            mVideoPlayWindowPre.ClosePTZ(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
            mIsOpenPTZ = false;
        }
    }

    /***
     * 获取当前的云台状态，是打开状态还是关闭状态
     *
     * @return
     */
    public boolean getIsOpenPTZ() {
        return mIsOpenPTZ;
    }

    /**
     * 获取当前协议支持的码流个数
     *
     * @return
     */
    public int getStreamNumber() {
        // Besides returning the count, a successful call turns panoramic touch handling off;
        // getQuality does the same.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            mIsOpenPanoramic = false;
            return mVideoPlayWindowPre.getStreamNumber(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /***
     * 设置预览图像的清晰度
     *
     * @return
     */
    public int setQuality(int quality) {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            return mVideoPlayWindowPre.setQuality(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, quality);
        }
    }

    /***
     * 开启音频下载
     */
    public int startAudio() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            // The audio flag is set before the presenter call and whatever it returns, so
            // stopVideo later tries to stop audio.
            mIsOpenAudio = true;
            return mVideoPlayWindowPre.starAudio(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /***
     * 关闭音频下载
     */
    public int stopAudio() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            mIsOpenAudio = false;
            return mVideoPlayWindowPre.stopAudio(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /***
     * 获取当前音频打开状态，如果true为打开了，false为关闭了
     *
     * @return
     */
    public boolean getIsOpenAudio() {
        return mIsOpenAudio;
    }

    /***
     * 开始录制视频
     */
    public int startRecord() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            // The recording flag is set whatever the presenter returns, and the manager's video
            // and image-video init flags are cleared before recording into Util.strPath.
            mIsRecord = true;
            PhotoVideoManager.getInstanst().setIsVideoInitDate(false);
            PhotoVideoManager.getInstanst().setIsImgVideoInitDate(false);
            return mVideoPlayWindowPre.startRecord(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, Util.strPath);
        }
    }

    /***
     * 停止录制视频（文件存在手机中）
     */
    public void stopRecord() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
        } else {
            // Clears the flag and hides the record label before asking the presenter to stop.
            mIsRecord = false;
            videowindow_rec.setVisibility(GONE);
            mVideoPlayWindowPre.stopRecord(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /***
     * 取得当前视频的清晰度
     *
     * @return
     */
    public int getQuality() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            mIsOpenPanoramic = false;
            return mVideoPlayWindowPre.getQuality(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
    }

    /***
     * 开始截图时，保存的文件名为当前时间（如：2015-10-27 12:10:19.jpg）
     */
    public int capture() {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
            return -1;
        } else {
            // The name has one-second resolution, so two captures in the same second get the same
            // file name under Util.strPath.
            Calendar now = Calendar.getInstance();
            Date date = now.getTime();
            String fileTime = simpleDateFormat.format(date);
            String captureName = Util.strPath + fileTime + ".jpg";
            PhotoVideoManager.getInstanst().setIsImgInitDate(false);
            PhotoVideoManager.getInstanst().setIsImgVideoInitDate(false);
            return mVideoPlayWindowPre.capture(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, captureName);
        }
    }

    /**
     * 全景窗口重置时如果surface控件需要从新建立
     */
    public void resetSurface() {
        if (mDeiviceBaseInfo == null || mChannel.getStatus() == 0 ||
                mVideoStatus == STATUS_STOPED || mVideoStatus == STATUS_INITED) {
        } else {
        }
    }


    public DeviceInfo getDeviceInfo() {
        return mDeiviceBaseInfo;
    }

    public DeviceInfo.Channels getChannelInfo() {
        return mChannel;
    }

    /**
     * Position of the last PTZ down, compared on lift to detect a tap.
     */
    int ptzDownX = 0;
    int ptzDownY = 0;


    /**
     * 全局event
     */
    public void setEventInfo(String deviceID, int channelID, int state, String wifiData) {
        //若全局VideoPlayWindow的view集合存在,则使用前一种通知方案
        ArrayList<VideoPlayWindow> videoWindowList = LiveVideoManager.getInstance().getVideoWindowList();
        // Windows registered with LiveVideoManager get results through their handlers; only when
        // none are registered does the event go out on EventBus instead.
        if (videoWindowList.size() > 0) {
            for (int i = 0; i < videoWindowList.size(); i++) {
                VideoPlayWindow playWindow = videoWindowList.get(i);
                DeviceInfo deviceInfo = playWindow.getDeviceInfo();
                // Windows with no device bound fall into this empty branch and are skipped.
                if (playWindow == null || deviceInfo == null) {
                }else {
                    // A window matches on device ID, a bound channel whose status is not 0, and a
                    // channel ID equal to the event's; event channel 0 matches every such window
                    // of that device.
                    if (deviceInfo.getID().equals(deviceID) && playWindow.mChannel != null && playWindow.mChannel.getStatus() != 0) {
                        boolean channelMatches = playWindow.mChannel.getID() == channelID || channelID == 0;
                        if (!channelMatches) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // Each message gets its own EventInfo: a queued one must not change under the next event.
                    enentInfo = new EventInfo();
                    enentInfo.setChannelID(channelID);
                    enentInfo.setDeviceID(deviceID);
                    enentInfo.setReturnResult(state);
                    enentInfo.setWifiData(wifiData);
                    // 消息分发
                    Message message = new Message();
                    message.obj = enentInfo;
                    // The presenter's mIsPtzOver flag is set on each matched window before its
                    // message is queued.
                    playWindow.mVideoPlayWindowPre.mIsPtzOver = true;
                    playWindow.mResultHandler.sendMessage(message);
                }
            }
        }
        // 全局VideoPlayWindow的view集合为空
        else {
            // With no windows registered, the event is posted on EventBus only if a PandaDevice
            // activity is registered; otherwise it is dropped.
            if (PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList().size() != 0) {
                // 创建一个EventInfo对象
                // Each post gets its own EventInfo: a queued one must not change under the next event.
                enentInfo = new EventInfo();
                enentInfo.setChannelID(channelID);
                enentInfo.setDeviceID(deviceID);
                enentInfo.setReturnResult(state);
                enentInfo.setWifiData(wifiData);
                // 通过EventBus将信息告知
                EventBus.getDefault().post(enentInfo);
            } else {
                return;
            }
        }
    }

    /***
     * 当前窗口获得焦点
     * 当前窗口是否为选中状态，true表示为选中状态，false表示为未选中状态
     */
    public void focuseWindow(final boolean pIsSelect) {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            // Switching through the activity's runOnUiThread lets callers on any thread change the
            // border; mContext must be a MainActivity.
            @Override
            public void run() {
                if (pIsSelect) {
                    videowindow_edge.setBackgroundResource(R.drawable.videowindow_selectshape);
                } else {
                    videowindow_edge.setBackgroundResource(R.drawable.videowindow_unselectshape);
                }
            }
        });
    }

    public boolean getIsRecord() {
        return mIsRecord;
    }

    /***
     * 开启或关闭鱼眼预览
     *
     * @param pIsOpen true开启，false关闭
     */
    public void openFishEye(boolean pIsOpen) {
        // Acts only on an OPENED window; closing also clears isScale and resets the electronic
        // zoom before the presenter switches fisheye off.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
            return;
        } else {
            mIsOpenPanoramic = false;
            isOpenFish = pIsOpen;
            if (!pIsOpen) {
                isScale = false;
                mVideoPlayWindowPre.electronicAmplification(mDeiviceBaseInfo, mChannel.getID(),
                        mRealtimePlayer, 0, 0, 0, scale);
            }
            mVideoPlayWindowPre.openFishEye(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, pIsOpen);
        }
    }

    /***
     * 设置显示鱼眼的模式
     */
    public void setFishDisplayMode(int pModeType) {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            mVideoPlayWindowPre.setFishDisplayMode(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, pModeType);
        }
    }

    /***
     * 设置巡航模式
     */
    public void setCruise(boolean pIsCruise) {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            mVideoPlayWindowPre.setCruise(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer, pIsCruise);
        }
    }

    /***
     * 电子放大，按偏移量和缩放比例放大显示预览画面
     */
    public void electronicAmplification(float pOffsetX, float pOffsetY, int pFlags, float pScale) {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            mVideoPlayWindowPre.electronicAmplification(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer,
                    pOffsetX, pOffsetY, pFlags, pScale);
        }
    }

    /***
     * 鱼眼模式下的触摸处理，双指时交给缩放手势，其余交给鱼眼手势
     *
     * @return true，表示消费掉事件，false，表示继续向下传播事件
     */
    public boolean openFishEye(MotionEvent event) {
        // Fisheye touches reset depth and turn panoramic off; two-finger moves go to the scale
        // detector and other events go to the fisheye gesture detector.
        zDepth = 1;
        mIsOpenPanoramic = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (mLiveVideoPlayListener != null) {
                    mLiveVideoPlayListener.hideFishMode(mWindowId);
                }
                if (isScaleMode) {
                    isScaleMode = false;
                    return false;
                }
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() == 1 && isScaleMode) { //表示仅在移动切换模式
                return false;
            }
            if (event.getPointerCount() == 2) { //表示放缩
                isScaleMode = true;
                mScaleGestureDetector.onTouchEvent(event);
                return false;
            }
        }
        // The gesture listener's onDown returns true, so the down is consumed and later events of
        // the same gesture keep reaching this view.
        return mFishGestureDetector.onTouchEvent(event);
    }

    /**
     * Direction steps of plus or minus 0.05 used by the zoom thread, chosen from the sign of the
     * last two-finger move offset.
     */
    float move_x = 0;
    float move_y = 0;

    /**
     * One finger pans by raw-pixel deltas, two fingers pan by midpoint deltas, and lifting one of
     * two fingers starts an animated zoom step on a background thread.
     */
    public void ScanleAndTranslation(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so a single-finger pan does not depend on where
                // the window sits on screen.
                last_Point_X = event.getRawX();
                last_Point_Y = event.getRawY();
                break;
            //多点触摸
            case MotionEvent.ACTION_POINTER_DOWN: {
                point_y_1 = event.getY(0);
                point_x_1 = event.getX(0);
                point_y_2 = event.getY(1);
                point_x_2 = event.getX(1);
                // Example: fingers at (0,0) and (30,40) give a midpoint of (15,20) and a spacing
                // of 50.
                down_centerX = (point_x_1 + point_x_2) / 2;
                down_centerY = (point_y_1 + point_y_2) / 2;
                int distanceX = (int) Math.abs(point_x_1 - point_x_2);
                int distanceY = (int) Math.abs(point_y_1 - point_y_2);
                down_distance = (int) Math.sqrt((double) distanceX * distanceX + (double) distanceY * distanceY);
                break;
            }
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
                // A final lift ends the gesture without sending anything.
                return;
            case MotionEvent.ACTION_POINTER_UP: {
                point_y_1 = event.getY(0);
                point_x_1 = event.getX(0);
                point_y_2 = event.getY(1);
                point_x_2 = event.getX(1);
                up_centerX = (point_x_1 + point_x_2) / 2;
                up_centerY = (point_y_1 + point_y_2) / 2;
                // up_center becomes the lift midpoint's offset from the reference midpoint rather
                // than a position.
                up_centerX = up_centerX - down_centerX;
                up_centerY = up_centerY - down_centerY;
                int distanceX = (int) Math.abs(point_x_1 - point_x_2);
                int distanceY = (int) Math.abs(point_y_1 - point_y_2);
                up_distance = (int) Math.sqrt((double) distanceX * distanceX + (double) distanceY * distanceY);
                // A zero move offset counts as negative, so it picks the -0.05 step.
                if (move_centerX > 0) {
                    move_x = .05f;
                } else {
                    move_x = -0.05f;
                }
                if (move_centerY > 0) {
                    move_y = 0.05f;
                } else {
                    move_y = -0.05f;
                }

                // The test passes when either axis offset is at most 50 pixels, because the lower
                // bound of 0 holds for any absolute value.
                if ((Math.abs(up_centerX) >= 0 && Math.abs(up_centerX) <= 50) ||
                        (Math.abs(up_centerY) >= 0 && Math.abs(up_centerY) <= 50)) {
                    // The thread makes 250 steps of 0.001, a total change of 0.25; for example
                    // spreading the fingers takes scale from 1.0 to 1.25, each step sending the
                    // fixed direction offsets and the new scale.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 250; i++) {
                                // Spreading the fingers between pointer down and pointer up grows
                                // the scale; equal or closer spacing shrinks it.
                                if (up_distance > down_distance) {
                                    scale = (float) (scale + 0.001);
                                } else {
                                    scale = (float) (scale - 0.001);
                                }
                                electronicAmplification(move_x, -move_y, 1, scale);
                                try {
                                    mVideoPlayWindowPre.onPinchGrs(mRealtimePlayer,
                                            mDeiviceBaseInfo, mChannel.getID(), 2, scale);
                                    Thread.sleep(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                break;
            }
            //手指在屏幕上移动
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Offsets are measured from the previous move, and the Y offset is negated
                    // before it is sent.
                    float offsetX = event.getRawX() - last_Point_X;
                    float offsetY = event.getRawY() - last_Point_Y;
                    if ((Math.abs(offsetX) >= 0 && Math.abs(offsetX) <= 50) ||
                            (Math.abs(offsetY) >= 0 && Math.abs(offsetY) <= 50)) {
                        electronicAmplification(offsetX, -offsetY, 1, this.scale);
                    }
                    // Updating the last point after each move means each call sends only the
                    // increment since the previous event.
                    last_Point_X = event.getRawX();
                    last_Point_Y = event.getRawY();
                    point_y_1 = event.getY(0);
                    point_x_1 = event.getX(0);
                }
                if (event.getPointerCount() == 2) {
                    point_y_1 = event.getY(0);
                    point_x_1 = event.getX(0);
                    point_y_2 = event.getY(1);
                    point_x_2 = event.getX(1);
                    move_centerX = (point_x_1 + point_x_2) / 2;
                    move_centerY = (point_y_1 + point_y_2) / 2;
                    // The offset is taken from the reference midpoint, which is then moved to the
                    // current midpoint so the next move also sends an increment.
                    move_centerX = move_centerX - down_centerX;
                    move_centerY = move_centerY - down_centerY;
                    if ((Math.abs(move_centerX) >= 0 && Math.abs(move_centerX) <= 50) ||
                            (Math.abs(move_centerY) >= 0 && Math.abs(move_centerY) <= 50)) {
                        electronicAmplification(move_centerX, -move_centerY, 1, this.scale);
                    }
                    down_centerX = (point_x_1 + point_x_2) / 2;
                    down_centerY = (point_y_1 + point_y_2) / 2;
                }
                break;
            default:
                break;
        }
    }

    public float getDepth() {
        return zDepth;
    }

    /**
     * 移除预览界面的UI
     */
    public void removeVedioUI() {
        videowindow_info_camera_tv.setVisibility(GONE);
        videowindow_video_fresh.setVisibility(GONE);
        mLiveVideoSurface.setVisibility(GONE);
    }

    public void hideSurfaceView() {
        mLiveVideoSurface.setVisibility(View.GONE);
    }


    /**
     * openVideoSuccec follows OPEN_VIDEO_SUCCESS, ioAlarm receives the alarm output code,
     * hideFishMode fires on a finger lift in fisheye or panoramic mode, and isDownOrMove(true)
     * reports a PTZ tap.
     */
    public interface LiveVideoPlayListener{
        void openVideoSuccec(int windowId);
        void ioAlarm(int code);
        void hideFishMode(int windowId);
        void isDownOrMove(boolean isClick);
    }

    /**
     * 传递一些事件
     * @param liveVideoPlayListener
     */
    public void setLiveVideoPlayListener(LiveVideoPlayListener liveVideoPlayListener) {
        mLiveVideoPlayListener = liveVideoPlayListener;
    }

    /**
     * 获取预览配置信息
     * @return
     */
    public String getVideoParam() {
        // Returns an empty string unless an OPENED window with a bound online channel and a player
        // is available.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
              return mVideoPlayWindowPre.getVideoParam(mDeiviceBaseInfo, mChannel.getID(), mRealtimePlayer);
        }
        return "";
    }

    /**
     * 设置预览配置信息
     * @param videoParamJsonData 设置预览配置信息
     * @return 是否成功
     */
    public int setVideoParam(String videoParamJsonData) {
        // Returns -1 unless the window is OPENED with a bound online channel; otherwise it returns
        // the presenter's result.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            return mVideoPlayWindowPre.setVideoParam(mDeiviceBaseInfo.getID(),mChannel.getID(),
                    videoParamJsonData, mRealtimePlayer);
        }
        return -1;
    }

    /***
     * 当前预览窗口从设备里获取可以使用的IO数量
     *
     * @return
     */
    public int getDeviceAlarmNum() {
        // Runs without status checks, so a device and channel must be bound; it also turns
        // panoramic touch handling off.
        mIsOpenPanoramic = false;
        return mVideoPlayWindowPre.getDeviceAlarmNum(mDeiviceBaseInfo.getID(), mChannel.getID(), mRealtimePlayer);
    }

    /**
     * 按照底层提供的API获取开关设备IO，具体的IO的数量在getDeviceAlarmNum中已经定义，
     * 这里的IO定义是从0开始的
     */
    public int controlAlarmOutPut(int alarmID, int switchFlag) {
        // Runs without status checks; the alarm ID starts at 0 and is bounded by
        // getDeviceAlarmNum.
        return mVideoPlayWindowPre.controlAlarmOutPut(mDeiviceBaseInfo.getID(), mChannel.getID(), alarmID, switchFlag, mRealtimePlayer);
    }

    /***
     * 返回设备支持的能力
     *
     * @return
     */
    public String getDeviceIsSuppert() {
        // The player is queried by device ID alone, and the result is kept for the life of this
        // window once non-empty.
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            if (deviceIsSuppert.equals("")) {
                deviceIsSuppert = mRealtimePlayer.getDeviceIsSuppert(mDeiviceBaseInfo.getID());
                return deviceIsSuppert;
            } else {
                return deviceIsSuppert;
            }
        }
        return "";
    }

    /***
     * 设置播放模式
     */
    public int setPlayMode(int mode) {
        if (mDeiviceBaseInfo == null || mChannel == null || mChannel.getStatus() == 0 ||
                mVideoStatus != STATUS_OPENED || mRealtimePlayer == null) {
        } else {
            // The mode is stored and panoramic handling turned off before the player call, and
            // both stay whatever the player returns.
            playMode = mode;
            mIsOpenPanoramic = false;
            return mRealtimePlayer.setPlayMode(mDeiviceBaseInfo.getID(), mChannel.getID(), mode);
        }
        return -1;
    }

    public int getPlayMode() {
        return playMode;
    }

    @Override
    public int presetPTZCall(int presetId) {
        // Preset calls skip the status checks and send the bound device and channel with the
        // organisation ID from CommUtils.
        int orgId = CommUtils.getInstant().getOrgID();
        return mRealtimePlayer.presetPTZCall(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId, presetId);
    }

    @Override
    public int presetPTZDelete(int presetId, int ptzId) {
        int orgId = CommUtils.getInstant().getOrgID();
        return mRealtimePlayer.deletePreset(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId, presetId, ptzId, 0);
    }


    @Override
    public int addPtzPreset(String deviceId, int channel, int presetId, int ptzId, String presetName) {
        int orgId = CommUtils.getInstant().getOrgID();
        // Adds the preset for the bound device and channel with the organisation ID from
        // CommUtils.
        return mRealtimePlayer.addPreset(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId, presetId, ptzId, presetName);
    }


    /**
     * Fisheye gestures are forwarded as coordinate updates with code 1 on down, 2 on scroll and 3
     * on fling.
     */
    public class SimpleFishGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Uptimes of the last two downs, oldest first, used to detect a double tap.
         */
        private long[] mHits = new long[2];

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * 按下时传递坐标，两次按下间隔小于300毫秒视为双击
         */
        @Override
        public boolean onDown(MotionEvent e) {
            mVideoPlayWindowPre.changeImageWithCoordParam(mRealtimePlayer, mDeiviceBaseInfo.getID(),
                    mChannel.getID(), e.getX(), e.getY(), 1);
            // Shifting drops the oldest time and appends the new one; example: downs at 1000 and
            // 1250 ms differ by 250, under 300, so doubleClicks is sent after the coordinate
            // update.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[mHits.length - 1] - mHits[0] < 300) {
                mVideoPlayWindowPre.doubleClicks(mRealtimePlayer, mDeiviceBaseInfo.getID(), mChannel.getID());
            }
            return true;
        }

        /**
         * 快速滑动
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling sends its end point with code 3 and returns false.
            mVideoPlayWindowPre.changeImageWithCoordParam(mRealtimePlayer, mDeiviceBaseInfo.getID(),
                    mChannel.getID(), e2.getX(), e2.getY(), 3);
            return false;
        }

        /**
         * 不能通过返回值来判断当前动作是点击还是拖动，只能通过第一个和第二个参数中的坐标来计算
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The displacement is measured from the gesture's first down, not the previous scroll;
            // under 2 pixels on both axes, such as (1,1), is ignored, while (3,0) is sent.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (Math.abs(x) < 2 && Math.abs(y) < 2) {
                return false;
            }
            mVideoPlayWindowPre.changeImageWithCoordParam(mRealtimePlayer, mDeiviceBaseInfo.getID(),
                    mChannel.getID(), e2.getX(), e2.getY(), 2);
            return false;
        }
    }

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch callbacks do nothing unless the window is OPENED.
            if (mVideoStatus != STATUS_OPENED) {
                return false;
            }

            // Because onScale returns false, the detector keeps measuring from the span at the
            // start of the pinch, so this factor is cumulative for the gesture.
            scale = detector.getScaleFactor();
            if (scale <= 1) {
                isScale = false;
            } else {
                ((DraggableGridViewPager) getParent()).isScale = true;
                // The parent must be a DraggableGridViewPager; its isScale is set whenever the
                // factor exceeds 1 and cleared here only when the factor is exactly 1.
                isScale = true;
            }
            // 手势操作
            mVideoPlayWindowPre.onPinchGrs(mRealtimePlayer, mDeiviceBaseInfo, mChannel.getID(), 2, scale);

            // The change since the previous callback drives depth; example: factors 1.1 then 1.2
            // add 0.1 each time.
            float deScale = scale - PinchScale;
            // 计算超出1的量，方便向1快速靠拢
            if (scale < 1 && scale > 0) {
                // Below 1 the change is multiplied by four, so a factor going from 1 to 0.9
                // subtracts 0.4 from depth.
                deScale = deScale * 4;
            }
            PinchScale = scale;

            // Depth is clamped to the range 1 to 4 after each change; from 3.9 a change of 0.3
            // gives 4.
            zDepth += deScale;
            if (zDepth > 4) {
                zDepth = 4;
            } else if (zDepth < 1) {
                zDepth = 1;
            }

            if (scale == 1) {
                ((DraggableGridViewPager) getParent()).isScale = false;
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (mVideoStatus != STATUS_OPENED) {
                return false;
            }

            // A pinch sends code 1 with -1 on begin, code 2 with the factor on each update and
            // code 3 with -1 on end.
            mVideoPlayWindowPre.onPinchGrs(mRealtimePlayer, mDeiviceBaseInfo, mChannel.getID(), 1, -1f);
            PinchScale = 1;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mVideoStatus != STATUS_OPENED) {
                return;
            }

            mVideoPlayWindowPre.onPinchGrs(mRealtimePlayer, mDeiviceBaseInfo, mChannel.getID(), 3, -1f);
        }
    }


    /**********************************用于Wifi显示***********************************/
    private ImageView info_wifi;

    /**
     * Returned so mResultHandler can update the WiFi icon of sibling windows.
     */
    public ImageView getWiFiImageView() {
        return info_wifi;
    }

    /****************用于全景相机******************/


    public void handleRoateVR(int move) {
        // The VR rotation and matrix calls run without status checks, so a device and channel must
        // be bound.
        mRealtimePlayer.handleRoateVR(mDeiviceBaseInfo.getID(),mChannel.getID(),move);
    }

    public void handleRoateMatrix(float[] matrix) {
        mRealtimePlayer.handleRoateMatrix(mDeiviceBaseInfo.getID(),mChannel.getID(),matrix);
    }

    /**
     * 云台控制接口
     */
    public void ctrlStopPTZ(int operator) {
        // PTZ stop, move and preset queries send the organisation ID from CommUtils with the bound
        // device and channel, without status checks.
        int orgId = CommUtils.getInstant().getOrgID();
        mRealtimePlayer.CtrlStopPTZ(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId, operator);
    }

    public void ctrlPTZ(int operator) {
        int orgId = CommUtils.getInstant().getOrgID();
        mRealtimePlayer.ctrlPTZ(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId, operator);
    }

    public String getPreset() {
        int orgId = CommUtils.getInstant().getOrgID();
        return mRealtimePlayer.getPreset(mDeiviceBaseInfo.getID(), mChannel.getID(), orgId);
    }

    public void set_auto_rotate(int move) {
        mVideoPlayWindowPre.set_auto_rotate(mRealtimePlayer,mDeiviceBaseInfo.getID(),mChannel.getID(),move);
    }

    /**
     * 设置相机窗体的时候 需要设置预览窗口：全景、VR，双目
     *
     * @param model 选择的模式
     * @param pIsOpen 该通道是否设置了相机类型
     */
    public void setPanoramicMode(int model, boolean pIsOpen) {
        // The flag is stored as given before the presenter call; while it is true and PTZ and
        // fisheye are off, touches go to openPanoramic, and openPTZ, openFishEye, getStreamNumber,
        // getQuality, getDeviceAlarmNum and setPlayMode clear it.
        mIsOpenPanoramic = pIsOpen;
        mVideoPlayWindowPre.setPanoramicMode(mRealtimePlayer,mDeiviceBaseInfo.getID(),mChannel.getID(),model);
    }

}
