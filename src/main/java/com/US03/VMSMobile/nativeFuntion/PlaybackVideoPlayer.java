/*
 * Declares the native calls for recorded-video playback on one shared instance: pause, resume,
 * seek, speed, current time, and record lists by day or by date range. It also declares the same
 * kinds of rendering, recording, capture, fisheye and audio calls as the live player. Unlike
 * LiveVideoPlayer, every operation is a public native method with no Java wrapper, so callers pass
 * arguments in native order directly.
 */
package com.US03.VMSMobile.nativeFuntion;

import android.view.Surface;

import com.US03.VMSMobile.bean.TimeStruct;

public class PlaybackVideoPlayer {
    /**
     * Eagerly created single instance returned by getInstant; the private constructor prevents
     * others.
     */
    private static PlaybackVideoPlayer mPlaybackVideoPlayer = new PlaybackVideoPlayer();
    private PlaybackVideoPlayer(){

    }
    public  static  PlaybackVideoPlayer getInstant(){
        return  mPlaybackVideoPlayer;
    }
    // native mothed
    //Detection
    // 设备是否支持预置位等功能
    public native String getDeviceIsSuppert(String deviceId);
    //panoramic
    public native int setPanoramicMode(String deviceId, int channel, int mode);  //set panoramic 3D mode
    public native int handlePanoramicScale(String deviceId, int channel, float scale);  // 图像缩放
    public native int handlePanoramicGesture(String deviceId, int channel, int action, float x1, float y1, float x2, float y2); // 处理手势
    //PlaybackVideo
    public native int pause(String deviceId, int channel);
    public native int resume(String deviceId, int channel);
    /**
     * Seek takes all times as Strings (the target playTime and the range's start and end) plus an
     * isPause flag.
     */
    public native int seek(String deviceId, int channel, String playTime, String startTime,String endTime,boolean isPause);
    public native int setPlayTime(String deviceId, int channel, String playTime);  // 设置录像播放指定时间
    public native int set_pb_video_speed(String deviceId, int channel, int speed);  // 设置录像速度
    /**
     * Returns a TimeStruct object built on the native side rather than a String.
     */
    public native TimeStruct getCurrentVideoTime(String deviceId, int channel);
    public native String getDayRecordList(String deviceId, int channel, String day);
    /**
     * Lists dates over a start and end range, while getDayRecordList above covers one day.
     */
    public native String getRecordDateList(String deviceId, int channel, String startTime,String endTime);
    /**
     * void, so the caller receives no result from moving to the next record.
     */
    public native void playNextRecordVideo(String deviceId, int channel, String startTime, String endTime);

    //panoramic
    public native void onPinchGrs(String deviceId, int channel, int state, float scale);
    public native void changeImageWithCoordParam(String deviceId, int channel, float x, float y, int phase);
    public native void doubleClicks(String deviceId, int channel);
    /**
     * enable is a boolean here, while set_auto_rotate below takes an int.
     */
    public native void SetCruise(String deviceId, int channel, boolean enable);
    public native void electronicAmplification(String deviceId, int channel, float x, float y, int mode, float ratio);
    public native void setFishDisplayMode(String deviceId, int channel, int mode);
    public native void openFishEye(String deviceId, int channel, boolean enable);
    public native int set_auto_rotate(String deviceId, int channel, int rotate);

    //video
    public native int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex);
    /**
     * startRecord and capture take the path first, but stopRecord takes only device id and
     * channel.
     */
    public native int startRecord(String path, String deviceId, int channel);
    public native int stopRecord(String deviceId, int channel);
    public native int capture(String path, String deviceId, int channel);
    /**
     * Returns the native result directly, as LiveVideoPlayer.OpenVideo does.
     */
    public native int openVideo(String deviceId, int channel, boolean isHardCode);
    /**
     * Returns int, where LiveVideoPlayer's stopVideo is void.
     */
    public native int stopVideo(String deviceId, int channel);
    public native int setVideoQuality(String deviceId , int channel , int quality);

    public native int getVideoQuality(String deviceId , int channel );  //  get video quality

    //audio
    public native int openAudio(String deviceId, int channel);
    public native int closeAudio(String deviceId, int channel);
    public native int getStreamNumber(String deviceId, int channel);
}
