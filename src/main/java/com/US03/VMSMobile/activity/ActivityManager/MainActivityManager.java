/*
 * Holds a singleton list of MainActivity instances that is built lazily: addMainActivity and
 * getMainActivityList create it when it is null, and release empties and drops it.
 */
package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.MainActivity;

import java.util.ArrayList;

public class MainActivityManager {


	private static MainActivityManager instance = new MainActivityManager();
	
	public ArrayList<MainActivity> mainActivityList = null;

	
	private MainActivityManager(){
		
	}
	
	public static MainActivityManager getInstance(){
		
		return instance;
		
	}
	
	
	
	
	
	
	
	
	public void addMainActivity(MainActivity activity) {
		if(mainActivityList == null){
			mainActivityList = new ArrayList<MainActivity>();
		}
		
		if(!mainActivityList.contains(activity)){
			mainActivityList.add(activity);
		}
	}
	
	public void release(){
		if(mainActivityList != null){
			mainActivityList.clear();
			// Nulling the field is what makes the next add or get start again from a fresh, empty
			// list.
			mainActivityList = null;
		}
	}
	
	public ArrayList<MainActivity> getMainActivityList() {
		if(mainActivityList == null){
			mainActivityList = new ArrayList<>();
		}
		return mainActivityList;
	}
	
	
	
	

	
	
}
