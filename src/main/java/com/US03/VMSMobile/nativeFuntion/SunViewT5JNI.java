package com.US03.VMSMobile.nativeFuntion;

/**
 * libSunViewT5      动态库
 */

public class SunViewT5JNI {
    /**
     * Eager singleton with a private constructor, as with Inview4_SDK.
     */
    private static SunViewT5JNI sunViewT5JNI = new SunViewT5JNI();
    public static SunViewT5JNI getInstant(){
        return sunViewT5JNI;
    }

    private SunViewT5JNI(){}

    /**
     * groupId is an int array and max an int; native binding matches these exact types, so keep
     * the signature.
     */
    public native String getTemperatureStatisticsOfGroups(int groupType,String startTime,String endTIme,int[ ]groupId,int max);
    public native String getTemperatureStatisticsOfGroup(int groupId,String startTime,String endTIme ,int sort, int topN);
    public native String getTemperatureStatisticsOfPersons(int groupId,String startTIme,String endTIme,int isField,int presonType ,int  data );
    public native String getTemperatureStatisticsOfPerson(int personId,int dayCount ,String startTime,String endTIme  );
    public native String getTemperatureStatisticsDistributionOfGroups(String groupId);
    public native String get_snap_compare_result(int searchType,int libraryType,int searchpersonType,String libraryId,String startTime,String endTime, int maxNum,int targetId) ;

    public native int downloadFileOpen(String downloadUrl, String fileType);// 下载文件

    public native int init(String initInfor);          // 初始化
    public native int  SetOverTemperatureAlarmMessage(String jsonStr);  // 设置过温报警参数
    public native String OverTemperatureAlarmQuery(String jsonStr);    // 查询过温报警参数

///////////////////
    public native String get_person_group();   //得到人脸组
    public native String getPersonGroupInfo();   // 获取人脸组信息
    public native String getPersonGroupName(int groupId);
    /**
     * Same name and parameters as in Inview4_SDK, but bound through this class, so the two are
     * separate native functions.
     */
    public native String getRecentAlarmFromDB(String deviceId,int channel);//报警布防

    /**
     * Returns void, whereas Inview4_SDK.deleteAllAlarm returns an int.
     */
    public native void deleteAllAlarm();

    //人体测温
    public native void setTemperatureImgPath(String base65i);
    public native void setTiem(String hour,String minute);

}
