package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.MainActivity;

import java.util.ArrayList;

public class MainActivityManager {


	private static MainActivityManager instance = new MainActivityManager();
	
	/**
	 * Created lazily and set back to null by release. The getter recreates it, so callers always
	 * receive a list.
	 */
	public ArrayList<MainActivity> liveVideoWindowList = null;

	
	private MainActivityManager(){
		
	}
	
	public static MainActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addLiveActivity(MainActivity activity) {
		if(liveVideoWindowList == null){
			liveVideoWindowList = new ArrayList<MainActivity>();
		}
		
		if(!liveVideoWindowList.contains(activity)){
			liveVideoWindowList.add(activity);
		}
	}
	
	/**
	 * After this call the next add or get starts from a new empty list. The previous instance is
	 * emptied first.
	 */
	public void release(){
		if(liveVideoWindowList != null){
			liveVideoWindowList.clear();
			liveVideoWindowList = null;
		}
	}
	
	public ArrayList<MainActivity> getMainActivityList() {
		// Never returns null, even right after release. It returns the live list, not a copy.
		if(liveVideoWindowList == null){
			liveVideoWindowList = new ArrayList<>();
		}
		return liveVideoWindowList;
	}
	
	
	
	

	
	
}
