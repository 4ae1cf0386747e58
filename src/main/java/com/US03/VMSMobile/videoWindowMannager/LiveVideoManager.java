/*
 * Keeps one shared list of live-play windows for the whole process through an eagerly created
 * singleton. The add and get calls build the list lazily, deleteWindow trims it to its first
 * window, and release empties it and drops it.
 */
package com.US03.VMSMobile.videoWindowMannager;

import com.US03.VMSMobile.view.VideoPlayWindow;

import java.util.ArrayList;

/**
 * 实时播放窗口管理类
 *
 */
public class LiveVideoManager {
	public static final int RETUEN_CODE = 101;
	private static LiveVideoManager instance = new LiveVideoManager();
	public ArrayList<VideoPlayWindow> liveVideoWindowList = null;

	private LiveVideoManager() {
	}

	public static LiveVideoManager getInstance() {
		return instance;
	}

	// 添加实时播放窗口
	public void addLiveVideoPlayer(VideoPlayWindow window) {
		if (liveVideoWindowList == null) {
			liveVideoWindowList = new ArrayList<VideoPlayWindow>();
		}
		// contains uses equals, so adding a window that is already present does nothing.
		if (!liveVideoWindowList.contains(window)) {
			liveVideoWindowList.add(window);
		}
	}


	public void deleteWindow() {
		if (liveVideoWindowList == null) {
			return;
		} else {
			// 保留第一个窗口，从后往前删除其余窗口
			for (int i = liveVideoWindowList.size() - 1; i >= 1; i--) {
				// Removing from the end means no entry shifts during the loop; with five windows,
				// indexes 4 to 1 go and index 0 stays.
				liveVideoWindowList.remove(i);
			}
		}
	}

	public void release() {
		if (liveVideoWindowList != null) {
			for (int i = 1; i < liveVideoWindowList.size(); i++) {
				VideoPlayWindow window = liveVideoWindowList.get(i);
			}
			liveVideoWindowList.clear();
			liveVideoWindowList = null;
		}
	}

	public ArrayList<VideoPlayWindow> getVideoWindowList() {
		if (liveVideoWindowList == null) {
			liveVideoWindowList = new ArrayList<VideoPlayWindow>();
		}
		// The manager's own list is returned, so a caller's changes are seen here.
		return this.liveVideoWindowList;
	}

}
