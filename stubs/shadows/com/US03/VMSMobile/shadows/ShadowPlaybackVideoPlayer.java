/*
 * Stand-in for the native methods of nativeFuntion.PlaybackVideoPlayer, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It is the recorder of stubs/data/playback.json: records per device, channel and day (days counted back
 * from today, each record a start time and a length in seconds). It answers the day and date lists from
 * them ("start,end;start,end" with full times, and "yyyy-MM-dd,yyyy-MM-dd"), answers an open through
 * VideoPlaybackWindow.setEventInfo (100 playing, 101 for a device it does not know), reports the play
 * position from the time set, the seeks, pauses and the speed (rates of the data file, on the uptime
 * clock), asks for the next record through MainActivity.playNextRecordVideo when one ends, and writes the
 * files snapshot and recording ask for. Fisheye, panoramic, audio and quality commands are kept per
 * stream.
 */
package com.US03.VMSMobile.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.US03.VMSMobile.activity.ActivityManager.MainActivityManager;
import com.US03.VMSMobile.activity.MainActivity;
import com.US03.VMSMobile.bean.TimeStruct;
import com.US03.VMSMobile.nativeFuntion.PlaybackVideoPlayer;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.PhotoUtils;
import com.US03.VMSMobile.videoWindowMannager.PlayBackVideoManager;
import com.US03.VMSMobile.view.VideoPlaybackWindow;
import com.google.gson.JsonArray;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@Implements(PlaybackVideoPlayer.class)
public class ShadowPlaybackVideoPlayer {

    /** A channel's stream on the recorder, kept from registration on. */
    public static class Stream {
        public final String deviceId;
        public final int channel;
        public boolean open;
        public boolean paused;
        public int rate = 3;
        public int quality = 1;
        public boolean audio;
        public boolean fishEye;
        public int fishMode;
        public boolean cruise;
        public int panoramicMode;
        public File recording;
        String playTime;
        long[] record;          // the record being played: start and end, ms
        long basePosition;      // play position at baseUptime, ms
        long baseUptime;
        Runnable endTask;

        Stream(String deviceId, int channel) {
            this.deviceId = deviceId;
            this.channel = channel;
        }
    }

    public static final Map<String, Stream> streams = new HashMap<>();

    private static JsonObject data;
    private static Handler handler;

    @Resetter
    public static void reset() {
        for (Stream stream : streams.values()) {
            cancelEnd(stream);
        }
        streams.clear();
    }

    public static Stream stream(String deviceId, int channel) {
        return streams.get(deviceId + "/" + channel);
    }

    private static JsonObject data() {
        if (data == null) {
            data = JsonParser.parseReader(new InputStreamReader(
                    ShadowPlaybackVideoPlayer.class.getResourceAsStream("/playback.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static JsonObject recorder(String deviceId) {
        for (JsonElement recorder : data().getAsJsonArray("recorders")) {
            if (recorder.getAsJsonObject().get("device").getAsString().equals(deviceId)) {
                return recorder.getAsJsonObject();
            }
        }
        return null;
    }

    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    /** Every record of the channel, start and end in ms, in time order. */
    private static List<long[]> records(String deviceId, int channel) {
        List<long[]> records = new ArrayList<>();
        JsonObject recorder = recorder(deviceId);
        if (recorder == null) {
            return records;
        }
        for (JsonElement ch : recorder.getAsJsonArray("channels")) {
            if (ch.getAsJsonObject().get("channel").getAsInt() != channel) {
                continue;
            }
            for (JsonElement day : ch.getAsJsonObject().getAsJsonArray("days")) {
                Calendar date = Calendar.getInstance();
                date.add(Calendar.DAY_OF_MONTH, -day.getAsJsonObject().get("daysAgo").getAsInt());
                String dayText = dayFormat().format(date.getTime());
                for (JsonElement record : day.getAsJsonObject().getAsJsonArray("records")) {
                    JsonArray pair = record.getAsJsonArray();
                    long start = parse(dayText + " " + pair.get(0).getAsString());
                    records.add(new long[]{start, start + pair.get(1).getAsLong() * 1000});
                }
            }
        }
        records.sort((a, b) -> Long.compare(a[0], b[0]));
        return records;
    }

    private static long parse(String time) {
        try {
            return timeFormat().parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The record holding the time, else the first one after it on the same day; null if none. */
    private static long[] recordAt(String deviceId, int channel, long time) {
        String day = dayFormat().format(new Date(time));
        for (long[] record : records(deviceId, channel)) {
            if (record[0] <= time && time < record[1]) {
                return record;
            }
            if (record[0] > time && dayFormat().format(new Date(record[0])).equals(day)) {
                return record;
            }
        }
        return null;
    }

    private static Stream openStream(String deviceId, int channel) {
        Stream stream = stream(deviceId, channel);
        return stream != null && stream.open ? stream : null;
    }

    private static double speed(int rate) {
        JsonElement speed = data().getAsJsonObject("speeds").get(String.valueOf(rate));
        return speed == null ? -1 : speed.getAsDouble();
    }

    private static long position(Stream stream) {
        if (stream.paused || stream.record == null) {
            return stream.basePosition;
        }
        long position = stream.basePosition + (long) ((SystemClock.uptimeMillis() - stream.baseUptime) * speed(stream.rate));
        return Math.min(position, stream.record[1]);
    }

    /** Takes the play position as it is now, then plays on from there with the stream's settings. */
    private static void rebase(Stream stream, long position) {
        stream.basePosition = position;
        stream.baseUptime = SystemClock.uptimeMillis();
        cancelEnd(stream);
        if (!stream.open || stream.paused || stream.record == null || position >= stream.record[1]) {
            return;
        }
        final Stream ending = stream;
        stream.endTask = new Runnable() {
            @Override
            public void run() {
                ending.endTask = null;
                recordEnded(ending);
            }
        };
        long left = (long) Math.ceil((stream.record[1] - position) / speed(stream.rate));
        handler().postAtTime(stream.endTask, stream.baseUptime + left);
    }

    private static void cancelEnd(Stream stream) {
        if (stream.endTask != null) {
            handler().removeCallbacks(stream.endTask);
            stream.endTask = null;
        }
    }

    /** At a record's end the recorder asks the app what to play next. */
    private static void recordEnded(Stream stream) {
        long end = stream.record[1];
        stream.basePosition = end;
        stream.baseUptime = SystemClock.uptimeMillis();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(end);
        int timeShaft = at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND);
        String recordFile = stream.deviceId + "/" + stream.channel + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(stream.record[0])) + ".mp4";
        List<MainActivity> activities = MainActivityManager.getInstance().getMainActivityList();
        if (!activities.isEmpty()) {
            activities.get(0).playNextRecordVideo(recordFile, stream.channel, timeShaft, timeFormat().format(new Date(end)));
        }
    }

    /** Answers as the device does: through setEventInfo of a playback window, on the main thread. */
    private static void answer(final String deviceId, final int channel, final int state) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                List<VideoPlaybackWindow> windows = PlayBackVideoManager.getInstance().getVideoWindowList();
                if (!windows.isEmpty()) {
                    windows.get(0).setEventInfo(deviceId, channel, state, "");
                }
            }
        });
    }

    // ---------------------------------------------------------------- streams

    @Implementation
    protected int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex) {
        if (stream(deviceId, channel) == null) {
            streams.put(deviceId + "/" + channel, new Stream(deviceId, channel));
        }
        return 0;
    }

    @Implementation
    protected int setPlayTime(String deviceId, int channel, String playTime) {
        Stream stream = stream(deviceId, channel);
        if (stream == null || parse(playTime) < 0) {
            return -1;
        }
        stream.playTime = playTime;
        return 0;
    }

    @Implementation
    protected int openVideo(String deviceId, int channel, boolean isHardCode) {
        Stream stream = stream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        if (recorder(deviceId) == null) {
            answer(deviceId, channel, VideoPlaybackWindow.OPEN_VIDEO_FAILED);
            return 0;
        }
        long time = stream.playTime == null ? System.currentTimeMillis() : parse(stream.playTime);
        stream.open = true;
        stream.paused = false;
        stream.rate = 3;
        stream.record = recordAt(deviceId, channel, time);
        rebase(stream, stream.record == null ? time : Math.max(time, stream.record[0]));
        answer(deviceId, channel, VideoPlaybackWindow.OPEN_VIDEO_SUCCESS);
        return 0;
    }

    @Implementation
    protected int stopVideo(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        stopRecord(deviceId, channel);
        cancelEnd(stream);
        stream.open = false;
        stream.audio = false;
        return 0;
    }

    @Implementation
    protected TimeStruct getCurrentVideoTime(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return null;
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(position(stream));
        return new TimeStruct(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH),
                at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND));
    }

    /** Plays from playTime within the record holding it (or the next one that day); -1 if there is none. */
    @Implementation
    protected int seek(String deviceId, int channel, String playTime, String recordStart, String recordEnd, boolean pause) {
        Stream stream = openStream(deviceId, channel);
        long time = parse(playTime);
        long[] record = stream == null || time < 0 ? null : recordAt(deviceId, channel, time);
        if (record == null) {
            return -1;
        }
        stream.record = record;
        stream.paused = pause;
        rebase(stream, Math.max(time, record[0]));
        return 0;
    }

    @Implementation
    protected void playNextRecordVideo(String deviceId, int channel, String startTime, String endTime) {
        Stream stream = openStream(deviceId, channel);
        long time = parse(startTime);
        long[] record = stream == null || time < 0 ? null : recordAt(deviceId, channel, time);
        if (record != null) {
            stream.record = record;
            stream.paused = false;
            rebase(stream, Math.max(time, record[0]));
        }
    }

    @Implementation
    protected int pause(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        long position = position(stream);
        stream.paused = true;
        rebase(stream, position);
        return 0;
    }

    @Implementation
    protected int resume(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        long position = position(stream);
        stream.paused = false;
        rebase(stream, position);
        return 0;
    }

    @Implementation
    protected int set_pb_video_speed(String deviceId, int channel, int speed) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null || speed(speed) <= 0) {
            return -1;
        }
        long position = position(stream);
        stream.rate = speed;
        rebase(stream, position);
        return 0;
    }

    // ---------------------------------------------------------------- record lists

    @Implementation
    protected String getDayRecordList(String deviceId, int channel, String day) {
        StringBuilder list = new StringBuilder();
        SimpleDateFormat format = timeFormat();
        for (long[] record : records(deviceId, channel)) {
            if (dayFormat().format(new Date(record[0])).equals(day)) {
                list.append(list.length() == 0 ? "" : ";").append(format.format(new Date(record[0])))
                        .append(',').append(format.format(new Date(record[1])));
            }
        }
        return list.toString();
    }

    @Implementation
    protected String getRecordDateList(String deviceId, int channel, String startTime, String endTime) {
        String from = startTime.length() >= 10 ? startTime.substring(0, 10) : startTime;
        String to = endTime.length() >= 10 ? endTime.substring(0, 10) : endTime;
        TreeSet<String> dates = new TreeSet<>();
        for (long[] record : records(deviceId, channel)) {
            String day = dayFormat().format(new Date(record[0]));
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                dates.add(day);
            }
        }
        return String.join(",", dates);
    }

    // ---------------------------------------------------------------- files

    @Implementation
    protected int capture(String path, String deviceId, int channel) {
        if (openStream(deviceId, channel) == null) {
            return -1;
        }
        File file = new File(path);
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        return PhotoUtils.saveImage(picture, file.getParent(), file.getName()) ? 0 : -1;
    }

    @Implementation
    protected int startRecord(String path, String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null || stream.recording != null) {
            return -1;
        }
        File file = new File(path, timeFormat().format(new Date()) + ".mp4");
        byte[] header = ("playback of " + stream.deviceId + "/" + stream.channel + " from "
                + timeFormat().format(new Date(position(stream))) + "\n").getBytes(StandardCharsets.UTF_8);
        if (!FileUtils.writeFile(new ByteArrayInputStream(header), file)) {
            return -1;
        }
        stream.recording = file;
        return 0;
    }

    @Implementation
    protected int stopRecord(String deviceId, int channel) {
        Stream stream = stream(deviceId, channel);
        if (stream == null || stream.recording == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(stream.recording, true)) {
            out.write(("until " + timeFormat().format(new Date(position(stream))) + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return -1;
        } finally {
            stream.recording = null;
        }
        return 0;
    }

    // ---------------------------------------------------------------- audio, quality

    @Implementation
    protected int openAudio(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        stream.audio = true;
        return 0;
    }

    @Implementation
    protected int closeAudio(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null || !stream.audio) {
            return -1;
        }
        stream.audio = false;
        return 0;
    }

    @Implementation
    protected int getStreamNumber(String deviceId, int channel) {
        JsonObject recorder = recorder(deviceId);
        return recorder == null ? -1 : recorder.get("streams").getAsInt();
    }

    @Implementation
    protected int getVideoQuality(String deviceId, int channel) {
        Stream stream = openStream(deviceId, channel);
        return stream == null ? -1 : stream.quality;
    }

    /** 1 the main (HD) stream, 2 the sub stream; only the streams the device has. */
    @Implementation
    protected int setVideoQuality(String deviceId, int channel, int quality) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null || quality < 1 || quality > getStreamNumber(deviceId, channel)) {
            return -1;
        }
        stream.quality = quality;
        return 0;
    }

    // ---------------------------------------------------------------- fisheye, panoramic

    @Implementation
    protected String getDeviceIsSuppert(String deviceId) {
        JsonObject recorder = recorder(deviceId);
        return recorder == null || !recorder.has("support") ? "" : recorder.get("support").getAsString();
    }

    @Implementation
    protected void openFishEye(String deviceId, int channel, boolean enable) {
        Stream stream = openStream(deviceId, channel);
        if (stream != null) {
            stream.fishEye = enable;
        }
    }

    @Implementation
    protected void setFishDisplayMode(String deviceId, int channel, int mode) {
        Stream stream = openStream(deviceId, channel);
        if (stream != null && stream.fishEye) {
            stream.fishMode = mode;
        }
    }

    @Implementation
    protected void SetCruise(String deviceId, int channel, boolean enable) {
        Stream stream = openStream(deviceId, channel);
        if (stream != null && stream.fishEye) {
            stream.cruise = enable;
        }
    }

    @Implementation
    protected int setPanoramicMode(String deviceId, int channel, int mode) {
        Stream stream = openStream(deviceId, channel);
        if (stream == null) {
            return -1;
        }
        stream.panoramicMode = mode;
        return 0;
    }

    @Implementation
    protected int set_auto_rotate(String deviceId, int channel, int rotate) {
        return openStream(deviceId, channel) == null ? -1 : 0;
    }

    @Implementation
    protected int handlePanoramicScale(String deviceId, int channel, float scale) {
        return openStream(deviceId, channel) == null ? -1 : 0;
    }

    @Implementation
    protected int handlePanoramicGesture(String deviceId, int channel, int action, float x1, float y1, float x2, float y2) {
        return openStream(deviceId, channel) == null ? -1 : 0;
    }

    @Implementation
    protected void onPinchGrs(String deviceId, int channel, int state, float scale) {
    }

    @Implementation
    protected void changeImageWithCoordParam(String deviceId, int channel, float x, float y, int phase) {
    }

    @Implementation
    protected void doubleClicks(String deviceId, int channel) {
    }

    @Implementation
    protected void electronicAmplification(String deviceId, int channel, float x, float y, int mode, float ratio) {
    }
}
