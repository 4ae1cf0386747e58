/*
 * Keeps one process-wide list of CaptureActivity instances in an eagerly created static singleton
 * reached through getInstance. Each activity is added at most once, and deleteWindow trims the
 * list down to its oldest entry.
 */
package com.US03.VMSMobile.activity.ActivityManager;

import com.zbar.CaptureActivity;

import java.util.ArrayList;

public class CaptureActivityManager {


	private static CaptureActivityManager instance = new CaptureActivityManager();
	
	public ArrayList<CaptureActivity> captureActivityList = new ArrayList<CaptureActivity>();

	


	
	private CaptureActivityManager(){
		
	}
	
	public static CaptureActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addCaptureActivity(CaptureActivity activity) {
		
		if(!captureActivityList.contains(activity)){
			captureActivityList.add(activity);
		}
	}
	
	

    // 只保留第一个，删除其余
    public void deleteWindow(){   
    	// The loop counts down to index 1 so index 0 stays; e.g. a size of 3 removes index 2, then
    	// index 1.
    	for (int i = captureActivityList.size() - 1; i >= 1; i--) {
    		captureActivityList.remove(i);
		}

    }
	
	public ArrayList<CaptureActivity> getCaptureActivityList() {
		return captureActivityList;
	}
	
	
	
	

	
	
}
