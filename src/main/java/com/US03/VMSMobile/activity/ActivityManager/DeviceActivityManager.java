/*
 * Keeps a singleton list of DeviceManagerActivity instances that are added at most once, and can
 * be cut back to its first entry by deleteWindow.
 */
package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.DeviceManagerActivity;

import java.util.ArrayList;

public class DeviceActivityManager {


	private static DeviceActivityManager instance = new DeviceActivityManager();
	
	public ArrayList<DeviceManagerActivity> deviceManagerActivityList = new ArrayList<DeviceManagerActivity>();


	
	private DeviceActivityManager(){
		
	}
	
	public static DeviceActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addDeviceManagerActivity(DeviceManagerActivity activity) {
		
		if(!deviceManagerActivityList.contains(activity)){
			deviceManagerActivityList.add(activity);
		}
	}
	
	

    // 只保留第一个，删除其余
    public void deleteWindow(){   
    	// Removing from the back keeps every remaining index valid while the loop runs. An empty
    	// or one-item list is left untouched; a list of four loses indexes 3, 2 and 1.
    	for (int i = deviceManagerActivityList.size() - 1; i >= 1; i--) {
    		deviceManagerActivityList.remove(i);
		}


    }
	
	public ArrayList<DeviceManagerActivity> getDeviceManagerActivityList() {
		return deviceManagerActivityList;
	}
	
	
	
	

	
	
}
