/*
 * Two independent static helpers. getNetworkState reads the active network from the system
 * connectivity service. downloadImg streams an HTTP response body to disk through
 * FileUtils.writeFile and returns a success flag instead of throwing.
 */
package com.US03.VMSMobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers: the connection type and a blocking HTTP download.
 */
public class NetUtils {

    /** 1 Wi-Fi, 2 mobile data, 0 no connection. */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no active network, so both cases end in 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Downloads url into localFilePath (its folder made as needed); false on any failure. */
    public static boolean downloadImg(String url, String localFilePath) {
        File file = new File(localFilePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Blocks the calling thread: connecting may wait 10 s and each read 30 s, so on
            // Android this must run off the main thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns false before the file is touched, so an older file
            // at that path stays as it was.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                return FileUtils.writeFile(in, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
