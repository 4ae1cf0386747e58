/*
 * Runs the push path end to end against a local PushServer: setUp points the app's PushServer
 * preference at it, starts the launcher and waits until a registration arrives. Tests then pause
 * the activity so pushes count as background ones, send messages through the server, and read the
 * NotificationManager shadow, inflating each notification's contentView to check its texts. alarm
 * builds a push command whose body joins a JSON list and a push_v2 JSON part with a comma. Other
 * tests cover the push-off preference, a tapped notification reaching the page as a javascript
 * URL, connectivity broadcasts and a second service start.
 */
package com.US03.VMSMobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.broadcast.NotificationBroadcastReceiver;
import com.US03.VMSMobile.utils.DeviceIdUtil;
import com.US03.VMSMobile.utils.NotificaitonUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;

/** Push registration, notifications in the background, push off, a tapped notification, network changes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private PushServer server;
    private DeviceManagerActivity activity;
    private Application app;

    @Before
    public void startAppWithService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The notifier keeps the NotificationManager of the application it first saw.
        ReflectionHelpers.setStaticField(NotificaitonUtils.class, "sInstance", null);
        // The server binds a port asynchronously, so setUp waits up to 5 s for a nonzero port
        // before url() is read.
        server = new PushServer();
        server.start();
        Launcher.idleUntil(() -> server.getPort() != 0, 5000);
        // commit writes the url synchronously, so it is stored before the launcher starts.
        app.getSharedPreferences("PushServer", Context.MODE_PRIVATE).edit().putString("url", server.url()).commit();
        activity = Launcher.start();
        // Every resume asks Firebase for a token; without Play services it posts "error".
        Launcher.controller.pause().resume();
        // Waits up to 15 s for the first registration, which every test assumes has happened.
        assertTrue("registered", Launcher.idleUntil(() -> !server.registrations.isEmpty(), 15000));
    }

    @After
    public void stop() throws Exception {
        server.stop(1000);
    }

    @Test
    public void registersWithUdidAndNoToken() throws Exception {
        // The registration carries the device id as udid, an empty token, producer -1 and a
        // non-empty language.
        JSONObject data = server.registrations.get(0);
        assertEquals(DeviceIdUtil.getDeviceId(app), data.getString("udid"));
        assertEquals("", data.getString("token"));
        assertEquals(-1, data.getInt("producer"));
        assertFalse(data.getString("language").isEmpty());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Waits up to 10 s until at least count notifications exist and returns the count-th one;
     * count 3 gives index 2.
     */
    private Notification awaitNotification(int count) {
        assertTrue("notification shown", Launcher.idleUntil(() -> notifications().size() >= count, 10000));
        return notifications().get(count - 1);
    }

    private static String text(Notification notification, int id) {
        // Inflating the RemoteViews gives a real view whose TextView text can be read.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * For example, alarm("[x]", "{}") yields {"cmd":"push","data":{"body":"[x],push_v2:{}"}}.
     */
    private static String alarm(String part0, String part1) throws Exception {
        JSONObject data = new JSONObject().put("body", part0 + ",push_v2:" + part1);
        return new JSONObject().put("cmd", "push").put("data", data).toString();
    }

    @Test
    public void backgroundPushesShowTheirNotifications() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers with three bytes for the
        // face picture.
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/face.jpg", exchange -> {
            byte[] body = {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pictures.start();
        try {
            Launcher.controller.pause();
            // An ordinary message has its title and body directly in data, with no cmd.
            server.push("{\"data\":{\"title\":\"Maintenance\",\"body\":\"Server restarts at 22:00\"}}");
            Notification ordinary = awaitNotification(1);
            assertEquals("Maintenance", text(ordinary, R.id.ordinary_tv_title));
            assertEquals("Server restarts at 22:00", text(ordinary, R.id.ordinary_tv_summery));

            // main_type 1000 selects the attendance layout, and attendance_state 3 reads as Late.
            server.push(alarm("[{\"attendance_state\":\"3\",\"time\":\"08:10\",\"name\":\"Ann\"}]",
                    "{\"main_type\":1000,\"img_url\":\"\"}"));
            Notification attendance = awaitNotification(2);
            assertEquals("Attendance", text(attendance, R.id.tv_title));
            assertEquals("08:10 Ann Late", text(attendance, R.id.tv_attendance_Content_1));

            String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/face.jpg";
            // An empty name shows as Stranger, and similarity 0.9 becomes 90.00% (times 100, two
            // decimals).
            server.push(alarm("[{\"name\":\"\",\"similarity\":\"0.9\",\"time\":\"09:00\"}]",
                    "{\"main_type\":1001,\"img_url\":\"" + url + "\"}"));
            Notification face = awaitNotification(3);
            assertEquals("Face comparison", text(face, R.id.tv_title));
            assertEquals("Stranger", text(face, R.id.tv_attendance_Content_1));
            assertEquals("Similarity:90.00%", text(face, R.id.tv_attendance_Content_2));

            // Temperature alarm fields with an empty push_v2 part; the area name and the highest
            // temperature appear in the two lines.
            server.push(alarm("[{\"TemperatureThreshold\":\"37.5\",\"MaxTemperature\":\"38.2\",\"AreaId\":\"2\",\"AreaName\":\"Gate\",\"time\":\"10:00\"}]",
                    "{}"));
            Notification thermal = awaitNotification(4);
            assertTrue(text(thermal, R.id.tv_tem_Content_1).contains("Gate"));
            assertTrue(text(thermal, R.id.tv_tem_Content_2).contains("38.2"));

            // In the foreground no push shows.
            Launcher.controller.resume();
            server.push("{\"data\":{\"title\":\"Later\",\"body\":\"x\"}}");
            // Waits the full 1.5 s and expects no fifth notification once resumed.
            assertFalse(Launcher.idleUntil(() -> notifications().size() > 4, 1500));
        } finally {
            pictures.stop(0);
        }
    }

    @Test
    public void attendanceAndTemperaturePushTexts() throws Exception {
        Launcher.controller.pause();
        // States 1, 11 and 12 read as Normal, Checked out and error; three entries fill three
        // lines.
        server.push(alarm("[{\"attendance_state\":\"1\",\"time\":\"08:00\",\"name\":\"Ann\"},"
                + "{\"attendance_state\":\"11\",\"time\":\"18:00\",\"name\":\"Bo\"},"
                + "{\"attendance_state\":\"12\",\"time\":\"18:01\",\"name\":\"Cy\"}]",
                "{\"main_type\":1000,\"img_url\":\"\"}"));
        Notification person = awaitNotification(1);
        assertEquals("08:00 Ann Normal", text(person, R.id.tv_attendance_Content_1));
        assertEquals("18:00 Bo Checked out", text(person, R.id.tv_attendance_Content_2));
        assertEquals("18:01 Cy error", text(person, R.id.tv_attendance_Content_3));

        // An entry with attendance_group shows group counts instead of a person, and the text ends
        // in a trailing space.
        server.push(alarm("[{\"time\":\"09:00\",\"attendance_group\":\"Staff\",\"late\":\"2\",\"absent\":\"1\"}]",
                "{\"main_type\":1000,\"img_url\":\"\"}"));
        assertEquals("09:00 Staff Late:2 Absent:1 ", text(awaitNotification(2), R.id.tv_attendance_Content_1));

        // main_type 1003 selects the temperature layout; temp_type 1 adds (Over temperature) after
        // the value in °C.
        server.push(alarm("[{\"name\":\"Ann\",\"temp_value\":38.4,\"temp_type\":1,\"time\":\"10:00\"}]",
                "{\"main_type\":1003,\"img_url\":\"\"}"));
        Notification temperature = awaitNotification(3);
        assertEquals("Temperature", text(temperature, R.id.tv_title));
        assertEquals("Name:Ann", text(temperature, R.id.tv_attendance_Content_1));
        assertEquals("Temperature:38.4°C (Over temperature)", text(temperature, R.id.tv_attendance_Content_2));
    }

    @Test
    public void pushOffShowsNoNotification() {
        // An AlarmPushFlag of 0 turns the notifications off.
        app.getSharedPreferences("AlarmNotif", Context.MODE_PRIVATE).edit().putInt("AlarmPushFlag", 0).commit();
        Launcher.controller.pause();
        server.push("{\"data\":{\"title\":\"Maintenance\",\"body\":\"x\"}}");
        assertFalse(Launcher.idleUntil(() -> !notifications().isEmpty(), 1500));
    }

    @Test
    public void tappedNotificationTellsThePage() {
        Launcher.controller.pause();
        server.push("{\"data\":{\"title\":\"Maintenance\",\"body\":\"x\"}}");
        Notification notification = awaitNotification(1);
        // The intent saved in the notification's PendingIntent is given straight to the receiver,
        // which starts the launcher; that start is fed back as a new intent, and the page is told
        // to switch tabs.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationBroadcastReceiver().onReceive(app, tap);
        Intent launch = shadowOf(app).getNextStartedActivity();
        Launcher.controller.newIntent(launch);
        assertEquals("javascript:handleSelectTabType()", lastUrl());
    }

    @Test
    public void networkChangesReachThePage() {
        // Wi-Fi is reported to the page as '0' and mobile data as '1'.
        sendConnectivity(ConnectivityManager.TYPE_WIFI);
        assertEquals("javascript:monitorMobile('0')", lastUrl());
        sendConnectivity(ConnectivityManager.TYPE_MOBILE);
        assertEquals("javascript:monitorMobile('1')", lastUrl());
    }

    private void sendConnectivity(int type) {
        // Builds a connected NetworkInfo of the given type for the connectivity broadcast extra.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // The condition never holds, so this waits out the full 200 ms, giving the broadcast time
        // to reach the page.
        Launcher.idleUntil(() -> false, 200);
    }

    private String lastUrl() {
        Launcher.idleUntil(() -> false, 200);
        // Reads the last URL loaded into the page's WebView after the same short wait.
        return shadowOf((android.webkit.WebView) Launcher.webView(activity).getView()).getLastLoadedUrl();
    }

    @Test
    public void eachAlarmNotificationShowsAndOpensItsOwnMessage() throws Exception {
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/door.jpg", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        pictures.start();
        try {
            Launcher.controller.pause();
            // A simple notification with an img_url on the local picture server; the test waits
            // for it before that server stops.
            NotificaitonUtils.getInstance().sendSimpleNotification(app,
                    "Door,push_v2:{\"img_url\":\"http://127.0.0.1:" + pictures.getAddress().getPort() + "/door.jpg\"}");
            awaitNotification(1);
        } finally {
            pictures.stop(0);
        }
        // Two attendance pushes after a simple one: each shows its own layout, and each has its own
        // tap (the system keeps one PendingIntent's message, a shared one only the latest).
        String attendance = "{\"main_type\":1000,\"img_url\":\"\"}";
        server.push(alarm("[{\"attendance_state\":\"3\",\"time\":\"08:10\",\"name\":\"Ann\"}]", attendance));
        assertEquals("Attendance", text(awaitNotification(2), R.id.tv_title));
        server.push(alarm("[{\"attendance_state\":\"1\",\"time\":\"08:20\",\"name\":\"Bo\"}]", attendance));
        // The second and third notifications must hold different PendingIntent objects, so each
        // tap opens its own message.
        assertNotSame(notifications().get(1).contentIntent, awaitNotification(3).contentIntent);
    }

    @Test
    public void secondStartKeepsTheOneConnection() {
        // A second start command with start id 2 must not open another connection within 2 s.
        Launcher.service.startCommand(0, 2);
        assertFalse(Launcher.idleUntil(() -> server.getConnections().size() > 1, 2000));
    }
}
