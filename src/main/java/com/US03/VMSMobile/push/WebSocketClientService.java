/*
 * Keeps one WebSocket connection to a push server alive and turns incoming pushes into
 * notifications. onStartCommand builds the client from the stored URL and connects it on a pool
 * thread. A Handler heartbeat then reconnects the socket whenever it is found closed. Registration
 * waits for EventBus string events to set a language flag and a token flag. onOpen sends the
 * register command once both are set, and Event sends it each time both are set while the socket
 * is open. isRegisterSuccess is shared by the callbacks and Event, and it stops onOpen from
 * registering twice until a close or error clears it.
 */
package com.US03.VMSMobile.push;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.nativeFuntion.Inview4_SDK;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.DeviceIdUtil;
import com.US03.VMSMobile.utils.NotificaitonUtils;
import com.US03.VMSMobile.utils.Util;
import com.finddreams.languagelib.MultiLanguageUtil;

import java.net.URI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function WebSocket 客户端服务
 */

public class WebSocketClientService extends Service {


    /**
     * Assigned by initSocketClient and set to null by closeConnect. The heartbeat and sendMsg
     * check it for null before use.
     */
    public JWebSocketClient jWebSocketClient;

    /**
     * Both flags are set only by Event, and onOpen skips registration while either one is false.
     */
    private boolean isInitLanguage = false;
    private boolean isInitToken = false;
    /**
     * 是否注册成功
     */
    private boolean isRegisterSuccess = false;
    private WebSocketClientBinder mBinder = new WebSocketClientBinder();

    /**
     * Runs the blocking connect and reconnect calls, so they never block the Handler's thread.
     */
    private ThreadPoolProxy normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();

    /**
     * Delay in milliseconds before the next heartbeat run. Closed-socket checks change it, as
     * worked through in the heartbeat.
     */
    private long HEART_BEAT_RATE = 10 * 1000;//每隔10秒进行一次对长连接的心跳检测

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start keeps the running connection and its one heartbeat.
        if (jWebSocketClient == null) {
            initSocketClient();
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//开启心跳检测
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The system may recreate the service after killing it; onStartCommand then builds a new
        // client, because jWebSocketClient starts out null.
        return START_STICKY;
    }

    /**
     * Bound to the looper of the thread that creates the service, and the heartbeat runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔一定的时间，心跳包检测服务器是否还在连接状态
            Log.e("WebSocketClientService", "心跳包检测websocket连接状态");
            if (jWebSocketClient != null) {
                if (jWebSocketClient.isClosed()) {
                    // reconnectWs removes pending heartbeat posts, but the repost at the end of
                    // this run keeps the timer going.
                    reconnectWs();
                    // Starting at 10000, the first closed check sets 20000. The next one reaches
                    // 30000 and resets to 10000, so while the socket stays closed the checks
                    // alternate 20 and 10 seconds apart.
                    HEART_BEAT_RATE = HEART_BEAT_RATE + 10000;
                    if (HEART_BEAT_RATE >= 30000) {
                        HEART_BEAT_RATE = 10000;
                    }
                }
            } else {
                //如果为null，重新初始化连接
                jWebSocketClient = null;
                // Only reached if the client is null. It builds a new client and starts
                // connecting, and the repost below keeps the timer running.
                initSocketClient();
            }
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    /**
     * 初始化WebSocket 连接
     */
    private void initSocketClient() {
        // The URL is read from the PushServer preferences and falls back to the built-in default
        // when no url is stored. URI.create throws IllegalArgumentException for a malformed stored
        // value.
        URI uri = URI.create(MyApplication.getContext().getSharedPreferences("PushServer", MODE_PRIVATE)
                .getString("url", "ws://push-server.example:3000"));
        jWebSocketClient = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                // 发送给系统通知
                Log.e("WebSocketClientService", "收到的消息：" + message);
                // Any text containing both register and code is taken as the server's reply to
                // registration. It is recorded and never shown.
                if (message.contains("register") && message.contains("code")) {
                    isRegisterSuccess = true;
                    return;
                } else {
                    try {
                        // Notifications are raised only when getInbackGround returns true.
                        // Otherwise the message is dropped after logging.
                        if (!CommUtils.getInstant().getInbackGround()) {
                            return;
                        }
                        // Push messages are JSON whose data.body is the notification text. The
                        // AreaId/AreaName check looks at the whole raw message, not just the body.
                        if (message.contains(",push_v2")) {
                            JSONObject jsonObject = new JSONObject(message);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String body = data.getString("body");
                            if (message.contains("AreaId") || message.contains("AreaName")) {//温感
                                NotificaitonUtils.getInstance().sendThermalImagingNotification(WebSocketClientService.this, body);
                            } else {//警报
                                NotificaitonUtils.getInstance().sendPlatformNotification(WebSocketClientService.this, body);
                            }
                        } else {
                            NotificaitonUtils.getInstance().sendOrdinaryNotification(WebSocketClientService.this, message);
                        }

                    } catch (JSONException e) {
                        // A missing data or body field only logs here; the screen check that
                        // follows still runs.
                        e.printStackTrace();
                    }

                    //锁屏且黑屏时点亮屏幕
                    checkLockAndShowNotification();

                }

            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                Log.e("WebSocketClientService", "sample_websocket连接成功");
                // Without both flags there is nothing to register yet, and Event registers on its
                // own once they are set.
                if (!isInitLanguage || !isInitToken) {
                    return;
                }
                if (isRegisterSuccess) {
                    return;
                }
                // Set before sending, so a second onOpen does not resend. onClose, onError and
                // closeConnect clear it.
                isRegisterSuccess = true;

                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
                String APPToken = preferences.getString("TOKEN", "");
                String APPUdid = preferences.getString("UDID", "");
                int producer = preferences.getInt("PRODUCER", -1);
                Inview4_SDK.getInstant().setAPNSClientID(1, APPUdid + "_1011");
                register(APPToken, APPUdid, producer);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                // Clearing the flag lets the next onOpen register again after a reconnect.
                isRegisterSuccess = false;
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
                String APPUdid = preferences.getString("UDID", "");
                // Skipped when no UDID has been stored yet.
                if (APPUdid.length() > 0) {
                    Inview4_SDK.getInstant().setAPNSClientID(1, APPUdid + "_1011");
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                isRegisterSuccess = false;
            }
        };
        // connect reads the jWebSocketClient field, so the new client must be assigned first.
        connect();
    }

    /**
     * 注册
     */
    private void register(String APPToken, String APPUdid, int producer) {
        // The language name is read when the message is built. A changeLanguage event that leads
        // to register therefore sends the current language.
        MultiLanguageUtil.init(this);
        String registerMsg = "{\"cmd\":\"register\",\"data\":{\"udid\": \"" + APPUdid + "\",\"token\":\"" + APPToken + "\",\"language\":\"" + MultiLanguageUtil.getInstance().getLanguageName(this) + "\",\"producer\":" + producer + "}}";
        // Nothing is sent while the socket is not open. onOpen registers later if both flags are
        // set and the socket is not yet registered.
        if (jWebSocketClient != null && jWebSocketClient.isOpen()) {
            sendMsg(registerMsg);
        }
    }

    /**
     * 连接WebSocket
     */
    private void connect() {
        normalPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the pool thread until the handshake finishes or the 30000 ms timeout
                    // passes. An interruption is only logged.
                    jWebSocketClient.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msg) {
        if (null != jWebSocketClient) {
            Log.e("WebSocketClientService", "发送的消息：" + msg);
            // Only null is checked here. Java-WebSocket's send throws
            // WebsocketNotConnectedException when the socket is not open, which register avoids by
            // checking isOpen first.
            jWebSocketClient.send(msg);
        }
    }

    /**
     * 退出
     */
    private void closeConnect() {
        try {
            // Callbacks are removed before the Handler is set to null, so no queued heartbeat runs
            // afterwards. The finally block clears the client even if close throws.
            mHandler.removeCallbacks(heartBeatRunnable);
            heartBeatRunnable = null;
            mHandler = null;
            isRegisterSuccess = false;
            if (null != jWebSocketClient) {
                jWebSocketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            jWebSocketClient = null;
        }
    }

    /**
     * 处于锁屏且黑屏时点亮屏幕
     */
    private void checkLockAndShowNotification() {
        //管理锁屏的一个服务
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is shown, so the screen is only woken on a locked device with
        // its screen off.
        if (km.inKeyguardRestrictedInputMode()) {//锁屏
            //获取电源管理器对象
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            if (!pm.isScreenOn()) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
                // released at once, so it does not keep the screen on.
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire();  //点亮屏幕
                wl.release();  //任务结束后释放
            }
        }

    }

    private void reconnectWs() {
        // Drops queued heartbeats. The heartbeat run that called this reposts itself afterwards.
        mHandler.removeCallbacks(heartBeatRunnable);
        normalPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("WebSocketClientService", "开启重连");
                    // Reconnects the same client object, so the overridden callbacks and the
                    // shared flags keep working.
                    jWebSocketClient.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat and closes the socket before leaving EventBus.
        closeConnect();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public class WebSocketClientBinder extends Binder {
        /**
         * Lets a bound caller reach this service instance, for example to call sendMsg.
         */
        public WebSocketClientService getService() {
            return WebSocketClientService.this;
        }
    }

    /**
     * 接收EventBus推送的字符串事件（token、language、changeLanguage或error）
     */

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void Event(String toke) {

        // Runs on a background thread for each String posted to EventBus. The string is treated as
        // a token unless it is language, changeLanguage or error. An error event forces producer
        // -1, and PRODUCER is saved before any other step.
        int producer = Util.getProducer();
        if (toke.equals("error")) {
            producer = -1;
        }
        SharedPreferences.Editor producereditor = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE).edit();
        producereditor.putInt("PRODUCER", producer);
        producereditor.commit();
        if (producer == -1) {
            // With producer -1, a plain token string is only recorded as PRODUCER. Nothing is
            // registered and no flag changes.
            if (toke.equals("language") || toke.equals("changeLanguage") || toke.equals("error")) {
                SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
                String APPToken = preferences.getString("TOKEN", "");
                String APPUdid = preferences.getString("UDID", "");
                // With no stored UDID, one is generated and TOKEN is reset to an empty string.
                if (APPUdid.length() == 0) {
                    SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE).edit();
                    APPUdid = DeviceIdUtil.getDeviceId(MyApplication.getContext());
                    editor.putString("TOKEN", "");
                    editor.putString("UDID", APPUdid);
                    editor.putInt("PRODUCER", producer);
                    editor.commit();
                }

                // Both flags are set directly, so this path registers at once and later onOpen
                // calls may register too.
                isInitLanguage = true;
                isInitToken = true;
                Inview4_SDK.getInstant().setAPNSClientID(1, APPUdid + "_1011");
                register(APPToken, APPUdid, producer);
            }
        } else {
            SharedPreferences preferences = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
            String APPToken = preferences.getString("TOKEN", "");
            String APPUdid = preferences.getString("UDID", "");
            if (APPUdid.length() == 0) {
                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE).edit();
                APPUdid = DeviceIdUtil.getDeviceId(MyApplication.getContext());
                editor.putString("UDID", APPUdid);
                editor.commit();
                Inview4_SDK.getInstant().setAPNSClientID(1, APPUdid + "_1011");
            }

            // Token strings are saved only when they differ from the stored TOKEN. language and
            // changeLanguage never overwrite it.
            if (!toke.equals("language") && !toke.equals("changeLanguage")) {
                if (!APPToken.equals(toke)) {
                    SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE).edit();
                    editor.putString("TOKEN", toke);
                    editor.putInt("PRODUCER", producer);
                    editor.commit();
                }
            }

            // language and token events each set one flag. changeLanguage sets none but still
            // re-registers once both flags are already true.
            if (toke.equals("language")) {
                isInitLanguage = true;
            } else if (toke.equals("changeLanguage")) {

            } else {
                isInitToken = true;
            }
            if (isInitLanguage && isInitToken) {
                SharedPreferences savedPreferences = MyApplication.getContext().getSharedPreferences("APP_TOKEN", Context.MODE_PRIVATE);
                String savedToken = savedPreferences.getString("TOKEN", "");
                String savedUdid = savedPreferences.getString("UDID", "");
                // If PRODUCER was never stored, the producer read at the top of this call is used.
                int savedProducer = savedPreferences.getInt("PRODUCER", producer);
                Inview4_SDK.getInstant().setAPNSClientID(1, savedUdid + "_1011");
                register(savedToken, savedUdid, savedProducer);
            }
        }
    }
}
