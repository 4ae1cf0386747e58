/*
 * Starts the app through Launcher and checks which page the Cordova web view loaded and which
 * plugins the activity registered, including nativeSDK.
 */
package com.US03.VMSMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.US03.VMSMobile.activity.DeviceManagerActivity;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The app starts: the launcher loads the launch page and Cordova holds the nativeSDK plugin. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLoadsLaunchPageWithPlugin() {
        DeviceManagerActivity activity = Launcher.start();
        String page = Launcher.webView(activity).getUrl();
        // pluginEntries is read from the activity by reflection. Each entry is printed as
        // service=class, so the final check can match the nativeSDK mapping as text, and a failing
        // run shows every registered plugin.
        List<PluginEntry> plugins = ReflectionHelpers.getField(activity, "pluginEntries");
        StringBuilder names = new StringBuilder();
        for (PluginEntry entry : plugins) {
            names.append(' ').append(entry.service).append('=').append(entry.pluginClass);
        }
        System.out.println("Loaded page: " + page);
        System.out.println("Cordova plugins:" + names);
        assertEquals("file:///android_asset/www/CommonCode/Launch.html", page);
        assertNotNull(Launcher.plugin(activity));
        assertTrue(names.toString().contains("nativeSDK=com.US03.VMSMobile.HTML5.nativeSDK"));
    }
}
