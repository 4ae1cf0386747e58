/*
 * Two native calls: write a content String to a path, and read a String from a path.
 */
package com.US03.VMSMobile.nativeFuntion;

public class Read_WriteAPPInfo {

    public native  int writeAppInfo(String path,String content);
    public native  String readAppInfo(String path);

}
