package com.US03.VMSMobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.US03.VMSMobile.HTML5.nativeSDK;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.activity.ActivityManager.DeviceActivityManager;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.push.WebSocketClientService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the phone does (MyApplication, then the launcher with storage granted and its
 * delayed page load run) and calls the nativeSDK plugin as the cordova.js bridge does.
 */
public final class Launcher {

    private Launcher() {
    }

    public static ActivityController<DeviceManagerActivity> controller;
    /** The push service the launcher starts and binds. */
    public static ServiceController<WebSocketClientService> service;

    public static DeviceManagerActivity start() {
        if (service != null) {
            service.destroy();
        }
        // The managers are process-wide: a former test's screens must not receive this one's calls.
        DeviceActivityManager.getInstance().getDeviceManagerActivityList().clear();
        MyApplication.isStartActivity = false;
        Application app = RuntimeEnvironment.getApplication();
        installContentProviders(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The host binds and starts the service as the launcher asks.
        service = Robolectric.buildService(WebSocketClientService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketClientService.class),
                service.get().onBind(null));
        controller = Robolectric.buildActivity(DeviceManagerActivity.class).setup();
        DeviceManagerActivity activity = controller.get();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // onPermissionGranted sleeps 2 s on its own thread, then loads the page on the UI thread.
        idleUntil(() -> activity.getIntent() != null && webView(activity).getUrl() != null, 5000);
        return activity;
    }

    /** As the phone does at the process start, Robolectric by default not: the manifest's providers. */
    private static void installContentProviders(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static CordovaWebView webView(DeviceManagerActivity activity) {
        return ReflectionHelpers.getField(activity, "appView");
    }

    public static nativeSDK plugin(DeviceManagerActivity activity) {
        return (nativeSDK) webView(activity).getPluginManager().getPlugin("nativeSDK");
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Calls a node as the bridge does: the node name is args[0]. */
    public static Reply call(nativeSDK plugin, Object... args) throws Exception {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        Reply reply = new Reply(plugin);
        reply.handled = plugin.execute("nativeSDK", array.toString(), reply);
        return reply;
    }

    /** The CallbackContext the plugin answers into. */
    public static class Reply extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();
        public boolean handled;

        Reply(nativeSDK plugin) {
            super("test-callback", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            synchronized (results) {
                results.add(pluginResult);
            }
        }

        /** Waits for the first reply, running the main looper meanwhile. */
        public PluginResult await() {
            if (!idleUntil(() -> !results.isEmpty(), 10000)) {
                throw new AssertionError("no reply");
            }
            synchronized (results) {
                return results.get(0);
            }
        }

        /** The first reply as a JSON object. */
        public JSONObject json() throws Exception {
            return new JSONObject(await().getMessage());
        }

        public boolean isError() {
            return await().getStatus() == PluginResult.Status.ERROR.ordinal();
        }
    }
}
