/*
 * requestMultiPermissions keeps only the permissions not yet held, then either calls the grant at
 * once or stores it under a fresh code before asking the system. The activity must forward its
 * permission result to requestPermissionsResult, which looks the grant up by that code.
 */
package com.US03.VMSMobile.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: the grant callback runs at once when all are held, else after the user
 * grants them all. Each request gets its own code, so its answer reaches the grant that asked.
 */
public class PermissionUtils {

    public static final int CODE_MULTI_PERMISSION = 100;

    /**
     * Grants still waiting for an answer, keyed by request code; an entry leaves once its answer
     * is handled, whether granted or not.
     */
    private static final Map<Integer, PermissionGrant> pendingGrants = new HashMap<>();
    private static int lastRequestCode = CODE_MULTI_PERMISSION;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestMultiPermissions(Activity activity, PermissionGrant grant, String[] permissions) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // Codes start at 101 and rise by one per request, so the immediate-grant code 100
            // never names a pending request.
            int requestCode = ++lastRequestCode;
            pendingGrants.put(requestCode, grant);
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // The entry is removed first, so an empty or denied answer still clears it. The grant
        // passed in is used only for codes that are not in the map.
        PermissionGrant asked = pendingGrants.remove(requestCode);
        if (asked != null) {
            grant = asked;
        }
        // An empty result array, as when the request is interrupted, calls nothing.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
