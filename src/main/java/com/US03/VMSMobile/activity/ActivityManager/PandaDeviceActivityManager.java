/*
 * Tracks PandaDeviceActivity instances in a singleton list, adding each at most once and clearing
 * them all together. Add and clear lock on the MyApplication class object, so they are serialised
 * with any other code that locks that same object.
 */
package com.US03.VMSMobile.activity.ActivityManager;

import com.US03.VMSMobile.activity.PandaDeviceActivity;
import com.US03.VMSMobile.base.MyApplication;

import java.util.ArrayList;

public class PandaDeviceActivityManager {

	private static PandaDeviceActivityManager instance = new PandaDeviceActivityManager();

	public ArrayList<PandaDeviceActivity> pandaDeviceActivityList = new ArrayList<PandaDeviceActivity>();

	private PandaDeviceActivityManager(){

	}

	public static PandaDeviceActivityManager getInstance(){
		return instance;
	}
	
	public void addPandaDeviceActivity(PandaDeviceActivity activity) {
		synchronized (MyApplication.class) {
			if(!pandaDeviceActivityList.contains(activity)){
				pandaDeviceActivityList.add(activity);
			}
		}

	}

	public void deletePandaDeviceActivity(){
		synchronized (MyApplication.class) {
			pandaDeviceActivityList.clear();
		}
	}
	
	public ArrayList<PandaDeviceActivity> getPandaDeviceActivityList() {
		// Hands back the list itself without taking the lock that add and clear use.
		return pandaDeviceActivityList;
	}

}
