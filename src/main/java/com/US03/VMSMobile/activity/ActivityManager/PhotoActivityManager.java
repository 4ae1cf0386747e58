/*
 * Singleton registry of PhotoActivity instances: adding an instance already present is ignored,
 * and deleteWindow keeps only the entry at index 0.
 */
package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.PhotoActivity;

import java.util.ArrayList;

public class PhotoActivityManager {


	private static PhotoActivityManager instance = new PhotoActivityManager();
	
	public ArrayList<PhotoActivity> photoActivityList = new ArrayList<PhotoActivity>();

	


	
	private PhotoActivityManager(){
		
	}
	
	public static PhotoActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addPhotoActivity(PhotoActivity activity) {
		
		if(!photoActivityList.contains(activity)){
			photoActivityList.add(activity);
		}
	}
	
	

    // 只保留第一个，删除其余
    public void deleteWindow(){   
    	// Counts down from the last index to 1; with a list of two, only index 1 is removed.
    	for (int i = photoActivityList.size() - 1; i >= 1; i--) {
    		photoActivityList.remove(i);
		}

    }
	
	public ArrayList<PhotoActivity> getPhotoActivityList() {
		return photoActivityList;
	}
	
	
	
	

	
	
}
