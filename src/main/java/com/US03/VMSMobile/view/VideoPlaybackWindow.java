/*
 * Hosts one cell of the playback grid. It inflates the video layout, binds the cell to one device
 * and channel, and forwards each playback, record, audio and gesture command to the shared
 * PlaybackVideoPlayer, keyed by device ID and channel ID. registerDeviceInfo must run before the
 * other commands: until it has set a device and channel, most methods do nothing and return -1 or
 * null, and a few call the player without checking. Results come back later through setEventInfo.
 * It finds the matching windows and posts an EventInfo to each one's mResultHandler, which updates
 * the overlay views and the status in mVideoStatus. Touch input goes to fisheye or panoramic
 * handling when those modes are on. Record-list queries are cached per day in two maps.
 */
package com.US03.VMSMobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.EventInfo;
import com.US03.VMSMobile.bean.TimeStruct;
import com.US03.VMSMobile.bean.WiFiData;
import com.US03.VMSMobile.fragment.PlaybackFragment;
import com.US03.VMSMobile.manager.PhotoVideoManager;
import com.US03.VMSMobile.nativeFuntion.PlaybackVideoPlayer;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.utils.Util;
import com.US03.VMSMobile.videoWindowMannager.PlayBackVideoManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控件：Android中显示的一个回放窗口，将videoplaywindow.xml加载到该控件上来
 * 通过handler来，操控该view
 *
 */
public class VideoPlaybackWindow extends RelativeLayout implements View.OnClickListener {

	/**
	 * Result codes read from EventInfo.getReturnResult() in mResultHandler; setEventInfo passes
	 * them through unchanged. They are separate from the STATUS_* values below, which are never
	 * sent as results.
	 */
	public static final int OPEN_VIDEO_SUCCESS = 100;	//成功打开视频
	public static final int OPEN_VIDEO_FAILED = 101;	//打开视频失败
	public static final int CLOSE_VIDEO_SUCCESS = 102;	//成功关闭视频
	public static final int CLOSE_VIDEO_FAILED = 103;	//关闭视频失败 并不存在 
	public static final int READ_STREAM_TIMEOUT  = 104;
	public static final int READ_STREAM_FAILED = 105 ;
	/**
	 * Status values kept in mVideoStatus. It starts at STATUS_STOPED; registerDeviceInfo sets
	 * STATUS_INITED; openVideo, rearrangeResetVideo and OPEN_VIDEO_SUCCESS set STATUS_OPENED; open
	 * or stream failures and stopVideo set STATUS_STOPED.
	 */
	public static final int STATUS_INITED = 11;
	public static final int STATUS_OPENED = 13;
	public static final int STATUS_STOPED = 15;
	/**
	 * Public so that setEventInfo, called on any window, can post to the matching window's own
	 * handler. It is built in the constructor with the no-argument Handler, so it runs on the
	 * looper of the thread that built the view.
	 */
	public Handler mResultHandler;
	/**
	 * Its Surface is handed to the player in registerDeviceInfo. It stays hidden until an open,
	 * seek or resume shows it.
	 */
	public LiveVideoSurface mPlaybackVideoSurface;
	/**
	 * Stays -1 until setWindowId. It is copied into each EventInfo and given to PlaybackFragment
	 * when the add button is clicked.
	 */
	private int mWindowId = -1;
	/**
	 * External handler that receives the what=100 record-list message. setHandler must be called
	 * before any open succeeds, because the worker thread sends to it directly.
	 */
	private Handler mHandler;
	private ImageView videowindow_rec,info_wifi;
	private ImageView videowindow_video_fresh;
	private TextView videowindow_info_camera_tv,videowindow_edge;
	private ImageView videowindow_info_camera;
	private ImageView videowindow_video_add;
	private ProgressBar videowindow_progress;
	private final int MESSAGE_SINGLETAP = 1;//pMessage为点击屏幕的时候 
	private final int MESSAGE_DOUBLETAP = 2;//pMessage为双击屏幕的时候
	/**
	 * Overwritten on every dispatch in setEventInfo; each posted message still gets its own new
	 * EventInfo instance.
	 */
	private EventInfo enentInfo;
	private int mVideoStatus = STATUS_STOPED;
	private DeviceInfo mDeiviceInfo;
	private DeviceInfo.Channels mChanneInfo;
	private boolean mIsOpenPTZ = false;
	/**
	 * An empty value means "use today" in getDayRecordeList; otherwise it must be a yyyy-MM-dd
	 * day.
	 */
	private String mChooseData = "";
	private PlaybackVideoPlayer playbackVideoPlayer;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Context mContext;
	/**
	 * Runs the record-list queries started by OPEN_VIDEO_SUCCESS off the handler thread.
	 */
	private ThreadPoolProxy normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
	private String dateAndDayRecordeList;
	private boolean mIsRecord = false;
	private boolean mIsOpenAudio = false;
	private boolean mIsPause = false;
	public ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mFishGestureDetector;
	private boolean isOpenFish = false;
	private boolean isScaleMode = false;
	/**
	 * dayHashMap maps a yyyy-MM-dd day to its record list; dateHashMap maps today's day to the
	 * 30-day date list. Both store only non-empty results, so empty answers are queried again next
	 * time.
	 */
	private HashMap<String, String> dayHashMap = new HashMap<String, String>();
	private HashMap<String, String> dateHashMap = new HashMap<String, String>();
	/**
	 * Last factor reported by the ScaleGestureDetector. Drags in ScanleAndTranslation and closing
	 * the fisheye reuse it when calling electronic amplification.
	 */
	private float scale;
	private boolean isScale = false;
	private boolean isFirst = true;
	/**
	 * PinchScale holds the previous factor within one pinch and is reset to 1 at scale begin;
	 * zDepth accumulates the change and is clamped to the range 1..4, exposed through getDepth.
	 */
	private float PinchScale = 0.0f;
	private float zDepth = 0.0f;
	/**
	 * Playback rate. openVideo and stopVideo reset it to 3; set_pb_video_speed overwrites it.
	 */
	private int mRate =  3;
	/**
	 * Finger positions recorded by ScanleAndTranslation; onScale uses their midpoint to measure
	 * how far the pinch focus has moved.
	 */
	private float point_x_1,point_y_1,point_x_2,point_y_2,last_Point_X,last_Point_Y;
	private String myPlayDate;
	private HideFishModeListener mHideFishModeListener;
	private boolean mIsOpenPanoramic = false;
	/**
	 * Panoramic touch modes tracked in mode by openPanoramic.
	 */
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	private int mode = NONE;
	/**
	 * Updated only when the two-finger distance changes by more than 10 px, so small jitters add
	 * up until they cross that band.
	 */
	private float oldDist = 0f;// 两个手指的开始距离
	/**
	 * Obtained on the first panoramic ACTION_DOWN and cleared, not recycled, on later downs.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * initView must run before initViewListener, which attaches to the inflated children. The
	 * result handler is created here, so its thread is the constructing thread.
	 */
	public VideoPlaybackWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mContext = context;
		initView();
		initViewListener();
		initPlayResultHandler();
		// Every window shares this singleton; each call selects its stream by device ID and
		// channel ID.
		playbackVideoPlayer = PlaybackVideoPlayer.getInstant();
		mScaleGestureDetector = new ScaleGestureDetector(mContext,
				new ScaleGestureListener());
		mFishGestureDetector = new GestureDetector(mContext,
				new SimpleFishGestureListener());
	}

	public VideoPlaybackWindow(Context context) {
		this(context,null);
	}
	private void initPlayResultHandler() {
		
		// Expects msg.obj to be an EventInfo, as setEventInfo builds it; any other message object
		// fails the cast.
		mResultHandler = new Handler(){

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {			
				super.handleMessage(msg);
				final EventInfo restltInfo = (EventInfo) msg.obj;
				switch (restltInfo.getReturnResult()){
				case OPEN_VIDEO_SUCCESS:
					videowindow_progress.setVisibility(View.GONE);
					videowindow_video_add.setVisibility(View.GONE);
					mVideoStatus = STATUS_OPENED;
					// The record-list queries run on the pool. UI changes are sent back with
					// runOnUiThread, which requires mContext to be a MainActivity.
					normalPoolProxy.execute(new Runnable() {
						@Override
						public void run() {
							dateAndDayRecordeList = getDayRecordeList();
							// When both the previous-day list and the chosen-day list are empty
							// strings, the joined result is exactly "~", which counts as having no
							// records: the surface is hidden and the refresh button and no-record
							// text are shown.
							if (dateAndDayRecordeList.equals("~")) {
								((MainActivity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mPlaybackVideoSurface.setVisibility(View.GONE);
										videowindow_video_fresh.setVisibility(View.VISIBLE);
										videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_NoAlarmRecord));
									}
								});
							}else{
								((MainActivity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										videowindow_info_camera_tv.setVisibility(View.VISIBLE);
										mPlaybackVideoSurface.setVisibility(View.VISIBLE);
									}
								});
							}
							// Sends mHandler one string of the form
							// previous~chosen~deviceID~windowId. For example, with empty lists,
							// device ABC and window 2 the string is "~~ABC~2".
							Message msg = new Message();
							msg.what = 100;
							msg.obj = dateAndDayRecordeList+"~"+ mDeiviceInfo.getID() +"~"+ restltInfo.getWindowId();
							mHandler.sendMessage(msg);
						}
					});
					
					
					break;
				// Failure resets the status to STATUS_STOPED, so openVideo no longer treats the
				// window as open and a refresh click can retry.
				case OPEN_VIDEO_FAILED:
					videowindow_progress.setVisibility(View.GONE);
					videowindow_video_fresh.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
					mVideoStatus = STATUS_STOPED;
					break;
				case CLOSE_VIDEO_SUCCESS:
					break;
				case CLOSE_VIDEO_FAILED:
					break;
				// Timeout and read failure show the same retry state as an open failure, but they
				// leave the progress bar as it is.
				case READ_STREAM_TIMEOUT:
					videowindow_video_fresh.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
					mVideoStatus = STATUS_STOPED;
					break;
				case READ_STREAM_FAILED:
					videowindow_video_fresh.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_OpenFail));
					mVideoStatus = STATUS_STOPED;
					break;
				// Result code defined by VideoPlayWindow: shows the no-privilege text and leaves
				// mVideoStatus unchanged.
				case VideoPlayWindow.VIDEO_NO_LIMIT:
					videowindow_progress.setVisibility(View.GONE);
					videowindow_video_fresh.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setText(UIUtils.getString(R.string.TK_NOPrivilege));
					break;
				// Carries Wi-Fi JSON that Gson parses into WiFiData. Each sign is matched against
				// every child of the parent pager by device ID and channel number, so one event
				// updates each window showing that channel. The parent must be a
				// DraggableGridViewPager whose children are all VideoPlaybackWindow.
				case 112:
					String wifiData = restltInfo.getWifiData();
					WiFiData wifiInfo = CommUtils.getInstant().getGson().fromJson(wifiData, WiFiData.class);
					List<WiFiData.WifiSign> wifi_sign = wifiInfo.getWifi_sign();
					if (wifi_sign == null || wifi_sign.size() == 0) {
						// Returns from handleMessage entirely, leaving all Wi-Fi icons as they
						// were.
						return;
					}
					for (int j = 0; j < wifi_sign.size(); j++) {
						WiFiData.WifiSign wifiSign = wifi_sign.get(j);
						DraggableGridViewPager gridViewPager = (DraggableGridViewPager)getParent();
						int childCount = gridViewPager.getChildCount();
						for (int k = 0; k < childCount; k++) {
							VideoPlaybackWindow sibling = (VideoPlaybackWindow) gridViewPager.getChildAt(k);
							DeviceInfo.Channels deviceChanneInfo = sibling.getChannelInfo();
							DeviceInfo deviceDeiviceInfo = sibling.getDeviceInfo();
							if (deviceDeiviceInfo != null && deviceChanneInfo != null && wifiSign != null) {
								if (deviceDeiviceInfo.getID().equals(restltInfo.getDeviceID()) && wifiSign.getChn() == deviceChanneInfo.getID()) {
									if(sibling.getWiFiImageView().getVisibility() != View.VISIBLE){
										sibling.getWiFiImageView().setVisibility(View.VISIBLE);
									}
									// Levels map in reverse order: 0 gives info_wifi5 and 4 gives
									// info_wifi1. Any other level keeps the previous drawable
									// while still making the icon visible.
									if (wifiSign.getLevel() == 0) {
										sibling.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi5));	
									}else if (wifiSign.getLevel() == 1) {
										sibling.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi4));
									}else if (wifiSign.getLevel() == 2) {
										sibling.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi3));	
									}else if (wifiSign.getLevel() == 3) {
										sibling.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi2));	
									}else if (wifiSign.getLevel() == 4) {
										sibling.getWiFiImageView().setImageDrawable(mContext.getDrawable(R.mipmap.info_wifi1));	
									}
								}
							}
							
						}
					}
					break;

				default:
					break;
				}
				
			}
		};
	}
	public String  getDateRecordeList(){	
		
		// The range runs from exactly 30 days before now, at the same time of day, up to now. Both
		// ends use the yyyy-MM-dd HH:mm:ss pattern.
		Date date = new Date();
		String endTime = simpleDateFormat.format(date);
		String day = dayFormat.format(date);
		//假如map里面已经保存了当天的,就直接取出来,避免重复查询
		for (Map.Entry<String, String> entry : dateHashMap.entrySet()) { 
			System.out.println("Key: "+entry.getKey()+" Value: "+entry.getValue()); 
			// The only key stored is today's yyyy-MM-dd, so the cache answers only on the same
			// calendar day; after midnight the list is queried again.
			if (entry.getKey().contains(day)) {
				return entry.getValue();
			}
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		Date startDate = calendar.getTime();
		String startTime = simpleDateFormat.format(startDate);
		String recordList = getRecordDateList(startTime, endTime);
		// A null or empty answer is returned but not cached.
		if (recordList != null && recordList.length() > 0) {
			dateHashMap.put(day, recordList);;
		}
		return recordList;
	}
	public String  getDayRecordeList(){
		// Returns "previous~chosen" built from two getDayRecordList calls. It stays "" if
		// mChooseData does not parse as yyyy-MM-dd, because the ParseException is only printed.
		Calendar calendar = Calendar.getInstance();
		String result = "";
		if (mChooseData != null  && !mChooseData.equals("")) {
			try {
				//解析 mChooseData
				Date parse = dayFormat.parse(mChooseData);
				calendar.setTime(parse);
				//往前退一天,然后拼接
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				Date time = calendar.getTime();
				String previousDay = dayFormat.format(time);
				String previousDayRecordList = getDayRecordList(previousDay);
				String dayRecordList = getDayRecordList(mChooseData);
				result =  previousDayRecordList+"~"+ dayRecordList ;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			try {
				// Today is formatted and parsed back to get midnight, so this branch then follows
				// the same steps as the chosen-date branch.
				Date date = new Date();
				String today = dayFormat.format(date);
				//解析当天日期
				Date parse = dayFormat.parse(today);
				calendar.setTime(parse);
				//往前退一天,然后拼接
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				Date time = calendar.getTime();
				String previousDay = dayFormat.format(time);
				String previousDayRecordList = getDayRecordList(previousDay);
				String dayRecordList = getDayRecordList(today);
				result =  previousDayRecordList+"~"+ dayRecordList;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 加载UI
	 */
	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a root and then added as this layout's single child, so every overlay
		// view lives inside mView.
		View mView = mInflater.inflate(R.layout.videoplaywindow, null);//加在Frame上的view
		mPlaybackVideoSurface = mView.findViewById(R.id.videowindow_surface);
		// INVISIBLE rather than GONE keeps the surface in the layout while it waits for a stream.
		mPlaybackVideoSurface.setVisibility(INVISIBLE);
		videowindow_info_camera = mView.findViewById(R.id.videowindow_info_camera);
		videowindow_video_fresh = mView.findViewById(R.id.videowindow_video_fresh);//播放失败,播放结束,未连接
		videowindow_video_add = mView.findViewById(R.id.videowindow_video_add);
		videowindow_rec = mView.findViewById(R.id.videowindow_rec);
		videowindow_info_camera_tv = mView.findViewById(R.id.videowindow_info_camera_tv);
		videowindow_edge = mView.findViewById(R.id.videowindow_edge);
		videowindow_progress = mView.findViewById(R.id.videowindow_progress);
		info_wifi = mView.findViewById(R.id.info_wifi);
		this.addView(mView);
	}

	/**
	 * 监听屏幕点击事件，
	 */
	public void initViewListener() {
		// Only these two children are wired to onClick, which dispatches on their IDs.
		videowindow_video_fresh.setOnClickListener(this);
		videowindow_video_add.setOnClickListener(this);				
	}

	public void setWindowId(int position) {
		mWindowId = position;
	}
	
	public int getVideoWindowId() {
		return mWindowId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videowindow_video_fresh://刷新按钮
			// Refresh starts playback 600000 ms (ten minutes) before the click. For example, a
			// click at 12:30:00 sets the play time to 12:20:00 on the same date, then reopens the
			// stream.
			long now = System.currentTimeMillis();
			long rectify = now - 600000;
			String format = simpleDateFormat.format(new Date(rectify));
			setPlayTime(format);
			openVideo();
			break;
		case R.id.videowindow_video_add: 
			 // Sets the add flags and the video type on CommUtils, opens the preview list, and
			 // tells PlaybackFragment (adapter item 1) which window should receive the chosen
			 // channel.
			 CommUtils.getInstant().setVideoAdd(true);
			 CommUtils.getInstant().setGoToVideoType(2 );
			 ((MainActivity)mContext).goToPreViewList(true);
			 PlaybackFragment playbackFragment =  ((PlaybackFragment)((MainActivity)mContext).getAdapter().getItem(1));
			 playbackFragment.saveVideoWindowId(mWindowId);
			 break;
		default:
			break;
		}	
	}

	/**
	 * 获取当前视频状态
	 * @return 
	 */
	public int getVideoStatus(){
		return mVideoStatus;
	}

	/**
	 * 注册视频参数，给底层
	 * @param deviceInfo
	 * @param mChanneInfo 需要传递的通道
	 * @param num 判断是第几个窗口
	 */

	public void registerDeviceInfo(final DeviceInfo deviceInfo,DeviceInfo.Channels mChanneInfo,int num) {
		//由哪个view来进行操控
		if (deviceInfo != null && mChanneInfo != null) {
			// A channel whose status is not 1 shows the refresh button instead of video, but
			// registration still continues below.
			if (mChanneInfo.getStatus() != 1 || mChanneInfo.getStatus() == -1) {
				this.mPlaybackVideoSurface.setVisibility(View.GONE);
				this.videowindow_video_fresh.setVisibility(View.VISIBLE);
				this.videowindow_video_add.setVisibility(View.GONE);
			}
			this.mDeiviceInfo = deviceInfo;
			this.mChanneInfo = mChanneInfo;

			// The window becomes STATUS_INITED even for an offline channel. The native side gets
			// the surface from the holder sfh together with the window number.
			mVideoStatus = STATUS_INITED;//11
			Surface surface = this.mPlaybackVideoSurface.sfh.getSurface();
			playbackVideoPlayer.registerDeviceInfo(surface,deviceInfo.getID(),mChanneInfo.getID(),num);
		}else {
			// With no device or channel, both the surface and the refresh button are hidden, so
			// the cell stays empty.
			this.mPlaybackVideoSurface.setVisibility(View.GONE);
			this.videowindow_video_fresh.setVisibility(View.GONE);
		}
		
	}


	
	public int openVideo(){
		//如果设备没连接初始化失败,这里的设备为空
		int result = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			// An already-open window does not send the request again.
			if (mVideoStatus == STATUS_OPENED) {//已经打开
				result = -1;
			} else {
				//如果信道状态是未连接状态, 就不要加载
				if ((mChanneInfo.getStatus() == -1) || (!mChanneInfo.getIsSelect())) {
					this.mPlaybackVideoSurface.setVisibility(View.GONE);
					this.videowindow_video_fresh.setVisibility(View.VISIBLE);
					this.videowindow_video_add.setVisibility(View.GONE);
					result = -1;
				}else{					
					if (mChanneInfo.getStatus() != 1) {
						this.videowindow_video_fresh.setVisibility(View.VISIBLE);
						this.videowindow_video_add.setVisibility(View.GONE);
					}
					mRate = 3;
					// Set before any result arrives, so repeated calls return -1 until a failure,
					// stop or reset puts the status back to STOPED.
					mVideoStatus = STATUS_OPENED;
					// The hard-decoding preference defaults to true when it has never been saved.
					boolean hardDecode = MyApplication.getContext()
							.getSharedPreferences("hardDecod", Context.MODE_PRIVATE)
							.getBoolean("hardDecodFlag", true);
					videowindow_video_fresh.setVisibility(View.GONE);
					videowindow_video_add.setVisibility(View.GONE);
					videowindow_progress.setVisibility(View.VISIBLE);
					videowindow_info_camera_tv.setVisibility(View.VISIBLE);
					// Device type 1 shows only the device nickname. Other types add the channel
					// nickname, or a "Channel:ID" label when that nickname is the empty string.
					if (mDeiviceInfo.getDeviceType() == 1) {
						videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName());
					}else {
						if (mChanneInfo.getNickName() != null && mChanneInfo.getNickName().equals("")) {
							videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName() + " " +UIUtils.getString(R.string.TK_Channel) + ":"+mChanneInfo.getID());
						}else{
							videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName()+" "+mChanneInfo.getNickName());
						}
					}
					playbackVideoPlayer.openVideo(mDeiviceInfo.getID(),mChanneInfo.getID(),hardDecode);
					result = 0;
				}
			}	
		} else {
			this.mPlaybackVideoSurface.setVisibility(View.GONE);
			this.videowindow_video_fresh.setVisibility(View.GONE);
			result = -1;
		}
		return result;
	} 
	public void openStatu(){
		// Switches the overlay to the playing state without calling the player. It reads
		// mDeiviceInfo and mChanneInfo without checks, so they must be set first, as seek ensures.
		videowindow_video_fresh.setVisibility(View.GONE);
		videowindow_video_add.setVisibility(View.GONE);
		videowindow_progress.setVisibility(View.GONE);
		videowindow_info_camera_tv.setVisibility(View.VISIBLE);
		mPlaybackVideoSurface.setVisibility(View.VISIBLE);
		if (mDeiviceInfo.getDeviceType() == 1) {
			videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName());
		}else{
			// When the channel nickname is null, the caption keeps its earlier text.
			if (mChanneInfo.getNickName() != null) {
				if (mChanneInfo.getNickName().equals("")) {
					videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName() + " " +UIUtils.getString(R.string.TK_Channel) + ":"+mChanneInfo.getID());
				}else{
					videowindow_info_camera_tv.setText(mDeiviceInfo.getNickName()+" "+mChanneInfo.getNickName());
				}
			}
		}
	}
	/**
	 * 停止视频
	 */
	public int stopVideo(){
		int result = 0;
		// Returns -1 when the window is unbound or already stopped; otherwise returns the player's
		// stop result.
		if (mDeiviceInfo == null || mChanneInfo == null || mVideoStatus == STATUS_STOPED) {
			result = -1;
		}else{//stopvideo 省略判断通道是否在线
			// Recording is ended before the stream it records is stopped.
			if (mIsRecord) {
				stopRecord();
			}
			mRate  = 3;
			mPlaybackVideoSurface.setVisibility(View.GONE);
			mVideoStatus = STATUS_STOPED;
			result = playbackVideoPlayer.stopVideo(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
			return result;
		}

	//获取设备在指定时间段内的录像日期列表
	//失败时返回空字符串
	public String  getRecordDateList (String startTime, String endTime){	
		// Gives "" when the window is unbound or the channel is not selected; otherwise returns
		// the player's string for the time range.
		String recordDateList = null;
		if (mDeiviceInfo != null && mChanneInfo != null && mChanneInfo.getIsSelect()) {
			recordDateList = playbackVideoPlayer.getRecordDateList(mDeiviceInfo.getID(),mChanneInfo.getID(),startTime,endTime);
		} else {
			recordDateList = "";
		}
		return recordDateList;
	}
	public String getDayRecordList(String date){
		String recordList = null;
		if (mDeiviceInfo != null && mChanneInfo != null && mChanneInfo.getIsSelect()) {
			//假如map里面已经保存了当天的,就直接取出来,避免重复查询
			for (Map.Entry<String, String> entry : dayHashMap.entrySet()) { 
				// Keys are day strings, so this matches a cached day. refreshCurrentDate removes
				// an entry to force a new query.
				if (entry.getKey().contains(date)) {
					return entry.getValue();
				}
			}
			recordList = playbackVideoPlayer.getDayRecordList(mDeiviceInfo.getID(),mChanneInfo.getID(),date);
			if (recordList != null && recordList.length() > 0) {
				dayHashMap.put(date, recordList);
			}
		}else{
			recordList = "";
		}
		return recordList;
	}
	//*返回值： 失败时为null
	public TimeStruct getCurrentVideoTime(){
		// Gives null when no device or channel is bound.
		TimeStruct currentVideoTime = null;
		if (mDeiviceInfo !=null && mChanneInfo != null) {
		currentVideoTime = playbackVideoPlayer.getCurrentVideoTime(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return currentVideoTime;
	};
	//跳转到指定时间段播放
	//* date 播放日期
	//* startTime 开始时间
	//* endTime 结束时间
	public int seek(String date, String startTime, String endTime,boolean isPause){
		int seek = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {//需要知道seek到哪个通道 
			
			// The playing date is recorded, the pause flag is cleared and the playing overlay is
			// shown, all before the player seeks. isPause is passed through to the player
			// unchanged.
			this.myPlayDate = date;
			mIsPause = false;
			openStatu();
			seek = playbackVideoPlayer.seek(mDeiviceInfo.getID(),mChanneInfo.getID(), date, startTime, endTime,isPause);
		}else{		
			return seek = -1;
		}
		return seek;
	}
	

	/**
	 * 设置播放时间
	 * @param myTime 时间
	 */
	public int setPlayTime(String myTime){
		int setPlayTime = -1 ;
		
		if (mDeiviceInfo !=null && mChanneInfo != null) {
			// The date is stored even if the player call then fails; the refresh button passes a
			// full yyyy-MM-dd HH:mm:ss timestamp here.
			this.myPlayDate = myTime;
		 setPlayTime = playbackVideoPlayer.setPlayTime(mDeiviceInfo.getID(),mChanneInfo.getID(),myTime);
		}
		return setPlayTime;
	}
	
	//重置mSurface
	public void resetSurface (){
		if (mDeiviceInfo != null && mChanneInfo == null) {
		}
	}
	//*返回值： <0     失败
	public int pause(){
		int pause = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			// getIsPause reports this flag, which is set whatever the player returns.
			mIsPause = true;
			pause = playbackVideoPlayer.pause(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return pause;
	}
	//*返回值： <0     失败
	public int resume(){
		int resume = -1 ;
		// Resuming a stopped window is refused; otherwise the surface is shown again before the
		// player resumes.
		if (mDeiviceInfo != null && mChanneInfo != null && mVideoStatus != STATUS_STOPED) {			
			mIsPause = false;
			mPlaybackVideoSurface.setVisibility(View.VISIBLE);
			resume = playbackVideoPlayer.resume(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return resume;
	}
	public boolean getIsPause(){
		return mIsPause;
	}
	public int getVideoQuality(){
		int videoQuality = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			videoQuality = playbackVideoPlayer.getVideoQuality(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return videoQuality;
	}
	public int setVideoQuality(int videoQuality){
		// Returns the player's result, or -1 when no device is set.
		if (mDeiviceInfo != null ) {
			videoQuality = playbackVideoPlayer.setVideoQuality(mDeiviceInfo.getID(),mChanneInfo.getID(),videoQuality);
			return videoQuality;
		}
		return -1;
	}
	public int getStreamNumber(){
		int streamNumber = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			streamNumber = playbackVideoPlayer.getStreamNumber(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return streamNumber;
	}
	public int openAudio(){
		int openAudio = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			mIsOpenAudio = true;
			openAudio = playbackVideoPlayer.openAudio(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return openAudio;
	}
	public int closeAudio(){
		int closeAudio = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			mIsOpenAudio = false;
			closeAudio = playbackVideoPlayer.closeAudio(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return closeAudio;
	}	
	public boolean getIsOpenAudio(){
		return mIsOpenAudio;
	}

	//开始录像
	public int startRecord(){
		int startRecord = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			// The record flag is set before the player call, so stopVideo will try to end the
			// recording. The PhotoVideoManager init flags are reset here and Util.strPath is
			// passed as the target.
			mIsRecord = true;
			PhotoVideoManager.getInstanst().setIsVideoInitDate(false);
			PhotoVideoManager.getInstanst().setIsImgVideoInitDate(false);
			String fileName = Util.strPath;//文件地址
			startRecord = playbackVideoPlayer.startRecord(fileName,mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return startRecord;
	}
	public int stopRecord(){
		int stopRecord = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			mIsRecord = false;
			// The REC icon shown through showRecordIcon is hidden here, whatever the player
			// result.
			videowindow_rec.setVisibility(View.GONE);
			stopRecord = playbackVideoPlayer.stopRecord(mDeiviceInfo.getID(),mChanneInfo.getID());
		}
		return stopRecord;
	}
	public boolean getIsRecord(){
		return mIsRecord;
	}
	
	public int capture(){
		int capture = -1;
		if (mDeiviceInfo != null && mChanneInfo != null) {
			Calendar ca = Calendar.getInstance();
			Date time = ca.getTime();
			String format = simpleDateFormat.format(time);
			// The file name is Util.strPath plus the current time in yyyy-MM-dd HH:mm:ss form plus
			// ".jpg", so it contains a space and colons.
			String fileName =  Util.strPath + format+".jpg";//文件地址
			PhotoVideoManager.getInstanst().setIsImgInitDate(false);
			PhotoVideoManager.getInstanst().setIsImgVideoInitDate(false);
			capture = playbackVideoPlayer.capture(fileName,mDeiviceInfo.getID(),mChanneInfo.getID());
		}	
		return capture; 
	}
	public void setCruise(boolean isCruise) {
		//配置巡航
		playbackVideoPlayer.SetCruise(mDeiviceInfo.getID(),mChanneInfo.getID(),isCruise);
	}
	//获取底层消息,分发到对应的窗口
	public void setEventInfo(String mDeviceID,int channelID,int returnResult,String wifiData){
		// Can be called on any window instance. It scans every window held by PlayBackVideoManager
		// and posts to each one whose device ID matches. A channelID of 0 matches every channel of
		// that device. Because each result goes through the target's own handler, it is handled on
		// that handler's thread.
		ArrayList<VideoPlaybackWindow> videoWindowList = PlayBackVideoManager.getInstance().getVideoWindowList();
		int size = videoWindowList.size();
		for (int i = 0; i < size; i++) {
			VideoPlaybackWindow videoPlaybackWindow = videoWindowList.get(i);
			DeviceInfo deviceDeiviceInfo = videoPlaybackWindow.getDeviceInfo();
			DeviceInfo.Channels deviceChanneInfo = videoPlaybackWindow.getChannelInfo();
			if (videoPlaybackWindow != null && deviceDeiviceInfo !=null  && deviceDeiviceInfo.getID().equals(mDeviceID)) {
				if (deviceChanneInfo != null && (deviceChanneInfo.getID() == channelID || channelID == 0)) {
					enentInfo = new EventInfo();
					enentInfo.setChannelID(channelID);
					enentInfo.setDeviceID(mDeviceID);
					enentInfo.setReturnResult(returnResult);
					enentInfo.setWifiData(wifiData);
					enentInfo.setWindowId( videoPlaybackWindow.getVideoWindowId());
					Message msg = new Message();
					msg.obj = enentInfo;
					videoPlaybackWindow.mResultHandler.sendMessage(msg);
				}
				
			}
		}
	}
	public DeviceInfo  getDeviceInfo(){
		return mDeiviceInfo;
	}
	public DeviceInfo.Channels  getChannelInfo(){
		return mChanneInfo;
	}
	public void setHandler(Handler mHandler){
		this.mHandler = mHandler;
	}
	public void setChooseData(String mChooseData) {
		this.mChooseData = mChooseData;
	}

	public void showRecordIcon(boolean isShow) {
		if (isShow) {
			videowindow_rec.setVisibility(View.VISIBLE);
		}else{
			videowindow_rec.setVisibility(View.GONE);
		}
	}
	/**
	 * Posted to the UI thread, so it can be called from any thread; it swaps the border drawable
	 * between selected and unselected.
	 */
	public void focuseWindow(final boolean pIsSelect){
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pIsSelect) {
					videowindow_edge.setBackgroundResource(R.drawable.videowindow_selectshape);				
				}else{
					videowindow_edge.setBackgroundResource(R.drawable.videowindow_unselectshape);	
				}
			}
		});
	}
	/**
	 * Touch 事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent pEvent) {
		// Fisheye handling takes priority over panoramic. When neither mode is on, the default
		// view handling applies.
		if (isOpenFish) {
			return openFishEye(pEvent);
		} else if (mIsOpenPanoramic) {
			openPanoramic(pEvent);
			return true;
		}
		return super.onTouchEvent(pEvent);

	}
	
	
	/**
	 * 全景开启
	 * @param event
	 */
	private void openPanoramic(MotionEvent event){
		// The masked action lets the mode switch see second-finger down and up events, which the
		// plain comparisons below never match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger tells the listener which window was touched.
			if (mHideFishModeListener != null) {
				mHideFishModeListener.hideFishMode(mWindowId);
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		default:
			break;
		}
		
		// 手势类型：1 按下，2 移动，3 抬起
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mode == DRAG) {				
				float x = event.getX();
				float y = event.getY();
				playbackVideoPlayer.handlePanoramicGesture(mDeiviceInfo.getID(), mChanneInfo.getID(), 1, x, y, 0, 0);
				if (mVelocityTracker == null) {
					mVelocityTracker = VelocityTracker.obtain();
				} else {
					mVelocityTracker.clear();
				}
				mVelocityTracker.addMovement(event);
			}
			return;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			// Velocities come from the last computeCurrentVelocity(1000) call during a move, so
			// they are in pixels per second.
			float velocityX = mVelocityTracker.getXVelocity();
			float velocityY = mVelocityTracker.getYVelocity();
			playbackVideoPlayer.handlePanoramicGesture(mDeiviceInfo.getID(), mChanneInfo.getID(), 3, x, y, velocityX, velocityY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mode == ZOOM) {
				float newDist = spacing(event);
				// 10 px dead band. For example, with oldDist 100 a new distance of 108 is ignored,
				// while 112 sends a scale of +12 and makes 112 the new base.
				if (newDist > oldDist + 10f || newDist < oldDist - 10f) {
					float scale = newDist - oldDist;
					playbackVideoPlayer.handlePanoramicScale(mDeiviceInfo.getID(), mChanneInfo.getID(), scale);
					oldDist = newDist;
				}
			}
			if (mode == DRAG) {
				mVelocityTracker.addMovement(event);
				mVelocityTracker.computeCurrentVelocity(1000);
				float x = event.getX();
				float y = event.getY();
				playbackVideoPlayer.handlePanoramicGesture(mDeiviceInfo.getID(), mChanneInfo.getID(), 2, x, y, 0, 0);
			}
		}
	}
	

	private float spacing(MotionEvent event) { 
		// Needs at least two pointers. For example, points (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1); 
		float y = event.getY(0) - event.getY(1); 
		return (float)Math.sqrt(x * x + y * y); 
		} 
	
	/**
	 * 是否开启鱼眼
	 * @param isOpenFish 
	 */
	public void openFishEye(boolean isOpenFish){
		// Only acts while the stream is open. Turning the fisheye off also clears isScale and
		// resets amplification to zero offsets with the last pinch scale.
		if(mDeiviceInfo != null && mChanneInfo != null && mVideoStatus == STATUS_OPENED){
			this.isOpenFish =isOpenFish;
			if (!isOpenFish) {
				isScale = false;
				playbackVideoPlayer.electronicAmplification(mDeiviceInfo.getID(), mChanneInfo.getID(), 0, 0, 0, scale);
			}
			playbackVideoPlayer.openFishEye(mDeiviceInfo.getID(),mChanneInfo.getID(),isOpenFish);	
		}
	}
	
	/**
	 * 设置鱼眼监控模式 
	 * @param displayMode
	 */
	public void setFishDisplayMode(int displayMode){
		// Not guarded, so the window must be registered.
		playbackVideoPlayer.setFishDisplayMode(mDeiviceInfo.getID(), mChanneInfo.getID(), displayMode);
	} 
	/**
	 * 电子放大
	 * @param mX
	 * @param mY
	 * @param mVectorRate
	 * @param mScale
	 */
	public void electronicAmplification(float mX,float mY,int mVectorRate,float mScale){
		// Only sent while the stream is open, so drags and pinches on a stopped window have no
		// effect.
		if(mDeiviceInfo != null && mChanneInfo != null && mVideoStatus == STATUS_OPENED){
			if (playbackVideoPlayer != null) {
				playbackVideoPlayer.electronicAmplification(mDeiviceInfo.getID(), mChanneInfo.getID(), mX, mY, mVectorRate, mScale);	
			}
		} 
	}

	
	public   boolean openFishEye(MotionEvent event){
		// Each new touch tells the listener which window was touched.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mHideFishModeListener != null) {
				mHideFishModeListener.hideFishMode(mWindowId);
			}
		}
		// After a two-finger pinch, the final up clears the pinch state and is not passed on, so
		// it never ends as a tap or fling.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& isScaleMode) {
			isScaleMode = false;
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Once a pinch has started, single-finger moves are ignored until the finger lifts.
			if (event.getPointerCount() == 1 && isScaleMode) {
				return false;// 单手指的滑动事件 不处理
			}
			// Only two-finger moves reach the ScaleGestureDetector; every other event goes to the
			// fisheye gesture detector.
			if (event.getPointerCount() == 2) {
				isScaleMode = true;
				mScaleGestureDetector.onTouchEvent(event);
				return false;
			}
		}
		return mFishGestureDetector.onTouchEvent(event);
	}
	/**
	 * Reports the ID of the window that received a touch.
	 */
	public interface HideFishModeListener {
		public void hideFishMode(int windowId);
	}
	public class SimpleFishGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Holds the times of the last two downs. For example, downs at 1000 and 1250 ms are 250 ms
		 * apart, which is under 300, so a double click is sent. At the first down the older slot
		 * is 0, so no double click fires.
		 */
		private long []mHits = new long[2];
		@Override
		public boolean onDown(MotionEvent e) {
			// Every down also sends coordinate code 1, so a double click sends two code-1 events
			// before the double-click call.
			playbackVideoPlayer.changeImageWithCoordParam(mDeiviceInfo.getID(),mChanneInfo.getID() , e.getX(),e.getY(), 1);
			System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);  
			mHits[mHits.length-1] = SystemClock.uptimeMillis(); 
			if (mHits[mHits.length-1]-mHits[0]< 300) {				
				playbackVideoPlayer.doubleClicks(mDeiviceInfo.getID(), mChanneInfo.getID());
			}
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Code 3 is sent at the point where the fling ends.
			playbackVideoPlayer.changeImageWithCoordParam(mDeiviceInfo.getID(),mChanneInfo.getID() , e2.getX(),e2.getY(), 3);
			return false;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {		
			// The offset is measured from the gesture's first down, not from the previous scroll
			// step. A total movement under 2 px on both axes is ignored.
			float offsetX =	e2.getX() - e1.getX();
			float offsetY =	e2.getY() - e1.getY();
			if (Math.abs(offsetX) < 2 && Math.abs(offsetY) < 2) {
				return false;
			}
			playbackVideoPlayer.changeImageWithCoordParam(mDeiviceInfo.getID(),mChanneInfo.getID(), e2.getX(), e2.getY(), 2);
			return false;
		}

	}
	public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each callback ignores pinches unless the stream is open.
			if (mVideoStatus != STATUS_OPENED) {
				return false;
			}
			// The factor is relative to the previous scale event. Above 1 it marks the parent
			// pager as zoomed, which only an exact factor of 1.0 clears.
			scale = detector.getScaleFactor();
			if (scale <= 1.0) {
				isScale = false;
			}else{
				DraggableGridViewPager pager = (DraggableGridViewPager) getParent();
				pager.isScale  =true;
				isScale = true;
				
			}
			playbackVideoPlayer.onPinchGrs(mDeiviceInfo.getID(),mChanneInfo.getID(),2,scale);

			// Offset of the pinch focus from the midpoint of the finger positions that
			// ScanleAndTranslation recorded. It is passed with its vertical sign flipped, the same
			// way drags are.
			float offsetX = detector.getFocusX() -( point_x_1 + point_x_2)/2;
			float offsetY = detector.getFocusY() - (point_y_1 + point_y_2)/2;
			
			if (Math.abs(offsetX) >= 0 && Math.abs(offsetX) <= 50 || Math.abs(offsetY) >= 0 && Math.abs(offsetY) <= 50) {
				
				electronicAmplification(offsetX, -offsetY, 1, scale);
			}
			// Zooming out is weighted four times. For example, PinchScale 1.0 and scale 0.9 give
			// -0.1 × 4 = -0.4, moving a zDepth of 2.0 to 1.6, after which the clamp keeps it
			// within 1..4.
			float updateDepth = scale - PinchScale;
			if (scale < 1 && scale > 0) {
				updateDepth *= 4;
			}
			PinchScale = scale;
			zDepth = zDepth + updateDepth;
			if (zDepth>4) {
				zDepth = 4.0f;
			}else if (zDepth<1) {
				zDepth = 1.0f; 
			}
			if (scale == 1.0) {
				DraggableGridViewPager pager = (DraggableGridViewPager) getParent();
				pager.isScale  =false;
			}
			return false;
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (mVideoStatus != STATUS_OPENED) {
				return false;
			}
			// Pinch code 1 starts and code 3 ends a pinch; -1 is passed because there is no factor
			// yet.
			playbackVideoPlayer.onPinchGrs(mDeiviceInfo.getID(),mChanneInfo.getID(),1,-1f);
			PinchScale = 1.0f;
			return true;
		} 
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (mVideoStatus != STATUS_OPENED) {
				return;
			}
			playbackVideoPlayer.onPinchGrs(mDeiviceInfo.getID(),mChanneInfo.getID(),3,-1f);
		} 
	}

    public void setHideFishModeListener(HideFishModeListener pListener){
		this.mHideFishModeListener = pListener;
	}
	public void refreshCurrentDate(String day) {
		// Dropping the cached day makes the next getDayRecordList call query the player again.
		if (dayHashMap.containsKey(day)) {
			dayHashMap.remove(day);
		}
	}
    /**
     * 重新播放视频
     */
	public void rearrangeResetVideo(String playDate) {
		// Only an online channel (status 1) is restarted: it is stopped, moved to playDate and
		// opened again. The status is set to OPENED without changing the overlay.
		if (mDeiviceInfo != null && mChanneInfo != null && mChanneInfo.getStatus() == 1) {
			playbackVideoPlayer.stopVideo(mDeiviceInfo.getID(), mChanneInfo.getID());
			playbackVideoPlayer.setPlayTime(mDeiviceInfo.getID(),mChanneInfo.getID(),playDate);
			boolean hardDecode = MyApplication.getContext()
					.getSharedPreferences("hardDecod", Context.MODE_PRIVATE)
					.getBoolean("hardDecodFlag", true);
			playbackVideoPlayer.openVideo(mDeiviceInfo.getID(),mChanneInfo.getID(),hardDecode);
			mVideoStatus = STATUS_OPENED;
		}
	}
	/**
	 * 设置是否第一次播放视频
	 * @param b
	 */
	public void setIsFirstOpenVideo(boolean b) {
		isFirst = b;
	}
	/**
	 * 是否第一次播发
	 * @return
	 */
	public boolean getIsFirst() {
		return isFirst;
	}
	/**
	 * 缩放和平移
	 * @param pEvent
	 */
	public void ScanleAndTranslation(MotionEvent pEvent) {
		// Called with raw touch events to track finger positions. Drags are measured in screen
		// coordinates, and a move is forwarded only when a step is 10 to 50 px on either axis. For
		// example, a step of dx 20 and dy 5 is forwarded, while dx 60 and dy 60 is not.
		int action = pEvent.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
            point_y_2 = pEvent.getY(1);
            point_x_2 = pEvent.getX(1);           
            break;

		case MotionEvent.ACTION_DOWN:
			last_Point_X = pEvent.getRawX();
			last_Point_Y = pEvent.getRawY();
			point_y_1 = pEvent.getY(0);
			point_x_1 = pEvent.getX(0);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = pEvent.getRawX() - last_Point_X;
			float y = pEvent.getRawY() - last_Point_Y;
			if (Math.abs(x) >= 10 && Math.abs(x) <= 50 || Math.abs(y) >= 10 && Math.abs(y) <= 50) {

				electronicAmplification(x, -y, 1, scale);
			}
			// The last point advances on every move, skipped or not, so skipped jumps never add up
			// into a later step.
			last_Point_X = pEvent.getRawX();
			last_Point_Y = pEvent.getRawY();
			point_y_1 = pEvent.getY(0);
			point_x_1 = pEvent.getX(0);
			if (pEvent.getPointerCount() == 2) {
				point_y_2 = pEvent.getY(1);
				point_x_2 = pEvent.getX(1);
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
	 * 移除UI
	 */
	public void removeVedioUI() {
		// Hides the caption, refresh button and surface; the add button and progress bar keep
		// their state.
		this.videowindow_info_camera_tv.setVisibility(View.GONE);
		this.videowindow_video_fresh.setVisibility(View.GONE);
		this.mPlaybackVideoSurface.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏SurfaceView
	 */
	public void hideSurfaceView(){
		
		this.mPlaybackVideoSurface.setVisibility(View.GONE);
	}
	
	/**
	 * 设置视频播放速度
	 */
	public int set_pb_video_speed(int mSpeed, int rate){
		// The rate is kept for getRate and passed to the player. Only the rate reaches the player;
		// mSpeed does not.
		int result = -1;
		if ((mDeiviceInfo != null) && (mChanneInfo != null)) {
			
			mRate = rate;
			result = playbackVideoPlayer.set_pb_video_speed(mDeiviceInfo.getID(), mChanneInfo.getID(),rate);			
		}
		return result;
	}
	
	public int getRate(){
		return mRate;
	}
	
	/**
	 * 设置全景播放模式
	 */
	public void setPanoramicMode(int mMode, boolean isOpen) {
		// This flag routes touches to openPanoramic in onTouchEvent. The player call is not
		// guarded, so the window must be registered.
		mIsOpenPanoramic = isOpen;
		playbackVideoPlayer.setPanoramicMode(mDeiviceInfo.getID(), mChanneInfo.getID(), mMode);
	}
	/**
	 * 设置自动旋转
	 * @param mode
	 */
	public void set_auto_rotate(int mode) {
		// Not guarded, so the window must be registered.
		playbackVideoPlayer.set_auto_rotate(mDeiviceInfo.getID(), mChanneInfo.getID(), mode);
	}
	public String getPlayDate() {
		return myPlayDate;
	}
	/**
	 * 设置当前正在播放的日期
	 * @param myPlayDate
	 */
	public void setPlayDate(String myPlayDate) {
		this.myPlayDate = myPlayDate;
	}
	
	public String getDeviceIsSuppert(){
		// A device-level query: only the device ID is passed. It gives "" when the window is
		// unbound.
		String result = "";
		if (mDeiviceInfo != null && mChanneInfo != null ) {
			result = playbackVideoPlayer.getDeviceIsSuppert(mDeiviceInfo.getID());
		}
		return result;
	}
	public int getSurfaceViewIsVISIBLE(){
		return mPlaybackVideoSurface.getVisibility();
	}
	public ImageView getWiFiImageView(){
		return info_wifi;
	}
	public void playNextRecordVideo(String nextTime,String date) {
		// Not guarded, so the window must be registered before the next record is played.
		playbackVideoPlayer.playNextRecordVideo(mDeiviceInfo.getID(), mChanneInfo.getID(),nextTime, date);
	}
}
