/*
 * Bridges a Cordova web front end to two native SDK bridges and to several native screens: live
 * video, person and group records, attendance, temperature statistics, alarms, image search,
 * settings and upgrades. The web layer calls execute with a node name as its first argument. The
 * matching branch either answers at once or queues the native call on Cordova's thread pool and
 * answers from there. Most replies are a JSON object with an integer "value" status and a "result"
 * payload; many native calls return a "payload~code" string that is split on the tilde. initialize
 * must run first, because it opens the native bridges and rebuilds the working folders the
 * branches use. Screen-based nodes store the callback, pass through the camera permission callback
 * when needed, and finish in onActivityResult.
 */
package com.US03.VMSMobile.HTML5;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.US03.VMSMobile.activity.ActivityManager.DeviceActivityManager;
import com.US03.VMSMobile.activity.ActivityManager.MainActivityManager;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.activity.PandaDeviceActivity;
import com.US03.VMSMobile.activity.PhotoActivity;
import com.US03.VMSMobile.activity.SunellAlbumActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.ChannelInfo;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.bean.SunViewT5.PersonGroupInfo;
import com.US03.VMSMobile.bean.SunViewT5.PersonGroupInfoList;
import com.US03.VMSMobile.bean.initAppInfo.AppInfo;
import com.US03.VMSMobile.manager.PhotoVideoManager;
import com.US03.VMSMobile.nativeFuntion.Inview4_SDK;
import com.US03.VMSMobile.nativeFuntion.Read_WriteAPPInfo;
import com.US03.VMSMobile.nativeFuntion.SunViewT5JNI;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.NetUtils;
import com.US03.VMSMobile.utils.PermissionUtils;
import com.US03.VMSMobile.utils.RQcode;
import com.US03.VMSMobile.utils.Util;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.google.gson.Gson;
import com.zbar.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova reuses one plugin object for every call from the web side, so its fields carry state
 * from call to call. m_args and m_callbackContext hold the latest request, mode tells the
 * permission callback which screen to open, and deviceList is scratch space for goVideoView.
 * Thread-pool tasks capture the callback passed to their own execute call. Results from native
 * screens are answered later through the stored field instead.
 */
public class nativeSDK extends CordovaPlugin {
    /**
     * Kept so that mPermissionGrant, which runs after the permission dialog and outside execute,
     * can read the picker mode at index 1. It always holds the arguments of the most recent
     * execute call, whichever node that was.
     */
    private JSONArray m_args;
    /**
     * The callback that onActivityResult and mHandler answer. Every node except showAlarmPrompt
     * overwrites it. An alarm prompt arriving while a scanner, picker or video screen is open
     * therefore leaves in place the callback that screen's result will answer.
     */
    private CallbackContext m_callbackContext;
    /**
     * Native bridge obtained as a singleton in initialize and opened there on InviewSDK4.db. Every
     * branch that calls it assumes initialize has already run.
     */
    private Inview4_SDK inview4_SDK;
    private Read_WriteAPPInfo objRead_WriteAPPInfo;
    /**
     * Second native bridge, also fetched in initialize, where it gets its temperature image
     * folder. Its database file is handed to it only by the initSunViewT5 node.
     */
    private SunViewT5JNI sunViewT5JNI;
    /**
     * Assigned only by the searchImage branch. deleteImage reads this field without assigning it,
     * so it relies on a searchImage call having run first.
     */
    private PhotoVideoManager photoVideoManager;
    /**
     * The single permission requested before the scanner or either photo picker opens; all three
     * modes go through this same request.
     */
    private String[] requestPermissions = {Manifest.permission.CAMERA}; // 申请的权限
    /**
     * Shared by the synchronous branches and the thread-pool tasks, both to parse request JSON
     * into beans and to serialize device and bucket lists.
     */
    private Gson gson = new Gson();

    /**
     * Date-only format. getSortedBucketJson uses it to order buckets by their "yyyy-MM-dd" date, and
     * initSunViewT5 uses it to build its time window.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Full timestamp format used to turn image file names into epoch milliseconds.
     * addPlatFormPerson and searchFaceImage rename images to those milliseconds plus ".jpg".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Scratch list for goVideoView. It is cleared, filled with the device entries to show,
     * serialized into the Intent extra and cleared again, so nothing carries over from one call to
     * the next.
     */
    ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Screen selector read by mPermissionGrant. 1 opens the code scanner, 2 the photo picker with
     * an optional mode argument, and 3 the photo picker with a required mode argument. 0 is only
     * the starting value and opens nothing.
     */
    private int mode = 0;

    /**
     * Carries the result-code-3 reply from onActivityResult to mHandler. A fresh Message is
     * created each time before it is sent.
     */
    private Message msg;

    /**
     * Runs once when Cordova loads the plugin, before any execute call. It prepares both native
     * bridges, clears cache folders left by an earlier run and recreates every working folder the
     * branches write into. Within it, deletions must come before creations so that the folders
     * start empty.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Lets the base class keep the cordova and webView references that execute later uses for
        // the activity, the thread pool and startActivityForResult.
        super.initialize(cordova, webView);
        // Fetched first because its temperature image path is set further down, right after the
        // other bridge has been initialised.
        if (sunViewT5JNI == null) {
            sunViewT5JNI = SunViewT5JNI.getInstant();
        }
        SharedPreferences sp = MyApplication.getContext().
                getSharedPreferences("device", Context.MODE_PRIVATE);
        // -1 is the default when the key has never been written, which marks the first start with
        // this preference file.
        int mark = sp.getInt("Sunell", -1);
        // Only on that first start is the marker set to 1 and the cached DeviceInfoManager.xml
        // preference file deleted. Every later start finds 1 and keeps the file.
        if (mark == -1) {
            SharedPreferences.Editor edit = MyApplication.getContext().
                    getSharedPreferences("device",
                            Context.MODE_PRIVATE).edit();
            edit.putInt("Sunell", 1);
            // commit writes synchronously, so the marker is on disk before the deletion that
            // follows runs.
            edit.commit();
            // 删除本地缓存的设备信息文件
            FileUtils.deleteFile("/data/data/" + MyApplication.getContext().getPackageName() + "/DeviceInfoManager.xml");
        }

        if (inview4_SDK == null) {
            inview4_SDK = Inview4_SDK.getInstant();
        }

        // The upgrade folder must exist before downloadUpgradeFile resolves canonical paths inside
        // it and writes the package there.
        FileUtils.createDirs(Util.upgradePackage);

        // 本地存储的平台设备信息，本地存储的平台分组信息，本地存储的平台人员信息
        FileUtils.getFile(Util.appPlatformDeviceInfoFilePath);
        // The group, limits and sub-user cache files are prepared in the same way as the platform
        // device info file just above.
        FileUtils.getFile(Util.appPlatformGroupInfoFilePath);
        FileUtils.getFile(Util.appPlatformLimitsInfoFilePath);
        FileUtils.getFile(Util.appPlatformSubUserGroupFilePath);
        // The folder is created before the database file, and both before the bridge is
        // initialised, because init receives the file path inside that folder.
        FileUtils.createDirs(Util.inviewSDK4FilePath);
        FileUtils.getFile(Util.inviewSDK4FilePath + "/InviewSDK4.db");
        // Opens the first bridge on its local database; every Inview4_SDK call made from execute
        // relies on this having happened.
        inview4_SDK.init(Util.inviewSDK4FilePath + "/InviewSDK4.db");
        // Both bridges store notification images in the same folder. That folder is emptied right
        // below and emptied and recreated again further down, so images from an earlier run do not
        // survive a restart.
        inview4_SDK.setAttendanceNotifyImgPath(Util.attandenceNotifyImgLocalPath);
        sunViewT5JNI.setTemperatureImgPath(Util.attandenceNotifyImgLocalPath);

        // 清理文件夹
        FileUtils.deleteDirectory(Util.attandenceNotifyImgLocalPath);

        // The deletions below remove what the previous session left behind: downloaded large
        // pictures, face search results, photos, crops, notification captures, attendance
        // captures, selected query faces and channel icons.
        FileUtils.deleteDirectory(Util.sunviewT5Path + "/pt"); // 删除人脸下载的大图
        FileUtils.deleteDirectory(Util.faseSearchImgPath); // 删除人脸搜索图片
        FileUtils.deleteDirectory(Util.takePhotoPath);// 删除之前保留的照片
        FileUtils.deleteDirectory(Util.cropPhotoPath);// 删除之前保留的照片
        FileUtils.deleteDirectory(Util.notificationImgPath);// 删除之前保留的抓拍图
        FileUtils.deleteDirectory(Util.attendanceImgPath); // 删除考勤截图
        FileUtils.deleteDirectory(Util.selectImagePath);// 删除人脸搜索上传人脸图
        FileUtils.deleteDirectory(Util.deviceChannaleIconPath);// 删除设备通道列表图片

        // 创建文件夹
        FileUtils.createDirs(Util.sunviewT5Path);
        // Created only after the deletions above, so each folder starts empty. pt receives the
        // images downloadImg fetches, and db holds the database that initSunViewT5 opens.
        FileUtils.createDirs(Util.sunviewT5Path + "/pt");
        FileUtils.createDirs(Util.sunviewT5Path + "/db");
        // selectImagePath holds query faces copied by searchFaceImage and getLocalFaceImgPath;
        // faseSearchImgPath receives the images a face search writes.
        FileUtils.createDirs(Util.selectImagePath);
        FileUtils.createDirs(Util.faseSearchImgPath);

        FileUtils.createDirs(Util.takePhotoPath);  // 拍摄视频 截图文件

        FileUtils.createDirs(Util.cropPhotoPath);

        FileUtils.createDirs(Util.RQPhotoPath); // 存放二维码文件

        // Notification and attendance folders are recreated here after being emptied above.
        FileUtils.createDirs(Util.notificationImgPath); // 存放通知图片文件

        FileUtils.createDirs(Util.attendanceImgPath); // 存放考勤截图

        // The notification image folder is emptied a second time and then recreated, so it exists
        // for both bridges even though it was deleted earlier in this method.
        FileUtils.deleteDirectory(Util.attandenceNotifyImgLocalPath);
        FileUtils.createDirs(Util.attandenceNotifyImgLocalPath);

        // Preset data is reset on every start, in the same way as the image folders.
        FileUtils.deleteDirectory(Util.PresetPath); // 存放通道预置点信息
        FileUtils.createDirs(Util.PresetPath);

        // Recreated after its earlier deletion; initAppInfo later hands this same path to the web
        // side as ScreenshotPath.
        FileUtils.createDirs(Util.deviceChannaleIconPath);
        FileUtils.createDirs(Util.strPath);

        // Created last, only if absent, for the readAppInfo and saveAppInfo branches, which read
        // and write appInfoFile.json through it.
        if (objRead_WriteAPPInfo == null) {
            objRead_WriteAPPInfo = new Read_WriteAPPInfo();
        }
    }

    /**
     * Dispatches on the node name in args[0], not on action. Each handled branch returns true.
     * Branches that use the thread pool return true at once and answer later through the callback
     * they captured; inside those tasks an exception is usually caught and no reply is sent.
     * Exceptions thrown on this thread reach the catch at the end, and a node with no branch falls
     * through to the base class.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws
            JSONException {
        // Stored for the permission callback, which runs later and needs the picker mode argument.
        m_args = args;
        // Read before the try, so an empty args array throws JSONException out of execute instead
        // of reaching the catch that sends the error reply.
        String node = args.get(0).toString();
        // Skipped for showAlarmPrompt so that an alarm popup request does not replace the callback
        // a pending screen result will answer.
        if (!node.equals("showAlarmPrompt")) {
            m_callbackContext = callbackContext;
        }
        try {
            // Opens the live-view screen for one device. args[1] is the device JSON, args[2] is
            // the channel JSON or an empty string, and args[3] is the organisation ID.
            // MyApplication.isStartActivity stops a second tap from opening another screen while
            // one is starting.
            if (node.equals("goVideoView")) { //点击视频进入全屏
                
                // Both flags are reset on every attempt, including repeated ones that the guard
                // below turns away.
                CommUtils.getInstant().setGoVideoViewByPreview(false);
                CommUtils.getInstant().setVideoAdd(false);
                // When a start is already in progress, the branch still returns true but sends no
                // reply.
                if(!MyApplication.isStartActivity){
                    // Set before any parsing; the refusal path and the outer catch both clear it
                    // again so a later tap can retry.
                    MyApplication.isStartActivity=true;
                    //初始化屏幕状态 , 进入直播 设置为可用
                    MyApplication.getContext().
                            getSharedPreferences("Live_ScreenMode",
                                    Context.MODE_PRIVATE).edit().putInt("screenMode",
                            1).commit();

                    // Both screen-mode preferences are set to 1 before the screen opens, one for
                    // live view and one for playback.
                    MyApplication.getContext().
                            getSharedPreferences("pb_ScreenMode",
                                    Context.MODE_PRIVATE).edit().putInt("screenMode",
                            1).commit();

                    // args[2] must be present even when no single channel is meant; an empty
                    // string selects the whole-device path below.
                    String deviceInfoStrSingle = args.get(1).toString();
                    String channalInfoSingle = args.get(2).toString();

                    //设置SharedPreferences , 标记当前不是回放
                    MyApplication.getContext().
                            getSharedPreferences("PlayBackVideo", Context.MODE_PRIVATE).edit().
                            putBoolean("isPlayBack", false).commit();
                    //  获取设备信息
                    DeviceInfo deviceBean = gson.fromJson(deviceInfoStrSingle, DeviceInfo.class);
                    // A device of type 0 or with status 0 is refused. The flag is cleared so a
                    // later tap can try again, and returning false makes Cordova report an invalid
                    // action to the caller. If the JSON parses to null, this test is skipped and
                    // the first later use of deviceBean throws into the outer catch.
                    if (deviceBean != null && (deviceBean.getDeviceType() == 0 || deviceBean.getStatus() == 0 || deviceInfoStrSingle == "" || deviceInfoStrSingle == null)) {
                        MyApplication.isStartActivity=false;
                        return false;
                    }

                    // Single-channel tap: the device is reduced to the chosen channel, so the
                    // screen opens on that one only.
                    if (channalInfoSingle.length() != 0) {// 如果是点击单独通道的操作
                        //获取设备的通道信息
                        ChannelInfo channelInfo = gson.fromJson(channalInfoSingle, ChannelInfo.class);
                        // 获取此刻需要打开的通道信息
                        List<DeviceInfo.Channels> channelsList = deviceBean.getChannels();
                        DeviceInfo.Channels channels;
                        // 传入对应设备通道号，设备类型3的通道号从0开始
                        if (deviceBean.getDeviceType() == 3) {
                            // For type 3 the channel ID is used directly as the list index; for
                            // every other type the ID is one-based. For example, ID 2 picks index
                            // 2 on a type-3 device and index 1 otherwise. An ID past the end of
                            // the list throws into the outer catch.
                            channels = channelsList.get(channelInfo.getID());
                        } else {
                            channels = channelsList.get(channelInfo.getID() - 1);
                        }
                        // The chosen channel is read before the list is cleared and then put back
                        // as the only entry, so the list sent to the screen has size 1.
                        channelsList.clear();// 清空通道列表
                        channelsList.add(channels);

                        // With a single channel left, this marks that channel as selected.
                        for (int i = 0; i < deviceBean.getChannels().size(); i++) {
                            deviceBean.getChannels().get(i).setIsSelect(true);
                        }
                        // 借用传入的设备信息传入Activity
                        deviceList.clear();
                        // The bean itself, now holding one channel, is the only entry passed to
                        // the screen.
                        deviceList.add(deviceBean);
                    } else {
                        // 判断设备信息里面是否有通道 如 没有通道 为单设备
                        // 设备信息里面 添加默认的通道信息
                        if (deviceBean.getChannels() == null) {
                            // Device without a channel list: one channel with ID 1, status 1 and
                            // an empty nickname is created so the screen has something to open.
                            DeviceInfo.Channels channels = deviceBean.new Channels();
                            channels.setID(1);
                            channels.setIsSelect(true);
                            channels.setNickName("");
                            channels.setStatus(1);
                            deviceBean.setChannels(new ArrayList<DeviceInfo.Channels>());
                            deviceBean.getChannels().add(channels);
                            // 借用传入的设备信息传入Activity
                            deviceList.clear();
                            deviceList.add(deviceBean);
                        } else {
                            // Whole-device path: each channel becomes its own DeviceInfo, carrying
                            // a copy of the connection fields and exactly one selected channel. A
                            // device with four channels therefore yields four list entries.
                            deviceList.clear();
                            List<DeviceInfo.Channels> deviceChannels = deviceBean.getChannels();
                            if (deviceChannels != null) {
                                for (int i = 0; i < deviceChannels.size(); i++) {
                                    List<DeviceInfo.Channels> singleChannelList = new ArrayList<>();

                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setNickName(deviceBean.getNickName());
                                    deviceInfo.setID(deviceBean.getID());//设备id
                                    deviceInfo.setUser(deviceBean.getUser());//设备用户 账号
                                    deviceInfo.setPassword(deviceBean.getPassword());//设备密码
                                    deviceInfo.setNetLinkType(deviceBean.getNetLinkType());//网络连接类型
                                    deviceInfo.setLocalPort(deviceBean.getLocalPort());//端口号
                                    deviceInfo.setAddress(deviceBean.getAddress());//地址
                                    deviceInfo.setStatus(deviceBean.getStatus());//设备状态
                                    deviceInfo.setDeviceType(deviceBean.getDeviceType());//设备类型
                                    deviceInfo.setExpand(deviceBean.getExpand());

                                    // A null slot in the channel list is kept as a null entry, so
                                    // the entry count always equals the channel count.
                                    DeviceInfo.Channels channel = deviceChannels.get(i);
                                    if (channel != null) {
                                        // The copy is created on the new DeviceInfo and keeps the
                                        // channel's name, status and ID while forcing the selected
                                        // flag on.
                                        DeviceInfo.Channels channelCopy = deviceInfo.new Channels();
                                        channelCopy.setNickName(channel.getNickName());
                                        channelCopy.setIsSelect(true);
                                        channelCopy.setStatus(channel.getStatus());
                                        channelCopy.setID(channel.getID()); //传入通道号
                                        singleChannelList.add(channelCopy);
                                    } else {
                                        singleChannelList.add(null);
                                    }
                                    deviceInfo.setChannels(singleChannelList);
                                    deviceList.add(deviceInfo);
                                }
                            }
                        }
                    }

                    //获取orgID 直播/回放
                    String orgID = args.get(3).toString();
                    // Integer.parseInt throws on a non-numeric ID; that goes to the outer catch,
                    // which clears the start flag.
                    CommUtils.getInstant().setOrgID(Integer.parseInt(orgID));
                    //sdk初始化
                    MultiLanguageUtil.init(MyApplication.getContext());
                    // The stored language is re-applied before the screen opens, so the native
                    // screen uses the same language as the rest of the app.
                    int languageType = MultiLanguageUtil.getInstance().getLanguageType();
                    MultiLanguageUtil.getInstance().updateLanguage(languageType);
                    // Serialized before clearing: the Intent carries JSON text, not the list
                    // itself, so clearing the shared field afterwards does not affect what the
                    // screen receives.
                    String deviceListJson = CommUtils.getInstant().getGson().toJson(deviceList);
                    deviceList.clear();
                    Intent intent;
                    // Device types 14, 18 and 123 open PandaDeviceActivity; every other accepted
                    // type opens MainActivity.
                    if(deviceBean.getDeviceType() == 14 || deviceBean.getDeviceType() == 18 || deviceBean.getDeviceType() == 123){
                        intent = new Intent(cordova.getActivity(), PandaDeviceActivity.class);
                    }else {
                        intent = new Intent(cordova.getActivity(), MainActivity.class);
                    }
                    intent.putExtra("deviceInfo",deviceListJson);
                    // Started with request code 0 and this plugin as receiver. The screen's result
                    // code arrives in onActivityResult and is answered through m_callbackContext.
                    cordova.startActivityForResult(this, intent, 0);

                }

                // No reply is sent here; the answer, if any, comes from the screen's result.
                return true;
            }
            //全部标记已读
            if (node.equals("setUnreadToRead")) {
                // Native work runs on Cordova's thread pool so the WebView thread is not blocked.
                // callbackContext here is the parameter of this call, not the shared field, so
                // concurrent requests each receive their own reply.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int result = inview4_SDK.setUnreadToRead();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", result);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }

            // 清除所有告警
            if (node.equals("deleteAllAlarm")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int result = inview4_SDK.deleteAllAlarm();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", result);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }
            //自动登录(inivew)
            if (node.equals("Inview_Login")) {
                // Logs in on a background thread using args[1] server, args[2] user name, args[3]
                // password and args[4] login type. The native call takes them in the order
                // password, server, user, type.
                cordova.getThreadPool().execute(
                        new Runnable() {
                            String passWord;
                            String serverUrl;
                            String userName;
                            int loginType;

                            @Override
                            public void run() {
                                try {
                                    serverUrl = args.get(1).toString();

                                    userName = args.get(2).toString();

                                    passWord = args.get(3).toString();

                                    loginType = args.getInt(4);

                                    String loginResult = inview4_SDK.Login(passWord, serverUrl, userName, loginType);
                                    JSONObject jsonObject = new JSONObject();
                                    // Any non-empty login result counts as success and is returned
                                    // as result with value 0; an empty string gives value -1.
                                    if (loginResult.length() > 0) {
                                        // set APNS clientID
                                        SharedPreferences sp = MyApplication.getContext().
                                                getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
                                        String deviceToken = sp.getString("UDID", "");

                                        // After a successful login, the push client ID is
                                        // registered as the stored UDID with a fixed suffix. An
                                        // empty stored UDID still registers, using the suffix
                                        // alone.
                                        inview4_SDK.setAPNSClientID(1, deviceToken + "_1011");

                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", loginResult);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                    // Set after the reply whether login succeeded or not; logout
                                    // sets the same flag to true.
                                    CommUtils.getInstant().setDrops(false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                return true;
            }

            //登出
            if (node.equals("Inview_Logout")) {
                // Logout always answers value 0, since the native call returns nothing to check.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    inview4_SDK.LogOut();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                    CommUtils.getInstant().setDrops(true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                return true;
            }
            //根据机构组id获取所有设备和通道
            if (node.equals("getDevicesByOrgID")) {
                // args[1] is read as an int organisation ID, and the native result is the device
                // and channel JSON for it.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int orgID = args.getInt(1);
                                    String deviceString = inview4_SDK.getDeviceByOrgID(orgID);
                                    // A null native result sends no reply at all, while an empty
                                    // string gives value -1.
                                    if (deviceString != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        if (deviceString.length() > 0) {
                                            jsonObject.put("value", 0);
                                            jsonObject.put("result", deviceString);
                                            callbackContext.success(jsonObject);
                                        } else {
                                            jsonObject.put("value", -1);
                                            jsonObject.put("result", null);
                                            callbackContext.success(jsonObject);
                                        }
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }
            //获取未读消息总数
            if (node.equals("getUnreadNumber")) {
                // The count travels in result and value is always 0, unlike most branches, where
                // result holds JSON text.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int unreadNumber = inview4_SDK.getUnreadNumber();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", unreadNumber);
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // Only records the picker mode and asks for the camera permission. The picker opens in
            // mPermissionGrant, and its path comes back through onActivityResult with result code
            // 4.
            if (node.equals("gotoAlbum")) {
                mode = 2;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            }
            //初始化人脸识别
            if (node.equals("initFaceDataBase")) {
                // args[1] must exist, because getString throws when the index is missing. A
                // database string of four characters or fewer is treated as a failure and answered
                // with value -2.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    args.getString(1);
                                    String dbString = inview4_SDK.registerFaceDataBase();
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 4) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", dbString);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -2);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }
            // 扫描二维码: the scanned text comes back in onActivityResult as result code 1.
            if (node.equals("scanRQ")) {
                mode = 1;
                // Nothing opens here; the scanner starts from mPermissionGrant once the camera
                // permission is granted, and its text is sent through the stored
                // m_callbackContext.
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            }
            //生成二维码
            if (node.equals("getRQ")) {
                // Encodes args[1] into a PNG named after the current time in milliseconds, so a
                // time T gives RQPhotoPath + "/T.png". The path is returned in result even when
                // saving fails; only value, -1 versus 0, tells the two cases apart.
                String url = args.getString(1);
                long currentTime = Calendar.getInstance().getTime().getTime();
                boolean saved = RQcode.getRQcode(url, Util.RQPhotoPath, currentTime + ".png");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", saved ? 0 : -1);
                jsonObject.put("result", Util.RQPhotoPath + "/" + currentTime + ".png");
                callbackContext.success(jsonObject);
                return true;
            }
            //获取手机网络类型
            if (node.equals("getNetType")) {
                // A state of 1 is answered with result 0 and any other state with result 1. value
                // is 0 in both cases, so callers must read result.
                int networkState = NetUtils.getNetworkState(cordova.getActivity());
                JSONObject jsonObject = new JSONObject();
                if (networkState == 1) {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", 0);
                } else {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", 1);
                }

                callbackContext.success(jsonObject);
                return true;
            }


            // 选择图片
            if (node.equals("selectImage")) {
                // Mode 3 differs from mode 2 only in that the picker mode at args[1] is required;
                // without it the permission callback throws and no picker opens.
                mode = 3;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            }

            // 读取APP 信息 文件
            if (node.equals("readAppInfo")) {
                //首要创建文件夹并且文件存在
                FileUtils.createDirs(Util.appInfoFilePath);
                FileUtils.getFile(Util.appInfoFilePath + "/appInfoFile.json");
                FileUtils.isWriteable(Util.appInfoFilePath + "/appInfoFile.json");
                String appInfo = objRead_WriteAPPInfo.readAppInfo(Util.appInfoFilePath + "/appInfoFile.json");
                JSONObject jsonObject = new JSONObject();
                if (appInfo.length() > 0) {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", appInfo);
                } else {
                    jsonObject.put("value", -1);
                    jsonObject.put("result", null);
                }
                callbackContext.success(jsonObject);
                return true;
            }

            // 保存设置信息
            if (node.equals("saveAppInfo")) {
                // The raw text is written to appInfoFile.json before Gson parses it. Text that
                // fails to parse is therefore still saved, while the outer catch sends the error
                // reply.
                String strInfo = args.getString(1);
                objRead_WriteAPPInfo.writeAppInfo(Util.appInfoFilePath + "/appInfoFile.json", strInfo);
                AppInfo bean = gson.fromJson(strInfo, AppInfo.class); // appInfo
                // Copies the parsed settings into the preference files and switches the language;
                // saveAppInfo shows how each flag is derived from its string.
                saveAppInfo(bean); // 保存设置info
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            }
            //获取考勤组（打卡）
            if (node.equals("get_AttendanceGroup")) {
                // Null or empty native text gives value -1; otherwise the text is returned
                // unchanged with value 0.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String groupString = inview4_SDK.getAttendancePersonGroup();
                                    JSONObject jsonObject = new JSONObject();
                                    if (groupString != null && groupString.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", groupString);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }
            // 获取考勤组（刷卡）
            if (node.equals("get_ArchiveGroup")) {
                // The native call receives the attendance image folder, which initialize empties
                // and recreates on each start.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String dbString = inview4_SDK.getArchiveGroup(Util.attendanceImgPath);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString != null && dbString.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", dbString);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }
            //获取考勤刷卡统计接口
            if (node.equals("get_ArchiveStatistics")) {
                // args[1] is passed to the native call unchanged as its parameter string; null or
                // empty text gives value -1.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String parms = args.getString(1);
                                    String dbString = inview4_SDK.getArchiveStatistics(parms);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString != null && dbString.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", dbString);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }
            //获取人员考勤详细信息(打卡）
            if (node.equals("get_AttendanceDetails")) {
                // args[1] is the person ID, read as an int.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int PID = args.getInt(1);
                                    String staReport = inview4_SDK.getAttendanceDetails(PID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (staReport != null && staReport.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", staReport);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            //获取查询人员(打卡)
            if (node.equals("GetAttendanceQuery")) {
                // args[1] is the search key, passed through unchanged; empty text gives value -1.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String searchKey = args.getString(1);
                                    String staReport = inview4_SDK.getAttendanceQuery(searchKey);
                                    JSONObject jsonObject = new JSONObject();
                                    if (staReport.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", staReport);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                return true;
            }

            //初始化体温设备文件
            if (node.equals("initSunViewT5")) {
                // Opens the temperature database and returns the person groups in the same task,
                // so the caller gets both outcomes from one request.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The window runs from six days before now to now, both
                                    // formatted as dates only, so it covers seven calendar days
                                    // including today.
                                    Calendar fCalendar = Calendar.getInstance();
                                    fCalendar.add(Calendar.DATE, -6);
                                    Calendar tCalendar = Calendar.getInstance();
                                    String valueStartTime = sdf.format(fCalendar.getTime());
                                    String valueEndTime = sdf.format(tCalendar.getTime());
                                    // The window is handed to the bridge before the database file
                                    // is opened.
                                    sunViewT5JNI.setTiem(valueStartTime, valueEndTime);
                                    int initResult = sunViewT5JNI.init(Util.sunviewT5Path + "/db/SunViewT5AlarmDevice.db");
                                    JSONObject jsonObject = new JSONObject();
                                    // Init code 0 is success. Any other code gives -1, and a
                                    // successful init with no groups gives -2, so the caller can
                                    // tell the two failures apart.
                                    if (initResult == 0) {
                                        String sReturnJson = sunViewT5JNI.get_person_group();
                                        if (sReturnJson.length() > 0) {
                                            jsonObject.put("value", 0);
                                            jsonObject.put("result", sReturnJson);
                                            callbackContext.success(jsonObject);
                                        } else {
                                            jsonObject.put("value", -2);
                                            jsonObject.put("result", null);
                                            callbackContext.success(jsonObject);
                                        }

                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 获取体温人员统计
            if (node.equals("get_temperature_statistics_of_group")) {
                // Arguments arrive as query type, start, end, group ID and organisation query
                // type. They are passed to the native call in a different order, with the group ID
                // first.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int queryType = args.getInt(1);
                                    String startTime = args.getString(2);
                                    String endTime = args.getString(3);
                                    int groupID = args.getInt(4);
                                    int OrgQueryType = args.getInt(5);
                                    String reply = sunViewT5JNI.getTemperatureStatisticsOfGroup(groupID, startTime, endTime, queryType, OrgQueryType);
                                    // Replies use the form payload~code. For "X~0", split[0] is X
                                    // and code 0 gives value 0 with result X; any other code gives
                                    // -1. A reply with no tilde makes split[1] throw, and no
                                    // answer is sent.
                                    String[] split = reply.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 获取人员组
            if (node.equals("get_person_group")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Same group list that initSunViewT5 returns, fetched without
                                    // opening the database again.
                                    String sReturnJson = sunViewT5JNI.get_person_group();
                                    JSONObject jsonObject = new JSONObject();
                                    if (sReturnJson.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", sReturnJson);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 获取多个组的体温人员统计
            if (node.equals("get_temperature_statistics_of_groups")) {
                // args[1] is a JSON object that Gson maps to PersonGroupInfoList. A null object or
                // a null ID list ends the task without any reply.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String groupJson = args.getString(1);
                                    PersonGroupInfoList groupInfoList = gson.fromJson(groupJson, PersonGroupInfoList.class);
                                    if (groupInfoList == null) {
                                        return;
                                    }
                                    List<PersonGroupInfo> groupInfo = groupInfoList.getIDList();
                                    if (groupInfo == null) {
                                        return;
                                    }
                                    // The group IDs are copied into an int array in list order for
                                    // the native call; an empty list yields an empty array.
                                    int[] ids = new int[groupInfo.size()];
                                    for (int i = 0; i < groupInfo.size(); i++) {
                                        ids[i] = groupInfo.get(i).getID();
                                    }
                                    String reply = sunViewT5JNI.getTemperatureStatisticsOfGroups(groupInfoList.getQueryType(),
                                            groupInfoList.getStartTime(), groupInfoList.getEndTime(),
                                            ids, groupInfoList.getOrgQueryType());
                                    // Same payload~code handling as the single-group statistics:
                                    // code 0 sends split[0], and any other code sends -1.
                                    String[] split = reply.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 获取所有人员组和人员数量
            if (node.equals("get_temperature_statistics_distribution_of_groups")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                // The reply object is built before the try and sent after it. If
                                // reading args[1] or the native call throws, the caller still
                                // receives an empty JSON object with neither value nor result.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    String groupJson = args.getString(1);
                                    String distribution = sunViewT5JNI.getTemperatureStatisticsDistributionOfGroups(groupJson);
                                    if (distribution.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", distribution);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                } catch (Exception e) {
                                }
                                callbackContext.success(jsonObject);
                            }
                        });
                return true;
            }

            // 获取指定人员体温
            if (node.equals("get_temperature_statistics_of_persons")) {
                // Reads the group JSON, the page index and the page size, but queries only the
                // first group in the ID list. An empty list throws at get(0), and no reply is
                // sent.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String groupJson = args.getString(1);
                                    int pageIndex = args.getInt(2);
                                    int pageSize = args.getInt(3);
                                    PersonGroupInfoList groupInfoList = gson.fromJson(groupJson, PersonGroupInfoList.class);
                                    if (groupInfoList == null) {
                                        return;
                                    }
                                    List<PersonGroupInfo> groupInfo = groupInfoList.getIDList();
                                    if (groupInfo == null) {
                                        return;
                                    }
                                    String reply = sunViewT5JNI.getTemperatureStatisticsOfPersons(groupInfoList.getQueryType(),
                                            groupInfoList.getStartTime(), groupInfoList.getEndTime(),
                                            groupInfo.get(0).getID(), pageIndex, pageSize);
                                    String[] split = reply.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }
                                } catch (Exception e) {
                                }

                            }
                        });
                return true;
            }

            // 获取个人体温
            if (node.equals("get_temperature_statistics_of_person")) {
                // args[4] is the person ID, which the native call takes first, ahead of the query
                // type and the time range.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int queryType = args.getInt(1);
                                    String startTime = args.getString(2);
                                    String endTime = args.getString(3);
                                    int personID = args.getInt(4);
                                    String reply = sunViewT5JNI.getTemperatureStatisticsOfPerson(personID, queryType, startTime, endTime);
                                    String[] split = reply.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            //点名功能接口
            if (node.equals("get_snap_compare_result")) {
                // Eight arguments are read in order and passed unchanged. The reply uses the same
                // payload~code form as the statistics calls.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    int snapID = args.getInt(1);
                                    int compId = args.getInt(2);
                                    int AlarmID = args.getInt(3);
                                    String alarmTime = args.getString(4);
                                    String rollcallNumber = args.getString(5);
                                    String cuPersonName = args.getString(6);
                                    int cuState = args.getInt(7);
                                    int capType = args.getInt(8);
                                    String reply = sunViewT5JNI.get_snap_compare_result(snapID, compId, AlarmID,
                                            alarmTime, rollcallNumber, cuPersonName, cuState, capType);
                                    String[] split = reply.split("~");
                                    JSONObject jsonObject = new JSONObject();
                                    if (split[1].equals("0")) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                return true;
            }

            //通知大图 人脸大图下载
            if (node.equals("downloadImg")) {
                // Downloads a large image into the pt folder unless a non-empty copy is already
                // there, then returns its local path together with the caller's index and group
                // data.
                cordova.getThreadPool().execute(
                        new Runnable() {
                            String strImagHttpPath;
                            int index;
                            String personGroupID;

                            @Override
                            public void run() {
                                // The whole task holds the lock of the DeviceActivityManager
                                // singleton, so downloads run one at a time and also wait for any
                                // other code that locks that object.
                                synchronized (DeviceActivityManager.getInstance()) {
                                    try {
                                        strImagHttpPath = args.getString(1);
                                        index = args.getInt(2);
                                        personGroupID = args.getString(3);
                                        // The local name is the last path segment; for example, a
                                        // source ending in /img/a.jpg is stored as sunviewT5Path +
                                        // "/pt/a.jpg". String.split drops trailing empty parts, so
                                        // a path made only of slashes yields no segments and takes
                                        // the -1 branch.
                                        String[] segments = strImagHttpPath.split("/");
                                        JSONObject jsonObject = new JSONObject();
                                        if (segments.length > 0) {
                                            String strImagPath = Util.sunviewT5Path + "/pt/" + segments[segments.length - 1];

                                            File file = new File(strImagPath);
                                            // A missing or zero-length file is downloaded again;
                                            // an existing non-empty file is reused without being
                                            // compared with the source.
                                            if (!file.exists() || file.length() == 0) {
                                                sunViewT5JNI.downloadFileOpen(strImagPath, strImagHttpPath);
                                            }

                                            jsonObject.put("i", index);
                                            jsonObject.put("strImagPath", strImagPath);
                                            jsonObject.put("personGroupID", personGroupID);
                                            // args[3] must be numeric, since Integer.parseInt
                                            // throws otherwise and no reply is sent.
                                            jsonObject.put("PersonGoupName", sunViewT5JNI.getPersonGroupName(Integer.parseInt(personGroupID)));
                                            jsonObject.put("value", 0);
                                            // result is a string snapshot of the object as it
                                            // stood before result was added, so it repeats i,
                                            // strImagPath, personGroupID, PersonGoupName and
                                            // value.
                                            jsonObject.put("result", jsonObject.toString());
                                            callbackContext.success(jsonObject);
                                        } else {
                                            jsonObject.put("value", -1);
                                            jsonObject.put("result", null);
                                            callbackContext.success(jsonObject);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
                return true;
            }

            // SunViewT5 SDK通知列表
            if (node.equals("SunViewT5getRecentAlarmFromDB")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                // Locks on the MyApplication class, so concurrent requests for
                                // recent alarms from this bridge are served one at a time.
                                synchronized (MyApplication.class) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        String uid = args.get(1).toString();
                                        int countNum = args.getInt(2);
                                        // args[1] is the device UID and args[2] the number of
                                        // alarms to fetch.
                                        String recentAlarms = sunViewT5JNI.getRecentAlarmFromDB(uid, countNum);
                                        // A null or empty native reply ends the task without any
                                        // answer.
                                        if (recentAlarms == null || recentAlarms.isEmpty()) return;
                                        String[] split = recentAlarms.split("~");
                                        String value = split[0];
                                        String code = split[1];
                                        if (value == "" || value == null || code == "" || code == null) return;
                                        // The code after the tilde becomes value as an Integer,
                                        // and the text before it becomes result.
                                        jsonObject.put("value", Integer.valueOf(split[1]));
                                        jsonObject.put("result", split[0]);
                                        callbackContext.success(jsonObject);
                                    } catch (Exception e) {
                                        // A reply with no "~code" or a non-numeric code leads to a
                                        // value -1 reply with an empty result.
                                        e.printStackTrace();
                                        try {
                                            jsonObject.put("value", -1);
                                            jsonObject.put("result", "");
                                            callbackContext.success(jsonObject);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                }
                            }
                        });
                return true;
            }

            //删除所有通知接口
            if (node.equals("SunViewT5DeleteAllAlarm")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The outcome of the native call is not reported; the reply is
                                    // always value 0.
                                    sunViewT5JNI.deleteAllAlarm();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                return true;
            }
            // Only sets the load-complete flag. No reply is sent, and returning true tells Cordova
            // the node was handled.
            if (node.equals("isLoaded")) {
                MyApplication.isLoadOver = true;
                return true;
            }


            //根据组名称获取人脸信息
            if (node.equals("getGroupDataBaseForGroupCode")) {
                // args[1] is the group code. A non-empty reply is split on the tilde: the text
                // becomes result and the numeric code becomes value.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String groupCode = args.getString(1);
                                    String dbString = inview4_SDK.getGroupDataBaseForGroupCode(groupCode);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }

                            }

                        });
                return true;
            }

            //获取本地缓存文件夹中JPG图片
            if (node.equals("getLocalFaceImgPath")) {
                // Finds a local copy of a face image named by the last segment of args[1], trying
                // three sources in turn: the selected-image folder, then the face-search folder
                // (copied into the selected folder), and finally a download from the platform.
                // args[2] is an index passed only to the download.
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String path = args.getString(1);
                                    int index = args.getInt(2);

                                    String[] imgPaths = path.split("/");
                                    String imgName = imgPaths[imgPaths.length - 1];

                                    // File.list returns null when the folder is missing or
                                    // unreadable; that case is answered at once with value -1 and
                                    // an empty result.
                                    String[] fileName = new File(Util.selectImagePath).list();
                                    JSONObject jsonObject = new JSONObject();
                                    if (fileName == null) {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", "");
                                        callbackContext.success(jsonObject);
                                        return;
                                    }
                                    String fileImgPath = "";
                                    // Matching is by substring, and the first listed file
                                    // containing the name wins; File.list does not sort its
                                    // output.
                                    for (int i = 0; i < fileName.length; i++) {
                                        if (fileName[i].contains(imgName)) {
                                            // The folder path and file name are joined exactly as
                                            // they stand, with no separator added here.
                                            fileImgPath = Util.selectImagePath + fileName[i];
                                            break;
                                        }
                                    }

                                    // A file that was found but has zero length counts as missing,
                                    // so the face-search folder is tried next.
                                    if (fileImgPath.length() == 0 || (fileImgPath.length() > 0 && (new File(fileImgPath).length()) == 0)) {
                                        String[] fileNames = new File(Util.faseSearchImgPath).list();
                                        for (int i = 0; i < fileNames.length; i++) {
                                            if (fileNames[i].contains(imgName)) {
                                                // The copy goes into the selected folder under the
                                                // requested name, but on success the result points
                                                // at the face-search source file.
                                                boolean copied = FileUtils.copyFile(Util.faseSearchImgPath + "/" + fileNames[i], Util.selectImagePath + imgName, false);
                                                if (copied) {
                                                    fileImgPath = Util.faseSearchImgPath + "/" + fileNames[i];
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // 本地没有时从平台下载
                                    if (fileImgPath.length() == 0) {
                                        // Reached only when both folders fail. A download result
                                        // of 0 means the image is now in the selected folder; any
                                        // other result leaves the path empty.
                                        int downloadResult = inview4_SDK.downPersonFaceImage(Util.selectImagePath + imgName, path, index);
                                        if (downloadResult == 0)
                                            fileImgPath = Util.selectImagePath + imgName;
                                    }

                                    // value is 0 on every path past the null-listing check, so an
                                    // empty result is how the caller learns that no image was
                                    // found.
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", fileImgPath);
                                    callbackContext.success(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                return true;
            }

            //获取全部人员接口
            if (node.equals("getPlatFormPerson")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is a JSON array of group IDs, copied in order into
                                    // an int array for the native call.
                                    JSONArray groupIDArray = args.getJSONArray(1);//机构ID的数组
                                    int GroupIDCount = groupIDArray.length();//包含机构ID的总数量
                                    int[] groupsID = new int[GroupIDCount];//声明一个整型类型的数组，存放机构ID
                                    for (int i = 0; i < GroupIDCount; i++) {//对数组进行初始化
                                        groupsID[i] = groupIDArray.getInt(i);
                                    }
                                    int pageIndex = 1;//页数
                                    // JSONArray.isNull is true both for an explicit null and for a
                                    // missing index. The page therefore defaults to 1, and the
                                    // name to the empty string, in either case.
                                    if (!args.isNull(2)) {
                                        pageIndex = args.getInt(2);
                                    }
                                    String personName = "";//人员姓名
                                    if (!args.isNull(3)) {
                                        personName = args.getString(3);
                                    }
                                    String dbString = inview4_SDK.getPersonList(groupsID, pageIndex, personName);
                                    JSONObject jsonObject = new JSONObject();
                                    // Empty native text gives -1; otherwise the person list JSON
                                    // is returned with value 0.
                                    if (dbString.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", dbString);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }


                        });
                return true;
            }

            //获取人脸库
            if (node.equals("getPersonGroupDataBase")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Same native method as initFaceDataBase, but the text is sent
                                    // with value 0 whatever its length.
                                    String dbString = inview4_SDK.registerFaceDataBase();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", dbString);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }

                            }

                        });
                return true;
            }

            //添加人员
            if (node.equals("addPlatFormPerson")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Adds the person described by the object in args[1]. Its
                                    // faceImgPath decides the remote name under which the image is
                                    // registered.
                                    JSONObject jsonObjectIn = args.getJSONObject(1);
                                    String faceImgPath = jsonObjectIn.getString("faceImgPath");
                                    String[] split = faceImgPath.split("/");
                                    String romoteImgPath = "";
                                    //判断是否是下载的照片
                                    if (faceImgPath.contains("FaseSearchImg") && faceImgPath.contains("-")
                                            && faceImgPath.contains(":") && !faceImgPath.contains(" ")) {
                                        String dateString = split[split.length - 1].substring(0, 10);
                                        String timeString = split[split.length - 1].substring(10, 22);
                                        long reTimeS = simpleDateFormat.parse(dateString + " " + timeString).getTime();
                                        // The image is copied to faseSearchImgPath under those
                                        // milliseconds, and faceImgPath is switched to that copy
                                        // only if the copy succeeded. The remote name uses the
                                        // milliseconds either way.
                                        boolean faceResult = FileUtils.copyFile(faceImgPath, Util.faseSearchImgPath + "/" + reTimeS + ".jpg", false);
                                        if (faceResult) {
                                            jsonObjectIn.put("faceImgPath", Util.faseSearchImgPath + "/" + reTimeS + ".jpg");
                                        }
                                        romoteImgPath = "register/defaultPackage/" + reTimeS + ".jpg";
                                    } else {
                                        // Any other image keeps its own file name under
                                        // register/defaultPackage/.
                                        romoteImgPath = "register/defaultPackage/" + split[split.length - 1];
                                    }
                                    String dbString = inview4_SDK.addPerson(jsonObjectIn.toString(), romoteImgPath);
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        // The reply is the caller's own object with value and
                                        // result added, so the caller gets back the faceImgPath
                                        // that was actually used.
                                        jsonObjectIn.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObjectIn.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObjectIn.put("value", -1);
                                        jsonObjectIn.put("result", null);
                                    }
                                    callbackContext.success(jsonObjectIn);
                                } catch (Exception e) {
                                }
                            }


                        });
                return true;
            }

            //获取所有个组
            if (node.equals("getGroupDataBaseSelector")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes no arguments; empty text gives -1, otherwise the
                                    // selector JSON is returned unchanged.
                                    String dbString = inview4_SDK.getGroupDataBaseSelector();
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", dbString);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }

                            }

                        });
                return true;
            }
            //编辑人员
            if (node.equals("editPlatFormPerson")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObjectIn = args.getJSONObject(1);//个人信息
                                    // A value of 1 means the image changed. Only then is
                                    // romoteImgPath added, built from the last segment of
                                    // faceImgPath, and the same flag is passed to the native
                                    // update.
                                    int isChangeImg = args.getInt(2);//是否更改了图像
                                    if (isChangeImg == 1) {
                                        String faceImgPath = jsonObjectIn.getString("faceImgPath");
                                        String[] split = faceImgPath.split("/");
                                        jsonObjectIn.put("romoteImgPath", "register/defaultPackage/" + split[split.length - 1]);
                                    }

                                    int result = inview4_SDK.updatePerson(jsonObjectIn.toString(), isChangeImg);
                                    // Native 0 is success and any other code becomes -1. As when
                                    // adding a person, the reply is the input object with value
                                    // and result added.
                                    if (result == 0) {
                                        jsonObjectIn.put("value", 0);
                                        jsonObjectIn.put("result", null);
                                    } else {
                                        jsonObjectIn.put("value", -1);
                                        jsonObjectIn.put("result", null);
                                    }
                                    callbackContext.success(jsonObjectIn);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            //删除人员
            if (node.equals("deletePlatFormPersons")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is passed as a string of IDs. The native reply uses
                                    // the payload~code form, and its code becomes value.
                                    String ID = args.getString(1);
                                    String dbString = inview4_SDK.deletePerson(ID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 添加人员组
            if (node.equals("addPlatFormDataBase")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the group description text, passed through
                                    // unchanged; the reply is handled as payload~code, like
                                    // deleting persons.
                                    String info = args.getString(1);
                                    String dbString = inview4_SDK.addPersonGroupDataBase(info);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 编辑人员组
            if (node.equals("editPlatFormDataBase")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Same handling as adding a group, with args[1] describing the
                                    // changed group.
                                    String info = args.getString(1);
                                    String dbString = inview4_SDK.updatePersonGroupDataBase(info);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 删除人员组
            if (node.equals("deletePlatFormDataBases")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] holds the group IDs as a string; the code after the
                                    // tilde is returned as value.
                                    String ID = args.getString(1);
                                    String dbString = inview4_SDK.deletePersonGroupDataBase(ID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }


            //获取人员类型列表
            if (node.equals("getPlatFormPersonType")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes no arguments; the type list and its status code come
                                    // back in payload~code form.
                                    String dbString = inview4_SDK.getPersonTypeList();
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }


                        });
                return true;
            }
            // 本地或者抓拍搜索
            if (node.equals("searchFaceImage")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // args[1] holds imageUrl, page, similarity, startTime,
                                    // endTime, deviceUid and deviceName. A missing key throws, and
                                    // no reply is sent.
                                    JSONObject params = args.getJSONObject(1);
                                    JSONObject jsonObject = new JSONObject();
                                    String imgPath = params.getString("imageUrl");//本地的查询图片路径，查询json
                                    String[] path = imgPath.split("/");
                                    String imagName = path[path.length - 1];

                                    //判断查询图片是否在本地
                                    String[] fileName = new File(Util.faseSearchImgPath).list();
                                    if (fileName.length == 0) {
                                        fileName = new File(Util.selectImagePath).list();
                                    }
                                    for (int i = 0; i < fileName.length; i++) {
                                        // When a listed file contains the query name, the query
                                        // image is secured in the selected folder: it is copied
                                        // there if the given path exists, or assumed to be there
                                        // already under the same name.
                                        if (fileName[i].contains(imagName)) {//搜索用选择的图片
                                            //判断搜索图片是否在本地
                                            if (new File(imgPath).exists())  //搜索之前带过来的查询图片路径
                                            {
                                                boolean copied = FileUtils.copyFile(imgPath, Util.selectImagePath + imagName, false);
                                                if (copied) {
                                                    imgPath = Util.selectImagePath + imagName;
                                                }
                                            } else {
                                                imgPath = Util.selectImagePath + imagName;
                                            }
                                            break;
                                        }
                                    }

                                    //如果是第一页，就删除文件夹
                                    if (params.getInt("page") == 1) {
                                        boolean deleted = FileUtils.deleteDirectory(Util.faseSearchImgPath);
                                        if (deleted) {
                                            FileUtils.createDirs(Util.faseSearchImgPath);
                                        }
                                    }
                                    // Images whose path names either face folder, and whose name
                                    // has '-' and ':' but no space, are renamed to their timestamp
                                    // in milliseconds plus ".jpg". They use the same
                                    // ten-plus-twelve character split as adding a person.
                                    if ((imgPath.contains("FaseSearchImg") || imgPath.contains("FaseSelectImg")) &&
                                            imgPath.contains("-") && imgPath.contains(":") && !imgPath.contains(" ")) {
                                        String dateString = imagName.substring(0, 10);
                                        String timeString = imagName.substring(10, 22);
                                        long reTimeS = simpleDateFormat.parse(dateString + " " + timeString).getTime();
                                        if (imgPath.contains("FaseSelectImg")) {
                                            //选择的本地图片
                                            boolean FaseSelectImgResult = FileUtils.copyFile(imgPath, Util.selectImagePath + reTimeS + ".jpg", false);
                                            if (FaseSelectImgResult) {
                                                imgPath = Util.selectImagePath + reTimeS + ".jpg";
                                                imagName = reTimeS + ".jpg";
                                            }
                                        } else {
                                            //搜索之前带过来的查询图片路径
                                            boolean copied = FileUtils.copyFile(imgPath, Util.selectImagePath + reTimeS + ".jpg", false);
                                            if (copied) {
                                                imgPath = Util.selectImagePath + reTimeS + ".jpg";
                                                imagName = reTimeS + ".jpg";
                                            }
                                        }
                                    } else if (imgPath.contains("FaseSelectImg") && imgPath.contains(" ")) {
                                        long reTimeS = simpleDateFormat.parse(imagName).getTime();
                                        boolean copied = FileUtils.copyFile(imgPath, Util.selectImagePath + reTimeS + ".jpg", false);
                                        if (copied) {
                                            imgPath = Util.selectImagePath + reTimeS + ".jpg";
                                            imagName = reTimeS + ".jpg";
                                        }
                                    }

                                    // The remote name uses the final imagName, which is the
                                    // millisecond name only when one of the copies above
                                    // succeeded.
                                    String RomoteImgPath = "register/tmp/" + imagName;

                                    String saveImgPath = Util.faseSearchImgPath;
                                    String searchResult = inview4_SDK.searchSnapFace(params.getInt("similarity"), params.getString("startTime"), params.getString("endTime"), imgPath, RomoteImgPath, saveImgPath, params.getString("deviceUid"), params.getString("deviceName"), params.getInt("page"));
                                    // Only the exact reply "0" counts as success. The images saved
                                    // in the result folder are then grouped into dated buckets and
                                    // sorted newest first.
                                    if (searchResult.equals("0")) {
                                        PhotoVideoManager.getInstanst().setIsImgInitDate(false);
                                        List<Imagevideo> bucketList = PhotoVideoManager.getInstanst().getImgBucketList(saveImgPath);
                                        String bucketJson = getSortedBucketJson(bucketList);
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", bucketJson);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }


                        });
                return true;
            }

            // 获取详细数据
            if (node.equals("getFaceSearchResultImgDetail")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String info = args.getString(1);
                                    // args[1] is passed unchanged. The detail text and its code
                                    // come back as payload~code; an empty reply gives -1.
                                    String dbString = inview4_SDK.getFaceSearchResultImgDetail(info);
                                    JSONObject jsonObject = new JSONObject();
                                    if (dbString.length() > 0) {
                                        String[] dbStringArray = dbString.split("~");
                                        jsonObject.put("value", Integer.valueOf(dbStringArray[1]));
                                        jsonObject.put("result", dbStringArray[0]);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            //选择本地图片
            if (node.equals("selectLocalImage")) {
                // Identical to gotoAlbum: both set mode 2 and share the same picker path and
                // result code 4.
                mode = 2;
                PermissionUtils.requestMultiPermissions(cordova.getActivity(), mPermissionGrant, requestPermissions);
                return true;
            }

            // 下载升级文件
            if (node.equals("downloadUpgradeFile")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the download source and args[2] the file name,
                                    // which is joined under the upgrade folder.
                                    String newVersionData = args.getString(1);
                                    String localApkPath = Util.upgradePackage + "/" + args.getString(2);
                                    // The && short-circuits, so nothing is downloaded when the
                                    // joined path resolves outside the upgrade folder. A name such
                                    // as ../x.apk is refused this way and answered with -1.
                                    boolean downResult = isInsideFolder(Util.upgradePackage, localApkPath)
                                            && NetUtils.downloadImg(newVersionData, localApkPath);
                                    JSONObject jsonObject = new JSONObject();
                                    if (downResult) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", localApkPath);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                    // Unlike most branches, a failure here still answers the
                                    // caller, with value -1 and a null result.
                                    e.printStackTrace();
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                        });
                return true;
            }

            // 确认体温超标警报
            if (node.equals("AlarmComnfirmationSure")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is passed unchanged, and the native int is returned
                                    // as value.
                                    String alarmParams = args.getString(1);
                                    int setResult = sunViewT5JNI.SetOverTemperatureAlarmMessage(alarmParams);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", setResult);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 查询超温统计
            if (node.equals("OverTemperatureAlarmQuery")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] holds the query parameters as text; empty native
                                    // text gives -1.
                                    String queryParams = args.getString(1);
                                    String overTemperatureAlarmQuery = sunViewT5JNI.OverTemperatureAlarmQuery(queryParams);
                                    JSONObject jsonObject = new JSONObject();
                                    if (overTemperatureAlarmQuery.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", overTemperatureAlarmQuery);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            // 获取所有人脸设备
            if (node.equals("getAllFaceDevice")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes no arguments; null or empty text gives -1.
                                    String allFaceDevice = inview4_SDK.getAllFaceDevice();
                                    JSONObject jsonObject = new JSONObject();
                                    if (allFaceDevice != null && allFaceDevice.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", allFaceDevice);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("getHealthArchive")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is an array of person IDs copied to an int array.
                                    // args[2] to args[7] are the single person ID, tag type,
                                    // health value, search keyword, time filter type and time
                                    // filter parameter.
                                    JSONArray personIDS = args.getJSONArray(1);
                                    int PersonCount = personIDS.length();
                                    int[] personIds = new int[PersonCount];
                                    for (int i = 0; i < PersonCount; i++) {
                                        personIds[i] = personIDS.getInt(i);
                                    }
                                    int personID = args.getInt(2);
                                    // An incoming -1 is replaced by -99999 before the native call;
                                    // every other ID is passed unchanged.
                                    if (personID == -1) {
                                        personID = -99999;
                                    }
                                    int TagType = args.getInt(3);
                                    int healthVal = args.getInt(4);
                                    String searchKeywork = args.getString(5);
                                    int filtrateTimeType = args.getInt(6);
                                    String filtrateTimeParm = args.getString(7);
                                    String healthArchive = inview4_SDK.getHealthArchive(personIds, personID, TagType, healthVal, searchKeywork, filtrateTimeType, filtrateTimeParm);
                                    JSONObject jsonObject = new JSONObject();
                                    if (healthArchive.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", healthArchive);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }


            if (node.equals("getTemperatureFilterParam")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes no arguments; empty native text gives -1.
                                    String strLimit = inview4_SDK.getTemperatureFilterParam();
                                    JSONObject jsonObject = new JSONObject();
                                    if (strLimit.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", strLimit);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("getPersonTempTrend")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] to args[4] are the trend type, person ID, and start
                                    // and end date strings, passed in that order.
                                    int trendType = args.getInt(1);
                                    int personID = args.getInt(2);
                                    String fStartDate = args.getString(3);
                                    String fEndDate = args.getString(4);
                                    String tempTrend = inview4_SDK.getPersonTempTrend(trendType, personID, fStartDate, fEndDate);
                                    JSONObject jsonObject = new JSONObject();
                                    if (tempTrend.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", tempTrend);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("getOverTempDiagnosis")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the record type and args[2] the person ID.
                                    int recordType = args.getInt(1);
                                    int pID = args.getInt(2);
                                    String diagnosis = inview4_SDK.getOverTempDiagnosis(recordType, pID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (diagnosis.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", diagnosis);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("addHealthArchive")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Reads the record from the object in args[1]; the person ID
                                    // comes from the key paid.
                                    JSONObject HealthArchive = args.getJSONObject(1);
                                    int pID = HealthArchive.getInt("paid");
                                    // Height and weight are read as numbers and narrowed to float.
                                    float height = (float) HealthArchive.getDouble("height");
                                    float weight = (float) HealthArchive.getDouble("weight");

                                    // The eyesight values arrive as strings and are parsed to
                                    // float; a non-numeric string throws, and no reply is sent.
                                    float leftEyesight = Float.parseFloat(HealthArchive.getString("leftEyeVision"));
                                    float rightEyesight = Float.parseFloat(HealthArchive.getString("rightEyeVision"));

                                    String pastMedical = HealthArchive.getString("pastMedical");
                                    String familyMedical = HealthArchive.getString("familyMedical");
                                    int addResult = inview4_SDK.addHealthArchive(pID, height, weight,
                                            leftEyesight, rightEyesight, pastMedical, familyMedical);
                                    JSONObject jsonObject = new JSONObject();
                                    // Native 0 gives value 0 and any other code gives -1; result
                                    // is always null.
                                    if (addResult == 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", null);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("saveImageToPhotoAlbum")) {
                // Runs on the calling thread and asks the system media scanner to index the file
                // at args[1] so it shows in the gallery. The broadcast is not awaited, so value 0
                // does not confirm that the file exists or was indexed.
                String path = args.getString(1);
                File file = new File(path);
                MyApplication.getContext().sendBroadcast
                        (new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                JSONObject jsonObject = new JSONObject();


                jsonObject.put("value", 0);
                jsonObject.put("result", null);

                callbackContext.success(jsonObject);
                return true;
            }
            // 震动
            if (node.equals("setAlarmShock")) {
                Vibrator vibrator =
                        (Vibrator) cordova.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrator patterns start with an off period: wait 100 ms, vibrate 400 ms, pause
                // 100 ms, vibrate 400 ms, about one second in all. A repeat index of -1 plays the
                // pattern once.
                long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            }
            if (node.equals("AttendanceGroupSchedule")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Takes no arguments; non-empty schedule text is returned with
                                    // value 0 and empty text with -1.
                                    String schedule = inview4_SDK.getAttendanceGroupSchedule();
                                    JSONObject jsonObject = new JSONObject();
                                    if (schedule.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", schedule);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }

            if (node.equals("AttendancePersonScheduleDetails")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the person ID and args[2] the schedule ID.
                                    int personID = args.getInt(1);
                                    int scheduleID = args.getInt(2);
                                    String schedule = inview4_SDK.getAttendancePersonScheduleDetails(personID, scheduleID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (schedule.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", schedule);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }

            if (node.equals("GetAttendanceSchedulePersonalInfo")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the person ID; empty text gives -1.
                                    int personID = args.getInt(1);
                                    String schedule = inview4_SDK.getAttendanceSchedulePersonalInfo(personID);
                                    JSONObject jsonObject = new JSONObject();
                                    if (schedule.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", schedule);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }


            if (node.equals("getTodayTempSnapCountByGroup")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // args[1] is the group list as text, passed to the native call
                                    // unchanged.
                                    String personGroupList = args.getString(1);
                                    String schedule = inview4_SDK.getTodayTempSnapCountByGroup(personGroupList);
                                    JSONObject jsonObject = new JSONObject();
                                    if (schedule.length() > 0) {
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", schedule);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }

            if (node.equals("searchFaceImageByLibraryList")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // args[1] is a JSON string. When its page field is 1, the
                                    // result folder is reset before the search writes into it.
                                    String param = args.getString(1);//传进来的json
                                    JSONObject paramobj = new JSONObject(param);
                                    if (paramobj.getInt("page") == 1) {
                                        FileUtils.deleteDirectory(Util.faseSearchImgPath);
                                        FileUtils.createDirs(Util.faseSearchImgPath);
                                        FileUtils.createDirs(Util.faseSearchImgPath);//保证文件夹的存在
                                    }
                                    // The native reply must be a JSON array of items with date and
                                    // localUrl fields. Anything else throws in the JSONArray
                                    // constructor, and no reply is sent.
                                    String searchResult = inview4_SDK.searchSnapFaceByLibraryList(param, Util.faseSearchImgPath);
                                    JSONArray jsonArray = new JSONArray(searchResult);
                                    // Maps each date to its bucket so that later items with the
                                    // same date join the existing bucket. The list keeps
                                    // first-seen order until it is sorted.
                                    HashMap dateMap = new HashMap();//日期name
                                    List<Imagevideo> imagevideoList = new ArrayList();//list
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject imgDetail = (JSONObject) jsonArray.get(i);
                                        String date = imgDetail.getString("date");
                                        // Items are grouped by date in first-seen order. For
                                        // example, dates A, B, A give two buckets: A with 2 images
                                        // and B with 1. getSortedBucketJson then orders them newest
                                        // first.
                                        if (dateMap.containsKey(date)) {
                                            Imagevideo imagevideo = (Imagevideo) dateMap.get(date);
                                            imagevideo.setDate(date);
                                            imagevideo.setIsDown(true);
                                            Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                            imgUrl.setIsSelect(false);
                                            imgUrl.setImgUrl(imgDetail.getString("localUrl"));
                                            imagevideo.getList().add(imgUrl);// 添加
                                        } else {
                                            Imagevideo imagevideo = new Imagevideo();
                                            imagevideo.setIsAllSelect(false);
                                            imagevideo.setDate(date);
                                            imagevideo.setIsDown(true);
                                            Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                            imgUrl.setIsSelect(false);
                                            imgUrl.setImgUrl(imgDetail.getString("localUrl"));
                                            //将路径添加到list中
                                            imagevideo.getList().add(imgUrl);
                                            //dbMap中添加map
                                            dateMap.put(date, imagevideo);
                                            imagevideoList.add(imagevideo);// 重新添加
                                        }
                                    }

                                    String bucketJson = getSortedBucketJson(imagevideoList);
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", bucketJson);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }
            // Takes no arguments; the native int search result is returned as value with a null
            // result.
            if (node.equals("getAlarmSearchFromDevice")) {
                cordova.getThreadPool().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int searchResult = inview4_SDK.getAlarmSearchInview();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("value", searchResult);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }

            // Same recent-alarm query as the SunViewT5 node, but on the other bridge and without a
            // lock. It answers -1 instead of staying silent when the native reply is empty.
            if (node.equals("getRecentAlarmFromDB")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    String devUid = args.get(1).toString();
                                    int count = args.getInt(2);
                                    String recentAlarmFromDB = inview4_SDK.getRecentAlarmFromDB(devUid, count);

                                    JSONObject jsonObject = new JSONObject();
                                    if (recentAlarmFromDB != null && recentAlarmFromDB.length() > 0) {
                                        String[] split = recentAlarmFromDB.split("~");
                                        String strValue = split[0];
                                        String code = split[1];
                                        // The code after the tilde becomes value and the text
                                        // before it becomes result.
                                        if (strValue != "" && strValue != null && code != "" && code != null) {
                                            jsonObject.put("value", Integer.valueOf(code));
                                            jsonObject.put("result", strValue);
                                            callbackContext.success(jsonObject);
                                        } else {
                                            jsonObject.put("value", -1);
                                            jsonObject.put("result", null);
                                            callbackContext.success(jsonObject);
                                        }
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                        callbackContext.success(jsonObject);
                                    }

                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }

            if (node.equals("searchImage")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // Assigning the shared field here is what lets a later
                                    // deleteImage call reach the manager.
                                    photoVideoManager = PhotoVideoManager.getInstanst();
                                    // Values other than 1, 2 or 3 return an empty result
                                    // with value 0.
                                    int mediaType = args.getInt(1);
                                    String bucketJson = "";

                                    // Each case fetches its bucket list from the manager and sorts
                                    // it newest first before serializing.
                                    switch (mediaType) { //1图片和录像，2图片，3录像
                                        case 1:
                                            List<Imagevideo> allBucketList = photoVideoManager.getAllBucketList();

                                            bucketJson = getSortedBucketJson(allBucketList);
                                            break;
                                        case 2:
                                            List<Imagevideo> imageAll = photoVideoManager.getImgBucketList();

                                            bucketJson = getSortedBucketJson(imageAll);
                                            break;
                                        case 3:
                                            List<Imagevideo> videoBucketList = photoVideoManager.getVideoBucketList();

                                            bucketJson = getSortedBucketJson(videoBucketList);
                                            break;

                                    }
                                    jsonObject.put("value", 0);
                                    jsonObject.put("result", bucketJson);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }
            //删除图片和视频通用
            if (node.equals("deleteImage")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {

                                    JSONObject jsonObject = new JSONObject();
                                    // The argument's text is expected as a bracketed list of
                                    // quoted paths. Splitting on [" and then on "] leaves the
                                    // inner text: for ["a.jpg","b.jpg"] that is a.jpg","b.jpg,
                                    // which splits on "," into two paths, while ["a.jpg"] gives
                                    // one. Text without [" throws at index 1, and no reply is
                                    // sent.
                                    String path = args.get(1).toString();
                                    // 判断需要删除的有几张图片
                                    String[] pathSplit = path.split("\\[\"")[1].split("\"\\]");
                                    String[] Imagepath;
                                    if(path.contains("\",\"")){//如果有多条数据  就用"\",\"" 分割  ，如果就一条数据 就直接转数组即可
                                        Imagepath = pathSplit[0].split("\",\"");
                                    }else {
                                        Imagepath = new String[]{pathSplit[0]};
                                    }
                                    // Uses the manager set by searchImage. true gives value 0 and
                                    // false gives -1.
                                    boolean deleteBl = photoVideoManager.deleteImgVideo(Imagepath);
                                    int deleteint = 0;
                                    if (deleteBl){
                                        deleteint = 0;
                                    }else{
                                        deleteint = -1;
                                    }
                                    jsonObject.put("value", deleteint);
                                    jsonObject.put("result", null);
                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }
                        });
                return true;
            }
            //设置告警推送和app通知开关
            if (node.equals("setAlarmNotifyFlag")) {
                // Runs synchronously and writes both flags as 1 or 0 into the AlarmNotif file, the
                // same keys saveAppInfo fills. showAlarmPrompt later reads AlarmNotifyFlag.
                boolean pushFlag = args.getBoolean(1);// 推送
                boolean appFlag = args.getBoolean(2);// app通知
                SharedPreferences.Editor edit =
                        MyApplication.getContext().
                                getSharedPreferences("AlarmNotif",
                                        Context.MODE_PRIVATE).edit();
                edit.putInt("AlarmNotifyFlag", (appFlag ?1:0));
                edit.putInt("AlarmPushFlag", (pushFlag ?1:0));
                edit.commit();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            }
            // APP启动初始化
            if (node.equals("initAppInfo")) {
                // args[1] is the settings JSON. It is stored through saveAppInfo before the
                // language is resolved from it.
                AppInfo appInfo = gson.fromJson(args.getString(1), AppInfo.class);
                int languageID = appInfo.getCurrentLanguage();
                saveAppInfo(appInfo);

                //获取版本号和应用名称
                String appName = "";
                PackageManager packageManager = MyApplication.getContext().getPackageManager();
                // A package that cannot be found throws, which the outer catch answers with the
                // error reply.
                PackageInfo packageInfo = packageManager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
                String Version = packageInfo.versionName;
                // The app name comes from the label resource ID of this package.
                int labelRes = packageInfo.applicationInfo.labelRes;
                appName = MyApplication.getContext().getResources().getString(labelRes);//应用名称
                // 未设置语言时按系统语言选择
                if (languageID == 0) {
                    // Language ID 0 means none was chosen, so one is picked from the system
                    // locale. For example, zh with country CN gives 2, zh with any other country
                    // gives 14, and de gives 23. A language not listed, such as en, leaves 0.
                    Locale defaultLanguage = Locale.getDefault();
                    //获取language
                    String language = defaultLanguage.getLanguage();
                    String country = defaultLanguage.getCountry();
                    if (language.equals("zh")) {//中文cn和TW
                        if (country.equals("CN")) { //zh-CN
                            languageID = 2;
                        } else { //zh-TW
                            languageID = 14;
                        }
                    } else if (language.equals("fr")) { //法语
                        languageID = 4;
                    } else if (language.equals("es")) { //西班牙语
                        languageID = 7;
                    } else if (language.equals("pl")) { //pl
                        languageID = 9;
                    } else if (language.equals("pt")) { //pt
                        languageID = 8;
                    } else if (language.equals("cs")) { //捷克语
                        languageID = 16;
                    } else if (language.equals("da")) {//丹麦
                        languageID = 17;
                    } else if (language.equals("nl")) {//nl
                        languageID = 18;
                    } else if (language.equals("it")) {//意大利语
                        languageID = 26;
                    } else if (language.equals("iw")) {//希伯莱语
                        languageID = 40;
                    } else if (language.equals("fi")) {//芬兰语
                        languageID = 22;
                    } else if (language.equals("de")) {//德语
                        languageID = 23;
                    } else if (language.equals("tr")) {//土耳其语
                        languageID = 36;
                    }
                }
                // saveAppInfo has already applied the stored ID, so when that ID was 0 this call
                // applies the locale-derived ID instead.
                MultiLanguageUtil.init(MyApplication.getContext());
                MultiLanguageUtil.getInstance().updateLanguage(languageID);
                // 发送一个强制刷新跳转
                EventBus.getDefault().post("language");

                JSONObject jsonObject = new JSONObject();
                // result carries a string snapshot of languageID, version, appname, phoneName,
                // ScreenshotPath and value, taken before result itself is added.
                jsonObject.put("languageID", languageID);
                jsonObject.put("version", Version);
                jsonObject.put("appname", appName);
                jsonObject.put("phoneName", Build.DEVICE);
                jsonObject.put("ScreenshotPath",Util.deviceChannaleIconPath);
                jsonObject.put("value", 0);
                jsonObject.put("result", jsonObject.toString());
                callbackContext.success(jsonObject);
                return true;
            }

            if (node.equals("changeLanguage")) {
                MultiLanguageUtil.init(MyApplication.getContext());
                // args[1] is the new language ID. It is applied at once, and the changeLanguage
                // event is posted so listeners can refresh.
                int languageID = args.getInt(1);
                MultiLanguageUtil.getInstance().updateLanguage(languageID);
                EventBus.getDefault().post("changeLanguage");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("value", 0);
                jsonObject.put("result", null);
                callbackContext.success(jsonObject);
                return true;
            }
            if (node.equals("getSSID")) {
                cordova.getThreadPool().execute(
                        new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    // Answers -1 with a null result when Wi-Fi is not connected.
                                    if (isWifiConnect()) {
                                        WifiManager wifiManager = (WifiManager) MyApplication.getContext().
                                                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                        String ssid = wifiManager.getConnectionInfo().getSSID();
                                        // Android reports a decodable SSID wrapped in double
                                        // quotes, so the first and last characters are dropped: a
                                        // reported name in quotes comes back without them.
                                        String substring = ssid.substring(1,ssid.length() - 1);
                                        jsonObject.put("value", 0);
                                        jsonObject.put("result", substring);
                                    } else {
                                        jsonObject.put("value", -1);
                                        jsonObject.put("result", null);
                                    }

                                    callbackContext.success(jsonObject);
                                } catch (Exception e) {
                                }
                            }

                        });
                return true;
            }
            if (node.equals("showAlarmPrompt")) {
                // This call never stores its callback and never replies. args[1] to args[3] are
                // the alarm ID, text and time shown in the popup.
                String UUID = args.getString(1);
                String content = args.getString(2);
                String date = args.getString(3);

                // 判断是不是需要弹出告警提示框
                // 获取SharedPreferences对象
                SharedPreferences sp = MyApplication.getContext().getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE);
                // -1, the value when the flag was never saved, still shows the popup. Only an
                // explicit 0 suppresses it, and in that case false makes Cordova report an invalid
                // action.
                int appNotification = sp.getInt("AlarmNotifyFlag", -1);
                if (appNotification == 0) {
                    return false;// 提示框处于关闭状态
                }

                //将当前MainActivity全部获取，取下标为0的Activity执行显示告警
                ArrayList<MainActivity> mainActivityList = MainActivityManager.getInstance().getMainActivityList();
                ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                int size = mainActivityList.size();
                int pSize = pandaDeviceActivityList.size();
                // The popup goes to the first registered MainActivity and also to the first
                // PandaDeviceActivity, so both show it when both kinds are open. With neither
                // open, nothing is shown.
                if (size != 0) {
                    MainActivity mainActivity = mainActivityList.get(0);//取下标为0的MainActivity执行显示推送警告信息
                    mainActivity.showPAopuwindow(UUID,content,date);
                }
                if (pSize != 0) {
                    PandaDeviceActivity pandaDeviceActivity = pandaDeviceActivityList.get(0);
                    pandaDeviceActivity.showPAopuwindow(UUID,content,date);
                }
                return true;

            }
            if (node.equals("goPhotos")) {
                // Opens the album screen with request code 0; whatever result code it sets is
                // answered in onActivityResult.
                Intent intent = new Intent(cordova.getActivity(), SunellAlbumActivity.class);
                cordova.startActivityForResult(this, intent, 0);
                return true;
            }
        } catch (Exception e) {
            // Only failures on this thread arrive here. The start flag is cleared so goVideoView
            // can be tried again, an error is sent, and control then falls through to the base
            // class.
            MyApplication.isStartActivity=false;
            callbackContext.error("Bye");
        }
        // This is reached by any node with no branch of its own. The base plugin returns false
        // here, which Cordova reports to the caller as an invalid action.
        return super.execute(action, args, callbackContext);

    }

    /**
     * 保存App设置信息
     * videoFlow 保存前端播放界面是否需要显示底部码流
     */
    private void saveAppInfo(AppInfo appInfo) {
        //app数据存储  bottomBarText隐藏底部框
        SharedPreferences sp = MyApplication.getContext().
                getSharedPreferences("ShowText", Context.MODE_PRIVATE);
        // Each setting is a string compared with "false", so anything other than exactly false,
        // even False, is stored as true. A null field throws before the remaining preferences are
        // written.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isShowText", (!appInfo.getVideoBottomBarText().equals("false")));
        edit.commit();

        //保存是否硬解
        SharedPreferences hardDeCod = MyApplication.getContext().
                getSharedPreferences("hardDecod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = hardDeCod.edit();
        // Hardware decoding follows the same not-exactly-false rule and is stored in its own
        // preference file.
        editor.putBoolean("hardDecodFlag", (!appInfo.getIsHardDecod().equals("false")));
        editor.commit();

        //app数据存储 appNotification
        SharedPreferences spAlarmNotif = MyApplication.getContext().
                getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorAlarmNotif = spAlarmNotif.edit();
        // The app notification flag is off when the text ends with false and on otherwise, so it
        // defaults to shown.
        boolean appNotification = (appInfo.getAlarmNotify().getAppNotify().
                endsWith("false")) ? false : true;
        editorAlarmNotif.putInt("AlarmNotifyFlag", (appNotification ?1:0));

        //app数据存储 apnsPush
        boolean apnsPush = (appInfo.getAlarmNotify().getApnsPush().
                equals("true")) ? true : false;
        editorAlarmNotif.putInt("AlarmPushFlag", (apnsPush ?1:0));

        // One commit writes both alarm keys, the same ones setAlarmNotifyFlag writes.
        editorAlarmNotif.commit();


        //app数据存储 videoFlow
        SharedPreferences spVideoFlow = MyApplication.getContext().
                getSharedPreferences("VideoFlow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorVideoFlow = spVideoFlow.edit();
        // The stream-info flag follows the same not-exactly-false rule as the bottom bar text.
        editorVideoFlow.putBoolean("videoFlowShow", (!appInfo.getVideoFlowShow().
                equals("false")));
        editorVideoFlow.commit();

        //保存体温类型摄氏华氏
        CommUtils.getInstant().setCurrentTemperatureType(appInfo.getCurrentTemperatureType());//切换摄氏华氏


        //sdk切换语言
        MultiLanguageUtil.init(MyApplication.getContext());
        // The stored language is applied here, so both initAppInfo and saveAppInfo switch language
        // as soon as settings arrive.
        MultiLanguageUtil.getInstance().updateLanguage(appInfo.getCurrentLanguage());
    }

    /**
     * 检查WIFI是否已连接
     * <p>
     * return 如果当前WIFI已连接，返回true,否则返回false.
     */
    public boolean isWifiConnect() {
        //获取WIFI连接的信息
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the Wi-Fi network specifically, so a device online only through mobile data
        // reports false here.
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * Decides whether path lies inside baseDir after both are resolved to canonical form, so ".."
     * segments and symbolic links cannot step outside. For example, base /a/up and path
     * /a/up/../x.apk canonicalise to /a/up and /a/x.apk; the latter does not start with /a/up/, so
     * the result is false.
     */
    private boolean isInsideFolder(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The separator is appended so that a sibling such as /a/upload is not taken as inside
        // /a/up, and the base folder itself does not match.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Sorts buckets newest first by the dates parsed with sdf, using a bubble sort, then
     * serializes them with Gson. It is synchronized on this plugin, so sorts from different
     * thread-pool tasks run one at a time. Example with days D1 before D2 before D3: [D1, D3, D2]
     * becomes [D3, D1, D2] and then [D3, D2, D1] in the first pass, and the second pass swaps
     * nothing.
     */
    private synchronized String getSortedBucketJson(List<Imagevideo> bucketList) throws ParseException,
            JSONException {
        // Each pass moves the oldest remaining bucket to the end, so pass i can stop i places
        // earlier.
        for (int i = 1; i < bucketList.size(); i++) {                //循环次数
            for (int j = 0; j < bucketList.size() - i; j++) {      //每次循环的交换次数
                // A bucket whose date fails to parse is left in place for that comparison, so
                // unparseable dates end up wherever the other swaps leave them.
                try {
                    Date date = sdf.parse(bucketList.get(j).getDate());//年月日转date
                    Date date1 = sdf.parse(bucketList.get(j + 1).getDate());// 比较

                    // Only a strictly earlier date moves down; equal dates keep their order, so
                    // the sort is stable.
                    if (date.getTime() < date1.getTime()) {
                        Collections.swap(bucketList, j, j + 1); //冒泡排序
                    }
                } catch (Exception e) {

                }
            }
        }
        // The list passed in is reordered in place as well as returned as JSON.
        return gson.toJson(bucketList);
    }

    /**
     * Handles results from the screens this plugin starts. The switch is on resultCode, not
     * requestCode, so meaning comes from the code each screen sets. Codes 5 to 8 map to values 1
     * to 4, and 9 maps to value 5. Replies go to m_callbackContext, the callback of the most
     * recent call other than showAlarmPrompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject jsonObject = new JSONObject();
        switch (resultCode) {
            case 1: {  // 二维码扫描
                // The scanner returns its text in the UUIDStringResult extra, which is sent with
                // value 0.
                String scanResult = data.getExtras().getString("UUIDStringResult");
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", scanResult);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            // Result codes 2 and 10 both answer value 0 with a null result.
            case 2: {
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", null);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 3: {
                String devicesList = data.getStringExtra("devicesList");
                // A missing or empty devicesList extra ends handling with no reply.
                if (devicesList == null || devicesList.isEmpty()) return;
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", devicesList);
                    // Unlike the other cases, this reply is posted to mHandler and sent from
                    // handleMessage with what 0.
                    msg = new Message();
                    msg.what = 0;
                    msg.arg1 = 0;
                    msg.obj = jsonObject;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4: {// 前往相册
                String photoPath = data.getStringExtra("photoPath");
                // A missing or empty photoPath extra ends handling with no reply; otherwise the
                // path is sent with value 0.
                if (photoPath == null || photoPath.isEmpty()) return;
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", photoPath);
                    m_callbackContext.success(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 5: {
                try {
                    // The currentDeviceId extra is passed through. Codes 5, 6, 7 and 8 differ only
                    // in value: 1, 2, 3 and 4 respectively.
                    String currentDeviceId = data.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 1);
                    jsonObject.put("result", currentDeviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            case 6: {
                try {
                    String currentDeviceId = data.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 2);
                    jsonObject.put("result", currentDeviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 7: {
                try {
                    String currentDeviceId = data.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 3);
                    jsonObject.put("result", currentDeviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;

            case 8: {
                try {
                    String currentDeviceId = data.getStringExtra("currentDeviceId");
                    jsonObject.put("value", 4);
                    jsonObject.put("result", currentDeviceId);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            break;
            case 9: {
                try {
                    // Result code 9 carries no extra; the reply is value 5 with a null result.
                    jsonObject.put("value", 5);
                    jsonObject.put("result", null);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 10: {
                try {
                    jsonObject.put("value", 0);
                    jsonObject.put("result", null);
                    m_callbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            // Any other result code, including Activity.RESULT_OK (-1) and RESULT_CANCELED (0),
            // sends nothing.
            default:
                break;
        }
    }


    /**
     * Called once the camera permission is granted. mode picks the screen to open and m_args
     * supplies the picker mode. The scanner is started with request code 1 and both pickers with
     * 4.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            try {
                if (mode == 1) { // 二维码
                    Intent openCameraIntent = new Intent(cordova.getActivity(), CaptureActivity.class);
                    cordova.startActivityForResult(nativeSDK.this, openCameraIntent, 1);
                } else if (mode == 2) { // 图片
                    // In mode 2, a missing or non-numeric args[1] falls back to picker mode 0.
                    int pickerMode = 0;
                    try {
                        pickerMode = m_args.getInt(1);
                    } catch (Exception e) {
                    }
                    Intent openAlbum = new Intent(cordova.getActivity(), PhotoActivity.class);
                    openAlbum.putExtra("mode", pickerMode);
                    cordova.startActivityForResult(nativeSDK.this, openAlbum, 4);
                } else if (mode == 3) { // 选择图片
                    // In mode 3 the picker mode is required: getInt throws when it is missing, and
                    // the outer catch drops the request without opening anything.
                    int pickerMode = m_args.getInt(1);
                    Intent openAlbum = new Intent(cordova.getActivity(), PhotoActivity.class);
                    openAlbum.putExtra("mode", pickerMode);
                    cordova.startActivityForResult(nativeSDK.this, openAlbum, 4);
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the Looper of the
     * thread that created the plugin.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0, the message onActivityResult posts for result code 3, is answered.
            if (msg.what == 0) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                m_callbackContext.success(jsonObject);

            }
        }
    };


}
