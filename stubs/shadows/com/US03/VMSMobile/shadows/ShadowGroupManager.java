/*
 * Stand-in for the native methods of manager.GroupManager (favourite groups), whose vendor library is
 * not to be had: a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It keeps the groups, starting from the "groups" of stubs/data/live.json, and lists them as the
 * JSON array GroupInfoList reads: [{"ID","name","devices":[{"ID","ChannelID"}]}].
 */
package com.US03.VMSMobile.shadows;

import com.US03.VMSMobile.manager.GroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GroupManager.class)
public class ShadowGroupManager {

    private static JsonArray groups;

    @Resetter
    public static void reset() {
        groups = null;
    }

    private static JsonArray groups() {
        if (groups == null) {
            groups = ShadowLiveVideoPlayer.data().getAsJsonArray("groups").deepCopy();
        }
        return groups;
    }

    private static JsonObject group(String groupId) {
        for (JsonElement group : groups()) {
            if (group.getAsJsonObject().get("ID").getAsString().equals(groupId)) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /** Adds {"name","devices"} as a new group; returns its ID. */
    @Implementation
    protected String addGroup(String json) {
        JsonObject group = JsonParser.parseString(json).getAsJsonObject();
        int id = 1;
        while (group("" + id) != null) {
            id++;
        }
        group.addProperty("ID", "" + id);
        if (!group.has("devices")) {
            group.add("devices", new JsonArray());
        }
        groups().add(group);
        return "" + id;
    }

    @Implementation
    protected String getGroupList() {
        return groups().toString();
    }

    @Implementation
    protected int addDeviceToGroup(String groupId, String deviceId, int channelId) {
        JsonObject group = group(groupId);
        if (group == null) {
            return -1;
        }
        JsonObject device = new JsonObject();
        device.addProperty("ID", deviceId);
        device.addProperty("ChannelID", "" + channelId);
        group.getAsJsonArray("devices").add(device);
        return 0;
    }
}
