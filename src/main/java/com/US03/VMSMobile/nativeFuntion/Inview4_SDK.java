package com.US03.VMSMobile.nativeFuntion;

/**
 * SDK        库
 */

public class Inview4_SDK {
    /**
     * Created eagerly at class load; the private constructor leaves getInstant as the only way to
     * get an instance.
     */
    private static Inview4_SDK inview4_sdk = new Inview4_SDK();
    public static Inview4_SDK getInstant(){
        return inview4_sdk;
    }
    private Inview4_SDK(){}

    //报警布防
    public native void setAPNSClientID(int platformType, String clientID);
    /**
     * Native methods bind by package, class, name and parameter types; renaming or moving any of
     * them breaks the link unless the library registers them itself.
     */
    public native int getAlarmSearchInview();
    public native int getUnreadNumber();
    public native  int setUnreadToRead();
    public native String getRecentAlarmFromDB(String deviceId,int channel);
    public native int deleteAllAlarm();


    //考勤
    public native String getAttendanceDetails(int personID);
    public native  void setAttendanceNotifyImgPath(String notiPath);
    public native String  getAttendanceGroupSchedule();
    public native String getAttendancePersonGroup();
    public native String  getAttendancePersonScheduleDetails(int personID,int groupID);
    public native String getAttendanceSchedulePersonalInfo(int personID);
    public native  String getAttendanceQuery(String startTime);
    public native String  getAttendanceGroupAndPersion();
    //人脸库
    public native String getGroupDataBaseSelector();
    public native String addPersonGroupDataBase( String groupName );

    public native String getGroupDataBaseForGroupCode(String requestJson);
    public native String updatePersonGroupDataBase( String fields );

    public native String deletePersonGroupDataBase(String groupName);

    public native String addPerson(String groupID,String fields);
    /**
     * Returns an int status, while the neighbouring person calls return String.
     */
    public native int updatePerson(String groupID,int status);

    public native String deletePerson( String groupID );

    public native String getPersonTypeList();
    public native int downPersonFaceImage(String groupID,String outFilePath ,int iconType);
    public native String getPersonList(int[] type,int currentPage,String fields);

    public native String registerFaceDataBase();

    /**
     * Parameter types must match the native side exactly: startTime is a String but endTime is an
     * int.
     */
    public native String searchSnapFace(int libraryType, String libraryIds, String faceImg, String from, String to, String deviceIds, String persontype, String startTime, int endTime);
    public native String searchSnapFaceByLibraryList(String libraryIds, String faceImageBase65);
    public native String getFaceSearchResultImgDetail(String fields2);

    public native String getAllFaceDevice();


    public native String getDeviceByOrgID(int getDeviceByOrgID);

    //初始化
    public native int init(String SDKInitPara);
    //登陆
    public native String Login(String ip, String username, String passwd, int port);
    //退出
    public native int LogOut();

    public native String getOverTempDiagnosis(int operation,int watchList);

    public native int addHealthArchive(int personId,float age,float height,float weight,float bodyTemperatureThreshold,String birthdayTime,String remark);
    /**
     * Mixed types again: startTime is an int and endTime a String, so keep the signature as it is.
     */
    public native String getHealthArchive(int[] type ,int xPos,int currentPage,int pageSize,String fields  ,int startTime ,String endTime);
    public native String getTodayTempSnapCountByGroup(String groupID);
    public native String getPersonTempTrend(int personID,int overtemperatureThreshold,String hangTime, String endTime);

    public native String getArchiveGroup(String fields);
    public native String getArchiveStatistics(String groupID);
    public native String getTemperatureFilterParam();

   public native int downTemperatureImg(String relativePath,String outFilePath,String fileName);

}
