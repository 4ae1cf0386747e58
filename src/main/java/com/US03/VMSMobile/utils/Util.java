/*
 * Holds process-wide file locations and a device check. Each path is computed once, at class load,
 * from the application context: data files under /data/data/<package>, and media folders under the
 * app's external files directory. getProducer picks a number from the device brand or, failing
 * that, from Google Play services availability.
 */
package com.US03.VMSMobile.utils;

import android.os.Build;

import com.US03.VMSMobile.base.MyApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class Util {
	
	/**
	 * MyApplication.getContext() must already return a context when this class is first touched,
	 * because every initializer below runs at class load.
	 */
	public static final String rootPath = MyApplication
			.getContext().getExternalFilesDir(null).toString();

	public static final String pushNotify = MyApplication.getContext().getPackageName()
			+ ".notification.click";

	public static final String pushNum = "_1011";

	public static String packagePath = "/data/data/";

	public static String inviewSDK4FilePath = packagePath + MyApplication.getContext().getPackageName();
	public static String appInfoFilePath = packagePath + MyApplication.getContext().getPackageName();
	public static String appPlatformDeviceInfoFilePath = packagePath + MyApplication.getContext().getPackageName() + "/PlatformDeviceInfo.json";
	public static String appPlatformGroupInfoFilePath = packagePath + MyApplication.getContext().getPackageName() + "/PlatformGroupInfo.json";
	public static String appPlatformSubUserGroupFilePath = packagePath + MyApplication.getContext().getPackageName() + "/PlatformSubUserGroup.json";
	public static String appPlatformLimitsInfoFilePath= packagePath + MyApplication.getContext().getPackageName() + "/PlatformLimitsInfo.json";
	
	/**
	 * Static initializers run in declaration order, so rootPath and packagePath must stay above
	 * the fields built from them, or those fields would begin with the text null.
	 */
	public static String strPath = rootPath + "/PhotoAlbum/";

    public static String takePhotoPath = rootPath + "/TakePhoto/";

	public static String cropPhotoPath = rootPath + "/CropPhoto/";

    public static String selectImagePath = rootPath + "/FaseSelectImg/";

    /**
     * Some folder paths end in a slash and some do not, so callers joining a file name must follow
     * each one as written.
     */
    public static String faseSearchImgPath = rootPath + "/FaseSearchImg";

    public static String RQPhotoPath = rootPath + "/RQPhoto";

    public static String deviceChannaleIconPath = rootPath + "/ChannelIcon/";

    public static String upgradePackage = rootPath+"/UpgradePackage";

    public static String attendanceImgPath = rootPath+"/Attendance/";

    public static String sunviewT5Path = rootPath;

    public static String notificationImgPath = rootPath+"/NotificationImg";

    public static String attandenceNotifyImgLocalPath = rootPath+"/pt";

    public static String PresetPath = rootPath+"/Preset";

    public static int getProducer(){

        int producer = -1;

        //华为手机都走华为tk
        String brand = Build.BRAND;
        // Matching is exact and case-sensitive: only these four spellings return 1, so a brand
        // reported as Honor falls through to the Play services check.
        if (brand.equals("Huawei") || brand.equals("HUAWEI") || brand.equals("HONOR") || brand.equals("honor")) {
           return 1;
        }else {
            //判断是否有gms服务
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(MyApplication.getContext());
            if(result == ConnectionResult.SUCCESS){
                return 6;
            }
        }

        return producer;

    }
	
}
