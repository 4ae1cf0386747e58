/*
 * Stand-in for the native methods of activity.MainActivity, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * closeAllVideo stops every live stream of the LiveVideoPlayer stand-in. It extends ShadowActivity, the
 * shadow Robolectric expects on every activity.
 */
package com.US03.VMSMobile.shadows;

import com.US03.VMSMobile.activity.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

    /** How often the screen asked to close every stream. */
    public static int closeAllCount = 0;

    @org.robolectric.annotation.Resetter
    public static void reset() {
        closeAllCount = 0;
    }

    @Implementation
    protected void closeAllVideo() {
        closeAllCount++;
        ShadowLiveVideoPlayer.closeAll();
    }
}
