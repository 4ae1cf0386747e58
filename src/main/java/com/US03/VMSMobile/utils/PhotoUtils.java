package com.US03.VMSMobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures on disk: decoding and saving.
 */
public class PhotoUtils {

    /** The picture at path, or null when it can't be read. */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFormPath(Context context, String path) {
        return getLoacalBitmap(path);
    }

    /** Saves bitmap as dirPath/fileName: PNG for a .png name, JPEG otherwise. */
    public static boolean saveImage(Bitmap bitmap, String dirPath, String fileName) {
        File dir = new File(dirPath);
        dir.mkdirs();
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
