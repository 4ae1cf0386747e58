/*
 * Drives the nativeSDK plugin the way the page does, through Launcher.call with an action name and
 * its arguments, against the platform SDK as ShadowInview4_SDK answers it. Each reply is JSON with
 * a value, 0 on success and negative on failure, and on success a result, itself JSON text that
 * resultArray and resultObject parse a second time. Events the SDK raises reach the page as
 * javascript: URLs loaded into the Cordova web view, read back through lastPageCall. Each test
 * starts a new activity in setUp; the nodes tried here without a session answer -1.
 */
package com.US03.VMSMobile.HTML5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.US03.VMSMobile.Launcher;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.shadows.ShadowInview4_SDK;
import com.US03.VMSMobile.utils.Util;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The page's calls into the platform SDK (Inview4_SDK) and the SDK's events into the page. */
@RunWith(RobolectricTestRunner.class)
public class PlatformNodesTest {

    /**
     * Server argument for every Inview_Login call.
     */
    private static final String SERVER = "http://localhost:9080";
    private DeviceManagerActivity activity;
    private nativeSDK plugin;

    @Before
    public void setUp() {
        activity = Launcher.start();
        plugin = Launcher.plugin(activity);
    }

    /**
     * Parsed JSON reply of one plugin call.
     */
    private JSONObject call(Object... args) throws Exception {
        return Launcher.call(plugin, args).json();
    }

    /**
     * Asserts value 0, with the whole reply as the failure message, then parses result, which
     * arrives as a string, into an array.
     */
    private JSONArray resultArray(Object... args) throws Exception {
        JSONObject reply = call(args);
        assertEquals(reply.toString(), 0, reply.getInt("value"));
        return new JSONArray(reply.getString("result"));
    }

    private JSONObject resultObject(Object... args) throws Exception {
        JSONObject reply = call(args);
        assertEquals(reply.toString(), 0, reply.getInt("value"));
        return new JSONObject(reply.getString("result"));
    }

    private void login(String user, String password) throws Exception {
        assertEquals(0, call("Inview_Login", SERVER, user, password, 0).getInt("value"));
    }

    /**
     * The web view's shadow keeps only the latest loaded URL, so each check must come right after
     * the event it looks for, before any other page call.
     */
    private String lastPageCall() {
        return shadowOf((WebView) Launcher.webView(activity).getView()).getLastLoadedUrl();
    }

    private static byte[] platformPicture(String name) throws Exception {
        // Reads a picture from the test resources under platform/; these bytes are compared with
        // the files the plugin downloads or uploads.
        return PlatformNodesTest.class.getClassLoader().getResourceAsStream("platform/" + name).readAllBytes();
    }

    @Test
    public void loginIsCheckedAndLogoutEndsTheSession() throws Exception {
        // A wrong password gives -1 and no result key at all.
        JSONObject refused = call("Inview_Login", SERVER, "admin", "wrong", 0);
        assertEquals(-1, refused.getInt("value"));
        assertFalse(refused.has("result"));
        // An empty SDK answer (no session) is the handler's -1.
        assertEquals(-1, call("getAllFaceDevice").getInt("value"));

        JSONObject user = resultObject("Inview_Login", SERVER, "admin", "admin123", 0);
        // The logged-in user's object lists the organisations it can see, two for this account.
        assertEquals(2, user.getJSONArray("orgs").length());
        assertEquals(0, call("Inview_Logout").getInt("value"));
        // After logout the session is gone, so the device node is back to -1.
        assertEquals(-1, call("getAllFaceDevice").getInt("value"));
    }

    @Test
    public void devicesOfVisibleOrganisationsReachThePageAsDeviceInfo() throws Exception {
        login("guard", "guard1");
        // This account can't see organisation 1, so asking for its devices gives -1 rather than an
        // empty list.
        assertEquals(-1, call("getDevicesByOrgID", 1).getInt("value"));
        JSONArray devices = resultArray("getDevicesByOrgID", 2);
        // Reading the entry with Gson shows that the device JSON sent to the page keeps
        // DeviceInfo's field names, channels included.
        DeviceInfo gate = new Gson().fromJson(devices.getJSONObject(0).toString(), DeviceInfo.class);
        assertEquals("IPC-3001", gate.getID());
        assertEquals("Gate", gate.getChannels().get(0).getNickName());
        assertEquals(1, resultArray("getAllFaceDevice").length());
    }

    @Test
    public void alarmsAreCountedFetchedReadPushedAndDeleted() throws Exception {
        // Before login, the alarm node fails too.
        assertEquals(-1, call("getRecentAlarmFromDB", "", 10).getInt("value"));
        login("admin", "admin123");
        assertEquals(1, call("getUnreadNumber").getInt("result"));
        // Fetching from the devices stores two more unread alarms, so the count goes from 1 to 3.
        assertEquals(0, call("getAlarmSearchFromDevice").getInt("value"));
        assertEquals(3, call("getUnreadNumber").getInt("result"));

        // Filtered by one device ID with a limit of 5, two alarms come back, and the plugin sends
        // exactly one result for the call.
        Launcher.Reply recent = Launcher.call(plugin, "getRecentAlarmFromDB", "IPC-1001", 5);
        assertTrue(recent.handled);
        JSONArray alarms = new JSONArray(recent.json().getString("result"));
        assertEquals(2, alarms.length());
        assertEquals("2026-12-02 22:14:05", alarms.getJSONObject(0).getString("Time"));
        assertEquals(1, recent.results.size());

        assertEquals(0, call("setUnreadToRead").getInt("value"));
        assertEquals(0, call("getUnreadNumber").getInt("result"));
        // An alarm raised by the SDK is pushed to handleAlarmInfo as a quoted JSON string and
        // counts as unread.
        ShadowInview4_SDK.raiseAlarm("IPC-3001", "intrusion");
        assertTrue(lastPageCall(), lastPageCall().startsWith("javascript:handleAlarmInfo('{"));
        assertTrue(lastPageCall().contains("intrusion"));
        assertEquals(1, call("getUnreadNumber").getInt("result"));

        assertEquals(0, call("deleteAllAlarm").getInt("value"));
        // With no device filter, the list is now empty.
        assertEquals(0, resultArray("getRecentAlarmFromDB", "", 10).length());
    }

    @Test
    public void attendanceIsWorkedOutFromClockRecordsAndSchedule() throws Exception {
        login("admin", "admin123");
        assertEquals(2, resultArray("get_AttendanceGroup").getJSONObject(0).getJSONArray("persons").length());
        // Querying by a name fragment returns the persons found, each with its attendance group.
        JSONArray found = resultArray("GetAttendanceQuery", "bob");
        assertEquals("Office", found.getJSONObject(0).getJSONObject("group").getString("name"));

        JSONArray days = resultArray("get_AttendanceDetails", 1);
        // A day with several faults joins their names with a comma.
        assertEquals("normal", days.getJSONObject(0).getString("state"));
        assertEquals("late,leave early", days.getJSONObject(1).getString("state"));
        assertEquals("Office", resultArray("AttendanceGroupSchedule").getJSONObject(0)
                .getJSONArray("groups").getJSONObject(0).getString("name"));
        assertEquals(1, resultObject("AttendancePersonScheduleDetails", 2, 1).getJSONArray("days").length());
        assertEquals("Day shift", resultObject("GetAttendanceSchedulePersonalInfo", 1)
                .getJSONObject("schedule").getString("name"));
        // For person 3 the node answers -1.
        assertEquals(-1, call("GetAttendanceSchedulePersonalInfo", 3).getInt("value"));

        String img = resultArray("get_ArchiveGroup").getJSONObject(0).getJSONArray("persons")
                .getJSONObject(0).getString("img");
        // Person pictures are saved under Util.attendanceImgPath, and the result carries that
        // local path.
        assertTrue(img.startsWith(Util.attendanceImgPath) && new File(img).length() > 0);
        // Statistics for group 1 over a three-day span: the first person has one day of each kind,
        // and the second is absent on two days.
        JSONArray stats = resultArray("get_ArchiveStatistics",
                "{\"groupId\":1,\"startTime\":\"2026-12-01\",\"endTime\":\"2026-12-03\"}");
        JSONObject alice = stats.getJSONObject(0);
        assertEquals("1 1 1 1", alice.getInt("normal") + " " + alice.getInt("late") + " "
                + alice.getInt("leaveEarly") + " " + alice.getInt("absent"));
        assertEquals(2, stats.getJSONObject(1).getInt("absent"));
    }

    @Test
    public void faceGroupsAreListedAddedEditedAndDeleted() throws Exception {
        login("admin", "admin123");
        // The face library is initialised with an empty argument before the group nodes are used.
        assertEquals(0, call("initFaceDataBase", "").getInt("value"));
        assertEquals(2, resultArray("getPersonGroupDataBase").getJSONObject(0).getInt("personCount"));
        JSONObject visitors = resultObject("getGroupDataBaseForGroupCode", "G002");
        assertEquals("Carol Diaz", visitors.getJSONArray("persons").getJSONObject(0).getString("name"));
        // "payload~code" with a failing code: the code is the value.
        assertEquals(-1, call("getGroupDataBaseForGroupCode", "G999").getInt("value"));

        // A new group gets the next id, 3 here; adding the same name again is refused with -2.
        assertEquals(3, resultObject("addPlatFormDataBase", "{\"name\":\"Contractors\"}").getInt("id"));
        JSONObject twice = call("addPlatFormDataBase", "{\"name\":\"Contractors\"}");
        assertEquals(-2, twice.getInt("value"));
        assertEquals(0, call("editPlatFormDataBase", "{\"id\":3,\"name\":\"Cleaners\"}").getInt("value"));
        assertEquals("Cleaners", resultArray("getGroupDataBaseSelector").getJSONObject(2).getString("name"));

        // Deleting takes a comma-separated id list and returns an array with two entries for the
        // two ids.
        assertEquals(2, resultArray("deletePlatFormDataBases", "2,3").length());
        assertEquals(1, resultArray("getGroupDataBaseSelector").length());
        // No person is left in the deleted group 2.
        assertEquals(0, resultObject("getPlatFormPerson", new JSONArray("[2]")).getInt("total"));
    }

    @Test
    public void personsAreListedAddedEditedDeletedAndTheirFacesDownloaded() throws Exception {
        login("admin", "admin123");
        assertEquals(2, resultArray("getPlatFormPersonType").length());
        JSONObject page = resultObject("getPlatFormPerson", new JSONArray("[1]"), 1, "ali");
        assertEquals("Alice Moreau", page.getJSONArray("list").getJSONObject(0).getString("name"));

        // Downloads the face into Util.selectImagePath under the file name of the platform path,
        // announces it to the page as event 6 and returns the local path.
        String face = call("getLocalFaceImgPath", "register/defaultPackage/alice.jpg", 0).getString("result");
        assertEquals(Util.selectImagePath + "alice.jpg", face);
        assertArrayEquals(platformPicture("alice.png"), Files.readAllBytes(new File(face).toPath()));
        assertTrue(lastPageCall().startsWith("javascript:handleInviewSDK(6,") && lastPageCall().contains("alice.jpg"));

        // Uploads go through local files: picture writes the resource bytes where the camera
        // photos go, and that path is passed as faceImgPath.
        String first = picture("dan.jpg", platformPicture("bob.png"));
        JSONObject added = call("addPlatFormPerson", new JSONObject("{\"name\":\"Dan\",\"groupId\":1,\"typeId\":1}")
                .put("faceImgPath", first));
        assertEquals(0, added.getInt("value"));
        // The new person's id comes back in result and is used by the edit and delete calls below.
        int id = new JSONObject(added.getString("result")).getInt("id");
        String second = picture("dan2.jpg", platformPicture("carol.png"));
        JSONObject person = new JSONObject().put("id", id).put("name", "Dan Roe").put("faceImgPath", second);
        // Editing with a new faceImgPath replaces the face: downloading the platform copy again
        // gives the second picture.
        assertEquals(0, call("editPlatFormPerson", person, 1).getInt("value"));
        JSONObject dan = resultObject("getPlatFormPerson", new JSONArray("[1]"), 1, "Dan").getJSONArray("list").getJSONObject(0);
        assertEquals("Dan Roe", dan.getString("name"));
        String danFace = call("getLocalFaceImgPath", dan.getString("faceImg"), 0).getString("result");
        assertArrayEquals(platformPicture("carol.png"), Files.readAllBytes(new File(danFace).toPath()));

        assertEquals(0, call("deletePlatFormPersons", String.valueOf(id)).getInt("value"));
        // Deleting the same id a second time fails with -1.
        assertEquals(-1, call("deletePlatFormPersons", String.valueOf(id)).getInt("value"));
    }

    private static String picture(String name, byte[] bytes) throws Exception {
        // Writes under Util.takePhotoPath, creating the folder if needed; the returned absolute
        // path is what the person nodes upload.
        File file = new File(Util.takePhotoPath, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void faceSearchSavesPicturesAndReturnsDayBuckets() throws Exception {
        login("admin", "admin123");
        // The query picture must be a local file, so the registered face is downloaded first.
        String face = call("getLocalFaceImgPath", "register/defaultPackage/alice.jpg", 0).getString("result");
        JSONObject query = new JSONObject().put("imageUrl", face).put("page", 1).put("similarity", 80)
                .put("startTime", "2026-12-01 00:00:00").put("endTime", "2026-12-31 23:59:59")
                .put("deviceUid", "").put("deviceName", "");
        // Results come grouped by day, each bucket with its list of matches, and the page also
        // receives them as event 5.
        JSONArray buckets = resultArray("searchFaceImage", query);
        assertEquals("2026-12-02", buckets.getJSONObject(0).getString("date"));
        assertEquals(1, buckets.getJSONObject(0).getJSONArray("list").length());
        assertEquals(2, buckets.getJSONObject(1).getJSONArray("list").length());
        assertTrue(lastPageCall().startsWith("javascript:handleInviewSDK(5,[{"));
        // searching again with one of the result pictures
        String found = buckets.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("imgUrl");
        // A result picture, already saved locally, works as a new query image.
        assertEquals("2026-12-02", resultArray("searchFaceImage", query.put("imageUrl", found)).getJSONObject(0).getString("date"));

        JSONArray byLibrary = resultArray("searchFaceImageByLibraryList", "{\"page\":1,\"libraryIds\":[2]}");
        String picture = byLibrary.getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("imgUrl");
        assertTrue(new File(picture).length() > 0);
        // After the library search, the search picture folder holds exactly one file.
        assertEquals(1, new File(Util.faseSearchImgPath).list().length);
        assertEquals("Carol Diaz", resultObject("getFaceSearchResultImgDetail", picture).getString("personName"));
        // An unknown picture path gives -1.
        assertEquals(-1, call("getFaceSearchResultImgDetail", "unknown").getInt("value"));
    }

    @Test
    public void healthArchivesAndTemperaturesComeFromTheRecords() throws Exception {
        login("admin", "admin123");
        // Groups 1 and 2 with these filters list a single person.
        JSONArray over = resultObject("getHealthArchive", new JSONArray("[1,2]"), -1, 0, 2, "", 0, "").getJSONArray("list");
        assertEquals(1, over.length());
        assertEquals("Carol Diaz", over.getJSONObject(0).getJSONObject("person").getString("name"));
        // The filter threshold is 37.3 degrees.
        assertEquals(37.3, resultObject("getTemperatureFilterParam").getDouble("threshold"), 0.001);
        JSONArray trend = resultArray("getPersonTempTrend", 1, 1, "2026-12-01", "2026-12-02");
        assertEquals(37.6, trend.getJSONObject(1).getDouble("temperature"), 0.001);
        assertEquals(1, resultObject("getOverTempDiagnosis", 0, 1).getJSONArray("records").length());

        JSONObject archive = new JSONObject().put("paid", 1).put("height", 165).put("weight", 58)
                .put("leftEyeVision", "1.2").put("rightEyeVision", "1.0").put("pastMedical", "none")
                .put("familyMedical", "none");
        assertEquals(0, call("addHealthArchive", archive).getInt("value"));
        // The same archive with paid 99 is refused.
        assertEquals(-1, call("addHealthArchive", new JSONObject(archive.toString()).put("paid", 99)).getInt("value"));
        JSONObject alice = resultObject("getHealthArchive", new JSONArray("[1]"), 1, 0, 0, "ali", 0, "")
                .getJSONArray("list").getJSONObject(0);
        // The archive added above shows up on the person found by the name fragment.
        assertEquals(165, alice.getJSONObject("archive").getDouble("height"), 0.001);
        assertEquals(2, resultArray("getTodayTempSnapCountByGroup", "[1,2]").length());
    }

    @Test
    public void loginElsewhereReachesThePageClosesVideoAndEndsTheSession() throws Exception {
        login("admin", "admin123");
        // The flag is app-wide: a screen another test left unfinished must not block this one.
        MyApplication.isStartActivity = false;
        String device = resultArray("getDevicesByOrgID", 1).getJSONObject(0).toString();
        // goVideoView is handled by starting MainActivity, which the test then builds so that a
        // later forced logout has a screen to finish.
        assertTrue(Launcher.call(plugin, "goVideoView", device, "", "1").handled);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, started).setup().get();

        // A login elsewhere by another account leaves this session running.
        ShadowInview4_SDK.loginElsewhere("guard", "phone B");
        assertEquals(2, resultArray("getAllFaceDevice").length());
        ShadowInview4_SDK.loginElsewhere("admin", "phone B");
        // A login elsewhere by the same account reaches the page as event 1, quoted together with
        // its JSON. It also closes the video screen and ends the session.
        assertTrue(lastPageCall(), lastPageCall().startsWith("javascript:handleInviewSDK('1,{"));
        assertTrue(screen.isFinishing());
        assertEquals(-1, call("getAllFaceDevice").getInt("value"));

        login("admin", "admin123");
        // A lost connection to the platform reaches the page as event 11 and ends the session too.
        ShadowInview4_SDK.disconnect("platform restarting");
        assertTrue(lastPageCall(), lastPageCall().startsWith("javascript:handleInviewSDK('11,{"));
        assertEquals(-1, call("getAllFaceDevice").getInt("value"));
    }
}
