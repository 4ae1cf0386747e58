/*
 * Declares native calls for temperature statistics, snapshot compare results, file download, init,
 * over-temperature alarm settings, face groups, alarms and temperature image paths. One eagerly
 * created instance is returned by getInstant, and the private constructor blocks others.
 */
package com.US03.VMSMobile.nativeFuntion;

/**
 * libSunViewT5      动态库
 */

public class SunViewT5JNI {
    private static SunViewT5JNI sunViewT5JNI = new SunViewT5JNI();
    public static SunViewT5JNI getInstant(){
        return sunViewT5JNI;
    }

    private SunViewT5JNI(){}

    /**
     * groupIds is an int array and orgQueryType an int; native binding matches these exact types, so
     * keep the signature.
     */
    public native String getTemperatureStatisticsOfGroups(int queryType,String startTime,String endTime,int[ ]groupIds,int orgQueryType);
    /**
     * Single-group variant: groupId is one int and queryType comes after the dates, unlike the
     * multi-group form.
     */
    public native String getTemperatureStatisticsOfGroup(int groupId,String startTime,String endTime ,int queryType, int orgQueryType);
    /**
     * The person list is paged by pageIndex and pageSize.
     */
    public native String getTemperatureStatisticsOfPersons(int queryType,String startTime,String endTime,int groupId,int pageIndex ,int  pageSize );
    public native String getTemperatureStatisticsOfPerson(int personId,int queryType ,String startTime,String endTime  );
    public native String getTemperatureStatisticsDistributionOfGroups(String groupJson);
    /**
     * Takes eight values, mixing ints and Strings, in exactly this order.
     */
    public native String get_snap_compare_result(int snapID,int compId,int alarmID,String alarmTime,String rollcallNumber,String personName, int state,int capType) ;

    public native int downloadFileOpen(String localPath, String url);// 下载文件

    public native int init(String dbPath);          // 初始化
    /**
     * The set and query calls both exchange their parameters as JSON Strings.
     */
    public native int  SetOverTemperatureAlarmMessage(String jsonStr);  // 设置过温报警参数
    public native String OverTemperatureAlarmQuery(String jsonStr);    // 查询过温报警参数

///////////////////
    public native String get_person_group();   //得到人脸组
    public native String getPersonGroupInfo();   // 获取人脸组信息
    public native String getPersonGroupName(int groupId);
    public native String getRecentAlarmFromDB(String deviceId,int count);//报警布防

    /**
     * void here, whereas Inview4_SDK's deleteAllAlarm returns int.
     */
    public native void deleteAllAlarm();

    //人体测温
    public native void setTemperatureImgPath(String path);
    public native void setTiem(String startTime,String endTime);

}
