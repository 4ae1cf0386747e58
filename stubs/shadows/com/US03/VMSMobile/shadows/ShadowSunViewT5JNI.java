/*
 * Stand-in for the native methods of nativeFuntion.SunViewT5JNI (the body-temperature devices' SDK),
 * whose vendor library is not to be had: a Robolectric shadow, registered in
 * src/test/resources/robolectric.properties.
 * init(path) opens its alarm database at path: a JSON file, first filled from stubs/data/sunviewt5.json
 * (person groups, persons, the temperature records of the devices, the over-temperature alarms and the
 * alarm threshold). Statistics are counted from the records of the asked groups, persons and time span;
 * a record is over temperature at or above the threshold. Deleting and confirming alarms change the
 * database. Answers are "payload~code" where the handlers split them: code 0 ok, 1 bad arguments,
 * 2 unknown group or person, 3 not initialised. Times are "yyyy-MM-dd[ HH:mm:ss]"; an empty start or
 * end takes the span given to setTiem.
 */
package com.US03.VMSMobile.shadows;

import com.US03.VMSMobile.nativeFuntion.SunViewT5JNI;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(SunViewT5JNI.class)
public class ShadowSunViewT5JNI {

    private JsonObject db;
    private File dbFile;
    private String spanStart = "";
    private String spanEnd = "";

    /** The folder for the alarm pictures the devices push; this database holds none. */
    @Implementation
    protected void setTemperatureImgPath(String path) {
    }

    @Implementation
    protected void setTiem(String start, String end) {
        spanStart = start;
        spanEnd = end;
    }

    /** Opens the database at path, filling a new one from the data file; 0 ok, -1 it can't be opened. */
    @Implementation
    protected int init(String path) {
        File file = new File(path);
        try {
            if (!file.getParentFile().isDirectory()) {
                return -1;
            }
            if (file.isFile() && file.length() > 0) {
                db = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                try (InputStream in = ShadowSunViewT5JNI.class.getResourceAsStream("/sunviewt5.json")) {
                    db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
            dbFile = file;
            save();
            return 0;
        } catch (Exception e) {
            db = null;
            return -1;
        }
    }

    private void save() throws Exception {
        Files.write(dbFile.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"Version","Cmd","Code","Data":{"GroupList":[{ID,ParentID,Name,Code}]}}; "" when there is none. */
    @Implementation
    protected String get_person_group() {
        if (db == null || db.getAsJsonArray("groups").size() == 0) {
            return "";
        }
        JsonObject data = new JsonObject();
        data.add("GroupList", db.getAsJsonArray("groups").deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("Version", "1.0");
        answer.addProperty("Cmd", "get_person_group");
        answer.addProperty("Code", 0);
        answer.add("Data", data);
        return answer.toString();
    }

    @Implementation
    protected String getPersonGroupName(int groupId) {
        JsonObject group = find("groups", "ID", groupId);
        return group == null ? "" : group.get("Name").getAsString();
    }

    /** queryType: 0 every record, 1 normal ones, 2 over-temperature ones. orgQueryType 1 takes in the sub-groups. */
    @Implementation
    protected String getTemperatureStatisticsOfGroup(int groupId, String start, String end, int queryType, int orgQueryType) {
        String answer = getTemperatureStatisticsOfGroups(queryType, start, end, new int[]{groupId}, orgQueryType);
        // One group: its statistics object, not a list of one.
        return answer.startsWith("[") ? answer.substring(1, answer.lastIndexOf("]~0")) + "~0" : answer;
    }

    /** [{ID,Name,Total,Normal,Over,PersonCount}] per asked group, in the asked order. */
    @Implementation
    protected String getTemperatureStatisticsOfGroups(int queryType, String start, String end, int[] groupIds, int orgQueryType) {
        String error = check(queryType, start, end);
        if (error != null) {
            return error;
        }
        JsonArray answer = new JsonArray();
        for (int groupId : groupIds) {
            JsonObject group = find("groups", "ID", groupId);
            if (group == null) {
                return "~2";
            }
            List<Integer> groups = orgQueryType == 1 ? subGroups(groupId) : List.of(groupId);
            JsonObject stat = count(records(queryType, start, end, groups, 0));
            stat.addProperty("ID", groupId);
            stat.addProperty("Name", group.get("Name").getAsString());
            answer.add(stat);
        }
        return answer + "~0";
    }

    /** Takes {"IDList":[{"ID"}],"StartTime","EndTime"} (all optional): [{ID,Name,PersonCount,Total,Normal,Over}]. */
    @Implementation
    protected String getTemperatureStatisticsDistributionOfGroups(String json) {
        if (db == null) {
            return "";
        }
        JsonObject ask;
        try {
            ask = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return "";
        }
        List<Integer> ids = new ArrayList<>();
        for (JsonElement item : ask.has("IDList") ? ask.getAsJsonArray("IDList") : db.getAsJsonArray("groups")) {
            ids.add(item.getAsJsonObject().get("ID").getAsInt());
        }
        String start = ask.has("StartTime") ? ask.get("StartTime").getAsString() : "";
        String end = ask.has("EndTime") ? ask.get("EndTime").getAsString() : "";
        JsonArray answer = new JsonArray();
        for (int id : ids) {
            JsonObject group = find("groups", "ID", id);
            if (group == null) {
                continue;
            }
            JsonObject stat = count(records(0, start, end, List.of(id), 0));
            stat.addProperty("ID", id);
            stat.addProperty("Name", group.get("Name").getAsString());
            answer.add(stat);
        }
        return answer.toString();
    }

    /** The group's persons, a page of them (pageIndex from 1): {Total,PageIndex,PageSize,List:[{PersonID,Name,Number,Total,Over,MaxTemperature,LastTemperature,LastTime}]}. */
    @Implementation
    protected String getTemperatureStatisticsOfPersons(int queryType, String start, String end, int groupId, int pageIndex, int pageSize) {
        String error = check(queryType, start, end);
        if (error != null) {
            return error;
        }
        if (pageIndex < 1 || pageSize < 1) {
            return "~1";
        }
        if (find("groups", "ID", groupId) == null) {
            return "~2";
        }
        JsonArray persons = new JsonArray();
        for (JsonElement item : db.getAsJsonArray("persons")) {
            JsonObject person = item.getAsJsonObject();
            if (person.get("GroupID").getAsInt() != groupId) {
                continue;
            }
            List<JsonObject> records = records(queryType, start, end, List.of(groupId), person.get("ID").getAsInt());
            JsonObject stat = count(records);
            stat.remove("PersonCount");
            stat.addProperty("PersonID", person.get("ID").getAsInt());
            stat.addProperty("Name", person.get("Name").getAsString());
            stat.addProperty("Number", person.get("Number").getAsString());
            if (!records.isEmpty()) {
                JsonObject last = records.get(records.size() - 1);
                stat.addProperty("LastTemperature", last.get("Temperature").getAsDouble());
                stat.addProperty("LastTime", last.get("Time").getAsString());
            }
            persons.add(stat);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < persons.size() && i < pageIndex * pageSize; i++) {
            page.add(persons.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Total", persons.size());
        answer.addProperty("PageIndex", pageIndex);
        answer.addProperty("PageSize", pageSize);
        answer.add("List", page);
        return answer + "~0";
    }

    /** {PersonID,Name,GroupID,List:[records oldest first]}. */
    @Implementation
    protected String getTemperatureStatisticsOfPerson(int personId, int queryType, String start, String end) {
        String error = check(queryType, start, end);
        if (error != null) {
            return error;
        }
        JsonObject person = find("persons", "ID", personId);
        if (person == null) {
            return "~2";
        }
        JsonArray list = new JsonArray();
        for (JsonObject record : records(queryType, start, end, null, personId)) {
            list.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("PersonID", personId);
        answer.addProperty("Name", person.get("Name").getAsString());
        answer.addProperty("GroupID", person.get("GroupID").getAsInt());
        answer.add("List", list);
        return answer + "~0";
    }

    /**
     * Roll call: the snapshots that match every given value, 0 / "" / -1 meaning any: snapshot ID,
     * compared person, alarm ID, time (a prefix, e.g. the day), person's roll-call number, name (part), state (1 over,
     * 0 normal), capture type. {Total,List:[{ID,PersonID,Name,Number,GroupID,Temperature,Time,State,AlarmID,CapType}]}.
     */
    @Implementation
    protected String get_snap_compare_result(int snapId, int personId, int alarmId, String time, String number,
                                             String name, int state, int capType) {
        if (db == null) {
            return "~3";
        }
        JsonArray list = new JsonArray();
        // A given time picks the records that start with it; none takes setTiem's span.
        for (JsonObject record : records(0, time, time, null, personId)) {
            JsonObject person = find("persons", "ID", record.get("PersonID").getAsInt());
            JsonObject alarm = find("alarms", "RecordID", record.get("ID").getAsInt());
            record.addProperty("Name", person.get("Name").getAsString());
            record.addProperty("Number", person.get("Number").getAsString());
            record.addProperty("AlarmID", alarm == null ? 0 : alarm.get("ID").getAsInt());
            if ((snapId == 0 || record.get("ID").getAsInt() == snapId)
                    && (alarmId == 0 || record.get("AlarmID").getAsInt() == alarmId)
                    && (number.isEmpty() || number.equals(person.get("Number").getAsString()))
                    && person.get("Name").getAsString().contains(name)
                    && (state == -1 || record.get("State").getAsInt() == state)
                    && (capType == -1 || record.get("CapType").getAsInt() == capType)) {
                list.add(record);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Total", list.size());
        answer.add("List", list);
        return answer + "~0";
    }

    /** Copies the file at url (http or file) to localPath; 0 ok, -1 failed (nothing left behind). */
    @Implementation
    protected int downloadFileOpen(String localPath, String url) {
        File file = new File(localPath);
        try (InputStream in = new URL(url).openStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
            in.transferTo(out);
            return 0;
        } catch (Exception e) {
            file.delete();
            return -1;
        }
    }

    /** The device's alarms (all devices for ""), newest first, at most count: [alarms]~0. */
    @Implementation
    protected String getRecentAlarmFromDB(String uid, int count) {
        if (db == null) {
            return "~3";
        }
        if (count < 0) {
            return "~1";
        }
        JsonArray answer = new JsonArray();
        for (JsonObject alarm : alarms(null)) {
            if (answer.size() < count && (uid.isEmpty() || uid.equals(alarm.get("UID").getAsString()))) {
                answer.add(alarm);
            }
        }
        return answer + "~0";
    }

    @Implementation
    protected void deleteAllAlarm() {
        if (db != null) {
            db.add("alarms", new JsonArray());
            try {
                save();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets the given fields (e.g. "Confirmed":1, "Remark") on the alarm "ID"; 0 ok, 1 no such alarm, -1 bad message. */
    @Implementation
    protected int SetOverTemperatureAlarmMessage(String json) {
        try {
            JsonObject message = JsonParser.parseString(json).getAsJsonObject();
            JsonObject alarm = db == null ? null : find("alarms", "ID", message.get("ID").getAsInt());
            if (alarm == null) {
                return 1;
            }
            for (String key : message.keySet()) {
                alarm.add(key, message.get(key));
            }
            save();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The alarms matching every field of the filter ("StartTime"/"EndTime" as the span), newest
     * first: {Total,Confirmed,Unconfirmed,List}; "" for a bad filter.
     */
    @Implementation
    protected String OverTemperatureAlarmQuery(String json) {
        JsonObject filter;
        try {
            filter = JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return "";
        }
        if (db == null) {
            return "";
        }
        JsonArray list = new JsonArray();
        int confirmed = 0;
        for (JsonObject alarm : alarms(filter)) {
            list.add(alarm);
            confirmed += alarm.has("Confirmed") && alarm.get("Confirmed").getAsInt() == 1 ? 1 : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Total", list.size());
        answer.addProperty("Confirmed", confirmed);
        answer.addProperty("Unconfirmed", list.size() - confirmed);
        answer.add("List", list);
        return answer.toString();
    }

    private List<JsonObject> alarms(JsonObject filter) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement item : db.getAsJsonArray("alarms")) {
            JsonObject alarm = item.getAsJsonObject();
            boolean match = true;
            for (String key : filter == null ? List.<String>of() : filter.keySet()) {
                String time = alarm.get("Time").getAsString();
                if (key.equals("StartTime")) {
                    match &= time.compareTo(filter.get(key).getAsString()) >= 0;
                } else if (key.equals("EndTime")) {
                    match &= !after(time, filter.get(key).getAsString());
                } else {
                    match &= filter.get(key).equals(alarm.get(key));
                }
            }
            if (match) {
                answer.add(alarm);
            }
        }
        answer.sort((a, b) -> b.get("Time").getAsString().compareTo(a.get("Time").getAsString()));
        return answer;
    }

    /** "~3" before init, "~1" for a bad query type or span, else null. */
    private String check(int queryType, String start, String end) {
        if (db == null) {
            return "~3";
        }
        String from = start.isEmpty() ? spanStart : start;
        String to = end.isEmpty() ? spanEnd : end;
        if (queryType < 0 || queryType > 2 || !from.matches("\\d{4}-\\d\\d-\\d\\d.*")
                || !to.matches("\\d{4}-\\d\\d-\\d\\d.*") || from.compareTo(to) > 0) {
            return "~1";
        }
        return null;
    }

    /** Copies of the records in the span (oldest first) of the groups (null: any) and person (0: any), with "GroupID" and "State". */
    private List<JsonObject> records(int queryType, String start, String end, List<Integer> groups, int personId) {
        String from = start.isEmpty() ? spanStart : start;
        String to = end.isEmpty() ? spanEnd : end;
        double threshold = db.get("Threshold").getAsDouble();
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement item : db.getAsJsonArray("records")) {
            JsonObject record = item.getAsJsonObject().deepCopy();
            JsonObject person = find("persons", "ID", record.get("PersonID").getAsInt());
            String time = record.get("Time").getAsString();
            int state = record.get("Temperature").getAsDouble() >= threshold ? 1 : 0;
            record.addProperty("GroupID", person.get("GroupID").getAsInt());
            record.addProperty("State", state);
            if ((groups == null || groups.contains(person.get("GroupID").getAsInt()))
                    && (personId == 0 || personId == record.get("PersonID").getAsInt())
                    && (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || !after(time, to))
                    && (queryType == 0 || queryType == state + 1)) {
                answer.add(record);
            }
        }
        answer.sort((a, b) -> a.get("Time").getAsString().compareTo(b.get("Time").getAsString()));
        return answer;
    }

    /** True when time lies after end; a date-only end takes in its whole day. */
    private static boolean after(String time, String end) {
        return time.substring(0, Math.min(time.length(), end.length())).compareTo(end) > 0;
    }

    /** {Total,Normal,Over,PersonCount,MaxTemperature} of the records. */
    private static JsonObject count(List<JsonObject> records) {
        int over = 0;
        double max = 0;
        List<Integer> persons = new ArrayList<>();
        for (JsonObject record : records) {
            over += record.get("State").getAsInt();
            max = Math.max(max, record.get("Temperature").getAsDouble());
            if (!persons.contains(record.get("PersonID").getAsInt())) {
                persons.add(record.get("PersonID").getAsInt());
            }
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("Total", records.size());
        stat.addProperty("Normal", records.size() - over);
        stat.addProperty("Over", over);
        stat.addProperty("PersonCount", persons.size());
        stat.addProperty("MaxTemperature", max);
        return stat;
    }

    private List<Integer> subGroups(int groupId) {
        List<Integer> answer = new ArrayList<>(List.of(groupId));
        for (int i = 0; i < answer.size(); i++) {
            for (JsonElement item : db.getAsJsonArray("groups")) {
                JsonObject group = item.getAsJsonObject();
                if (group.get("ParentID").getAsInt() == answer.get(i)) {
                    answer.add(group.get("ID").getAsInt());
                }
            }
        }
        return answer;
    }

    private JsonObject find(String table, String key, int value) {
        if (db == null) {
            return null;
        }
        for (JsonElement item : db.getAsJsonArray(table)) {
            JsonObject row = item.getAsJsonObject();
            if (row.has(key) && row.get(key).getAsInt() == value) {
                return row;
            }
        }
        return null;
    }
}
