package com.US03.VMSMobile.videoWindowMannager;

import com.US03.VMSMobile.view.VideoPlaybackWindow;

import java.util.ArrayList;

/**
 * 录像回放窗口管理类
 *
 */
public class PlayBackVideoManager {
	private static PlayBackVideoManager instance = new PlayBackVideoManager();
	/**
	 * Null until the first add or get. release() sets it back to null.
	 */
	public ArrayList<VideoPlaybackWindow> liveVideoWindowList = null;

	private PlayBackVideoManager() {
	}

	public static PlayBackVideoManager getInstance() {
		return instance;
	}

	// 添加录像回放窗口
	public void addLiveVideoPlayer(VideoPlaybackWindow window) {
		if (liveVideoWindowList == null) {
			liveVideoWindowList = new ArrayList<VideoPlaybackWindow>();
		}
		if (!liveVideoWindowList.contains(window)) {
			liveVideoWindowList.add(window);
		}
	}

	// 删除录像回放窗口（保留第一个）
	public void deleteWindow() {
		if (liveVideoWindowList == null) {
			return;
		} else {
			// Going from the end avoids index shifts while removing. With zero or one window
			// nothing is removed.
			for (int i = liveVideoWindowList.size() - 1; i >= 1; i--) {
				liveVideoWindowList.remove(i);
			}
		}
	}

	public void release() {
		if (liveVideoWindowList != null) {
			for (int i = 1; i < liveVideoWindowList.size(); i++) {
				VideoPlaybackWindow window = liveVideoWindowList.get(i);
			}
			liveVideoWindowList.clear();
			liveVideoWindowList = null;
		}
	}

	/**
	 * Returns the stored list itself, so changes made by callers act on it directly.
	 */
	public ArrayList<VideoPlaybackWindow> getVideoWindowList() {
		if (liveVideoWindowList == null) {
			liveVideoWindowList = new ArrayList<VideoPlaybackWindow>();
		}
		return this.liveVideoWindowList;
	}

}
