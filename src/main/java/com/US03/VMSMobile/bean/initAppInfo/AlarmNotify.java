/*
 * Keeps three alarm notification settings, for push, in-app notify and red note, as strings rather
 * than booleans; AppInfo holds one instance.
 */
package com.US03.VMSMobile.bean.initAppInfo;

public class AlarmNotify {

    /**
     * Like the other two fields, this stays null until its setter is called, and no value is
     * checked on set.
     */
    private String apnsPush;
    private String appNotify;
    private String appRedNote;
    public void setApnsPush(String apnsPush) {
         this.apnsPush = apnsPush;
     }
     public String getApnsPush() {
         return apnsPush;
     }

    public void setAppNotify(String appNotify) {
         this.appNotify = appNotify;
     }
     public String getAppNotify() {
         return appNotify;
     }

    public void setAppRedNote(String appRedNote) {
         this.appRedNote = appRedNote;
     }
     public String getAppRedNote() {
         return appRedNote;
     }

}
