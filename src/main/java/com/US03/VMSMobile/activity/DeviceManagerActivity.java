/*
 * Cordova-hosted screen that loads a bundled launch page once storage permission is granted, then
 * uses that page as the target for native events. It starts and binds the WebSocket client
 * service, and it listens for Wi-Fi and connectivity changes. Alarms, group lists, SDK events and
 * mobile-network changes reach the page through "javascript:" URLs passed to loadUrl, always on
 * the UI thread of the newest instance in DeviceActivityManager's list. Temperature alarms also go
 * out over EventBus to a single open Panda screen. Resume and pause record foreground or
 * background state in CommUtils.
 */
package com.US03.VMSMobile.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.DeviceActivityManager;
import com.US03.VMSMobile.activity.ActivityManager.MainActivityManager;
import com.US03.VMSMobile.activity.ActivityManager.PandaDeviceActivityManager;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;
import com.US03.VMSMobile.broadcast.NetWorkChangReceiver;
import com.US03.VMSMobile.nativeFuntion.Inview4_SDK;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.push.JWebSocketClient;
import com.US03.VMSMobile.push.WebSocketClientService;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.PermissionUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.utils.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerActivity extends CordovaActivity implements NetWorkChangReceiver.NetEvevt {
    /**
     * Requested in onCreate; if the first result is denied and is one of these two, the activity
     * finishes.
     */
    private static String[] requestPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private JWebSocketClient client;
    private WebSocketClientService jWebSClientService;
    private NetWorkChangReceiver netWorkChangReceiver;
    private View view = null;
    /**
     * Shared by all instances; only used to turn the event 5 image list into JSON.
     */
    private static Gson gson = new Gson();
    /**
     * Read from preferences on every pause; it decides whether the app counts as backgrounded.
     */
    private int alarmPushFlag;

    /**
     * Used by onDestroy to rebuild the attendance image folder off the main thread.
     */
    private ThreadPoolProxy normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();

        // appView only exists after init(). Its view is kept so onMessage can swap it back in
        // place of the layout set on the next line once the page finishes loading.
        this.view = appView.getView();
        setContentView(R.layout.activity_device_manager);
        // Initialize the Permission Requests
        PermissionUtils.requestMultiPermissions(this, mPermissionGrant, requestPermissions);

        // Registered for Wi-Fi state, network state and connectivity changes. onDestroy
        // unregisters it, and changes come back through onMobileChange.
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver, filter);
        netWorkChangReceiver.setNetEvevtListener(this);


        // The service is both started and bound, so unbinding alone does not end it; onDestroy
        // calls stopService as well.
        startJWebSClientService();
        bindService();
    }

    private void startJWebSClientService() {
        Intent intent = new Intent(this, WebSocketClientService.class);
        startService(intent);
    }


    /**
     * Caches the service and its client once binding completes. Until then client is null, which
     * is why onDestroy checks for null before closing it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the service hands back a WebSocketClientBinder; any other binder
            // type throws ClassCastException here.
            WebSocketClientService.WebSocketClientBinder binder = (WebSocketClientService.WebSocketClientBinder) iBinder;
            jWebSClientService = binder.getService();
            client = jWebSClientService.jWebSocketClient;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


    private void bindService() {
        Intent bindIntent = new Intent(this, WebSocketClientService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    private void stopService() {
        Intent stopIntent = new Intent(this, WebSocketClientService.class);
        stopService(stopIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Only the first result is checked. An empty result or a first entry that is not granted
        // counts as denied, while {GRANTED, DENIED} passes as success.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, UIUtils.getString(R.string.TK_FailToOpenPermission), Toast.LENGTH_LONG).show();
            // The activity closes only when the denied first permission is a storage one; any
            // other denial just shows the toast.
            if (permissions.length > 0 && (permissions[0].equals("android.permission.WRITE_EXTERNAL_STORAGE")
                    || permissions[0].equals("android.permission.READ_EXTERNAL_STORAGE"))) {
                finish();
            }
        }

        // This runs even after finish() above, so PermissionUtils still receives results on
        // denial. It hands each result to the grant of the request it answers (the plugin's for
        // the camera).
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Cordova's onPageFinished message is the point where the web view captured in onCreate
        // replaces the layout. Every message, including this one, still goes on to the superclass.
        if (id.equals("onPageFinished")) {
            setContentView(view);
        }
        return super.onMessage(id, data);
    }

    /**
     * check applications permissions
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        // A background thread waits 2000 ms, then on the UI thread registers this instance in the
        // shared list (no duplicates) and loads the launch page. Until this runs, the instance is
        // not in the list and receives none of the JavaScript calls below.
        @Override
        public void onPermissionGranted(int requestCode) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //在主线程中更新UI
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // launchUrl is the CordovaActivity field that names the page to load.
                            launchUrl = "file:///android_asset/www/CommonCode/Launch.html";
                            ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
                            if (!deviceManagerActivityList.contains(DeviceManagerActivity.this)) {
                                deviceManagerActivityList.add(DeviceManagerActivity.this);
                            }
                            loadUrl(launchUrl);
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * escape a value for use inside a single-quoted js string
     */
    private static String escapeJs(String value) {
        // A null passes through, so the caller's string concatenation puts the text null inside
        // the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled again: it's becomes it\'s and a\b becomes a\\b. U+2028 and U+2029 are escaped
        // because JavaScript string literals treat them as line breaks.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * send alarm_info to js
     */
    public void CCallJavaAlarmInfo(final String p_strAlarm) {
        // Calls that lock the manager singleton run one at a time, so list reads and the Panda
        // checks below do not interleave.
        synchronized (DeviceActivityManager.getInstance()) {
            try {
                ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
                int num = deviceManagerActivityList.size();
                if (num == 0) {

                } else {
                    // The last entry is the most recently registered instance. The alarm goes to
                    // that one, which need not be the object this method was called on.
                    DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(num - 1);
                    if (deviceManagerActivity == null) {
                        return;
                    }
                    deviceManagerActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceManagerActivity.loadUrl("javascript:handleAlarmInfo('" + escapeJs(p_strAlarm) + "')");
                        }
                    });
                }

                ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                // A string with TemperatureImgLocalPath and no major_type is treated as a
                // temperature report; every other alarm only reaches the page.
                if (!p_strAlarm.contains("major_type") && p_strAlarm.contains("TemperatureImgLocalPath")) {
                    //测温图
                    if (pandaDeviceActivityList.size() == 1) {
                        // Only runs when exactly one Panda screen is open; while that screen
                        // pauses refreshing, reports are dropped.
                        boolean isPauseRefresh = pandaDeviceActivityList.get(0).getIsPauseRefresh();
                        if (isPauseRefresh) {
                            return;
                        }
                        int ret = 0;
                        //在Panda停留界面，如果设备序列号相同上报数据
                        TemperatureInfo temperatureInfo = CommUtils.getInstant().getGson().fromJson(p_strAlarm, TemperatureInfo.class);
                        if (temperatureInfo.getUID() == null) {
                            return;
                        }
                        // A containment match, so a UID such as "X-1" matches first device id "X".
                        if (temperatureInfo.getUID().contains(pandaDeviceActivityList.get(0).getFirstDeviceId())) {
                            String detailImageUrl = temperatureInfo.getDetailImageURL();
                            if (detailImageUrl == null) {
                                return;
                            }
                            String temperatureImgLocalPath = temperatureInfo.getTemperatureImgLocalPath();
                            File file = new File(temperatureImgLocalPath);
                            String serverUID = temperatureInfo.getServerUID();//服务器地址uid
                            // The image is downloaded only when it is not already on disk. With a
                            // cached file ret stays 0 and the event is posted at once; a non-zero
                            // download result drops the event.
                            if (!file.exists()) {
                                ret = Inview4_SDK.getInstant().downTemperatureImg(serverUID, temperatureImgLocalPath, detailImageUrl);
                            }
                            if (ret == 0) {
                                int currentTemperatureType = CommUtils.getInstant().getCurrentTemperatureType();
                                //1华氏度  0摄氏度
                                if (currentTemperatureType == 1) {
                                    // Type 1 converts the value to Fahrenheit in place before
                                    // posting; any other type leaves it unchanged.
                                    temperatureInfo.setTemperature(UIUtils.getFahrenheit(temperatureInfo.getTemperature()));
                                }
                                EventBus.getDefault().post(temperatureInfo);//发送EventBus事件
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception, such as malformed JSON from Gson or a null local path given to
                // File, ends the call silently. A page call already queued still runs.
                return;
            }
        }
    }

    /**
     * send message to js
     */
    public void updateGroupList(final String groupInfo) {
        // Same routing as alarms (newest instance, UI thread), but this method takes no lock.
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        int num = deviceManagerActivityList.size();
        if (num == 0) {

        } else {
            DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(num - 1);
            if (deviceManagerActivity == null) {
                return;
            }
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceManagerActivity.loadUrl("javascript:updateGroupList('" + escapeJs(groupInfo) + "')");
                }
            });
        }
    }

    /**
     * Runs the eventID branch on the newest instance's UI thread. Events 1 and 11 pass "id,info"
     * as one quoted string, while 5 and 6 pass the id and a raw JSON value as two arguments. After
     * scheduling, the flag and MainActivity steps below still run when the list is empty. The null
     * return skips them.
     */
    public void handleInviewSDK(final int eventID, final String p_strLogoutInfo) {
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        int num = deviceManagerActivityList.size();
        if (num != 0) {
            DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(num - 1);
            if (deviceManagerActivity == null) {
                return;
            }
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (eventID == 1) {
                        ArrayList<PandaDeviceActivity> pandaDeviceActivityList = PandaDeviceActivityManager.getInstance().getPandaDeviceActivityList();
                        if (pandaDeviceActivityList.size() > 0) {//存在PandaDeviceActivity界面需要在此结束
                            // A logout event closes the first open Panda screen before telling the
                            // page.
                            pandaDeviceActivityList.get(0).finish();
                        }
                        // For eventID 1 and info x, the page receives handleInviewSDK('1,x').
                        deviceManagerActivity.loadUrl("javascript:handleInviewSDK('" + eventID + "," + escapeJs(p_strLogoutInfo) + "')");
                    } else if (eventID == 11) {
                        deviceManagerActivity.loadUrl("javascript:handleInviewSDK('" + eventID + "," + escapeJs(p_strLogoutInfo) + "')");
                    } else if (eventID == 5) {
                        // Event 5 groups the .jpg files in the search-image folder by day, taking
                        // the day from the first ten characters of each file name.
                        String folderPath = Util.faseSearchImgPath + "/";
                        File root = new File(folderPath);
                        if (!root.exists()) {
                            return;
                        }
                        File[] files = root.listFiles();
                        if (files == null) {
                            return;
                        }

                        HashMap<String, Imagevideo> hashMap = new HashMap<>();
                        List<Imagevideo> list = new ArrayList<>();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        for (int i = 0; i < files.length; i++) {
                            String fileName = files[i].getName();
                            String filePath = folderPath + fileName;//文件路径
                            File file = new File(filePath);
                            long length = file.length();
                            // length() is 0 for empty files and also for files that vanished after
                            // listing, so both are skipped.
                            if (length == 0) {//跳过空文件
                                continue;
                            }
                            // File names must begin with a yyyy-MM-dd day. A name shorter than ten
                            // characters makes substring throw.
                            String day = fileName.substring(0, 10);//yyyy-MM-dd
                            // For a day already seen, only .jpg files are added. A new day's group
                            // is stored only if its first file is a .jpg, so a lone day-D .mp4
                            // creates nothing, but a later day-D .jpg starts the group.
                            if (hashMap.containsKey(day)) {
                                if (fileName.contains(".jpg")) {
                                    Imagevideo imagevideo = hashMap.get(day);
                                    imagevideo.setDate(day);
                                    imagevideo.setIsDown(true);
                                    Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                    imgUrl.setIsSelect(false);
                                    imgUrl.setImgUrl(files[i].getAbsolutePath());
                                    imagevideo.getList().add(imgUrl);
                                }
                            } else {//不存在
                                Imagevideo imagevideo = new Imagevideo();
                                imagevideo.setIsAllSelect(false);
                                imagevideo.setDate(day);
                                imagevideo.setIsDown(true);
                                Imagevideo.ImgUrl imgUrl = imagevideo.new ImgUrl();
                                imgUrl.setIsSelect(false);
                                imgUrl.setImgUrl(files[i].getAbsolutePath());
                                imagevideo.getList().add(imgUrl);
                                if (fileName.contains(".jpg")) {
                                    hashMap.put(day, imagevideo);
                                    list.add(imagevideo);
                                }
                            }
                        }

                        // Bubble sort, newest day first: a pair swaps when the earlier date comes
                        // first, so days [1, 3, 2] end as [3, 2, 1]. A pair whose date fails to
                        // parse stays where it is.
                        for (int i = 1; i < list.size(); i++) {//冒泡
                            for (int j = 0; j < list.size() - i; j++) {
                                Date date1 = null;
                                try {
                                    date1 = simpleDateFormat.parse(list.get(j).getDate());

                                    Date date2 = simpleDateFormat.parse(list.get(j + 1).getDate());
                                    if (date1.getTime() < date2.getTime()) {
                                        Collections.swap(list, j, j + 1);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String listJson = gson.toJson(list);
                        // The list is passed unquoted, as a JavaScript array literal.
                        deviceManagerActivity.loadUrl("javascript:handleInviewSDK(" + eventID + "," + listJson + ")");
                    } else if (eventID == 6) {
                        // Event 6 sends {"path": folder, "list": [file names]} for the plain files
                        // in the selected-image folder, skipping subfolders.
                        String path = Util.selectImagePath;
                        File root = new File(path);
                        if (!root.exists()) {
                            return;
                        }
                        File[] files = root.listFiles();
                        if (files == null) {
                            return;
                        }
                        JSONObject jsObj = new JSONObject();
                        try {
                            jsObj.put("path", path);
                            JSONArray list = new JSONArray();
                            for (File file : files) {
                                if (!file.isFile()) {
                                    continue;
                                }
                                String name = file.getName();
                                try {
                                    list.put(name);
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            jsObj.put("list", list);
                            String jsObjString = jsObj.toString();
                            Log.e(TAG, "devtag_run: " + jsObjString);
                            deviceManagerActivity.loadUrl("javascript:handleInviewSDK(" + eventID + "," + jsObjString + ")");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
        // The drops flag is set for every event except the two folder listings.
        if (eventID != 5&&eventID != 6) {
            CommUtils.getInstant().setDrops(true);
        }

        // Any SDK event, including 5 and 6, closes the first registered MainActivity if one
        // exists.
        ArrayList<MainActivity> mainActivityList = MainActivityManager.getInstance().getMainActivityList();
        if (mainActivityList.size() != 0) {
            mainActivityList.get(0).finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For every producer value except 1, each resume fetches the Firebase instance-ID token
        // and posts it to EventBus as a String. On failure it posts the literal "error", so
        // subscribers must tell that apart from a real token.
        CommUtils.getInstant().setInbackGround(false);
        if (Util.getProducer() != 1) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.e("devtag", "devtag_google token: " + "error");
                        EventBus.getDefault().post("error");
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    Log.e("devtag", "devtag_google token received");
                    EventBus.getDefault().post(token);

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This value is overwritten below; what is left stored is the preference check.
        CommUtils.getInstant().setInbackGround(true);

        // Defaults to 1 when AlarmPushFlag has never been stored. With push off the service
        // shows no push, as in the foreground.
        alarmPushFlag = MyApplication.getContext().getSharedPreferences("AlarmNotif",
                MODE_PRIVATE).getInt("AlarmPushFlag", 1);
        CommUtils.getInstant().setInbackGround(alarmPushFlag == 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the whole shared list, not just this instance, so no instance receives page calls
        // until a new permission grant registers one.
        DeviceActivityManager.getInstance().getDeviceManagerActivityList().clear();
        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        // The attendance image folder is deleted and recreated on the pool thread, which leaves it
        // empty for the next run.
        normalPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(Util.attandenceNotifyImgLocalPath);
                FileUtils.createDirs(Util.attandenceNotifyImgLocalPath);
            }
        });
        // The service is stopped and its client closed before unbinding. The connection and
        // service references are then dropped.
        stopService();
        if (client != null) {
            client.close();
        }
        client = null;
        unbindService(serviceConnection);
        serviceConnection = null;
        jWebSClientService = null;
    }

    @Override
    public void onMobileChange(final int netMobile) {
        ArrayList<DeviceManagerActivity> deviceManagerActivityList = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        int num = deviceManagerActivityList.size();
        if (num == 0) {

        } else {
            DeviceManagerActivity deviceManagerActivity = deviceManagerActivityList.get(num - 1);
            if (deviceManagerActivity == null) {
                return;
            }
            deviceManagerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    deviceManagerActivity.loadUrl("javascript:monitorMobile('" + netMobile + "')");
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // The action and num both come from the newly delivered intent.
            String strAction = intent.getAction();
            // -1 stands for a missing "num" extra. Only intents that carry it and use the
            // push-notify action switch the page's tab.
            int notify_id = intent.getIntExtra("num", -1);
            if (notify_id != -1) {
                if (strAction != null) {
                    if (strAction.equals(Util.pushNotify)) {
                        loadUrl("javascript:handleSelectTabType()");
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }

}
