/*
 * Java entry point to a native library covering alarm records, attendance, the face library and
 * face search, login and logout, and health and temperature archives. One eagerly created instance
 * is returned by getInstant, and the private constructor blocks any other. Every other method is
 * declared native, so its body lives outside Java and is bound through JNI by exact name and
 * parameter types. Most return a String result and the rest an int or nothing.
 */
package com.US03.VMSMobile.nativeFuntion;

/**
 * SDK        库
 */

public class Inview4_SDK {
    /**
     * Created once when the class is initialised, so getInstant never returns null.
     */
    private static Inview4_SDK inview4_sdk = new Inview4_SDK();
    public static Inview4_SDK getInstant(){
        return inview4_sdk;
    }
    private Inview4_SDK(){}

    //报警布防
    public native void setAPNSClientID(int platformType, String clientID);
    public native int getAlarmSearchInview();
    public native int getUnreadNumber();
    public native  int setUnreadToRead();
    public native String getRecentAlarmFromDB(String deviceId,int count);
    public native int deleteAllAlarm();


    //考勤
    public native String getAttendanceDetails(int personID);
    public native  void setAttendanceNotifyImgPath(String notiPath);
    public native String  getAttendanceGroupSchedule();
    public native String getAttendancePersonGroup();
    public native String  getAttendancePersonScheduleDetails(int personID,int scheduleID);
    public native String getAttendanceSchedulePersonalInfo(int personID);
    public native  String getAttendanceQuery(String searchKey);
    public native String  getAttendanceGroupAndPersion();
    //人脸库
    public native String getGroupDataBaseSelector();
    public native String addPersonGroupDataBase( String info );

    public native String getGroupDataBaseForGroupCode(String groupCode);
    public native String updatePersonGroupDataBase( String fields );

    public native String deletePersonGroupDataBase(String ids);

    public native String addPerson(String personJson,String remotePath);
    /**
     * Unlike addPerson, this returns an int, takes isChangeImg as an int flag rather than a
     * boolean, and passes no remote image path.
     */
    public native int updatePerson(String personJson,int isChangeImg);

    public native String deletePerson( String ids );

    public native String getPersonTypeList();
    public native int downPersonFaceImage(String outFilePath,String remotePath ,int index);
    /**
     * Groups are given as an int array of ids, with a page number and a name String also passed.
     */
    public native String getPersonList(int[] groupIDs,int page,String name);

    public native String registerFaceDataBase();

    /**
     * Parameter types must match the native side exactly: similarity and page are ints, the rest
     * Strings.
     */
    public native String searchSnapFace(int similarity, String startTime, String endTime, String localImgPath, String remoteImgPath, String saveImgPath, String deviceUid, String deviceName, int page);
    public native String searchSnapFaceByLibraryList(String param, String saveFolder);
    public native String getFaceSearchResultImgDetail(String info);

    public native String getAllFaceDevice();


    public native String getDeviceByOrgID(int orgID);

    //初始化
    public native int init(String dbPath);
    //登陆
    public native String Login(String password, String serverUrl, String userName, int loginType);
    //退出
    public native int LogOut();

    public native String getOverTempDiagnosis(int recordType,int personID);

    public native int addHealthArchive(int personID,float height,float weight,float leftEyeVision,float rightEyeVision,String pastMedical,String familyMedical);
    /**
     * Mixed types again: timeType is an int and timeParm a String, so keep the signature as it is.
     */
    public native String getHealthArchive(int[] groupIDs ,int personID,int tagType,int healthVal,String keyword  ,int timeType ,String timeParm);
    /**
     * Group ids go in as one String here, whereas getPersonList and getHealthArchive take an int
     * array, so the two forms are not interchangeable.
     */
    public native String getTodayTempSnapCountByGroup(String groupIDs);
    public native String getPersonTempTrend(int trendType,int personID,String startDate, String endDate);

    public native String getArchiveGroup(String imgPath);
    public native String getArchiveStatistics(String params);
    public native String getTemperatureFilterParam();

   /**
    * Takes a server UID alongside the two paths, where downPersonFaceImage takes an index instead.
    */
   public native int downTemperatureImg(String serverUID,String outFilePath,String remotePath);

}
