/*
 * Does for playback windows what the live manager does for live ones: a single eagerly created
 * instance owns a lazily built list. Add fills that list without duplicates, deleteWindow cuts it
 * back to its first entry, and release clears it and sets it to null.
 */
package com.US03.VMSMobile.videoWindowMannager;

import com.US03.VMSMobile.view.VideoPlaybackWindow;

import java.util.ArrayList;

/**
 * 录像回放窗口管理类
 *
 */
public class PlayBackVideoManager {
	private static PlayBackVideoManager instance = new PlayBackVideoManager();
	public ArrayList<VideoPlaybackWindow> playbackVideoWindowList = null;

	private PlayBackVideoManager() {
	}

	public static PlayBackVideoManager getInstance() {
		return instance;
	}

	// 添加录像回放窗口
	public void addPlaybackVideoPlayer(VideoPlaybackWindow window) {
		if (playbackVideoWindowList == null) {
			playbackVideoWindowList = new ArrayList<VideoPlaybackWindow>();
		}
		if (!playbackVideoWindowList.contains(window)) {
			playbackVideoWindowList.add(window);
		}
	}

	// 删除录像回放窗口（保留第一个）
	public void deleteWindow() {
		if (playbackVideoWindowList == null) {
			return;
		} else {
			// Counting down from the last index avoids shifting entries, and an empty or
			// single-window list skips the loop.
			for (int i = playbackVideoWindowList.size() - 1; i >= 1; i--) {
				playbackVideoWindowList.remove(i);
			}
		}
	}

	public void release() {
		if (playbackVideoWindowList != null) {
			for (int i = 1; i < playbackVideoWindowList.size(); i++) {
				VideoPlaybackWindow window = playbackVideoWindowList.get(i);
			}
			// The field is now null, and the next add or getVideoWindowList call creates a new
			// empty list.
			playbackVideoWindowList.clear();
			playbackVideoWindowList = null;
		}
	}

	public ArrayList<VideoPlaybackWindow> getVideoWindowList() {
		if (playbackVideoWindowList == null) {
			playbackVideoWindowList = new ArrayList<VideoPlaybackWindow>();
		}
		// The list itself is handed out, so edits by the caller change the manager's state.
		return this.playbackVideoWindowList;
	}

}
