/*
 * Calls nativeSDK's settings and device-level nodes as the page does and checks their effects on
 * preferences, locale, system services, files and EventBus. Each test deletes the saved settings
 * file and the body-temperature alarm database, starts a new activity and serves local HTTP on a
 * free port. stop shuts the server down and unregisters the test from EventBus. The server answers
 * any path with the text file plus the path, or with 404 and no body when the path contains
 * missing, so downloads can be compared byte for byte.
 */
package com.US03.VMSMobile.HTML5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;

import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.Launcher.Reply;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.Util;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.sun.net.httpserver.HttpServer;
import com.zbar.CaptureActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** nativeSDK's settings, language, phone, QR code, upgrade and body-temperature nodes, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsNodesTest {

    /**
     * Settings JSON with the language number filled in by String.format. Saved with 23, it sets a
     * German locale, turns hardware decoding and the bottom bar text off and the flow display on,
     * and sets the in-app alarm flag to 0 and the push flag to 1.
     */
    private static final String APP_INFO = "{\"currentLanguage\":%d,\"isHardDecod\":\"false\",\"videoFlowShow\":\"true\","
            + "\"videoBottomBarText\":\"false\",\"currentTemperatureType\":1,"
            + "\"alarmNotify\":{\"apnsPush\":\"true\",\"appNotify\":\"false\",\"appRedNote\":\"true\"}}";

    private DeviceManagerActivity activity;
    private nativeSDK plugin;
    private HttpServer server;
    /**
     * A copy-on-write list, so EventBus can add events from another thread while idleUntil reads
     * the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // The settings file and the alarm database outlive a test: each test starts from none.
        new File(Util.appInfoFilePath, "appInfoFile.json").delete();
        new File(Util.sunviewT5Path, "db/SunViewT5AlarmDevice.db").delete();
        activity = Launcher.start();
        plugin = Launcher.plugin(activity);
        // Port 0 lets the system pick a free port; url reads back the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("file " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            boolean found = !exchange.getRequestURI().getPath().contains("missing");
            // A length of -1 sends the 404 with no body; a found path echoes itself, so /a.apk
            // gives file /a.apk.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // Runs after every test, including tests that never registered.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String event) {
        // Collects every String posted on the default bus while this test is registered; the
        // language tests wait here for their event names.
        events.add(event);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private JSONObject call(Object... args) throws Exception {
        return Launcher.call(plugin, args).json();
    }

    /**
     * These are the preference files the app writes, read through the application context;
     * hardDecod, for one, is also what PandaVideoWindow reads before opening video.
     */
    private static SharedPreferences prefs(String name) {
        return MyApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsAreSavedReadBackAndApplied() throws Exception {
        // Before any save there is no settings file, so reading gives -1.
        assertEquals(-1, call("readAppInfo").getInt("value"));
        String info = String.format(APP_INFO, 23);
        assertEquals(0, call("saveAppInfo", info).getInt("value"));
        JSONObject read = call("readAppInfo");
        assertEquals(0, read.getInt("value"));
        // The settings come back as the exact text that was saved.
        assertEquals(info, read.getString("result"));
        assertFalse(prefs("ShowText").getBoolean("isShowText", true));
        assertFalse(prefs("hardDecod").getBoolean("hardDecodFlag", true));
        assertTrue(prefs("VideoFlow").getBoolean("videoFlowShow", false));
        assertEquals(0, prefs("AlarmNotif").getInt("AlarmNotifyFlag", -1));
        assertEquals(1, prefs("AlarmNotif").getInt("AlarmPushFlag", -1));
        assertEquals(1, CommUtils.getInstant().getCurrentTemperatureType());
        // Language 23 is applied as a locale with the language de.
        assertEquals("de", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Settings the page leaves out can't be applied: the call fails, though the text is kept.
        assertTrue(Launcher.call(plugin, "saveAppInfo", "{\"currentLanguage\":0}").isError());
    }

    /**
     * The qualifier sets the system language to French. With currentLanguage 0 the plugin takes
     * that language and answers language ID 4, along with the version, the app name and the
     * screenshot folder.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void initAppInfoTakesTheSystemLanguageAndTellsThePushService() throws Exception {
        EventBus.getDefault().register(this);
        JSONObject reply = call("initAppInfo", String.format(APP_INFO, 0));
        JSONObject result = new JSONObject(reply.getString("result"));
        assertEquals(4, result.getInt("languageID"));
        assertEquals("1.2.0", result.getString("version"));
        assertEquals("VMSMobile", result.getString("appname"));
        assertEquals(Util.deviceChannaleIconPath, result.getString("ScreenshotPath"));
        // The push service is told through an EventBus string posted later, so the test waits up
        // to 3000 ms for it.
        assertTrue(Launcher.idleUntil(() -> events.contains("language"), 3000));
    }

    @Test
    public void changeLanguageAppliesTheLocale() throws Exception {
        EventBus.getDefault().register(this);
        // Language 2 becomes the MultiLanguageUtil type and a zh locale, and a changeLanguage
        // event follows.
        assertEquals(0, call("changeLanguage", 2).getInt("value"));
        assertEquals(2, MultiLanguageUtil.getInstance().getLanguageType());
        assertEquals("zh", activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(Launcher.idleUntil(() -> events.contains("changeLanguage"), 3000));
    }

    @Test
    public void alarmFlagsAndShock() throws Exception {
        // The flags are stored inverted: false and true give AlarmNotifyFlag 1 and AlarmPushFlag
        // 0.
        call("setAlarmNotifyFlag", false, true);
        assertEquals(1, prefs("AlarmNotif").getInt("AlarmNotifyFlag", -1));
        assertEquals(0, prefs("AlarmNotif").getInt("AlarmPushFlag", -1));
        assertEquals(0, call("setAlarmShock").getInt("value"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shock is the vibration pattern 100, 400, 100, 400 milliseconds.
        assertArrayEquals(new long[]{100, 400, 100, 400}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void networkTypeAndSsid() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is both the active network and connected, and the Wi-Fi manager reports the SSID
        // Office.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Wi-Fi reads as net type 0.
        assertEquals(0, call("getNetType").getInt("result"));
        JSONObject ssid = call("getSSID");
        assertEquals(0, ssid.getInt("value"));
        assertEquals("Office", ssid.getString("result"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With mobile data active and Wi-Fi disconnected the type is 1, and getSSID gives -1.
        assertEquals(1, call("getNetType").getInt("result"));
        assertEquals(-1, call("getSSID").getInt("value"));
    }

    @Test
    public void qrCodeIsWrittenAndScannedBack() throws Exception {
        // getRQ writes the QR picture of the text to a file and returns its path.
        String path = call("getRQ", "vms://device/UID-42?user=admin").getString("result");
        assertTrue(new File(path).length() > 0);
        // The property points CaptureActivity at that picture; the finally block clears it so no
        // later test reads it.
        System.setProperty(CaptureActivity.PICTURE_SETTING, path);
        try {
            // scanRQ answers only after the scanner's result comes back. The reply is therefore
            // read after receiveResult hands the scanner's result code and intent back to the
            // activity.
            Reply scan = Launcher.call(plugin, "scanRQ");
            ShadowActivity host = shadowOf(activity);
            Intent started = host.getNextStartedActivityForResult().intent;
            assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
            CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
            host.receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            JSONObject reply = scan.json();
            assertEquals(0, reply.getInt("value"));
            assertEquals("vms://device/UID-42?user=admin", reply.getString("result"));
        } finally {
            System.clearProperty(CaptureActivity.PICTURE_SETTING);
        }
    }

    @Test
    public void upgradeDownloadsIntoUpgradePackageOnly() throws Exception {
        // The file lands in Util.upgradePackage under the given name, with the content the server
        // sent.
        JSONObject reply = call("downloadUpgradeFile", url("/vms-1.3.0.apk"), "vms-1.3.0.apk");
        assertEquals(0, reply.getInt("value"));
        File apk = new File(reply.getString("result"));
        // Canonical paths are compared, so a relative or dotted path still compares equal.
        assertEquals(new File(Util.upgradePackage, "vms-1.3.0.apk").getCanonicalPath(), apk.getCanonicalPath());
        assertEquals("file /vms-1.3.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // A name that leads out of the upgrade folder is refused and nothing is written above it;
        // a 404 also gives -1.
        assertEquals(-1, call("downloadUpgradeFile", url("/x.apk"), "../x.apk").getInt("value"));
        assertFalse(new File(Util.rootPath, "x.apk").exists());
        assertEquals(-1, call("downloadUpgradeFile", url("/missing.apk"), "missing.apk").getInt("value"));
    }

    @Test
    public void isLoadedIsHandled() throws Exception {
        // The flag is reset first because it is app-wide and another test may have set it.
        MyApplication.isLoadOver = false;
        Reply reply = Launcher.call(plugin, "isLoaded");
        assertTrue(reply.handled);
        assertTrue(MyApplication.isLoadOver);
        // The node sets the flag and sends the page no result.
        assertTrue(reply.results.isEmpty());
    }

    /** initSunViewT5 and the person groups, or -1 when its database can't be opened. */
    @Test
    public void bodyTemperatureInitAndGroups() throws Exception {
        JSONObject init = call("initSunViewT5");
        assertEquals(0, init.getInt("value"));
        // The groups sit under Data.GroupList of the init result, and get_person_group returns the
        // same text.
        JSONArray groups = new JSONObject(init.getString("result")).getJSONObject("Data").getJSONArray("GroupList");
        assertEquals("Head office", groups.getJSONObject(0).getString("Name"));
        assertEquals(init.getString("result"), call("get_person_group").getString("result"));
        File db = new File(Util.sunviewT5Path + "/db");
        // The directory is emptied first because File.delete removes only an empty directory. It
        // is then replaced by a plain file so the database can't be opened.
        for (File file : db.listFiles()) {
            file.delete();
        }
        assertTrue(db.delete() && db.createNewFile());
        try {
            assertEquals(-1, call("initSunViewT5").getInt("value"));
        } finally {
            // Restores the db directory for later tests, whatever the assertion did.
            db.delete();
            db.mkdirs();
        }
    }

    @Test
    public void bodyTemperatureStatistics() throws Exception {
        call("initSunViewT5");
        String from = "2026-12-01", to = "2026-12-02";
        // Group statistics over the two days give Total 6 and Over 2.
        JSONObject group = new JSONObject(call("get_temperature_statistics_of_group", 0, from, to, 1, 1).getString("result"));
        assertEquals(6, group.getInt("Total"));
        assertEquals(2, group.getInt("Over"));
        // ask names groups 2 and 3 by ID; in the answer the first entry has Total 2 and the second
        // 0.
        String ask = "{\"IDList\":[{\"ID\":2},{\"ID\":3}],\"QueryType\":2,\"StartTime\":\"" + from
                + "\",\"EndTime\":\"" + to + "\",\"OrgQueryType\":0}";
        JSONArray groups = new JSONArray(call("get_temperature_statistics_of_groups", ask).getString("result"));
        assertEquals(2, groups.getJSONObject(0).getInt("Total"));
        assertEquals(0, groups.getJSONObject(1).getInt("Total"));
        JSONArray distribution = new JSONArray(call("get_temperature_statistics_distribution_of_groups", "{}").getString("result"));
        // An empty query gives a distribution of four entries.
        assertEquals(4, distribution.length());
        JSONObject persons = new JSONObject(call("get_temperature_statistics_of_persons", ask, 1, 1).getString("result"));
        assertEquals(2, persons.getInt("Total"));
        assertEquals("Chen Jie", persons.getJSONArray("List").getJSONObject(0).getString("Name"));
        JSONObject person = new JSONObject(call("get_temperature_statistics_of_person", 0, from, "2026-12-31", 101).getString("result"));
        assertEquals(2, person.getJSONArray("List").length());
        // The roll call for one day returns one record.
        JSONObject rollCall = new JSONObject(call("get_snap_compare_result", 0, 0, 0, "2026-12-02", "", "", 1, -1).getString("result"));
        assertEquals(1, rollCall.getInt("Total"));
        assertEquals("A002", rollCall.getJSONArray("List").getJSONObject(0).getString("Number"));
        // A failing "payload~code" answer (unknown group, a span ending before it starts) is -1.
        assertEquals(-1, call("get_temperature_statistics_of_group", 0, from, to, 99, 0).getInt("value"));
        assertEquals(-1, call("get_temperature_statistics_of_person", 0, to, from, 101).getInt("value"));
    }

    @Test
    public void bodyTemperatureAlarms() throws Exception {
        call("initSunViewT5");
        // Device T5-0001 has one alarm, with a reading of 37.9.
        JSONObject recent = call("SunViewT5getRecentAlarmFromDB", "T5-0001", 10);
        assertEquals(0, recent.getInt("value"));
        JSONArray alarms = new JSONArray(recent.getString("result"));
        assertEquals(1, alarms.length());
        assertEquals(37.9, alarms.getJSONObject(0).getDouble("Temperature"), 0.001);
        // Confirming alarm 2 gives 0; alarm 9 gives 1.
        assertEquals(0, call("AlarmComnfirmationSure", "{\"ID\":2,\"Confirmed\":1}").getInt("value"));
        assertEquals(1, call("AlarmComnfirmationSure", "{\"ID\":9,\"Confirmed\":1}").getInt("value"));
        // After the confirmation, the query counts two alarms, one of them confirmed.
        JSONObject query = new JSONObject(call("OverTemperatureAlarmQuery", "{\"StartTime\":\"2026-12-01\"}").getString("result"));
        assertEquals(2, query.getInt("Total"));
        assertEquals(1, query.getInt("Confirmed"));
        assertEquals(0, call("SunViewT5DeleteAllAlarm").getInt("value"));
        assertEquals("[]", call("SunViewT5getRecentAlarmFromDB", "", 10).getString("result"));
        // The alarm database keeps the change.
        call("initSunViewT5");
        assertEquals(0, new JSONObject(call("OverTemperatureAlarmQuery", "{}").getString("result")).getInt("Total"));
    }

    @Test
    public void bodyTemperaturePictureIsDownloadedWithItsGroupName() throws Exception {
        call("initSunViewT5");
        // downloadImg echoes the index 7 as i, names group 2 in PersonGoupName and saves the
        // picture under sunviewT5Path/pt with the file name from the URL.
        JSONObject reply = call("downloadImg", url("/snap/p103.jpg"), 7, "2");
        assertEquals(7, reply.getInt("i"));
        assertEquals("Workshop A", reply.getString("PersonGoupName"));
        File picture = new File(reply.getString("strImagPath"));
        assertEquals(new File(Util.sunviewT5Path + "/pt/p103.jpg"), picture);
        assertEquals("file /snap/p103.jpg", new String(Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8));
    }
}
