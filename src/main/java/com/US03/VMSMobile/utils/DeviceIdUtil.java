package com.US03.VMSMobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this installation, made once and kept in the preferences.
 */
public class DeviceIdUtil {

    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DeviceId", Context.MODE_PRIVATE);
        String id = sp.getString("id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("id", id).commit();
        }
        return id;
    }
}
