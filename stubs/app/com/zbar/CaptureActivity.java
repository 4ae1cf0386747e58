/*
 * Stand-in for the ZBar camera scanner (com.zbar.CaptureActivity), which no registry serves: the
 * "camera" is the picture that the system property "zbar.camera.picture" points at. The QR code in
 * it is decoded with ZXing and its text returned with result code 1, extra "UUIDStringResult", as
 * nativeSDK.onActivityResult reads it. With no picture or no code in it the scanner closes with no
 * result, as when the user backs out.
 */
package com.zbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.US03.VMSMobile.activity.ActivityManager.CaptureActivityManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static final String PICTURE_SETTING = "zbar.camera.picture";
    public static final int RESULT_SCANNED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptureActivityManager.getInstance().addCaptureActivity(this);
        String text = scan(System.getProperty(PICTURE_SETTING));
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra("UUIDStringResult", text);
            setResult(RESULT_SCANNED, intent);
        }
        finish();
    }

    /** The text of the QR code in the picture at path, or null. */
    private static String scan(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // A camera sees a transparent picture over a light screen: blend each pixel onto white.
        for (int i = 0; i < pixels.length; i++) {
            int a = pixels[i] >>> 24;
            int r = blend((pixels[i] >> 16) & 0xff, a);
            int g = blend((pixels[i] >> 8) & 0xff, a);
            int b = blend(pixels[i] & 0xff, a);
            pixels[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static int blend(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }
}
