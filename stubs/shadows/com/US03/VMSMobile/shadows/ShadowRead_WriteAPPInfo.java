/*
 * Stand-in for the native methods of nativeFuntion.Read_WriteAPPInfo, whose vendor library is not to be had:
 * a Robolectric shadow, registered in src/test/resources/robolectric.properties.
 * It reads and writes the settings file at the path it is given, as UTF-8 text.
 */
package com.US03.VMSMobile.shadows;

import com.US03.VMSMobile.nativeFuntion.Read_WriteAPPInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(Read_WriteAPPInfo.class)
public class ShadowRead_WriteAPPInfo {

    /** Replaces the file's content; 0 ok, -1 it can't be written. */
    @Implementation
    protected int writeAppInfo(String path, String content) {
        try {
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The file's whole content; "" when it is empty or can't be read. */
    @Implementation
    protected String readAppInfo(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
