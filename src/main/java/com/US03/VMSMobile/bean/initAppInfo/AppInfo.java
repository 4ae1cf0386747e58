/*
 * Gathers the app's settings in one getter/setter holder: user type, language and temperature unit
 * as ints, several display and playback options as strings, and nested AlarmNotify and InviewUser
 * objects. Every setter stores its argument as given, and every getter returns the stored value,
 * so nothing here validates or converts values.
 */
package com.US03.VMSMobile.bean.initAppInfo;

public class AppInfo {

    /**
     * userType, currentLanguage and currentTemperatureType are primitives, so each reads as 0
     * until set; what each number means is fixed by the code that sets and reads it.
     */
    private int userType;
    private int currentLanguage;
    /**
     * Both nested objects start null, and their getters return the same reference that was set, so
     * callers reading through them need a null check first.
     */
    private AlarmNotify alarmNotify;
    private InviewUser inviewUser;
    /**
     * Kept as a string, not a boolean, like the options below; callers must agree on the text used
     * for each state.
     */
    private String isHardDecod;
    private String autoPlayFavoriteDevice;
    private String phoneFlowUseAlert;//流量
    private String videoFlowShow;//视频流量显示
    private String videoBottomBarText;//视频窗口图标
    private int currentTemperatureType;//当前温度单位
    public void setUserType(int userType) {
         this.userType = userType;
     }
     public int getUserType() {
         return userType;
     }

    public void setCurrentLanguage(int currentLanguage) {
         this.currentLanguage = currentLanguage;
     }
     public int getCurrentLanguage() {
         return currentLanguage;
     }

    public void setAlarmNotify(AlarmNotify alarmNotify) {
         this.alarmNotify = alarmNotify;
     }
     public AlarmNotify getAlarmNotify() {
         return alarmNotify;
     }

    public void setInviewUser(InviewUser inviewUser) {
         this.inviewUser = inviewUser;
     }
     public InviewUser getInviewUser() {
         return inviewUser;
     }

    public void setIsHardDecod(String isHardDecod) {
         this.isHardDecod = isHardDecod;
     }
     public String getIsHardDecod() {
         return isHardDecod;
     }

    public void setAutoPlayFavoriteDevice(String autoPlayFavoriteDevice) {
         this.autoPlayFavoriteDevice = autoPlayFavoriteDevice;
     }
     public String getAutoPlayFavoriteDevice() {
         return autoPlayFavoriteDevice;
     }

    public void setPhoneFlowUseAlert(String phoneFlowUseAlert) {
         this.phoneFlowUseAlert = phoneFlowUseAlert;
     }
     public String getPhoneFlowUseAlert() {
         return phoneFlowUseAlert;
     }
    public void setVideoFlowShow(String videoFlowShow) {
         this.videoFlowShow = videoFlowShow;
     }
     public String getVideoFlowShow() {
         return videoFlowShow;
     }
    public void setVideoBottomBarText(String videoBottomBarText) {
         this.videoBottomBarText = videoBottomBarText;
     }
     public String getVideoBottomBarText() {
         return videoBottomBarText;
     }

    /**
     * Any int is accepted; no range or known-unit check happens here.
     */
    public void setCurrentTemperatureType(int currentTemperatureType) {
         this.currentTemperatureType = currentTemperatureType;
     }
     public int getCurrentTemperatureType() {
         return currentTemperatureType;
     }

}
