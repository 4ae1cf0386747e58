package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.PhotoActivity;

import java.util.ArrayList;

/**
 * Process-wide singleton. The list is public and returned directly, so every caller shares and can
 * modify the same instance.
 */
public class PhotoActivityManager {


	private static PhotoActivityManager instance = new PhotoActivityManager();
	
	public ArrayList<PhotoActivity> liveVideoWindowList = new ArrayList<PhotoActivity>();

	


	
	private PhotoActivityManager(){
		
	}
	
	public static PhotoActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addLiveVideoPlayer(PhotoActivity activity) {
		
		// contains uses equals, so each activity is stored at most once.
		if(!liveVideoWindowList.contains(activity)){
			liveVideoWindowList.add(activity);
		}
	}
	
	

    // 只保留第一个，删除其余
    public void deleteWindow(){   
    	// Iterates from the tail down to index 1 so removals never shift pending indices. Lists of
    	// size 0 or 1 are left unchanged.
    	for (int i = liveVideoWindowList.size() - 1; i >= 1; i--) {
    		liveVideoWindowList.remove(i);
		}

    }
	
	public ArrayList<PhotoActivity> getPhotoActivityList() {
		return liveVideoWindowList;
	}
	
	
	
	

	
	
}
