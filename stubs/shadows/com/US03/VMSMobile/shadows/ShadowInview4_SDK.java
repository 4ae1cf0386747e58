/*
 * Stand-in for the native methods of nativeFuntion.Inview4_SDK, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It is a small video management platform of its own, read from stubs/data/platform.json (users,
 * organisations with devices and channels, person groups and persons, face snaps with temperatures,
 * alarms, attendance groups and schedules), with its stored pictures under stubs/data/platform/.
 * It answers in the forms nativeSDK parses (plain JSON, or "payload~code"), changes its data on add,
 * edit and delete, writes the pictures it is asked to download or save, and calls the app back
 * (DeviceManagerActivity.CCallJavaAlarmInfo / handleInviewSDK) as the native library does.
 */
package com.US03.VMSMobile.shadows;

import com.US03.VMSMobile.activity.ActivityManager.DeviceActivityManager;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.nativeFuntion.Inview4_SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the whole platform in static fields that every instance shares. The data and the stored
 * pictures load lazily from the classpath on first use, and init drops both, so each start begins
 * again from the data file. The session is set by Login and cleared by LogOut or by the
 * platform-side methods, and most queries give an empty answer or a -1 code without it. Callbacks
 * go to the last DeviceManagerActivity registered with DeviceActivityManager and are skipped when
 * there is none. Unlike a remote platform, no network is used: Login only compares the address and
 * the credentials with the data file.
 */
@Implements(Inview4_SDK.class)
public class ShadowInview4_SDK {

    private static JSONObject data;
    /** Pictures held by the platform, by their remote path. */
    private static Map<String, byte[]> storage;
    private static JSONObject session;
    private static String notifyImgPath;

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(new String(resource("platform.json"), "UTF-8"));
                storage = new HashMap<>();
                JSONObject files = data.getJSONObject("files");
                for (Iterator<String> it = files.keys(); it.hasNext(); ) {
                    String remote = it.next();
                    storage.put(remote, resource(files.getString(remote)));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("stubs/data/platform.json", e);
            }
        }
        return data;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ShadowInview4_SDK.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- platform side: what other clients and the devices do ----

    /** A device raises an alarm: it is stored unread and pushed to the logged-in app. */
    public static void raiseAlarm(String deviceID, String majorType) throws JSONException {
        JSONObject device = device(deviceID);
        JSONObject alarm = new JSONObject().put("id", nextID(list("alarms"))).put("DeviceID", deviceID)
                .put("DeviceName", device.getString("NickName")).put("Channel", 1)
                .put("major_type", majorType).put("Time", now()).put("read", false);
        list("alarms").put(alarm);
        if (session != null && devices(true).contains(device)) {
            DeviceManagerActivity host = host();
            if (host != null) {
                host.CCallJavaAlarmInfo(alarm.toString());
            }
        }
    }

    /**
     * A thermal device measures a person: its record, with the person's picture on the platform, goes
     * to the app (which downloads the picture through downTemperatureImg).
     */
    public static void raiseTemperature(String deviceUID, int personId, double temperature, String time)
            throws JSONException {
        JSONObject person = byID(list("persons"), personId);
        JSONObject group = byID(list("personGroups"), person.getInt("groupId"));
        String picture = person.getString("faceImg");
        JSONObject record = new JSONObject().put("UID", deviceUID).put("ServerUID", data().getString("address"))
                .put("DetailImageURL", picture)
                .put("TemperatureImgLocalPath", notifyImgPath + "/" + deviceUID + "_" + time.replaceAll("\\D", "") + ".jpg")
                .put("Temperature", temperature)
                .put("Overed", temperature >= data().getDouble("temperatureThreshold") ? 1 : 0).put("Time", time)
                .put("Name", person.getString("name")).put("PersonGoupName", group.getString("name"))
                .put("PersonID", personId);
        DeviceManagerActivity host = host();
        if (host != null) {
            host.CCallJavaAlarmInfo(record.toString());
        }
    }

    /** The same user logs in on another phone: this session ends and the app hears event 1. */
    public static void loginElsewhere(String userName, String phone) throws JSONException {
        if (session != null && session.getString("userName").equals(userName)) {
            session = null;
            DeviceManagerActivity host = host();
            if (host != null) {
                host.handleInviewSDK(1, new JSONObject().put("userName", userName).put("phone", phone).toString());
            }
        }
    }

    /** The platform closes the connection: the session ends and the app hears event 11. */
    public static void disconnect(String reason) throws JSONException {
        if (session != null) {
            session = null;
            DeviceManagerActivity host = host();
            if (host != null) {
                host.handleInviewSDK(11, new JSONObject().put("reason", reason).toString());
            }
        }
    }

    // ---- session ----

    /** The app starts the SDK: no session yet, the platform as the data file describes it. */
    @Implementation
    protected int init(String dbPath) {
        synchronized (ShadowInview4_SDK.class) {
            data = null;
            session = null;
        }
        data();
        return 0;
    }

    @Implementation
    protected void setAttendanceNotifyImgPath(String path) {
        notifyImgPath = path;
    }

    @Implementation
    protected String Login(String password, String serverUrl, String userName, int loginType) throws JSONException {
        String address = serverUrl.replaceFirst("^\\w+://", "").replaceAll("/+$", "");
        if (!address.equals(data().getString("address"))) {
            return "";
        }
        for (JSONObject user : objects(list("users"))) {
            if (user.getString("userName").equals(userName) && user.getString("password").equals(password)) {
                session = user;
                JSONArray orgs = new JSONArray();
                for (JSONObject org : orgs()) {
                    orgs.put(new JSONObject().put("ID", org.getInt("ID")).put("Name", org.getString("Name"))
                            .put("ParentID", org.getInt("ParentID")));
                }
                return new JSONObject().put("userId", user.getInt("id")).put("userName", userName)
                        .put("loginType", loginType).put("orgs", orgs).toString();
            }
        }
        return "";
    }

    @Implementation
    protected void setAPNSClientID(int platformType, String id) {
    }

    @Implementation
    protected int LogOut() {
        if (session == null) {
            return -1;
        }
        session = null;
        return 0;
    }

    // ---- devices ----

    @Implementation
    protected String getDeviceByOrgID(int orgID) throws JSONException {
        for (JSONObject org : orgs()) {
            if (org.getInt("ID") == orgID) {
                JSONArray devices = new JSONArray();
                for (JSONObject device : objects(org.getJSONArray("Devices"))) {
                    devices.put(plain(device));
                }
                return devices.toString();
            }
        }
        return "";
    }

    @Implementation
    protected String getAllFaceDevice() throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray devices = new JSONArray();
        for (JSONObject device : devices(true)) {
            if (device.getBoolean("Face")) {
                devices.put(plain(device));
            }
        }
        return devices.toString();
    }

    // ---- alarms ----

    @Implementation
    protected int getUnreadNumber() throws JSONException {
        int count = 0;
        for (JSONObject alarm : objects(list("alarms"))) {
            count += alarm.getBoolean("read") ? 0 : 1;
        }
        return count;
    }

    @Implementation
    protected int setUnreadToRead() throws JSONException {
        for (JSONObject alarm : objects(list("alarms"))) {
            alarm.put("read", true);
        }
        return 0;
    }

    @Implementation
    protected int deleteAllAlarm() throws JSONException {
        data().put("alarms", new JSONArray());
        return 0;
    }

    /** Fetches the alarms the visible devices hold into the alarm database. */
    @Implementation
    protected int getAlarmSearchInview() throws JSONException {
        if (session == null) {
            return -1;
        }
        for (JSONObject device : devices(true)) {
            for (JSONObject held : objects(device.getJSONArray("Alarms"))) {
                list("alarms").put(new JSONObject(held.toString()).put("id", nextID(list("alarms")))
                        .put("DeviceID", device.getString("ID")).put("DeviceName", device.getString("NickName"))
                        .put("read", false));
            }
            device.put("Alarms", new JSONArray());
        }
        return 0;
    }

    @Implementation
    protected String getRecentAlarmFromDB(String deviceID, int count) throws JSONException {
        if (session == null) {
            return "";
        }
        List<JSONObject> alarms = new ArrayList<>();
        for (JSONObject alarm : objects(list("alarms"))) {
            if (deviceID.isEmpty() || alarm.getString("DeviceID").equals(deviceID)) {
                alarms.add(alarm);
            }
        }
        alarms.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
        return new JSONArray(alarms.subList(0, Math.min(count, alarms.size()))) + "~0";
    }

    // ---- attendance (clock-in by face: the snaps are the records) ----

    @Implementation
    protected String getAttendancePersonGroup() throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : objects(list("attendanceGroups"))) {
            groups.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name"))
                    .put("scheduleId", group.getInt("scheduleId")).put("persons", members(group, null)));
        }
        return groups.toString();
    }

    @Implementation
    protected String getArchiveGroup(String imgPath) throws JSONException, IOException {
        if (session == null) {
            return "";
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : objects(list("attendanceGroups"))) {
            groups.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name"))
                    .put("persons", members(group, imgPath)));
        }
        return groups.toString();
    }

    /** params: {groupId, startTime, endTime} as "yyyy-MM-dd"; counts per person over those days. */
    @Implementation
    protected String getArchiveStatistics(String params) throws JSONException {
        JSONObject p = new JSONObject(params);
        JSONObject group = byID(list("attendanceGroups"), p.getInt("groupId"));
        if (session == null || group == null) {
            return "";
        }
        JSONObject schedule = byID(list("schedules"), group.getInt("scheduleId"));
        JSONArray stats = new JSONArray();
        for (int id : ints(group.getJSONArray("personIds"))) {
            JSONObject person = byID(list("persons"), id);
            if (person == null) {
                continue;
            }
            TreeMap<String, List<String>> days = days(id);
            int normal = 0, late = 0, leaveEarly = 0, absent = 0;
            for (String day = p.getString("startTime"); day.compareTo(p.getString("endTime")) <= 0; day = nextDay(day)) {
                List<String> times = days.get(day);
                if (times == null) {
                    absent++;
                    continue;
                }
                String state = state(times, schedule);
                normal += state.equals("normal") ? 1 : 0;
                late += state.contains("late") ? 1 : 0;
                leaveEarly += state.contains("leave early") ? 1 : 0;
            }
            stats.put(new JSONObject().put("id", id).put("name", person.getString("name"))
                    .put("normal", normal).put("late", late).put("leaveEarly", leaveEarly).put("absent", absent));
        }
        return stats.toString();
    }

    @Implementation
    protected String getAttendanceDetails(int personID) throws JSONException {
        JSONObject info = personal(personID);
        return info == null ? "" : details(personID, info.getJSONObject("schedule")).toString();
    }

    @Implementation
    protected String getAttendanceQuery(String searchKey) throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray found = new JSONArray();
        for (JSONObject person : objects(list("persons"))) {
            JSONObject info = personal(person.getInt("id"));
            if (info != null && person.getString("name").toLowerCase(Locale.ROOT)
                    .contains(searchKey.toLowerCase(Locale.ROOT))) {
                found.put(info);
            }
        }
        return found.toString();
    }

    @Implementation
    protected String getAttendanceGroupSchedule() throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray schedules = new JSONArray();
        for (JSONObject schedule : objects(list("schedules"))) {
            JSONArray groups = new JSONArray();
            for (JSONObject group : objects(list("attendanceGroups"))) {
                if (group.getInt("scheduleId") == schedule.getInt("id")) {
                    groups.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name")));
                }
            }
            schedules.put(new JSONObject(schedule.toString()).put("groups", groups));
        }
        return schedules.toString();
    }

    @Implementation
    protected String getAttendancePersonScheduleDetails(int personID, int scheduleID) throws JSONException {
        JSONObject schedule = byID(list("schedules"), scheduleID);
        if (session == null || schedule == null || byID(list("persons"), personID) == null) {
            return "";
        }
        return new JSONObject().put("personId", personID).put("schedule", schedule)
                .put("days", details(personID, schedule)).toString();
    }

    @Implementation
    protected String getAttendanceSchedulePersonalInfo(int personID) throws JSONException {
        JSONObject info = personal(personID);
        return info == null ? "" : info.toString();
    }

    // ---- face database: groups ----

    @Implementation
    protected String registerFaceDataBase() throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : objects(list("personGroups"))) {
            int count = 0;
            for (JSONObject person : objects(list("persons"))) {
                count += person.getInt("groupId") == group.getInt("id") ? 1 : 0;
            }
            groups.put(new JSONObject(group.toString()).put("personCount", count));
        }
        return groups.toString();
    }

    @Implementation
    protected String getGroupDataBaseSelector() throws JSONException {
        if (session == null) {
            return "";
        }
        JSONArray groups = new JSONArray();
        for (JSONObject group : objects(list("personGroups"))) {
            groups.put(new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name")));
        }
        return groups.toString();
    }

    @Implementation
    protected String getGroupDataBaseForGroupCode(String request) throws JSONException {
        String code = request.startsWith("{") ? new JSONObject(request).getString("code") : request;
        for (JSONObject group : objects(list("personGroups"))) {
            if (session != null && group.getString("code").equals(code)) {
                JSONArray persons = new JSONArray();
                for (JSONObject person : objects(list("persons"))) {
                    if (person.getInt("groupId") == group.getInt("id")) {
                        persons.put(person);
                    }
                }
                return new JSONObject(group.toString()).put("persons", persons) + "~0";
            }
        }
        return "~-1";
    }

    @Implementation
    protected String addPersonGroupDataBase(String info) throws JSONException {
        JSONObject group = new JSONObject(info);
        String name = group.optString("name");
        if (session == null || name.isEmpty()) {
            return "~-1";
        }
        if (groupNamed(name, -1)) {
            return name + "~-2";
        }
        int id = nextID(list("personGroups"));
        group.put("id", id).put("code", group.optString("code", String.format(Locale.ROOT, "G%03d", id)));
        list("personGroups").put(group);
        return group + "~0";
    }

    @Implementation
    protected String updatePersonGroupDataBase(String fields) throws JSONException {
        JSONObject change = new JSONObject(fields);
        JSONObject group = byID(list("personGroups"), change.optInt("id"));
        if (session == null || group == null) {
            return "~-1";
        }
        if (groupNamed(change.optString("name"), group.getInt("id"))) {
            return change.getString("name") + "~-2";
        }
        merge(group, change);
        return group + "~0";
    }

    /** ids: "3", "3,4" or "[3,4]"; the groups' persons go with them. */
    @Implementation
    protected String deletePersonGroupDataBase(String ids) throws JSONException {
        JSONArray deleted = remove("personGroups", ids);
        if (session == null || deleted.length() == 0) {
            return "~-1";
        }
        for (JSONObject person : objects(list("persons"))) {
            if (ints(deleted).contains(person.getInt("groupId"))) {
                remove("persons", String.valueOf(person.getInt("id")));
            }
        }
        return deleted + "~0";
    }

    // ---- face database: persons ----

    @Implementation
    protected String getPersonTypeList() throws JSONException {
        return session == null ? "" : list("personTypes") + "~0";
    }

    @Implementation
    protected String getPersonList(int[] groupIDs, int page, String name) throws JSONException {
        if (session == null) {
            return "";
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject person : objects(list("persons"))) {
            boolean inGroup = groupIDs.length == 0;
            for (int id : groupIDs) {
                inGroup |= person.getInt("groupId") == id;
            }
            if (inGroup && person.getString("name").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                found.add(person);
            }
        }
        return new JSONObject().put("total", found.size()).put("page", page).put("list", new JSONArray(page(found, page)))
                .toString();
    }

    /** Uploads the face at faceImgPath to remotePath and stores the person. */
    @Implementation
    protected String addPerson(String personJson, String remotePath) throws JSONException {
        JSONObject person = new JSONObject(personJson);
        File face = new File(person.optString("faceImgPath"));
        if (session == null || person.optString("name").isEmpty()) {
            return "~-1";
        }
        if (!upload(face, remotePath)) {
            return "~-3";
        }
        person.remove("faceImgPath");
        person.put("id", nextID(list("persons"))).put("faceImg", remotePath);
        list("persons").put(person);
        return person + "~0";
    }

    @Implementation
    protected int updatePerson(String personJson, int isChangeImg) throws JSONException {
        JSONObject change = new JSONObject(personJson);
        JSONObject person = byID(list("persons"), change.optInt("id"));
        if (session == null || person == null) {
            return -1;
        }
        if (isChangeImg == 1) {
            if (!upload(new File(change.getString("faceImgPath")), change.getString("romoteImgPath"))) {
                return -3;
            }
            person.put("faceImg", change.getString("romoteImgPath"));
        }
        change.remove("faceImgPath");
        change.remove("romoteImgPath");
        merge(person, change);
        return 0;
    }

    @Implementation
    protected String deletePerson(String ids) throws JSONException {
        JSONArray deleted = remove("persons", ids);
        return session == null || deleted.length() == 0 ? "~-1" : deleted + "~0";
    }

    /** Downloads a stored face to outFilePath; the app hears event 6 (the select-image folder changed). */
    @Implementation
    protected int downPersonFaceImage(String outFilePath, String remotePath, int index) throws IOException {
        if (!download(remotePath, outFilePath)) {
            return -1;
        }
        DeviceManagerActivity host = host();
        if (host != null) {
            host.handleInviewSDK(6, "");
        }
        return 0;
    }

    @Implementation
    protected int downTemperatureImg(String serverUID, String outFilePath, String remotePath) throws IOException {
        return download(remotePath, outFilePath) ? 0 : -1;
    }

    // ---- face search ----

    /** Finds the snaps of the person whose stored face is the query picture; "0" when they are saved. */
    @Implementation
    protected String searchSnapFace(int similarity, String startTime, String endTime, String localImg,
                                    String remotePath, String saveFolder, String deviceUid, String deviceName,
                                    int page) throws JSONException, IOException {
        File query = new File(localImg);
        if (session == null || !upload(query, remotePath)) {
            return "-1";
        }
        byte[] face = storage.get(remotePath);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snap : snaps(startTime, endTime)) {
            JSONObject person = byID(list("persons"), snap.getInt("personId"));
            // Unlike face recognition, which scores likeness, a snap matches here only when its
            // person's stored picture is byte for byte the query picture. The similarity is
            // checked only against the score recorded with the snap, and deviceName is ignored.
            if (person != null && Arrays.equals(face, storage.get(person.getString("faceImg")))
                    && snap.getInt("score") >= similarity
                    && (deviceUid.isEmpty() || snap.getString("deviceId").equals(deviceUid))) {
                found.add(snap);
            }
        }
        save(page(found, page), saveFolder);
        DeviceManagerActivity host = host();
        if (host != null) {
            host.handleInviewSDK(5, "");
        }
        return "0";
    }

    /** param: {page, libraryIds:[group ids], similarity, startTime, endTime}. */
    @Implementation
    protected String searchSnapFaceByLibraryList(String param, String saveFolder) throws JSONException, IOException {
        JSONObject p = new JSONObject(param);
        if (session == null) {
            return "";
        }
        List<Integer> groups = ints(p.getJSONArray("libraryIds"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snap : snaps(p.optString("startTime"), p.optString("endTime"))) {
            JSONObject person = byID(list("persons"), snap.getInt("personId"));
            if (person != null && groups.contains(person.getInt("groupId"))
                    && snap.getInt("score") >= p.optInt("similarity")) {
                found.add(snap);
            }
        }
        JSONArray result = new JSONArray();
        List<JSONObject> shown = page(found, p.getInt("page"));
        List<String> paths = save(shown, saveFolder);
        for (int i = 0; i < shown.size(); i++) {
            JSONObject snap = shown.get(i);
            result.put(new JSONObject().put("id", snap.getInt("id")).put("date", snap.getString("time").substring(0, 10))
                    .put("time", snap.getString("time")).put("localUrl", paths.get(i)).put("score", snap.getInt("score"))
                    .put("personName", byID(list("persons"), snap.getInt("personId")).getString("name")));
        }
        return result.toString();
    }

    /** info: a saved result picture (".._<snap id>.jpg") or a snap id. */
    @Implementation
    protected String getFaceSearchResultImgDetail(String info) throws JSONException {
        Matcher m = Pattern.compile("(?:_|^)(\\d+)(?:\\.jpg)?$").matcher(info.trim());
        JSONObject snap = m.find() ? byID(list("snaps"), Integer.parseInt(m.group(1))) : null;
        if (session == null || snap == null) {
            return "~-1";
        }
        JSONObject person = byID(list("persons"), snap.getInt("personId"));
        JSONObject device = device(snap.getString("deviceId"));
        return new JSONObject(snap.toString()).put("personName", person == null ? "" : person.getString("name"))
                .put("deviceName", device.getString("NickName")) + "~0";
    }

    // ---- health and temperature ----

    @Implementation
    protected String getHealthArchive(int[] groupIDs, int personID, int tagType, int healthVal, String keyword,
                                      int timeType, String timeParm) throws JSONException {
        if (session == null) {
            return "";
        }
        double threshold = data().getDouble("temperatureThreshold");
        JSONArray list = new JSONArray();
        for (JSONObject person : objects(list("persons"))) {
            boolean inGroup = groupIDs.length == 0;
            for (int id : groupIDs) {
                inGroup |= person.getInt("groupId") == id;
            }
            if (!inGroup || (personID != -99999 && person.getInt("id") != personID)
                    || (tagType > 0 && person.getInt("typeId") != tagType)
                    || !person.getString("name").toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            JSONObject latest = null;
            for (JSONObject snap : personSnaps(person.getInt("id"))) {
                if (timeType == 0 || snap.getString("time").startsWith(timeParm)) {
                    latest = snap;
                }
            }
            boolean over = latest != null && latest.getDouble("temperature") >= threshold;
            if ((healthVal == 1 && over) || (healthVal == 2 && !over)) {
                continue;
            }
            JSONObject archive = byKey(list("healthArchives"), "paid", person.getInt("id"));
            list.put(new JSONObject().put("person", person).put("archive", archive == null ? new JSONObject() : archive)
                    .put("temperature", latest == null ? null : latest.getDouble("temperature"))
                    .put("time", latest == null ? null : latest.getString("time")).put("overTemp", over));
        }
        return new JSONObject().put("total", list.length()).put("list", list).toString();
    }

    @Implementation
    protected String getTemperatureFilterParam() throws JSONException {
        if (session == null) {
            return "";
        }
        return new JSONObject().put("threshold", data().getDouble("temperatureThreshold"))
                .put("groups", new JSONArray(getGroupDataBaseSelector())).put("types", list("personTypes")).toString();
    }

    /** trendType 1: the highest temperature of each day; otherwise every record. */
    @Implementation
    protected String getPersonTempTrend(int trendType, int personID, String startDate, String endDate) throws JSONException {
        if (session == null || byID(list("persons"), personID) == null) {
            return "";
        }
        TreeMap<String, JSONObject> points = new TreeMap<>();
        for (JSONObject snap : snaps(startDate, endDate)) {
            if (snap.getInt("personId") != personID) {
                continue;
            }
            String key = trendType == 1 ? snap.getString("time").substring(0, 10) : snap.getString("time");
            JSONObject old = points.get(key);
            if (old == null || old.getDouble("temperature") < snap.getDouble("temperature")) {
                points.put(key, new JSONObject().put("time", key).put("temperature", snap.getDouble("temperature")));
            }
        }
        return new JSONArray(points.values()).toString();
    }

    @Implementation
    protected String getOverTempDiagnosis(int recordType, int personID) throws JSONException {
        if (session == null || byID(list("persons"), personID) == null) {
            return "";
        }
        double threshold = data().getDouble("temperatureThreshold");
        JSONArray records = new JSONArray();
        for (JSONObject snap : personSnaps(personID)) {
            if (snap.getDouble("temperature") >= threshold) {
                records.put(new JSONObject().put("time", snap.getString("time"))
                        .put("temperature", snap.getDouble("temperature"))
                        .put("deviceName", device(snap.getString("deviceId")).getString("NickName")));
            }
        }
        return new JSONObject().put("threshold", threshold).put("records", records).toString();
    }

    @Implementation
    protected int addHealthArchive(int personID, float height, float weight, float leftEyeVision, float rightEyeVision,
                                   String pastMedical, String familyMedical) throws JSONException {
        if (session == null || byID(list("persons"), personID) == null) {
            return -1;
        }
        JSONObject archive = byKey(list("healthArchives"), "paid", personID);
        if (archive == null) {
            archive = new JSONObject().put("paid", personID);
            list("healthArchives").put(archive);
        }
        archive.put("height", height).put("weight", weight).put("leftEyeVision", leftEyeVision)
                .put("rightEyeVision", rightEyeVision).put("pastMedical", pastMedical).put("familyMedical", familyMedical);
        return 0;
    }

    @Implementation
    protected String getTodayTempSnapCountByGroup(String groupIDs) throws JSONException {
        if (session == null) {
            return "";
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        double threshold = data().getDouble("temperatureThreshold");
        JSONArray counts = new JSONArray();
        for (int id : ints(groupIDs)) {
            JSONObject group = byID(list("personGroups"), id);
            if (group == null) {
                continue;
            }
            int total = 0, over = 0;
            for (JSONObject snap : snaps(today, today)) {
                JSONObject person = byID(list("persons"), snap.getInt("personId"));
                if (person != null && person.getInt("groupId") == id) {
                    total++;
                    over += snap.getDouble("temperature") >= threshold ? 1 : 0;
                }
            }
            counts.put(new JSONObject().put("id", id).put("name", group.getString("name")).put("total", total)
                    .put("overTemp", over));
        }
        return counts.toString();
    }

    // ---- helpers ----

    private static DeviceManagerActivity host() {
        List<DeviceManagerActivity> list = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static JSONArray list(String name) throws JSONException {
        return data().getJSONArray(name);
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static List<Integer> ints(JSONArray array) throws JSONException {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }

    private static List<Integer> ints(String text) {
        List<Integer> list = new ArrayList<>();
        for (Matcher m = Pattern.compile("-?\\d+").matcher(text); m.find(); ) {
            list.add(Integer.parseInt(m.group()));
        }
        return list;
    }

    private static JSONObject byKey(JSONArray array, String key, int id) throws JSONException {
        for (JSONObject item : objects(array)) {
            if (item.optInt(key, Integer.MIN_VALUE) == id) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject byID(JSONArray array, int id) throws JSONException {
        return byKey(array, "id", id);
    }

    private static int nextID(JSONArray array) throws JSONException {
        int max = 0;
        for (JSONObject item : objects(array)) {
            max = Math.max(max, item.getInt("id"));
        }
        return max + 1;
    }

    private static JSONArray remove(String name, String ids) throws JSONException {
        List<Integer> wanted = ints(ids);
        JSONArray kept = new JSONArray();
        JSONArray removed = new JSONArray();
        for (JSONObject item : objects(list(name))) {
            if (wanted.contains(item.getInt("id"))) {
                removed.put(item.getInt("id"));
            } else {
                kept.put(item);
            }
        }
        data().put(name, kept);
        return removed;
    }

    private static void merge(JSONObject target, JSONObject change) throws JSONException {
        for (Iterator<String> it = change.keys(); it.hasNext(); ) {
            String key = it.next();
            target.put(key, change.get(key));
        }
    }

    private static boolean groupNamed(String name, int exceptID) throws JSONException {
        for (JSONObject group : objects(list("personGroups"))) {
            if (group.getString("name").equals(name) && group.getInt("id") != exceptID) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> orgs() throws JSONException {
        List<JSONObject> orgs = new ArrayList<>();
        if (session != null) {
            List<Integer> visible = ints(session.getJSONArray("orgIds"));
            for (JSONObject org : objects(list("organisations"))) {
                if (visible.contains(org.getInt("ID"))) {
                    orgs.add(org);
                }
            }
        }
        return orgs;
    }

    private static List<JSONObject> devices(boolean visibleOnly) throws JSONException {
        List<JSONObject> devices = new ArrayList<>();
        for (JSONObject org : visibleOnly ? orgs() : objects(list("organisations"))) {
            devices.addAll(objects(org.getJSONArray("Devices")));
        }
        return devices;
    }

    private static JSONObject device(String id) throws JSONException {
        for (JSONObject device : devices(false)) {
            if (device.getString("ID").equals(id)) {
                return device;
            }
        }
        throw new JSONException("no device " + id);
    }

    /** A device as the app sees it: without what only the platform keeps. */
    private static JSONObject plain(JSONObject device) throws JSONException {
        JSONObject copy = new JSONObject(device.toString());
        copy.remove("Alarms");
        copy.remove("Face");
        return copy;
    }

    private static List<JSONObject> snaps(String start, String end) throws JSONException {
        String to = end.length() == 10 ? end + " 23:59:59" : end;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snap : objects(list("snaps"))) {
            String time = snap.getString("time");
            if ((start.isEmpty() || time.compareTo(start) >= 0) && (end.isEmpty() || time.compareTo(to) <= 0)) {
                found.add(snap);
            }
        }
        found.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return found;
    }

    private static List<JSONObject> personSnaps(int personID) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject snap : snaps("", "")) {
            if (snap.getInt("personId") == personID) {
                found.add(0, snap);
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> list, int page) throws JSONException {
        int size = data().getInt("pageSize");
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** Saves snap pictures as "yyyy-MM-dd HH:mm:ss_<id>.jpg", the names the app buckets by date and parses. */
    private static List<String> save(List<JSONObject> snaps, String folder) throws JSONException, IOException {
        List<String> paths = new ArrayList<>();
        for (JSONObject snap : snaps) {
            File file = new File(folder, snap.getString("time") + "_" + snap.getInt("id") + ".jpg");
            write(file, storage.get(snap.getString("image")));
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static boolean upload(File local, String remotePath) {
        try {
            data();
            storage.put(remotePath, Files.readAllBytes(local.toPath()));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** remotePath may be the stored path or a URL ending in it. */
    private static boolean download(String remotePath, String outFilePath) throws IOException {
        data();
        for (Map.Entry<String, byte[]> entry : storage.entrySet()) {
            if (remotePath.endsWith(entry.getKey())) {
                write(new File(outFilePath), entry.getValue());
                return true;
            }
        }
        return false;
    }

    private static void write(File file, byte[] bytes) throws IOException {
        if (bytes == null) {
            throw new IOException("the platform holds no picture for " + file.getName());
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String nextDay(String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        try {
            return format.format(new Date(format.parse(day).getTime() + 36L * 3600 * 1000)).substring(0, 10);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    /** The clock records of a person by day, times in order. */
    private static TreeMap<String, List<String>> days(int personID) throws JSONException {
        TreeMap<String, List<String>> days = new TreeMap<>();
        for (JSONObject snap : personSnaps(personID)) {
            String time = snap.getString("time");
            days.computeIfAbsent(time.substring(0, 10), k -> new ArrayList<>()).add(time.substring(11, 16));
        }
        return days;
    }

    private static String state(List<String> times, JSONObject schedule) throws JSONException {
        List<String> states = new ArrayList<>();
        if (times.get(0).compareTo(schedule.getString("start")) > 0) {
            states.add("late");
        }
        if (times.size() == 1) {
            states.add("no clock out");
        } else if (times.get(times.size() - 1).compareTo(schedule.getString("end")) < 0) {
            states.add("leave early");
        }
        return states.isEmpty() ? "normal" : String.join(",", states);
    }

    private static JSONArray details(int personID, JSONObject schedule) throws JSONException {
        JSONArray days = new JSONArray();
        for (Map.Entry<String, List<String>> day : days(personID).entrySet()) {
            List<String> times = day.getValue();
            days.put(new JSONObject().put("date", day.getKey()).put("clockIn", times.get(0))
                    .put("clockOut", times.size() > 1 ? times.get(times.size() - 1) : "")
                    .put("state", state(times, schedule)));
        }
        return days;
    }

    /** A person with the attendance group and schedule they belong to, or null. */
    private static JSONObject personal(int personID) throws JSONException {
        JSONObject person = byID(list("persons"), personID);
        for (JSONObject group : objects(list("attendanceGroups"))) {
            if (session != null && person != null && ints(group.getJSONArray("personIds")).contains(personID)) {
                return new JSONObject().put("id", personID).put("name", person.getString("name"))
                        .put("group", new JSONObject().put("id", group.getInt("id")).put("name", group.getString("name")))
                        .put("schedule", byID(list("schedules"), group.getInt("scheduleId")));
            }
        }
        return null;
    }

    /** The persons of an attendance group; with imgPath their faces are written there as "<id>.jpg". */
    private static JSONArray members(JSONObject group, String imgPath) throws JSONException {
        JSONArray persons = new JSONArray();
        for (int id : ints(group.getJSONArray("personIds"))) {
            JSONObject person = byID(list("persons"), id);
            if (person == null) {
                continue;
            }
            JSONObject member = new JSONObject().put("id", id).put("name", person.getString("name"));
            if (imgPath != null) {
                File file = new File(imgPath, id + ".jpg");
                byte[] face = storage.get(person.getString("faceImg"));
                try {
                    write(file, face);
                    member.put("img", file.getAbsolutePath());
                } catch (IOException e) {
                    member.put("img", "");
                }
            }
            persons.put(member);
        }
        return persons;
    }
}
