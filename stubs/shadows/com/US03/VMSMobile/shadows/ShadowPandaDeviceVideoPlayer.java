/*
 * Stand-in for the native methods of nativeFuntion.PandaDeviceVideoPlayer, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * The camera's channels come from stubs/data/panda.json: per "deviceId/channel" (else "default") the number of
 * streams, the stream in use (1 HD, 2 fluent, 3 third) and the result the device gives an open (100 ok, 101 failed,
 * 200 no right). Like the library, an open is answered later, through VideoPlayWindow.setEventInfo.
 */
package com.US03.VMSMobile.shadows;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.US03.VMSMobile.nativeFuntion.PandaDeviceVideoPlayer;
import com.US03.VMSMobile.view.VideoPlayWindow;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(PandaDeviceVideoPlayer.class)
public class ShadowPandaDeviceVideoPlayer {

    /** What the device keeps for one channel. */
    public static class Channel {
        public int streamNumber;
        public int quality;
        public int openResult;
        public boolean open;
        public int windowIndex = -1;
    }

    private static final Map<String, Channel> channels = new HashMap<>();
    private static JsonObject data;

    /** The channel as the device holds it now. */
    public static synchronized Channel channel(String deviceId, int channel) {
        return channels.computeIfAbsent(deviceId + "/" + channel, key -> {
            if (data == null) {
                data = JsonParser.parseReader(new InputStreamReader(
                        ShadowPandaDeviceVideoPlayer.class.getResourceAsStream("/panda.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject channels = data.getAsJsonObject("channels");
            JsonObject entry = channels.has(key) ? channels.getAsJsonObject(key) : data.getAsJsonObject("default");
            Channel c = new Channel();
            c.streamNumber = entry.get("streamNumber").getAsInt();
            c.quality = entry.get("quality").getAsInt();
            c.openResult = entry.get("open").getAsInt();
            return c;
        });
    }

    @Resetter
    public static synchronized void reset() {
        channels.clear();
    }

    @Implementation
    protected int registerDeviceInfo(Surface surface, String deviceId, int channel, int windowIndex) {
        channel(deviceId, channel).windowIndex = windowIndex;
        return 0;
    }

    @Implementation
    protected int openVideo(String deviceId, int channel, boolean hardwareDecoder) {
        Channel c = channel(deviceId, channel);
        c.open = c.openResult == VideoPlayWindow.OPEN_VIDEO_SUCCESS;
        answer(deviceId, channel, c.openResult);
        return 0;
    }

    @Implementation
    protected void stopVideo(String deviceId, int channel) {
        channel(deviceId, channel).open = false;
    }

    @Implementation
    protected int getQuality(String deviceId, int channel) {
        return channel(deviceId, channel).quality;
    }

    @Implementation
    protected void setQuality(String deviceId, int channel, int value) {
        Channel c = channel(deviceId, channel);
        if (value >= 1 && value <= c.streamNumber) {
            c.quality = value;
        }
    }

    @Implementation
    protected int getStreamNumber(String deviceId, int channel) {
        return channel(deviceId, channel).streamNumber;
    }

    /**
     * The library calls back the Java method setEventInfo on an object it allocated without running a
     * constructor (JNI AllocObject); the answer comes after the call that asked for it.
     */
    private static void answer(String deviceId, int channel, int state) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                unsafeField.setAccessible(true);
                Object unsafe = unsafeField.get(null);
                VideoPlayWindow callback = (VideoPlayWindow) unsafe.getClass()
                        .getMethod("allocateInstance", Class.class).invoke(unsafe, VideoPlayWindow.class);
                callback.setEventInfo(deviceId, channel, state, "");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
