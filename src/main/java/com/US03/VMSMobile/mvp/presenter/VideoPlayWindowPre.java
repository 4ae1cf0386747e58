/*
 * Turns touch gestures on a live video window into pan-tilt-zoom commands on a LiveVideoPlayer,
 * and passes the window's other player operations through, each addressed by deviceInfo.getID()
 * plus an ID argument. movePTZ handles one MotionEvent per call: ACTION_DOWN starts velocity
 * tracking and a 1 s long-press timer, ACTION_MOVE turns finger velocity into one of eight
 * directions and sends MovePTZ, and ACTION_UP or ACTION_CANCEL sends CtrlStopPTZ and resets the
 * per-gesture state. A tap or two-finger spread that never dragged sends ThreeDimensionalLocation
 * instead, scaled by the surface size given to setSurfaceWightHeight. The inner scale listener
 * sends zoom commands and sets isZoom, which suppresses that location call.
 */
package com.US03.VMSMobile.mvp.presenter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.mvp.view.VideoPlayWindowInterfase;
import com.US03.VMSMobile.nativeFuntion.LiveVideoPlayer;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.view.LiveVideoSurface;
import com.US03.VMSMobile.view.VideoPlayWindow;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayWindowPre {
    public static final String TAG = "VideoPlayWindowPre";
    private VideoPlayWindowInterfase mPlayWindowInterface;
    private final int SUNELL_PTZ_SPEED_VALUE_MAX = 0x40; // 云台速度最大值为0x40(十进制为64)
    private final int TOUCH_MOVE_SPEED_VALUE_MAX = 1000;// 手指移动速度最大值1000
    /**
     * Used twice: as the velocity unit (pixels per 1000 ms) and as the delay before long-press
     * mode starts.
     */
    private final int COMPUTE_VELOCITY_TIME = 1000; // 计算1秒钟的移动速度
    /**
     * Obtained at construction, then recycled and nulled on ACTION_UP and ACTION_CANCEL; movePTZ
     * obtains a new one when it finds null.
     */
    private VelocityTracker m_vTracker = VelocityTracker.obtain();
    /**
     * One Timer per ACTION_DOWN; its task runs on the Timer's own thread and only sets
     * isLongClickModule.
     */
    private Timer timer;
    /**
     * Public, and set to false by the first MovePTZ attempt of a gesture, so later moves in the
     * same gesture send nothing more.
     */
    public boolean mIsPtzOver = true; // 默认拖动结束
    /**
     * Last direction sent, passed to CtrlStopPTZ on release; reset to 0, a value getPTZOperation
     * never returns, so the next gesture's first direction always differs from it.
     */
    private int ptzOperation; // 八方向外加停止
    /**
     * Set by the pinch listener; while true, ACTION_UP skips ThreeDimensionalLocation. Cleared on
     * every ACTION_UP and by onScaleEnd's thread.
     */
    private boolean isZoom = false;
    private final VideoPlayWindow mVideoPlayWindow;
    private boolean isLongClickModule = false; // 判断是否进入长按模式
    /**
     * Set on ACTION_POINTER_DOWN and compared on ACTION_UP with the lift distance to pick the zoom
     * sign.
     */
    float oldDistance = 1;//手指按下时两指距离
    boolean isSingleFingerTap = false; // 判断是否为单指触摸还是两指触摸
    private static final float SPACE_ZOOM = 10f;//两点的距离大于此阀值认为是放大
    /**
     * The Down fields come from ACTION_POINTER_DOWN and the Up fields from ACTION_POINTER_UP; a
     * single tap overwrites the Up fields with the tap point.
     */
    int nFinger1DownSrcX;
    int nFinger1DownSrcY;
    int nFinger1UpSrcX;
    int nFinger1UpSrcY;
    int nFinger2DownSrcX;
    int nFinger2DownSrcY;
    int nFinger2UpSrcX;
    int nFinger2UpSrcY;
    /**
     * Stay 0 until setSurfaceWightHeight is called; the single-tap path returns early while either
     * half-size is 0.
     */
    private int m_ParentWidth = 0;
    private int m_ParentHeight = 0;
    /**
     * True on ACTION_DOWN and cleared once a drag with nonzero speed goes through the
     * non-long-press branch; only a gesture that keeps it true sends ThreeDimensionalLocation on
     * release.
     */
    private boolean isThreeDimensional = true;
    /**
     * Pinch state: m_scaleFactor is the previous factor seen by onScale, m_In is set after sending
     * zoom -32 and m_Out after +32, so each command is sent once until the pinch direction flips.
     */
    float m_scaleFactor = 1.0f;
    boolean m_In = false;
    boolean m_Out = false;
    /**
     * Pinch begin and end times in ms; startTime also tells onScaleEnd's thread whether a newer
     * pinch has begun.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Built around PZTScaleGestureListener, whose callbacks below turn pinches into zoom commands.
     */
    public final ScaleGestureDetector mPZTScaleGestureDetector;


    public VideoPlayWindowPre(VideoPlayWindowInterfase playWindowInterfase, VideoPlayWindow videoPlayWindow, Context context) {
        mVideoPlayWindow = videoPlayWindow;
        mPlayWindowInterface = playWindowInterfase;
        mPZTScaleGestureDetector = new ScaleGestureDetector(context, new PZTScaleGestureListener());
    }

    /**
     * Stores the full surface size, halved on ACTION_UP to turn a touch point into an offset from
     * the centre.
     */
    public void setSurfaceWightHeight(int m_ParentWidth, int m_ParentHeight) {
        this.m_ParentWidth = m_ParentWidth;
        this.m_ParentHeight = m_ParentHeight;
    }

    /**
     * Euclidean distance between two points, e.g. (0,0) and (3,4) give 5.
     */
    private float spacing(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;

        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Position of ACTION_DOWN, used as the 5-pixel threshold for counting a move as a drag.
     */
    int x = 0;
    int y = 0;
    /**
     * Last nonzero PTZ speeds of a drag; they are not reset between gestures.
     */
    float mSpeedX = 0;
    float mSpeedY = 0;


    public void translaXY(DeviceInfo deviceInfo, int ID, int x, int y, int flag, float W) {
    }


    public void movePTZ(LiveVideoPlayer player, DeviceInfo deviceInfo, int ID, MotionEvent event) {
        // ACTION_UP and ACTION_CANCEL recycle the tracker, so a new gesture needs a fresh one.
        if (m_vTracker == null) {
            m_vTracker = VelocityTracker.obtain();
        }
        // ACTION_MASK drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match whichever finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                isSingleFingerTap = true;
                isThreeDimensional = true;
                // The drag's velocity is measured from here.
                m_vTracker.addMovement(event);
                timer = new Timer();
                // 长按1秒后进入长按模式
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isLongClickModule = true;
                    }
                }, COMPUTE_VELOCITY_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                float speedX;
                float speedY;
                // Only a move of more than 5 px on either axis from the down point counts as a
                // drag; smaller jitter yields speed 0.
                if (Math.abs(event.getX() - x) > 5 || Math.abs(event.getY() - y) > 5) {
                    m_vTracker.addMovement(event);
                    // Velocities are in pixels per second; 500 px/s becomes PTZ speed 64 * 500 /
                    // 1000 = 32.
                    m_vTracker.computeCurrentVelocity(COMPUTE_VELOCITY_TIME);
                    float xVelocity = m_vTracker.getXVelocity();
                    float yVelocity = m_vTracker.getYVelocity();
                    speedX = changeTouchSpeedToSunellPTZSpeed(xVelocity);
                    speedY = changeTouchSpeedToSunellPTZSpeed(yVelocity);
                } else {
                    speedX = 0;
                    speedY = 0;
                }
                // Taken once the 1 s timer has fired and either new speed equals the stored one,
                // e.g. both 0 while the finger stays within 5 px and the stored speeds are 0.
                if (isLongClickModule && (mSpeedX == speedX || mSpeedY == speedY)) {
                    // mIsPtzOver allows one MovePTZ per gesture. In this class only ACTION_UP and
                    // ACTION_CANCEL set it back to true.
                    if (mIsPtzOver) {
                        mIsPtzOver = false;
                        // Keeps only the dominant axis (ties go to x), so the direction becomes 1,
                        // 3, 5 or 7, or 1 when both stored speeds are 0.
                        if (Math.abs(mSpeedX) >= Math.abs(mSpeedY)) {
                            mSpeedY = 0;
                        } else {
                            mSpeedX = 0;
                        }
                        int orgID = CommUtils.getInstant().getOrgID();
                        int opt = getPTZOperation(mSpeedX, mSpeedY);
                        // MovePTZ goes out only when the direction differs from the last one sent.
                        if (ptzOperation != opt) {
                            ptzOperation = opt;
                            player.MovePTZ(deviceInfo.getID(), ID, ptzOperation, orgID);
                        }
                    }
                    // Entering this branch ends the long-press timer; later moves find timer null.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                } else {
                    // A real drag marks the gesture as not a tap, stores its speeds and sends the
                    // first direction once.
                    if (speedX != 0 || speedY != 0) {
                        isThreeDimensional = false;
                        mSpeedX = speedX;
                        mSpeedY = speedY;
                        if (mIsPtzOver) {
                            mIsPtzOver = false;
                            int orgID = CommUtils.getInstant().getOrgID();
                            int opt = getPTZOperation(mSpeedX, mSpeedY);
                            if (ptzOperation != opt) {
                                ptzOperation = opt;
                                player.MovePTZ(deviceInfo.getID(), ID, ptzOperation, orgID);
                            }
                        }
                    }
                }
                break;
            // At least two pointers are down here, so index 1 exists; these points become the
            // corners of the zoom rectangle on ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:
                nFinger1UpSrcX = (int) event.getX(0);
                nFinger1UpSrcY = (int) event.getY(0);
                nFinger2UpSrcX = (int) event.getX(1);
                nFinger2UpSrcY = (int) event.getY(1);
                break;
            // A second finger turns the gesture into a two-finger one; e.g. fingers at (100,100)
            // and (400,500) give oldDistance 500.
            case MotionEvent.ACTION_POINTER_DOWN:
                isSingleFingerTap = false;
                nFinger1DownSrcX = (int) event.getX(0);
                nFinger1DownSrcY = (int) event.getY(0);
                nFinger2DownSrcX = (int) event.getX(1);
                nFinger2DownSrcY = (int) event.getY(1);
                oldDistance = spacing(nFinger1DownSrcX, nFinger1DownSrcY, nFinger2DownSrcX, nFinger2DownSrcY);
                break;
            // Same cleanup as ACTION_UP, without the tap and zoom handling.
            case MotionEvent.ACTION_CANCEL: {
                if (m_vTracker != null) {
                    m_vTracker.clear();
                    m_vTracker.recycle();
                    m_vTracker = null;
                }
                isLongClickModule = false;
                mIsPtzOver = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                int cancelOrgID = CommUtils.getInstant().getOrgID();
                // Stops with the last direction sent, or 0 if none was sent in this gesture.
                player.CtrlStopPTZ(deviceInfo.getID(), ID, cancelOrgID, ptzOperation);
                // The next drag starts afresh, so it moves the camera even in the same direction.
                ptzOperation = 0;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (m_vTracker != null) {
                    m_vTracker.clear();
                    m_vTracker.recycle();
                    m_vTracker = null;
                }
                isLongClickModule = false;
                mIsPtzOver = true;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                int orgID = CommUtils.getInstant().getOrgID();
                player.CtrlStopPTZ(deviceInfo.getID(), ID, orgID, ptzOperation);
                // The next drag starts afresh, so it moves the camera even in the same direction.
                ptzOperation = 0;
                // Only a gesture with no drag asks the camera to move to a point.
                if (isThreeDimensional) {
                    if (isSingleFingerTap) {
                        // Both points are the tap point, so the centre below is the tap itself.
                        nFinger1UpSrcX = (int) event.getX(0);
                        nFinger1UpSrcY = (int) event.getY(0);
                        nFinger2UpSrcX = (int) event.getX(0);
                        nFinger2UpSrcY = (int) event.getY(0);
                        int nPixelDiffX = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
                        int nPixelDiffY = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);
                        int nPixelCenterX = nFinger1UpSrcX + (nFinger2UpSrcX - nFinger1UpSrcX) / 2;
                        int nPixelCenterY = nFinger1UpSrcY + (nFinger2UpSrcY - nFinger1UpSrcY) / 2;
                        int nSurfaceWidth_2 = m_ParentWidth / 2;
                        int nSurfaceHeight_2 = m_ParentHeight / 2;
                        if (nSurfaceWidth_2 == 0 || nSurfaceHeight_2 == 0) {
                            return;
                        }
                        // Offsets are percent of the half-size from the centre: on a 1000x800
                        // surface a tap at (750,200) gives nPTZX 100*250/500 = 50 and nPTZY
                        // 100*(-200)/400 = -50.
                        int nPTZX = (100 * (nPixelCenterX - nSurfaceWidth_2)) / nSurfaceWidth_2;
                        int nPTZY = 100 * (nPixelCenterY - nSurfaceHeight_2) / nSurfaceHeight_2;
                        // A pinch during this gesture suppresses the location request.
                        if (!isZoom) {
                            player.ThreeDimensionalLocation(deviceInfo.getID(), ID, nPTZX, nPTZY, 0);
                        }
                    } else {
                        // Uses the finger positions saved at ACTION_POINTER_UP, not the last
                        // event.
                        float spacing = spacing(nFinger1UpSrcX, nFinger1UpSrcY, nFinger2UpSrcX, nFinger2UpSrcY);
                        int nPixelDiffX = Math.abs(nFinger2UpSrcX - nFinger1UpSrcX);
                        int nPixelDiffY = Math.abs(nFinger2UpSrcY - nFinger1UpSrcY);
                        // Coincident points, or points on one line, fall back to the full surface,
                        // which makes nRate 1 instead of a division by zero.
                        if (nPixelDiffX == 0 || nPixelDiffY == 0) {
                            nPixelDiffX = m_ParentWidth;
                            nPixelDiffY = m_ParentHeight;
                        }
                        int nPixelCenterX = nFinger1UpSrcX + (nFinger2UpSrcX - nFinger1UpSrcX) / 2;
                        int nPixelCenterY = nFinger1UpSrcY + (nFinger2UpSrcY - nFinger1UpSrcY) / 2;
                        int nSurfaceWidth_2 = m_ParentWidth / 2;
                        int nSurfaceHeight_2 = m_ParentHeight / 2;
                        int nPTZX = (100 * (nPixelCenterX - nSurfaceWidth_2)) / nSurfaceWidth_2;
                        int nPTZY = 100 * (nPixelCenterY - nSurfaceHeight_2) / nSurfaceHeight_2;
                        // Integer ratio of surface area to finger rectangle, e.g. 1000*800 /
                        // (250*200) = 16.
                        int nRate = m_ParentWidth * m_ParentHeight / (nPixelDiffX * nPixelDiffY);    //  此值越大对应缩放倍数越大
                        int nPTZZ = nRate;
                        // A lift distance under 10 px sends nothing; if the fingers ended closer
                        // than at the start, the zoom is negated, e.g. oldDistance 500 and spacing
                        // 300 give -16.
                        if (spacing >= SPACE_ZOOM) {
                            if (oldDistance > spacing) {//两指距离小  此时为缩小
                                nPTZZ = -nPTZZ;
                            }
                            if (!isZoom) {
                                player.ThreeDimensionalLocation(deviceInfo.getID(), ID, nPTZX, nPTZY, nPTZZ);
                            }
                        }
                    }
                }
                // Cleared here so a pinch does not suppress the next gesture's tap.
                isZoom = false;
                break;
        }
    }


    /**
     * Binds the surface to this device and ID before video is opened on it.
     */
    public void initPlayer(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, LiveVideoSurface surface, int number) {
        player.registerPlayInfor(surface, deviceInfo.getID(), ID, number);
    }

    public int openVideo(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        return player.OpenVideo(deviceInfo.getID(), ID);
    }

    public void stopVideo(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        player.StopVideo(deviceInfo.getID(), ID);
    }

    /**
     * Adds the org ID from the CommUtils singleton, as the PTZ move and stop calls do.
     */
    public int openPTZ(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        int oid = CommUtils.getInstant().getOrgID();
        return player.OpenPTZ(deviceInfo.getID(), ID, oid);
    }

    public void ClosePTZ(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        player.ClosePTZ(deviceInfo.getID(), ID);
    }

    /**
     * The player takes ID first and the device ID second here, the reverse of openVideo.
     */
    public int getStreamNumber(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        return player.getStreamNumber(ID, deviceInfo.getID());
    }

    public int setQuality(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, int quality) {
        return player.setQuality(ID, deviceInfo.getID(), quality);
    }

    public int starAudio(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        return player.startAudio(ID, deviceInfo.getID());
    }

    public int stopAudio(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        return player.stopAudio(ID, deviceInfo.getID());
    }

    public int startRecord(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, String fileName) {
        return player.startRecord(deviceInfo.getID(), ID, fileName);
    }

    public void stopRecord(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        player.stopRecord(ID, deviceInfo.getID());
    }

    public int getQuality(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        return player.getQuality(ID, deviceInfo.getID());
    }

    public int capture(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, String path) {
        return player.capture(ID, deviceInfo.getID(), path);
    }

    public void onPinchGrs(LiveVideoPlayer player, DeviceInfo deviceInfo, int ID, int state, float scale) {
        player.onPinchGrs(deviceInfo.getID(), ID, state, scale);
    }

    public void openFishEye(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, boolean isChecked) {
        player.OpenFishEye(deviceInfo.getID(), ID, isChecked);
    }

    public void setFishDisplayMode(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, int type) {
        player.setFishDisplayMode(deviceInfo.getID(), ID, type);
    }


    public void changeImageWithCoordParam(LiveVideoPlayer liveVideoPlayer, String deviceID, int channelID, float fWindowX, float fWindowY, int nType) {
        liveVideoPlayer.changeImageWithCoordParam(deviceID, channelID, fWindowX, fWindowY, nType);
    }

    public void doubleClicks(LiveVideoPlayer liveVideoPlayer, String deviceID, int channelID) {
        liveVideoPlayer.doubleClicks(deviceID, channelID);
    }

    public void setCruise(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, boolean isChecked) {
        player.setCruise(deviceInfo.getID(), ID, isChecked);
    }

    public void electronicAmplification(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player, float startX, float startY, int flags, float scale) {
        player.ElectronicAmplification(deviceInfo.getID(), ID, startX, startY, flags, scale);
    }

    /**
     * Reads the current quality first, then asks for the parameters that belong to it.
     */
    public String getVideoParam(DeviceInfo deviceInfo, int ID, LiveVideoPlayer player) {
        int quality = player.getQuality(ID, deviceInfo.getID());
        return player.GetVideoParam(deviceInfo.getID(), ID, quality);
    }

    public int setVideoParam(String deviceID, int channelID, String param, LiveVideoPlayer player) {
        return player.SetVideoParam(deviceID, channelID, param);
    }

    public int getDeviceAlarmNum(String guid, int channelID, LiveVideoPlayer player) {
        return player.GetDeviceAlarmNum(guid, channelID);
    }

    public int controlAlarmOutPut(String deviceID, int channelID, int index, int btnState, LiveVideoPlayer player) {
        return player.ControlAlarmOutPut(deviceID, channelID, index, btnState);
    }

    public void setPanoramicMode(LiveVideoPlayer liveVideoPlayer, String deviceID, int channelID, int mode) {
        liveVideoPlayer.setPanoramicMode(deviceID, channelID, mode);
    }


    public void set_auto_rotate(LiveVideoPlayer liveVideoPlayer, String deviceID, int channelID, int flag) {
        liveVideoPlayer.set_auto_rotate(deviceID, channelID, flag);
    }

    /**
     * 将手机触控速度转化为云台转动速度
     */
    private float changeTouchSpeedToSunellPTZSpeed(float speed) {
        // Linear scaling with no clamp: 1000 px/s maps to 64, 2000 px/s to 128, and negative
        // velocities give negative speeds.
        return SUNELL_PTZ_SPEED_VALUE_MAX * speed / TOUCH_MOVE_SPEED_VALUE_MAX;
    }

    /**
     * 返回运动方向
     */
    public int getPTZOperation(double x, double y) {
        // 按斜率(tan22.5°≈0.414, tan67.5°≈2.414)划分八个方向
        if (x > 0) {
            double v = y / x;
            if (v > 2.414) {
                return 1;
            }
            if (v <= 2.414 && v > 0.414) {
                return 8;
            }
            if (v <= 0.414 && v > -0.414) {
                return 7;
            }
            if (v < -0.414 && v >= -2.414) {
                return 6;
            }
            if (v < -2.414) {
                return 5;
            }
        } else if (x < 0) {
            double v = y / x;
            if (v < -2.414) {
                return 1;
            }
            if (v >= -2.414 && v < -0.414) {
                return 2;
            }
            if (v >= -0.414 && v < 0.414) {
                return 3;
            }
            if (v >= 0.414 && v < 2.414) {
                return 4;
            }
            if (v > 2.414) {
                return 5;
            }
        } else {
            if (y > 0) {
                return 1;
            } else if (y < 0) {
                return 5;
            }
        }
        return 1;
    }

    /**
     * An inner class, so it reads and writes the presenter's pinch fields and isZoom directly.
     */
    public class PZTScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            Log.d("zoomdebug", "zoomdebug_nSpeedValue2 = " + scaleFactor);
            // A factor of exactly 1 means no change, and leaves every flag untouched.
            if (scaleFactor != 1) {
                // A factor falling by more than 0.01 sends zoom -32 once; e.g. 1.0 then 0.95 sends
                // it, 0.9 next is skipped because m_In is set, and a rise back to 0.95 sends +32.
                if (m_scaleFactor > scaleFactor && !m_In && Math.abs(m_scaleFactor - scaleFactor) > 0.01f) {
                    mVideoPlayWindow.mRealtimePlayer.zoom(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), -32);
                    m_Out = false;
                    m_In = true;
                    Log.d("zoomdebug", "zoomdebug_onScale1");
                } else if (m_scaleFactor < scaleFactor && !m_Out && Math.abs(m_scaleFactor - scaleFactor) > 0.01f) {

                    mVideoPlayWindow.mRealtimePlayer.zoom(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), 32);
                    m_Out = true;
                    m_In = false;
                    Log.d("zoomdebug", "zoomdebug_onScale2");
                } else if (Math.abs(m_scaleFactor - scaleFactor) <= 0.01f) {
                    Log.d("zoomdebug", "zoomdebug_onScale3");
                }
                // Marks the gesture as a pinch so movePTZ's ACTION_UP skips
                // ThreeDimensionalLocation.
                isZoom = true;
                m_scaleFactor = scaleFactor;
            }
            // Returning false makes the detector keep accumulating, so getScaleFactor stays
            // measured from the pinch start, which is why onScaleBegin resets m_scaleFactor to 1.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            float scaleFactor = detector.getScaleFactor();
            Log.d("zoomdebug", "zoomdebug_nSpeedValue1 = " + scaleFactor);
            // Stamps the pinch; onScaleEnd's thread compares against this value to tell whether a
            // newer pinch has begun.
            startTime = System.currentTimeMillis();

            m_scaleFactor = 1;
            int orgID = CommUtils.getInstant().getOrgID();
            // Sends CtrlStopPTZ with operation 17 before any zoom command of this pinch, the same
            // call onScaleEnd makes.
            mVideoPlayWindow.mRealtimePlayer.CtrlStopPTZ(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), orgID, 17);
            // Returning true lets the detector go on recognising this pinch.
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            endTime = System.currentTimeMillis();

            // Runs off the UI thread because of the sleep. A pinch shorter than 600 ms waits 1 s
            // before the stop, so the zoom runs at least that long. The zoom flags clear only
            // after the stop is sent, unless another pinch has begun meanwhile.
            final long pinchStart = startTime;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // E.g. a 400 ms pinch sleeps 1000 ms before the stop; a 700 ms pinch stops at
                    // once.
                    if ((endTime - startTime) < 600) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (pinchStart != startTime) {
                        return;
                    }

                    Log.d("zoomdebug", "zoomdebug_nSpeedValue3 = " + detector.getScaleFactor());
                    int orgID = CommUtils.getInstant().getOrgID();
                    mVideoPlayWindow.mRealtimePlayer.CtrlStopPTZ(mVideoPlayWindow.getDeviceInfo().getID(), mVideoPlayWindow.getChannelInfo().getID(), orgID, 17);
                    isZoom = false;
                    m_Out = false;
                    m_In = false;
                    Log.d("zoomdebug", "zoomdebug_onScale4");
                }
            }).start();

        }
    }

}
