/*
 * Stand-in for the native methods of nativeFuntion.LiveVideoPlayer, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It plays the devices of stubs/data/live.json: an open is answered through VideoPlayWindow.setEventInfo
 * as the device would (100 playing, 101 failed, 200 no right, 112 Wi-Fi levels), or refused (-1) for a
 * device or channel not in the file, a snapshot writes a
 * small picture and a recording a file, presets, stream quality and encoder parameters are kept per
 * channel (presets answered through MainActivity.ptzPersetCallBack), PTZ, fisheye, panoramic and audio
 * commands are accepted and logged in `commands`.
 */
package com.US03.VMSMobile.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.US03.VMSMobile.activity.ActivityManager.MainActivityManager;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.nativeFuntion.LiveVideoPlayer;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.PhotoUtils;
import com.US03.VMSMobile.videoWindowMannager.LiveVideoManager;
import com.US03.VMSMobile.view.VideoPlayWindow;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(LiveVideoPlayer.class)
public class ShadowLiveVideoPlayer {

    /** The commands the devices received, e.g. "ctrlPTZ DEV-IPC-01/1 3", oldest first. */
    public static final List<String> commands = new ArrayList<>();
    /** The streams playing, as "device/channel". */
    public static final Set<String> playing = new HashSet<>();

    private static JsonObject data;
    private static final Map<String, JsonObject> channels = new HashMap<>();
    private static final Map<String, File> recordings = new HashMap<>();
    private static final Set<String> audio = new HashSet<>();

    @Resetter
    public static void reset() {
        commands.clear();
        playing.clear();
        channels.clear();
        recordings.clear();
        audio.clear();
    }

    /** The data file's root (devices and groups). */
    static JsonObject data() {
        if (data == null) {
            data = JsonParser.parseReader(new InputStreamReader(
                    ShadowLiveVideoPlayer.class.getResourceAsStream("/live.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    private static JsonObject device(String deviceId) {
        for (JsonElement device : data().getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("ID").getAsString().equals(deviceId)) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** The channel's state, a copy of its entry in the data file; null for an unknown one. */
    private static JsonObject channel(String deviceId, int channel) {
        String key = deviceId + "/" + channel;
        if (!channels.containsKey(key)) {
            JsonObject device = device(deviceId);
            JsonObject found = null;
            if (device != null) {
                for (JsonElement ch : device.getAsJsonArray("channels")) {
                    if (ch.getAsJsonObject().get("ID").getAsInt() == channel) {
                        found = ch.getAsJsonObject().deepCopy();
                    }
                }
            }
            channels.put(key, found);
        }
        return channels.get(key);
    }

    private static boolean has(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).getAsBoolean();
    }

    private static int log(String command, String deviceId, int channel, Object... args) {
        StringBuilder line = new StringBuilder(command).append(' ').append(deviceId).append('/').append(channel);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        commands.add(line.toString());
        return 0;
    }

    /** Answers as the device does: through setEventInfo of a live window, on the main thread. */
    static void answer(final String deviceId, final int channel, final int state, final String wifi) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<VideoPlayWindow> windows = LiveVideoManager.getInstance().getVideoWindowList();
                if (!windows.isEmpty()) {
                    windows.get(0).setEventInfo(deviceId, channel, state, wifi);
                }
            }
        });
    }

    private static MainActivity mainActivity() {
        List<MainActivity> list = MainActivityManager.getInstance().getMainActivityList();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stops every stream, as MainActivity.closeAllVideo asks. */
    static void closeAll() {
        for (String key : new ArrayList<>(recordings.keySet())) {
            finishRecording(key);
        }
        playing.clear();
        audio.clear();
    }

    private static void finishRecording(String key) {
        File file = recordings.remove(key);
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(("stream of " + key + " until " + new Date() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex) {
        return log("register", deviceId, channel, windowIndex);
    }

    @Implementation
    protected void setSnapPath(String deviceId, int channel, String path) {
        log("snapPath", deviceId, channel, path);
    }

    @Implementation
    protected int openVideo(String deviceId, int channel, boolean decodeType) {
        log("openVideo", deviceId, channel, decodeType);
        JsonObject device = device(deviceId);
        JsonObject ch = channel(deviceId, channel);
        if (device == null || ch == null) {
            return -1;
        } else if (!has(ch, "online")) {
            answer(deviceId, channel, VideoPlayWindow.OPEN_VIDEO_FAILED, "");
        } else if (!has(device, "privilege")) {
            answer(deviceId, channel, VideoPlayWindow.VIDEO_NO_LIMIT, "");
        } else {
            playing.add(deviceId + "/" + channel);
            answer(deviceId, channel, VideoPlayWindow.OPEN_VIDEO_SUCCESS, "");
            if (device.has("wifi")) {
                JsonObject wifi = new JsonObject();
                wifi.add("wifi_sign", device.get("wifi"));
                answer(deviceId, channel, 112, wifi.toString());
            }
            if (device.has("flow")) {
                final String flow = device.get("flow").getAsString();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity activity = mainActivity();
                        if (activity != null) {
                            activity.upDataFlow(flow);
                        }
                    }
                });
            }
        }
        return 0;
    }

    @Implementation
    protected void stopVideo(String deviceId, int channel) {
        String key = deviceId + "/" + channel;
        finishRecording(key);
        audio.remove(key);
        playing.remove(key);
    }

    @Implementation
    protected int capture(String path, String deviceId, int channel) {
        if (!playing.contains(deviceId + "/" + channel)) {
            return -1;
        }
        File file = new File(path);
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        return PhotoUtils.saveImage(picture, file.getParent(), file.getName()) ? 0 : -1;
    }

    @Implementation
    protected int startRecord(String recordPath, String deviceId, int channel) {
        String key = deviceId + "/" + channel;
        if (!playing.contains(key) || recordings.containsKey(key)) {
            return -1;
        }
        File file = new File(recordPath, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ".mp4");
        byte[] header = ("stream of " + key + " from " + new Date() + "\n").getBytes(StandardCharsets.UTF_8);
        if (!FileUtils.writeFile(new ByteArrayInputStream(header), file)) {
            return -1;
        }
        recordings.put(key, file);
        return 0;
    }

    @Implementation
    protected void stopRecord(String deviceId, int channel) {
        finishRecording(deviceId + "/" + channel);
    }

    @Implementation
    protected int startAudio(String deviceId, int channel) {
        String key = deviceId + "/" + channel;
        if (!playing.contains(key)) {
            return -1;
        }
        audio.add(key);
        return log("startAudio", deviceId, channel);
    }

    @Implementation
    protected int stopAudio(String deviceId, int channel) {
        return audio.remove(deviceId + "/" + channel) ? log("stopAudio", deviceId, channel) : -1;
    }

    // ---------------------------------------------------------------- stream quality, encoder parameters

    @Implementation
    protected int getStreamNumber(String deviceId, int channel) {
        JsonObject ch = channel(deviceId, channel);
        return ch == null ? -1 : ch.get("streams").getAsInt();
    }

    @Implementation
    protected int getVideoQuality(String deviceId, int channel) {
        JsonObject ch = channel(deviceId, channel);
        return ch == null ? -1 : ch.get("quality").getAsInt();
    }

    @Implementation
    protected int setQuality(String deviceId, int channel, int quality) {
        JsonObject ch = channel(deviceId, channel);
        if (ch == null || quality < 1 || quality > ch.get("streams").getAsInt()) {
            return -1;
        }
        ch.addProperty("quality", quality);
        return 0;
    }

    private static JsonObject params(JsonObject ch, int stream) {
        if (ch == null || !ch.has("params")) {
            return null;
        }
        for (JsonElement params : ch.getAsJsonArray("params")) {
            if (params.getAsJsonObject().get("stream").getAsInt() == stream) {
                return params.getAsJsonObject();
            }
        }
        return null;
    }

    /** "current parameters of the stream ~ encoder capabilities", or "" when the channel has none. */
    @Implementation
    protected String getVideoParam(String deviceId, int channel, int stream) {
        JsonObject ch = channel(deviceId, channel);
        JsonObject params = params(ch, stream);
        if (params == null || !ch.has("encoder")) {
            return "";
        }
        return params + "~" + ch.get("encoder");
    }

    /** Takes parameters that the stream's capabilities allow. */
    @Implementation
    protected int setVideoParam(String deviceId, int channel, String param) {
        JsonObject ch = channel(deviceId, channel);
        JsonObject wanted = JsonParser.parseString(param).getAsJsonObject();
        int stream = wanted.get("stream").getAsInt();
        JsonObject params = params(ch, stream);
        if (params == null) {
            return -1;
        }
        for (JsonElement data : ch.getAsJsonObject("encoder").getAsJsonArray("data")) {
            if (data.getAsJsonObject().get("stream").getAsInt() != stream) {
                continue;
            }
            for (JsonElement cap : data.getAsJsonObject().getAsJsonArray("base_cap")) {
                JsonObject c = cap.getAsJsonObject();
                int fps = wanted.get("fps").getAsInt();
                int bps = wanted.get("bps").getAsInt();
                if (c.get("width").getAsInt() == wanted.get("width").getAsInt()
                        && c.get("height").getAsInt() == wanted.get("hight").getAsInt()
                        && fps >= c.get("min_fps").getAsInt() && fps <= c.get("max_fps").getAsInt()
                        && bps >= c.get("min_bps").getAsInt() && bps <= c.get("max_bps").getAsInt()) {
                    for (Map.Entry<String, JsonElement> entry : wanted.entrySet()) {
                        params.add(entry.getKey(), entry.getValue());
                    }
                    return 0;
                }
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- PTZ and presets

    private static int ptz(String command, String deviceId, int channel, Object... args) {
        if (!has(channel(deviceId, channel), "ptz")) {
            return -1;
        }
        return log(command, deviceId, channel, args);
    }

    @Implementation
    protected int openPTZ(String deviceId, int channel, int ptzCtrl) {
        return ptz("openPTZ", deviceId, channel);
    }

    @Implementation
    protected int closePTZ(String deviceId, int channel) {
        return ptz("closePTZ", deviceId, channel);
    }

    @Implementation
    protected int ctrlPTZ(String deviceId, int channel, int org, int command) {
        return ptz("ctrlPTZ", deviceId, channel, command);
    }

    @Implementation
    protected int ctrlStopPTZ(String deviceId, int channel, int org, int command) {
        return ptz("ctrlStopPTZ", deviceId, channel, command);
    }

    @Implementation
    protected int movePTZ(String deviceId, int channel, int command, int org) {
        return ptz("movePTZ", deviceId, channel, command);
    }

    @Implementation
    protected int Zoom(String deviceId, int channel, int power) {
        return ptz("zoom", deviceId, channel, power);
    }

    @Implementation
    protected int threeDimensionalLocation(String deviceId, int channel, int x, int y, int width) {
        return ptz("locate", deviceId, channel, x, y, width);
    }

    /** Answers through MainActivity.ptzPersetCallBack: 202 with the presets, 204 without PTZ. */
    @Implementation
    protected String getPreset(String deviceId, int channel, int org) {
        final JsonObject ch = channel(deviceId, channel);
        JsonObject device = device(deviceId);
        final JsonObject answer = new JsonObject();
        if (ch != null) {
            answer.addProperty("PFDeviceID", device.get("PFDeviceID").getAsInt());
            answer.addProperty("ChannelUID", deviceId + "/" + channel);
            answer.add("PresetList", ch.getAsJsonArray("presets"));
        }
        final int status = has(ch, "ptz") ? 202 : 204;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = mainActivity();
                if (activity != null) {
                    activity.ptzPersetCallBack(status, answer.toString());
                }
            }
        });
        return "";
    }

    private static JsonObject preset(JsonObject ch, int presetId) {
        for (JsonElement preset : ch.getAsJsonArray("presets")) {
            if (preset.getAsJsonObject().get("PresetId").getAsInt() == presetId) {
                return preset.getAsJsonObject();
            }
        }
        return null;
    }

    @Implementation
    protected int addPreset(String deviceId, int channel, int org, int presetId, int ptzId, String name) {
        JsonObject ch = channel(deviceId, channel);
        if (!has(ch, "ptz") || preset(ch, presetId) != null) {
            return -1;
        }
        JsonObject preset = new JsonObject();
        preset.addProperty("PresetId", presetId);
        preset.addProperty("PtzID", ptzId);
        preset.addProperty("PresetName", name);
        ch.getAsJsonArray("presets").add(preset);
        return 0;
    }

    @Implementation
    protected int presetPTZCall(String deviceId, int channel, int org, int presetId) {
        JsonObject ch = channel(deviceId, channel);
        if (!has(ch, "ptz") || preset(ch, presetId) == null) {
            return -1;
        }
        return log("presetCall", deviceId, channel, presetId);
    }

    @Implementation
    protected int deletePreset(String deviceId, int channel, int org, int presetId, int ptzId, int presetNo) {
        JsonObject ch = channel(deviceId, channel);
        JsonObject preset = ch == null ? null : preset(ch, presetId);
        if (preset == null) {
            return -1;
        }
        ch.getAsJsonArray("presets").remove(preset);
        return 0;
    }

    // ---------------------------------------------------------------- fisheye, panoramic, alarm output

    @Implementation
    protected int openFishEye(String deviceId, int channel, boolean open) {
        return log("openFishEye", deviceId, channel, open);
    }

    @Implementation
    protected void SetFishDisplayMode(String deviceId, int channel, int mode) {
        log("fishMode", deviceId, channel, mode);
    }

    @Implementation
    protected void ChangeImageWithCoordParam(String deviceId, int channel, float x, float y, int phase) {
        log("fishMove", deviceId, channel, phase);
    }

    @Implementation
    protected void DoubleClicks(String deviceId, int channel) {
        log("fishDoubleClick", deviceId, channel);
    }

    @Implementation
    protected void OnPinchGrs(String deviceId, int channel, int gesture, float scale) {
        log("pinch", deviceId, channel, gesture);
    }

    @Implementation
    protected void SetCruise(String deviceId, int channel, boolean cruise) {
        log("cruise", deviceId, channel, cruise);
    }

    @Implementation
    protected void electronicAmplification(String deviceId, int channel, float x, float y, int flags, float scale) {
        log("amplify", deviceId, channel);
    }

    @Implementation
    protected String getDeviceIsSuppert(String deviceId) {
        JsonObject device = device(deviceId);
        return device == null || !device.has("support") ? "" : device.get("support").getAsString();
    }

    @Implementation
    protected int setPanoramicMode(String deviceId, int channel, int mode) {
        return log("panoramicMode", deviceId, channel, mode);
    }

    @Implementation
    protected int setPlayMode(String deviceId, int channel, int mode) {
        return log("playMode", deviceId, channel, mode);
    }

    @Implementation
    protected int handlePanoramicScale(String deviceId, int channel, float scale) {
        return log("panoramicScale", deviceId, channel);
    }

    @Implementation
    protected int handlePanoramicGesture(String deviceId, int channel, int action, float x1, float y1, float x2, float y2) {
        return log("panoramicGesture", deviceId, channel, action);
    }

    @Implementation
    protected void handleRoateVR(String deviceId, int channel, int angle) {
        log("rotateVR", deviceId, channel, angle);
    }

    @Implementation
    protected void handleRoateMatrix(String deviceId, int channel, float[] matrix) {
        log("rotateMatrix", deviceId, channel);
    }

    @Implementation
    protected int set_auto_rotate(String deviceId, int channel, int flag) {
        return log("autoRotate", deviceId, channel, flag);
    }

    @Implementation
    protected int getDeviceAlarmNum(String deviceId, int channel) {
        JsonObject device = device(deviceId);
        return device == null ? 0 : device.get("alarmOutputs").getAsInt();
    }

    /** Switches an output; the device answers 115/116 (on/off) or 113/114 for an output it lacks. */
    @Implementation
    protected int controlAlarmOutPut(String deviceId, int channel, int index, int action) {
        log("alarmOut", deviceId, channel, index, action);
        boolean exists = index >= 0 && index < getDeviceAlarmNum(deviceId, channel);
        int state = action == 1
                ? (exists ? VideoPlayWindow.OPEN_IO_ALARM_OUT_SUCCESS : VideoPlayWindow.OPEN_IO_ALARM_OUT_FAILED)
                : (exists ? VideoPlayWindow.CLOSE_IO_ALARM_OUT_SUCCESS : VideoPlayWindow.CLOSE_IO_ALARM_OUT_FAILED);
        answer(deviceId, channel, state, "");
        return 0;
    }
}
