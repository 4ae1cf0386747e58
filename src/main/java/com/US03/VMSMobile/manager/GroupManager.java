/*
 * Eagerly created singleton whose group operations are all declared native. These cover adding,
 * listing, modifying, clearing and deleting groups, and adding or removing devices. Each call is
 * handled by native code and returns whatever string or int that code produces.
 */
package com.US03.VMSMobile.manager;

/**
 * 设备分组JNI接口
 *
 */
public class GroupManager {

    private static GroupManager instance = new GroupManager();

    private GroupManager() {
    }

    public static GroupManager getInstanst() {
        return instance;
    }

    public native String addGroup(String strGroupName);//添加分组

    public native String getGroupList();//更新设备分组列表

    public native int modifyGroup(String strGroupInfo);//修改分组

    public native int deleteGroup(String strGroupId);//删除分组

    public native int addDeviceToGroup(String strGroupId, String strGuid, int eType);//添加设备到分组

    public native void clearGroupList(String strGroupId);//清空分组

    public native void deleteDeviceFormGroup(String strGuid);//删除分组中的设备

    public native String registerGroupManagerInfo(String strBusinessId);//注册群组信息

}
