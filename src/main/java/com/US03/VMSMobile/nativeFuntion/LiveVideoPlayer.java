/*
 * Wraps native live-video calls for one shared player: binding a device channel to a rendering
 * Surface, opening and stopping streams, recording, snapshots, quality, audio, PTZ and presets,
 * fisheye and panoramic views, video parameters and alarm outputs. Most public methods only
 * reorder or rename their arguments, forward them to a private native method of the same or a
 * similar name, and return its result. Some natives are public and are called directly. OpenVideo
 * adds logic of its own, choosing hardware or software decoding from a stored preference.
 */
package com.US03.VMSMobile.nativeFuntion;

import android.content.Context;
import android.view.Surface;

import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.view.LiveVideoSurface;

public class LiveVideoPlayer {

    /**
     * Eagerly created single instance handed out by getInstant; the private constructor keeps it
     * the only one.
     */
    private static LiveVideoPlayer mLiveVideoPlayer = new LiveVideoPlayer();

    /**
     * Status codes share values with the gesture codes below (both groups start at 0x01), so a
     * status value and a gesture value must not be compared with each other.
     */
    private final int STATUS_PALYING = 0x01;
    private final int STATUS_STOP = 0x02;
    private int m_status = STATUS_STOP;
    private final int STATUS_GESTURE_DIGITALREGION = 0x01;
    private final int STATUS_GESTURE_PTZ = 2;
    private final int STATUS_GESTURE_PTZ3D = 3;
    private  int m_GestureStatus = STATUS_GESTURE_DIGITALREGION;
    //构造方法
    private LiveVideoPlayer() {

    }

    public static LiveVideoPlayer getInstant() {
        return mLiveVideoPlayer;
    }

    /**
     * Hands the Surface taken from the view's sfh field to native registerDeviceInfo with device
     * id, channel and window index, linking that channel to that window. The native int result is
     * returned as is. A null surface throws NullPointerException on the field access.
     */
    public  int  registerPlayInfor(LiveVideoSurface surface, String deviceId, int channel, int windowIndex) {
       return registerDeviceInfo(surface.sfh.getSurface(),deviceId,channel,windowIndex);
    }

    //打开视频 通道
    public int OpenVideo(String deviceId, int channel) {
        // Reads hardDecodFlag from the hardDecod preferences file, defaulting to true. For
        // example, with nothing stored, decoderType is 1 and openVideo gets true, which its doc
        // marks as hardware decoding. A stored false gives 0 and software decoding.
        int decoderType = MyApplication.getContext().getSharedPreferences("hardDecod", Context.MODE_PRIVATE).getBoolean("hardDecodFlag", true) ? 1 : 0;
        // The native result: 0 when the open was sent.
        return openVideo(deviceId, channel, decoderType == 1);
    }

    //关闭视频 surface
    public void StopVideo(String deviceId, int channel) {
        // The native stop returns nothing, so callers get no result.
        stopVideo(deviceId, channel);
    }

    //视频 录像
    public int startRecord(String deviceId, int channel, String recordPath) {
        // Forwards to the native overload, which takes the path first; Java picks it by parameter
        // types (String, String, int versus String, int, String). Passing the arguments in this
        // method's own order would call this method again and recurse without end.
        return startRecord(recordPath, deviceId, channel);
    }

    //视频停止录像
    public void stopRecord(int channel, String deviceId) {
        // Public order is channel then id and native order is id then channel; swapping them here
        // would resolve back to this method.
        stopRecord(deviceId, channel);
    }

    /**
     * 设置视屏清晰度
     *
     * @param channel  通道
     * @param deviceId 设备id
     * @param quality  清晰度
     */
    public int setQuality(int channel, String deviceId, int quality) {
        // Same reordering: the int-first public form forwards to the String-first native form.
        return setQuality(deviceId, channel, quality);
    }

    /**
     * 开启 PTZ
     */
    public int OpenPTZ(String deviceId, int channel, int orgId) {
        // orgId is passed through unchanged and the native int result is returned.
        return openPTZ(deviceId, channel, orgId);
    }

    /**
     * 移动 PTZ
     */
    public int MovePTZ(String deviceId, int channel, int ptzCtrl, int orgId) {
        // Mind the native order: ptzCtrl precedes orgId here, while CtrlStopPTZ passes orgId
        // before ptzCtrl.
        return movePTZ(deviceId, channel, ptzCtrl, orgId);
    }

    //停止PTZ
    public int CtrlStopPTZ(String deviceId, int channel, int orgId, int ptzCtrl) {
        return ctrlStopPTZ(deviceId, channel, orgId, ptzCtrl);
    }

    //关闭
    public void ClosePTZ(String deviceId, int channel) {
        // closePTZ returns an int that is dropped here, so callers cannot see its result.
        closePTZ(deviceId, channel);
    }

    //开启音频
    public int startAudio(int channel, String deviceId) {
        // Public (channel, deviceId) reaches the private native (deviceId, channel); the two
        // overloads differ only in parameter order.
        return startAudio(deviceId, channel);
    }
    //关闭音频
    public int stopAudio(int channel, String deviceId) {
        return stopAudio(deviceId, channel);
    }

    //码流类型
    public int getStreamNumber(int channel, String deviceId)
    {
        return getStreamNumber(deviceId,channel);
    }

    public  int  getQuality(int channel, String deviceId)
    {
        // Forwards to getVideoQuality, the native getter paired with setQuality.
        return getVideoQuality(deviceId,channel);
    }

    //截屏
    public int capture(int channel, String deviceId, String path) {
        // Native capture takes the output path first, then device id and channel.
        return capture(path, deviceId, channel);
    }

    /**
     * 鱼眼 特有操作
     */

    //开启关闭 全景
    public void OpenFishEye(String deviceId, int channel, boolean isOpen) {
        // openFishEye returns an int that this void wrapper discards.
        openFishEye(deviceId, channel, isOpen);
    }

    //视角转换
    public void setFishDisplayMode(String deviceId,int channel,int displayMode)
    {
        // Java names are case-sensitive, so this calls the capitalised native SetFishDisplayMode,
        // not itself. The fisheye wrappers below rely on the same capital-letter distinction.
        SetFishDisplayMode(deviceId,channel,displayMode);
    }
    //切换视角
    public void changeImageWithCoordParam(String deviceId,int channel ,float x,float y,int phase)
    {
        // x, y and phase are handed on unchanged.
        ChangeImageWithCoordParam(deviceId,channel,x,y,phase);

    }
    //双击恢复初始视角
    public void doubleClicks(String deviceId,int channel)
    {
        DoubleClicks(deviceId,channel);
    }
    //捏合 放大缩小
    public void onPinchGrs(String deviceId,int channel ,int state,float scale)
    {
        // state reaches the native side as its gesture parameter, with scale unchanged.
        OnPinchGrs(deviceId,channel,state,scale);
    }
    //开关 自动旋转
    public void setCruise(String deviceId ,int channel ,boolean enable )
    {
        SetCruise(deviceId,channel,enable);
    }

    //变倍
    public int zoom(String deviceId ,int channel ,int zoom)
    {
        // zoom becomes the native power argument and the native int result is returned.
        return  Zoom(deviceId,channel,zoom);
    }

    //电子放大
    public void ElectronicAmplification(String deviceId ,int channel ,float x ,float y,int flags,float scale)
    {
        // Here the public name is capitalised and the native one is not, the reverse of the
        // fisheye wrappers above.
        electronicAmplification(deviceId,channel,x,y,flags,scale);
    }

    //获取 视频参数
    public String GetVideoParam(String deviceId,int channel,int type)
    {
        // type is passed as the native cmd selector and the native String is returned.
        return getVideoParam(deviceId,channel,type);
    }

    //设置 视频参数
    public int  SetVideoParam(String deviceId,int channel,String param)
    {
        return setVideoParam(deviceId,channel,param);
    }

    //三维定位
    public int ThreeDimensionalLocation(String deviceId,int channel,int aRect_x, int aRect_y, int width)
    {
        // Passes one point and a width, not a full rectangle, to the native 3D positioning call.
        return  threeDimensionalLocation(deviceId,channel,aRect_x,aRect_y,width);
    }

    //获取报警数量
    public int GetDeviceAlarmNum (String deviceId,int channel )
    {
        return  getDeviceAlarmNum(deviceId, channel);
    }

    //控制报警输出
    public int  ControlAlarmOutPut(String deviceId,int channel ,int index,int action)
    {

        // index and action go through unchanged and the int result is returned.
        return controlAlarmOutPut(deviceId,channel,index,action);

    }

    /**
     * 鱼眼  结束
     */

    //native mothed
    //Detection
    // 设备是否支持预置位等功能
    public native String getDeviceIsSuppert(String deviceId);
    //PTZ
    public native int ctrlPTZ(String deviceId, int channel, int orgId, int ptzCmd);      // 控制云台 ptzcmd值对应上层定义枚举值
    /**
     * Public natives from here on are called directly, in the order deviceId, channel, orgId.
     */
    public native int presetPTZCall(String deviceId, int channel, int orgId, int presetId);
    public native int addPreset(String deviceId, int channel, int orgId, int presetId,int ptzId, String presetName);    // 设置预置位
    public native void setSnapPath(String deviceId,int channel,String path);
    public native String getPreset(String deviceId, int channel, int orgId);
    /**
     * Deleting takes presetId, ptzId and also presetNo, one more id than addPreset takes.
     */
    public native int deletePreset(String deviceId, int channel, int orgId,int presetId, int ptzId,int presetNo);
    /**
     * Private, so callers go through startAudio(int, String) above.
     */
    private native int startAudio(String deviceId, int channel);   //open audio
    private native int stopAudio(String deviceId, int channel);   //close audio
    //panoramic
    public native int setPanoramicMode(String deviceId ,int channel ,int mode );  //set panoramic 3D mode
    public native int setPlayMode(String deviceId ,int channel ,int mode );  // 设置画面模式
    public native int handlePanoramicScale(String deviceId ,int channel ,float scale);  // 图像缩放
    public native int handlePanoramicGesture(String deviceId  ,int channel ,int action ,float x1 ,float y1 ,float x2 ,float y2 ); // 处理手势
    public native void handleRoateVR(String deviceId  ,int channel ,int rateAngle);   // 划动
    /**
     * Takes a float array as the image matrix and returns nothing.
     */
    public native void handleRoateMatrix(String deviceId, int channel, float[] matrix);  // 设置图像矩阵
    /**
     * flag is an int here, while SetCruise takes a boolean.
     */
    public native int set_auto_rotate(String deviceId ,int channel ,int flag); // set auto rotate

    private native void stopVideo(String deviceId, int channel);

    private native int openPTZ(String deviceId, int channel, int orgId);

    private native int movePTZ(String deviceId, int channel, int ptzCtrl, int orgId);

    private native int ctrlStopPTZ(String deviceId, int channel, int orgId, int ptzCtrl);

    private native int closePTZ(String deviceId, int channel);

    private native int startRecord(String recordPath, String deviceId, int channel);

    private native void stopRecord(String deviceId, int channel);

    private native int setQuality(String deviceId, int channel, int quality);

    private native int getStreamNumber(String deviceId, int channel);   //get stream number

   private native int getVideoQuality(String deviceId, int channel);   //get video quality

    private native int capture(String path, String deviceId, int channel);   //capture

    /**
     * video
     */
    private native int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex);

    /**
     * 开启视频
     * @param deviceId (datatype:String) 设备ID
     *
     * @param channel   (datatype:int) 通道号
     *
     * @param  decodeType (datatype:bool) true ： 硬解码  false ：软解码
     */
    private native int openVideo(String deviceId, int channel, boolean decodeType);

    // 鱼眼 特有操作函数
    //设置视频播放显示模式
    private native  void SetFishDisplayMode(String deviceId, int channel, int displayMode);
    //各种模式时鱼眼视图切换到某个方向
    private native  void ChangeImageWithCoordParam(String deviceId, int channel, float x, float y, int phase);

    private native  void DoubleClicks(String deviceId, int channel);

    private native  void OnPinchGrs(String deviceId, int channel, int gesture, float scale);

    /**
     * Declared to return int, but OpenFishEye does not pass it on.
     */
    private native  int openFishEye(String deviceId, int channel, boolean isOpenFish);

    private native    void SetCruise(String deviceId, int channel, boolean  startCruise);
    private native   int Zoom (String deviceId, int channel, int power);
    private native   void electronicAmplification(String deviceId, int channel, float x, float y, int flags, float scale);
    private native   String getVideoParam(String deviceId, int channel, int cmd);
    private native   int setVideoParam(String deviceId, int channel, String param);
    private native   int getDeviceAlarmNum (String deviceId,int channel );
    private native  int threeDimensionalLocation(String deviceId, int channel, int aRect_x, int aRect_y, int width);

    private native  int controlAlarmOutPut(String deviceId,int channel ,int index,int action);

}
