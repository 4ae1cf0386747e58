/*
 * Presenter for a live-preview grid in which each child of a DraggableGridViewPager is a
 * VideoPlayWindow, and a child's index equals its position in the ArrayAdapter of channels. It
 * sizes the grid for 1, 4, 9 or 16 windows per page and binds device channels to windows in order.
 * It opens the streams on the visible page and stops those on other pages. Single-window actions
 * such as PTZ, audio, recording, capture, quality, presets and encoder parameters are forwarded to
 * the window at the clicked index. Favourite groups are built as JSON and sent through
 * GroupManager. State shared across calls is one Gson, the reused group beans, one Toast, and a
 * thread pool with a flag that spaces out PTZ stops.
 */
package com.US03.VMSMobile.mvp.presenter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.ActivityManager.DeviceActivityManager;
import com.US03.VMSMobile.activity.DeviceManagerActivity;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.BaseCap;
import com.US03.VMSMobile.bean.ChildModel;
import com.US03.VMSMobile.bean.CurrentParam;
import com.US03.VMSMobile.bean.DeviceInfo;
import com.US03.VMSMobile.bean.DeviceInfo.Channels;
import com.US03.VMSMobile.bean.EncoderParam;
import com.US03.VMSMobile.bean.EncoderParamData;
import com.US03.VMSMobile.bean.GroupInfo;
import com.US03.VMSMobile.bean.GroupInfoList;
import com.US03.VMSMobile.bean.GroupInfoRootBean;
import com.US03.VMSMobile.bean.PresetList;
import com.US03.VMSMobile.fragment.LiveFragment;
import com.US03.VMSMobile.manager.GroupManager;
import com.US03.VMSMobile.mvp.view.LiveFragmentInterface;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.UIUtils;
import com.US03.VMSMobile.videoWindowMannager.LiveVideoManager;
import com.US03.VMSMobile.view.DraggableGridViewPager;
import com.US03.VMSMobile.view.VideoPlayWindow;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时预览控制类
 * 视频状态：13 播放中，15 暂停，11 出错
 */

public class LiveFragmentPre {
    /**
     * View callback. setScreenNum reports the current 1-based page through it, and closeAllVedio
     * asks it to refresh a window's record state before that window's stream stops.
     */
    private LiveFragmentInterface mLiveFragmentInterface;
    private Context mContext;
    /**
     * One Gson serves every JSON step here: group beans out, current and capability parameters in,
     * the group list in and edited parameters out.
     */
    private Gson gson = new Gson();
    /**
     * Kept across addGroup calls together with groupInfo and devices, so each call overwrites the
     * previous call's content rather than building new objects.
     */
    private GroupInfoRootBean groupInfoRootBean;
    private List<GroupInfo> devices;
    private GroupInfo groupInfo;
    /**
     * Runs the delayed PTZ stop off the caller's thread; see ctrlStopPTZ.
     */
    private ThreadPoolProxy normalPoolProxy;
    /**
     * Holds the single Toast that showToast reuses.
     */
    private Toast toast;

    {
        // The instance initializer runs before the constructor body, so the pool exists before any
        // method can schedule a PTZ stop.
        normalPoolProxy = ThreadPoolProxyFactory.createNormalPoolProxy();
    }

    public LiveFragmentPre(Context context, LiveFragmentInterface liveFragmentInterface) {
        mLiveFragmentInterface = liveFragmentInterface;
        mContext=context;
    }

    /**
     * 设置分屏
     *
     * @param draggableGridViewPager 视频播放窗口
     * @param arrayAdapter          播放窗口的数据
     * @param deviceInfoList         可播放设备的集合
     * @param colCoun                分屏的行数和列数
     * @param clickItem              当前点击切换成全屏的item
     */
    public void setScreenNum(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> arrayAdapter,
                             List<DeviceInfo> deviceInfoList, int colCoun, int clickItem) {
        // A null device list leaves the grid untouched and also skips the page-number callback at
        // the end.
        if (deviceInfoList == null) {
            return;
        }
        // 设置分屏几行几列
        draggableGridViewPager.setColCount(colCoun);
        // Rows equal columns, so a colCoun of 3 gives 9 windows per page.
        draggableGridViewPager.setRowCount(colCoun);

        // The adapter size is taken before any trimming or padding, and the later loops use this
        // snapshot. The page count uses integer division, so 10 entries at 2x2 give 2 pages. When
        // channels exist, playVideoSwitchScreen sets the page count again.
        int count = arrayAdapter.getCount();
        draggableGridViewPager.setPageCount(count / (colCoun * colCoun));
        // A device with a null channel list still takes one grid slot. For example, devices with 3
        // channels, no list and 2 channels give channelNum 6. An empty list adds nothing.
        int channelNum = 0;// 可播放设备的通道数量
        // 计算可播放通道的数量
        for (int j = 0; j < deviceInfoList.size(); j++) {
            DeviceInfo deviceInfo = deviceInfoList.get(j);
            if (deviceInfo == null) {
                continue;
            }
            List<Channels> channels = deviceInfo.getChannels();
            if (channels == null) {
                channelNum = channelNum + 1;
            } else {
                channelNum = channelNum + channels.size();
            }
        }
        // With no channels, the grid is only resized to one page of the chosen layout. Any colCoun
        // other than 1 to 4 matches no branch and leaves the adapter as it is.
        if (channelNum == 0) {
            // 没有可播放设备时
            // 当前点击的Screen有几行几列
            if (colCoun == 1) {
                // 1*1
                operatScreen(arrayAdapter, deviceInfoList, count, colCoun);
            } else if (colCoun == 2) {
                // 2*2
                operatScreen(arrayAdapter, deviceInfoList, count, colCoun);
            } else if (colCoun == 3) {
                // 3*3
                operatScreen(arrayAdapter, deviceInfoList, count, colCoun);
            } else if (colCoun == 4) {
                // 4*4
                operatScreen(arrayAdapter, deviceInfoList, count, colCoun);
            }
        } else {
            // 有可播放设备时
            // 切换视频的显示及播放
            playVideoSwitchScreen(draggableGridViewPager, arrayAdapter, colCoun, clickItem, count);

            // 补足空格
            int yushu = (colCoun * colCoun) - channelNum % (colCoun * colCoun);
            // yushu is the count of empty slots that fill the last page, and it lies between 1 and
            // colCoun*colCoun. For example, 5 channels at 3x3 give 9 - 5 = 4, and 9 channels give
            // 9 - 0 = 9, a full page.
            if (yushu != 0) {
                // 超出时删除
                try {
                    // Removing an item and then decrementing k keeps the loop at index channelNum,
                    // so entries beyond the channels are taken off one by one until the adapter
                    // holds exactly channelNum items. Any exception here, such as an index past
                    // the shrinking adapter, is swallowed by the empty catch.
                    for (int k = channelNum; k < count; k++) {
                        if (arrayAdapter.getCount() == channelNum) {
                            break;
                        }
                        arrayAdapter.remove(arrayAdapter.getItem(k));
                        k--;
                    }
                    // 补足多余的窗口
                    if (yushu != colCoun * colCoun) {
                        for (int m = 0; m < yushu; m++) {
                            arrayAdapter.add(null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // 通知当前所在的页码
        mLiveFragmentInterface.Screen(clickItem / (colCoun * colCoun) + 1);
    }

    /**
     * 切换视频的显示及播放
     */
    private void playVideoSwitchScreen(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> arrayAdapter,
                                       int colCoun, int clickItem, int count) {
        // 播放当前页视频，停止其他页视频流
        int currentPage = clickItem / (colCoun * colCoun);
        // 添加页数
        draggableGridViewPager.setPageCount((arrayAdapter.getCount() / (colCoun * colCoun)) + 1);
        // The page holding clickItem becomes current. At 2x2, clickItem 6 is on page 1, which
        // covers windows 4 to 7. This call runs before setScreenNum trims the adapter, so the page
        // count above comes from the untrimmed size plus one.
        draggableGridViewPager.setCurrentItem(currentPage);
        for (int i = 0; i < count; i++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(i);
            if (videoPlayWindow == null) {
                continue;
            }
            // Windows on the current page are opened when stopped or only initialised. Windows on
            // every other page have an opened stream stopped, so only one page streams at a time.
            if (i >= (currentPage * colCoun * colCoun) && i < ((currentPage + 1) * colCoun * colCoun)) {
                if (videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_STOPED || videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_INITED) {
                    videoPlayWindow.openVideo();
                }
            } else {
                if (videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
                    videoPlayWindow.stopVideo();
                }
            }
        }
    }

    /**
     * 操作窗口
     */
    private void operatScreen(ArrayAdapter<Channels> arrayAdapter, List<DeviceInfo> deviceInfoList, int count, int colCoun) {
        // Exit comes from the break once the adapter holds exactly colCoun*colCoun entries, and
        // entries are taken from the front. When the adapter is short, nulls are appended, so 1
        // entry at 2x2 gains 3 nulls.
        if (count > (colCoun * colCoun)) {
            // 超出时删除
            while (count - (colCoun * colCoun) > 0) {
                if (arrayAdapter.getCount() == (colCoun * colCoun)) {
                    break;
                }
                arrayAdapter.remove(arrayAdapter.getItem(0));
            }
        } else if (count < (colCoun * colCoun)) {
            // 不足时补足窗口
            for (int m = count; m < (colCoun * colCoun); m++) {
                arrayAdapter.add(null);
            }
        }
    }

    /**
     * 录像时显示Icon
     *
     */
    public void showRecordIcon(DraggableGridViewPager draggableGridViewPager,boolean bRecord, int clickItem) {
        // Grid child index and adapter position are the same, so clickItem selects the window
        // directly. With no child there, the icon call is skipped.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            videoPlayWindow.showRecordIcon(bRecord);
        }
    }

    /**
     * 播放添加进播放窗口的设备列表
     *
     * @param deviceInfoList           可播放的设备列表
     * @param channelArrayAdapter     播放窗口的数据
     * @param draggableGridViewPager  分屏窗口
     * @param screenNum                分屏模式
     * @param pageCount                总的页面数量
     * @param currentFragmentPageIndex 当前页面是第几页
     * @param liveFragment             实时预览的Fragment 用来做回调的
     */
    public void devicePlayList(List<DeviceInfo> deviceInfoList, ArrayAdapter<Channels> channelArrayAdapter, DraggableGridViewPager draggableGridViewPager, int screenNum, int pageCount, int currentFragmentPageIndex, LiveFragment liveFragment) {
        LiveVideoManager liveVideoManager = LiveVideoManager.getInstance();
        // The manager's window list is cleared before the loop below registers each window again
        // through addLiveVideoPlayer.
        liveVideoManager.deleteWindow();
        int videoPlayIndex = 0;
        // Windows are bound in order, device by device and then channel by channel, so window
        // index equals the running channel count. Only the very first channel gets focus. A device
        // without a channel list has no entry in the grid's adapter and binds no window.
        for (int h = 0; h < deviceInfoList.size(); h++) {
            DeviceInfo deviceInfo = deviceInfoList.get(h);
            if (deviceInfo != null && deviceInfo.getChannels() != null) {
                List<Channels> channels = deviceInfo.getChannels();
                for (int m = 0; m < channels.size(); m++) {
                    VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(videoPlayIndex);
                    // A missing child returns from the whole method, ending both loops and
                    // skipping the switch below, so no window is opened by this call.
                    if (videoPlayWindow == null) {
                        return;
                    }
                    if (h == 0 && m == 0) {
                        videoPlayWindow.focuseWindow(true);
                    } else {
                        videoPlayWindow.focuseWindow(false);
                    }
                    liveVideoManager.addLiveVideoPlayer(videoPlayWindow);
                    // The organisation ID is read from the CommUtils singleton for each window and
                    // handed to initPlayer with the device and channel.
                    int orgID = CommUtils.getInstant().getOrgID();

                    videoPlayWindow.initPlayer(deviceInfo, deviceInfo.getChannels().get(m), orgID);
                    // The fragment receives each window's playback callbacks.
                    videoPlayWindow.setLiveVideoPlayListener(liveFragment);
                    videoPlayIndex++;
                }
            }
        }

        // 设置开始播放的窗口
        switch (screenNum) {
            case 1:
                firstOpenVideo(channelArrayAdapter, draggableGridViewPager, 1, pageCount, currentFragmentPageIndex);
                break;
            case 4:
                firstOpenVideo(channelArrayAdapter, draggableGridViewPager, 4, pageCount, currentFragmentPageIndex);
                break;
            case 9:
                firstOpenVideo(channelArrayAdapter, draggableGridViewPager, 9, pageCount, currentFragmentPageIndex);
                break;
            case 16:
                firstOpenVideo(channelArrayAdapter, draggableGridViewPager, 16, pageCount, currentFragmentPageIndex);
                break;
        }

    }

    /**
     * 首次视频播放
     *
     * @param channelArrayAdapter     播放窗口的数据
     * @param screenNum                分屏模式
     * @param pageCount                总的页面数量
     * @param currentFragmentPageIndex 当前页面是第几页
     */
    private void firstOpenVideo(ArrayAdapter<Channels> channelArrayAdapter, DraggableGridViewPager draggableGridViewPager, int screenNum, int pageCount, int currentFragmentPageIndex) {
        int count = screenNum;
        // The windows of page currentFragmentPageIndex run from from up to but not including to.
        // For example, screenNum 9 and page 2 give windows 18 to 26.
        int from = currentFragmentPageIndex * count;
        int to = from + count;
        for (int i = from; i < to; i++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(i);
            if (videoPlayWindow == null) {
                // The first missing child ends the scan, because later indices on this page have
                // no window either.
                break;
            }

            // Opens the windows of this page that are stopped or freshly initialised, and leaves
            // opened or failed ones as they are.
            if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_STOPED || videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_INITED) {
                videoPlayWindow.openVideo();
            }
        }
    }

    /**
     * 滚动到新的页面的处理
     * 当前停留现实的某一个page窗口
     *
     * @param screenNum                分屏的方式
     * @param currentFragmentPageIndex 当前展示在一屏幕的page
     */
    public void onPageSlected(int screenNum, int currentFragmentPageIndex, DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter) {

        // screenNum is the window count per page. A value other than 1, 4, 9 or 16 leaves every
        // stream as it is.
        switch (screenNum) {
            case 1:
                selectedPageVideo(currentFragmentPageIndex, 1, draggableGridViewPager, channelArrayAdapter);
                break;
            case 4:
                selectedPageVideo(currentFragmentPageIndex, 4, draggableGridViewPager, channelArrayAdapter);
                break;
            case 9:
                selectedPageVideo(currentFragmentPageIndex, 9, draggableGridViewPager, channelArrayAdapter);
                break;
            case 16:
                selectedPageVideo(currentFragmentPageIndex, 16, draggableGridViewPager, channelArrayAdapter);
                break;
        }
    }

    /**
     * 播放选中页的视频，停止其他页的视频
     *
     * @param screenNum             分屏模式
     * @param currentFragemtPageNum 当前页面的序号
     */
    private void selectedPageVideo(int currentFragemtPageNum, int screenNum, DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter) {
        // The loop bound is the adapter size, not the child count, and the scan stops at the first
        // index with no child.
        int videoNum = channelArrayAdapter.getCount();
        for (int h = 0; h < videoNum; h++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(h);
            if (videoPlayWindow == null) {
                break;
            }
            // Window h is on the selected page when screenNum * page <= h < screenNum * (page +
            // 1). For example, page 1 at 4 windows per page covers 4 to 7.
            if (h >= (currentFragemtPageNum * screenNum) && h < ((currentFragemtPageNum + 1) * screenNum)) {
                if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_STOPED || videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_INITED) {
                    videoPlayWindow.openVideo();
                }
            } else {
                if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
                    // A recording on a window that leaves the screen is ended first, then its
                    // surface is hidden and its stream stopped.
                    if (videoPlayWindow.getIsRecord()) {
                        videoPlayWindow.stopRecord();
                    }
                    videoPlayWindow.hideSurfaceView();
                    videoPlayWindow.stopVideo();
                }
            }
        }
    }

    /*
     * 双击窗口时进行处理：
     */
    public void videoWindowDouble(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int num, int numVideo, int clickItem, List<DeviceInfo> deviceList) {
        // num is the window count per page, and its square root gives the columns, so 16 becomes
        // 4. The cast truncates a non-square count, so 8 becomes 2.
        int colCount = (int) Math.sqrt(num);
        setScreenNum(draggableGridViewPager, channelArrayAdapter, deviceList, colCount, clickItem);
    }

    /**
     * 关闭当前窗口的云台
     */
    public void stopPTZ(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        // Needs a window at clickItem, because the cast result is used without a null check.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        videoPlayWindow.closePTZ();
    }

    /**
     * 点击开启当前窗口的云台
     */
    public int startPTZ(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            return videoPlayWindow.openPTZ();
        }
        // Like the audio, recording, quality and capture methods, this returns -1 when no window
        // sits at the index, and otherwise returns the window's own result code.
        return -1;
    }

    /**
     * 点击开启当前窗口的声音
     */
    public int openAudio(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        // Same lookup as startPTZ. The return value is whatever startAudio reports for that
        // window.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            return videoPlayWindow.startAudio();
        }
        return -1;
    }
    /**
     * 关闭当前窗口的声音
     */
    public int closeAudio(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        // The window is found by the clicked index. With no window there, -1 is returned and no
        // audio call is made.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            return videoPlayWindow.stopAudio();
        }
        return -1;
    }

    /**
     * 点击开启当前窗口的录像
     *
     */
    public int starRecord(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            // The window decides the result code. A window that is absent at clickItem gives -1
            // instead.
            return videoPlayWindow.startRecord();
        }
        return -1;
    }

    /**
     * 停止录像
     */
    public void stopRecord(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int clickItem) {
        // With no window at clickItem, nothing happens and nothing is reported back.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow == null) {
            return;
        }
        videoPlayWindow.stopRecord();
    }

    /**
     * 设置视频画质
     *
     */
    public int setVideoQuality(DraggableGridViewPager draggableGridViewPager, int clickItem, int videoQuality) {
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            // videoQuality is passed to the window unchanged, and its result code comes back to
            // the caller.
            return videoPlayWindow.setQuality(videoQuality);
        }
        return -1;
    }

    /**
     * 截屏
     */
    public int capture(DraggableGridViewPager draggableGridViewPager, int clickItem) {
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null) {
            // The window performs the capture and returns its code. A missing window gives -1.
            return videoPlayWindow.capture();
        }
        return -1;

    }

    /**
     * 聚焦当前点击的window
     *
     */
    public void focuseWindow(DraggableGridViewPager draggableGridViewPager, int focuesWindow, int clickItem) {
        // Every child is visited, so exactly one window, the one at clickItem, ends up focused and
        // all others lose focus.
        for (int h = 0; h < draggableGridViewPager.getChildCount(); h++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(h);
            if (videoPlayWindow == null) {
                continue;
            }
            if (h == clickItem) {
                videoPlayWindow.focuseWindow(true);
            } else {
                videoPlayWindow.focuseWindow(false);
            }
        }
    }

    /**
     * Reopens every window whose status is stopped, on every page. Windows in any other status are
     * left alone.
     */
    public void resetSurface(DraggableGridViewPager draggableGridViewPager, ArrayAdapter<Channels> channelArrayAdapter, int curPageIndex, int screenNum, int clickPosition) {

        for (int h = 0; h < draggableGridViewPager.getChildCount(); h++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(h);
            if (videoPlayWindow == null) {
                continue;
            }

            if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_STOPED) {
                videoPlayWindow.openVideo();
            }
        }
    }

    /**
     * 设置滑动指示器
     */
    public void setPointNum(LinearLayout linearLayoutPoint, LinearLayout linearLayoutSecond, DraggableGridViewPager draggableGridViewPager, Context activity, int selectIndex) {
        // One dot per page is drawn in each of two indicator rows. Both rows are cleared first, so
        // calling again after a page change rebuilds the dots rather than adding more.
        int childCount = draggableGridViewPager.getPageCount();
        linearLayoutPoint.removeAllViews();
        linearLayoutSecond.removeAllViews();
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout.LayoutParams layoutParamsSecon = null;
        for (int i = 0; i < childCount; i++) {
            // Each row shares one LayoutParams object among all its dots. The margins set below
            // are in pixels, 10 for the first row and 20 for the second.
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (layoutParamsSecon == null) {
                layoutParamsSecon = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMargins(10, 0, 0, 0);
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(layoutParams);
            layoutParamsSecon.setMargins(20, 0, 0, 0);
            ImageView imageViewSecond = new ImageView(activity);
            imageViewSecond.setLayoutParams(layoutParamsSecon);
            linearLayoutPoint.addView(imageView);
            linearLayoutSecond.addView(imageViewSecond);
            // Only the dot of the selected page uses the focused image.
            if (i == selectIndex) {
                imageView.setBackgroundResource(R.mipmap.livepreview_focused);
                imageViewSecond.setBackgroundResource(R.mipmap.livepreview_focused);
            } else {
                imageView.setBackgroundResource(R.mipmap.livepreview_unfocused);
                imageViewSecond.setBackgroundResource(R.mipmap.livepreview_unfocused);
            }
        }
    }

    /**
     * 关闭所有视频
     */
    public void closeAllVedio(DraggableGridViewPager draggableGridViewPager) {
        for (int h = 0; h < draggableGridViewPager.getChildCount(); h++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(h);
            if (videoPlayWindow == null) {
                continue;
            }
            // Only opened streams are stopped. The index h tells the view which window's record
            // state to refresh before the stop.
            if ((videoPlayWindow != null) && (videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED)) {
                // 停止视频前刷新录像状态
                mLiveFragmentInterface.refreshRecordstatu(h);
                videoPlayWindow.stopVideo();
            }
        }
    }

    /**
     * 播放当前页视频，停止其他页视频流
     */
    public void playCurrentPagerVideo(int currentFragemtPageNum, int screenNum, DraggableGridViewPager draggableGridViewPager) {
        // Unlike selectedPageVideo, this walks the child count, opens only windows that are
        // stopped (not those only initialised), and stops off-page streams without ending a
        // recording first.
        int videoNum = draggableGridViewPager.getChildCount();
        for (int h = 0; h < videoNum; h++) {
            VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(h);
            if (videoPlayWindow == null) {
                break;
            }
            if (h >= (currentFragemtPageNum * screenNum) && h < ((currentFragemtPageNum + 1) * screenNum)) {
                if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_STOPED) {
                    videoPlayWindow.openVideo();
                }
            } else {
                if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
                    videoPlayWindow.stopVideo();
                }
            }
        }
    }

    /**
     * 添加组
     *
     * @param position               点击的位置
     */
    public void addGroup(DraggableGridViewPager draggableGridViewPager, int position, GroupManager groupManager, String groupName) {
        // groupInfoRootBean, groupInfo and devices are fields reused across calls; each call sets
        // the name and the device list anew.
        if (groupInfoRootBean == null) {
            // Created once and then kept in the field, so later calls rename and refill the same
            // root object.
            groupInfoRootBean = new GroupInfoRootBean();
        }

        // 设置分组的名称
        groupInfoRootBean.setName(groupName);

        if (groupInfo == null) {
            groupInfo = new GroupInfo();
        }

        // Needs a window at position, because the cast result is dereferenced directly. With no
        // device or no channel on the window, the method returns before anything is sent.
        DeviceInfo deviceInfo = ((VideoPlayWindow) draggableGridViewPager.getChildAt(position)).getDeviceInfo();

        if (deviceInfo == null) {
            return;
        }
        DeviceInfo.Channels channels = ((VideoPlayWindow) draggableGridViewPager.getChildAt(position)).getChannelInfo();
        if (channels == null) {
            return;
        }

        // The group is still sent when the channel is not selected. It then carries only the new
        // name.
        groupInfoRootBean.setDevices(null);
        if (channels.getIsSelect()) {
            // 设定通道ID和设备ID
            groupInfo.setChannelID("" + channels.getID());
            groupInfo.setID(deviceInfo.getID());

            if (devices == null) {
                devices = new ArrayList<>();
            }
            // Cleared so the group carries only this one device and channel pair, not those of
            // earlier calls.
            devices.clear();
            // 向集合添加
            devices.add(groupInfo);

            // 设置Group的Device
            groupInfoRootBean.setDevices(devices);
        }

        // 调用添加方法
        groupManager.addGroup(gson.toJson(groupInfoRootBean));

        // Only the most recently registered DeviceManagerActivity is refreshed. With none
        // registered, the method ends after the group has been sent.
        ArrayList<DeviceManagerActivity> list = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        int size = list.size();
        if (size == 0) {
            return;
        }

        DeviceManagerActivity deviceManagerActivity = list.get(size - 1);

        if (deviceManagerActivity == null) {
            return;
        }

        // The list is read again from the GroupManager singleton after the add, so the activity
        // shows the updated groups.
        String groupInfoList = GroupManager.getInstanst().getGroupList();
        deviceManagerActivity.updateGroupList(groupInfoList);
    }

    /**
     * 添加设备到收藏组
     *
     * @param clickItem              点击的位置
     * @param groupInfoList          要添加的组包装
     * @param groupPosition          选择的组位置
     */
    public void addDeviceToFavorites(DraggableGridViewPager draggableGridViewPager, int clickItem, GroupInfoList groupInfoList, int groupPosition) {
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow == null || videoPlayWindow.getChannelInfo() == null) {
            return;
        }
        // An unselected channel cannot be added to favourites, and the user is told through a
        // toast.
        boolean select = videoPlayWindow.getChannelInfo().getIsSelect();
        if (!select) {
            showToast(UIUtils.getString(R.string.TK_ChooseDevice));
            return;
        }

        DeviceInfo deviceInfo = videoPlayWindow.getDeviceInfo();
        if (deviceInfo == null) {
            return;
        }
        DeviceInfo.Channels channels = videoPlayWindow.getChannelInfo();
        if (channels == null) {
            return;
        }

        GroupManager groupManager = GroupManager.getInstanst();
        // 判断是否已存在
        String groupListJson = groupManager.getGroupList();
        // If the stored list fails to parse, getObjectList returns what it read so far.
        // get(groupPosition) then throws when the position lies past that list.
        List<GroupInfoList> groupList = getObjectList(groupListJson, GroupInfoList.class);
        List<GroupInfo> devices = groupList.get(groupPosition).getDevices();
        if (devices != null) {
            for (int i = 0; i < devices.size(); i++) {
                GroupInfo groupInfo = devices.get(i);
                if (groupInfo == null) {
                    continue;
                }

                if (groupInfo.getID() == null || groupInfo.getChannelID() == null) {
                    continue;
                }
                // A pair counts as a duplicate when both the device ID and the channel ID as text
                // match. For example, device "A" with channel 3 matches an entry of ("A", "3").
                if (groupInfo.getID().equals(deviceInfo.getID()) && groupInfo.getChannelID().equals("" + channels.getID())) {
                    showToast(UIUtils.getString(R.string.TK_Existed));
                    return;
                }
            }
        }

        // 调用添加设备到组的方法
        int result = groupManager.addDeviceToGroup(groupInfoList.getID(), deviceInfo.getID(), channels.getID());

        // A result of 0 shows the success toast. The group list below is refreshed whatever the
        // result was.
        if (result == 0) {
            showToast(UIUtils.getString(R.string.TK_AddedSuccessfully));
        }

        ArrayList<DeviceManagerActivity> listC = DeviceActivityManager.getInstance().getDeviceManagerActivityList();
        int sizeC = listC.size();
        if (sizeC == 0) {
            return;
        }
        DeviceManagerActivity deviceManagerActivity = listC.get(sizeC - 1);
        if (deviceManagerActivity == null) {
            return;
        }

        // 获取到组列表信息Json字符串
        String groupInfoListJson = GroupManager.getInstanst().getGroupList();
        // 更新组列表
        deviceManagerActivity.updateGroupList(groupInfoListJson);
    }

    /**
     * Parses a JSON array into any element class. On a parse error, the elements read so far are
     * returned and the error is only logged.
     */
    public <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            // The input must be a JSON array. Any other top-level value throws, is caught below
            // and gives an empty list.
            JsonArray array = parser.parse(jsonString).getAsJsonArray();
            for (JsonElement element : array) {
                // Each element is mapped to cls on its own, so a failure on the third element
                // still returns the first two.
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Reusing one Toast replaces the text of a toast already showing, so fast repeated messages do
     * not queue. It is built from the application context.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.setText(text);
        } else {
            toast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Returns four option groups for stream, resolution, frame rate and bit rate, in that order.
     * The list is empty when the window is not playing, and null when the JSON parses to nothing
     * or has no capability data. position is the 0-based stream index, so position 0 means stream
     * 1.
     */
    public List<List<ChildModel>> getVideoParam(DraggableGridViewPager draggableGridViewPager,int clickItem, CurrentParam currentParam, int position) {
        List<List<ChildModel>> groups = new ArrayList<>();
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        // 获取当前视频状态
        if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
            String videoParam = videoPlayWindow.getVideoParam();

            // The window reports two JSON parts joined by "~": part 0 holds the current parameters
            // and part 1 the camera capability. A string without "~" makes split[1] out of range.
            String[] split = videoParam.split("~");

            CurrentParam cp = gson.fromJson(split[0], CurrentParam.class);
            if (cp == null) {
                return null;
            }
            // 所点击的码流与当前码流一致时，沿用当前参数
            if ((position + 1) == cp.getStream()) {
                currentParam.setStreamname(cp.getStreamname());// 码流名称不变
                currentParam.setBps(cp.getBps());// 码流速率不变
                currentParam.setFps(cp.getFps());// 帧率不变
                currentParam.setWidth(cp.getWidth());// 分辨率不变
                currentParam.setHight(cp.getHight());// 分辨率不变
                currentParam.setStream(cp.getStream());// 码流编号不变
                currentParam.setBit_type(cp.getBit_type());// 码流类型不变
                currentParam.setA_enc(cp.getA_enc());// 音频编码不变
                currentParam.setBit_type(cp.getBit_type());// 码流模式不变
                currentParam.setChn(cp.getChn());// chn不变
                currentParam.setI_unit(cp.getI_unit());// i帧间隔单位不变
                currentParam.setIf_int(cp.getIf_int());// i帧间隔时间不变
                currentParam.setQuality(cp.getQuality());// 画质不变
                currentParam.setV_enc(cp.getV_enc());// 视频编码不变
                currentParam.setV_enc_level(cp.getV_enc_level());
            }

            EncoderParam cameraCapability = gson.fromJson(split[1], EncoderParam.class);
            if (cameraCapability == null) {
                return null;
            }
            List<EncoderParamData> data = cameraCapability.getData();
            if (data == null || data.size() == 0) {
                return null;
            }

            // position must be below the number of capability entries, or get throws.
            EncoderParamData encoderParamData = data.get(position);
            // 所点击的码流与当前码流不一致时，按该码流的能力集调整参数
            if((position+1)!=cp.getStream()){
                BaseCap baseCap=data.get(position).getBase_cap().get(0);
                currentParam.setWidth(baseCap.getWidth());
                currentParam.setHight(baseCap.getHeight());
                int fps=currentParam.getFps();
                int bps=currentParam.getBps();
                if(fps<baseCap.getMin_fps()){
                    currentParam.setFps(baseCap.getMin_fps());
                }
                else if(fps>baseCap.getMax_fps()){
                    currentParam.setFps(baseCap.getMax_fps());
                }
                if(bps<baseCap.getMin_bps()){
                    currentParam.setBps(baseCap.getMin_bps());
                }
                else if(bps>baseCap.getMax_bps()){
                    currentParam.setBps(baseCap.getMax_bps());
                }
            }
            List<BaseCap> baseCaps = encoderParamData.getBase_cap();

            // 先封装数据：四个分组，封装好每个组的集合数据
            for (int j = 0; j < 4; j++) {
                if (j == 0) {
                    List<ChildModel> childModels = new ArrayList<>();
                    ChildModel childModel = new ChildModel();
                    childModel.setName(MyApplication.getContext().getString(R.string.TK_HighDefinition));
                    // Group 0 always has two entries, high definition for position 0 and fluency
                    // for position 1, and checks the one matching the clicked stream.
                    if ((position + 1) == 1) { // 1是高清码流
                        childModel.setChecked(true);
                    } else {
                        childModel.setChecked(false);
                    }

                    ChildModel childModel2 = new ChildModel();
                    childModel2.setName(MyApplication.getContext().getString(R.string.TK_Fluency));
                    if ((position + 1) == 2) { // 2是流畅码流
                        childModel2.setChecked(true);
                    } else {
                        childModel2.setChecked(false);
                    }
                    childModels.add(childModel);
                    childModels.add(childModel2);
                    groups.add(childModels);

                } else if (j == 1) {
                    List<ChildModel> childModels = new ArrayList<>();

                    for (int m = 0; m < baseCaps.size(); m++) {
                        BaseCap baseCap = baseCaps.get(m);

                        ChildModel childModel = new ChildModel();
                        // 和当前选中的分辨率比较
                        if (currentParam.getHight() == baseCap.getHeight() && currentParam.getWidth() == baseCap.getWidth()) {
                            childModel.setChecked(true);
                            currentParam.setWidth(baseCap.getWidth());
                            currentParam.setHight(baseCap.getHeight());
                        } else {
                            childModel.setChecked(false);
                        }
                        // Names take the form "width*height", such as "1280*720". setVideoParam
                        // splits this on "*" to read the numbers back.
                        childModel.setName(baseCap.getWidth() + "*" + baseCap.getHeight());
                        childModels.add(childModel);
                    }
                    groups.add(childModels);

                } else if (j == 2) {

                    // The frame-rate range comes from the capability entry for the current
                    // resolution, or from the first entry when none matches.
                    BaseCap baseCap = null;
                    for (int n = 0; n < baseCaps.size(); n++) {// 当前点击
                        BaseCap cap = baseCaps.get(n);
                        if (currentParam.getHight() == cap.getHeight() && currentParam.getWidth() == cap.getWidth()) {
                            // 找到相应的分辨率，退出继续
                            baseCap = cap;
                            break;
                        }
                    }
                    if (baseCap == null) {
                        baseCap = baseCaps.get(0);
                    }
                    int min_fps = baseCap.getMin_fps();
                    int max_fps = baseCap.getMax_fps();
                    List<ChildModel> childModels = new ArrayList<>();
                    // One entry per frame rate from min_fps to max_fps inclusive, so a range of 1
                    // to 25 yields "1" to "25". The entry equal to the current fps is checked.
                    for (int k = min_fps - 1; k < max_fps; k++) {
                        ChildModel childModel = new ChildModel();
                        childModel.setName("" + (k + 1));
                        if (currentParam.getFps() == (k + 1)) {
                            childModel.setChecked(true);
                        } else {
                            childModel.setChecked(false);
                        }
                        childModels.add(childModel);
                    }
                    groups.add(childModels);
                } else if (j == 3) {

                    // Same resolution lookup as group 2, here to pick the bit-rate range.
                    BaseCap baseCap = null;
                    for (int n = 0; n < baseCaps.size(); n++) {// 当前点击
                        BaseCap cap = baseCaps.get(n);
                        if (currentParam.getHight() == cap.getHeight() && currentParam.getWidth() == cap.getWidth()) {
                            // 找到相应的分辨率，退出继续
                            baseCap = cap;
                            break;
                        }
                    }
                    if (baseCap == null) {
                        baseCap = baseCaps.get(0);
                    }
                    int max_bps = baseCap.getMax_bps();
                    int min_bps = baseCap.getMin_bps();
                    List<ChildModel> childModels = new ArrayList<>();
                    // Bit-rate steps start at min_bps and double while below max_bps. With 256 and
                    // 4096 this gives 256, 512, 1024 and 2048, and 4096 is added after the loop.
                    // Doubling only moves upward from a positive min_bps.
                    for (int m = min_bps; m < max_bps; ) {
                        ChildModel childModel = new ChildModel();
                        childModel.setName("" + (m));

                        if (currentParam.getBps() == m) {
                            childModel.setChecked(true);
                        } else {
                            childModel.setChecked(false);
                        }
                        childModels.add(childModel);

                        int nextBps = m * 2;
                        // 当前码率介于两档之间时，额外加入当前码率
                        if (currentParam.getBps() > m && currentParam.getBps() < nextBps) {
                            ChildModel childModel0 = new ChildModel();
                            // The extra entry is named from the bit rate being edited.
                            childModel0.setName("" + (currentParam.getBps()));
                            childModel0.setChecked(true);
                            childModels.add(childModel0);
                        }

                        m = m * 2;
                    }

                    // max_bps is always the last entry, checked when it equals the current rate.
                    ChildModel childModel2 = new ChildModel();
                    childModel2.setName("" + max_bps);
                    if (currentParam.getBps() == max_bps) {
                        childModel2.setChecked(true);
                    } else {
                        childModel2.setChecked(false);
                    }

                    childModels.add(childModel2);

                    groups.add(childModels);

                }
            }
        }
        return groups;
    }

    /**
     * Walks every entry of every group and writes each checked one into videoParam. If a group has
     * more than one checked entry, the later one overwrites the earlier.
     */
    public int setVideoParam(DraggableGridViewPager draggableGridViewPager,int clickItem, CurrentParam videoParam, List<List<ChildModel>> groups) {
        int code = -1;
        for (int h = 0; h < groups.size(); h++) {
            List<ChildModel> childModels = groups.get(h);
            for (int m = 0; m < childModels.size(); m++) {
                ChildModel childModel = childModels.get(m);

                boolean checked = childModel.isChecked();
                if (checked) {
                    // 将选中的数据设置进入
                    String name = childModel.getName();
                    // The stream is found by searching the name for the localized high-definition
                    // or fluency text, giving stream 1 or 2. A name with neither leaves the stream
                    // as it was.
                    if (h == 0) {// 码流
                        if (name != null && name != "") {
                            if (name.contains(MyApplication.getContext().getString(R.string.TK_HighDefinition))) {
                                videoParam.setStream(1);
                            } else if (childModel.getName().contains(MyApplication.getContext().getString(R.string.TK_Fluency))) {
                                videoParam.setStream(2);
                            }
                        }
                    } else if (h == 1) {
                        if (name != null && name != "") {
                            // For example, "1280*720" sets width 1280 and height 720. A name that
                            // is not two integers joined by "*" throws.
                            String[] split = name.split("\\*");
                            videoParam.setWidth(Integer.parseInt(split[0]));
                            videoParam.setHight(Integer.parseInt(split[1]));
                        }
                    } else if (h == 2) {
                        if (name != null && name != "") {
                            // Frame-rate and bit-rate names must be plain integers, or parseInt
                            // throws NumberFormatException.
                            videoParam.setFps(Integer.parseInt(name));
                        }
                    } else if (h == 3) {
                        if (name != null && name != "") {
                            videoParam.setBps(Integer.parseInt(name));
                        }
                    }
                }
            }
        }

        // The parameters are sent only to an opened window. Otherwise the method returns -1, but
        // the checked values have already been written into videoParam.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow) draggableGridViewPager.getChildAt(clickItem);
        if (videoPlayWindow != null && videoPlayWindow.getVideoStatus() == VideoPlayWindow.STATUS_OPENED) {
            code = videoPlayWindow.setVideoParam(gson.toJson(videoParam));
        }
        return code;
    }

    /**
     * 关闭视频
     */
    public void closeVideo(List<DeviceInfo> gridDeviceInfos, List<DeviceInfo> deviceInfoList, VideoPlayWindow videoPlayWindow) {

        // The first pass edits the grid list. It matches the window's device by ID, then finds the
        // window's channel.
        for (int k = 0; k < gridDeviceInfos.size(); k++) {
            DeviceInfo gridDeviceInfo = gridDeviceInfos.get(k);
            if (gridDeviceInfo == null) {
                continue;
            }

            DeviceInfo curDeviceInfo = videoPlayWindow.getDeviceInfo();
            if (curDeviceInfo == null || !curDeviceInfo.getID().equals(gridDeviceInfo.getID())) {
                continue;
            }

            List<Channels> channels = gridDeviceInfo.getChannels();

            // When a single-channel device loses its only channel, the device is blanked, its
            // channel list is reduced to one null, and it is dropped from gridDeviceInfos. The
            // loop then breaks, because removal shifts the later indices.
            if (channels != null && channels.size() == 1) {
                Channels channel = channels.get(0);
                if (videoPlayWindow.getChannelInfo().getID() == channel.getID()) {
                    gridDeviceInfo.setID("-1");
                    gridDeviceInfo.setNickName("");
                    channels.clear();
                    channels.add(null);
                    gridDeviceInfos.remove(k);
                    break;
                }
            } else if (channels != null && channels.size() > 1) {
                // A device with several channels only loses the matching channel from its list and
                // stays in the grid list.
                for (int m = 0; m < channels.size(); m++) {
                    Channels channel = channels.get(m);
                    if (videoPlayWindow.getChannelInfo().getID() == channel.getID()) {
                        channels.remove(m);
                        break;
                    }
                }
            }
        }

        // The second pass edits the full device list, where entries stay in place as blank
        // placeholders instead of being removed.
        for (int k = 0; k < deviceInfoList.size(); k++) {
            DeviceInfo dl = deviceInfoList.get(k);
            if (dl == null) {
                continue;
            }
            DeviceInfo curDeviceInfo = videoPlayWindow.getDeviceInfo();
            if (curDeviceInfo == null) {
                continue;
            }
            if (!curDeviceInfo.getID().equals(dl.getID())) {
                continue;
            }

            List<Channels> channels = dl.getChannels();

            if (channels != null && channels.size() == 1) {
                Channels channel = channels.get(0);
                // A null channel marks a device that is already a placeholder. Its ID and name are
                // reset, and the return ends the whole method.
                if (channel == null) {
                    dl.setID("-1");
                    dl.setNickName("");
                    return;
                }
                // The channel's status and selection are cleared before the list is emptied, so
                // any other holder of that channel object sees it as unselected. The device then
                // becomes a placeholder with one null channel.
                if (videoPlayWindow.getChannelInfo().getID() == channel.getID()) {
                    dl.setID("-1");
                    dl.setNickName("");
                    channels.get(0).setStatus(0);
                    channels.get(0).setIsSelect(false);
                    channels.clear();
                    channels.add(null);
                    break;
                }
            } else if (channels != null && channels.size() > 1) {
                // In a device with several channels, the matching channel is blanked in place (ID
                // -1, empty name, status 0, unselected), which keeps the positions of the other
                // channels.
                for (int m = 0; m < channels.size(); m++) {
                    Channels channel = channels.get(m);
                    if (videoPlayWindow.getChannelInfo().getID() == channel.getID()) {
                        channel.setID(-1);
                        channel.setNickName("");
                        channel.setStatus(0);
                        channel.setIsSelect(false);
                        break;
                    }
                }
            }
        }
    }

    public boolean ptzOnTouch(View v, final MotionEvent event, VideoPlayWindow videoPlayWindow) {

        // 处理按钮发出不同指令的对应关系
        switch (v.getId()) {
            case R.id.live_ptz_bt_top:// 上
            case R.id.live_full_ptz_bt_top:// 上
                ctrlPTZ(v, event, videoPlayWindow, 1);
                break;
            case R.id.live_ptz_bt_top_left:// 左上
            case R.id.live_full_ptz_bt_top_left:
                ctrlPTZ(v, event, videoPlayWindow, 8);
                break;
            case R.id.live_ptz_bt_top_right:// 右上
            case R.id.live_full_ptz_bt_top_right:
                ctrlPTZ(v, event, videoPlayWindow, 2);
                break;
            case R.id.live_ptz_bt_left:// 左
            case R.id.live_full_ptz_bt_left:
                ctrlPTZ(v, event, videoPlayWindow, 7);
                break;
            case R.id.live_ptz_bt_right:// 右
            case R.id.live_full_ptz_bt_right:
                ctrlPTZ(v, event, videoPlayWindow, 3);
                break;
            case R.id.live_ptz_bt_bottom_right:// 右下
            case R.id.live_full_ptz_bt_bottom_right:
                ctrlPTZ(v, event, videoPlayWindow, 4);
                break;
            case R.id.live_ptz_bt_bottom_left:// 左下
            case R.id.live_full_ptz_bt_bottom_left:

                ctrlPTZ(v, event, videoPlayWindow, 6);
                break;
            case R.id.live_ptz_bt_bottom:// 下
            case R.id.live_full_ptz_bt_bottom:
                ctrlPTZ(v, event, videoPlayWindow, 5);
                break;
            case R.id.live_image_zoom_reduce:// 缩小
            case R.id.live_full_image_zoom_reduce:
                ctrlPTZ(v, event, videoPlayWindow, 33);
                break;
            case R.id.live_image_zoom_add:// 放大
            case R.id.live_full_image_zoom_add:
                ctrlPTZ(v, event, videoPlayWindow, 11);
                break;
            case R.id.live_image_focus_reduce:// 后
            case R.id.live_full_image_focus_reduce:
                ctrlPTZ(v, event, videoPlayWindow, 99);
                break;
            case R.id.live_image_focus_add:// 前
            case R.id.live_full_image_focus_add:
                ctrlPTZ(v, event, videoPlayWindow, 77);
                break;
            case R.id.live_image_iris_reduce:// 减少光圈
            case R.id.live_full_image_iris_reduce:
                ctrlPTZ(v, event, videoPlayWindow, 66);
                break;
            case R.id.live_image_iris_add:// 增加光圈
            case R.id.live_full_image_iris_add:
                ctrlPTZ(v, event, videoPlayWindow, 44);
                break;
            default:

                break;
        }
        // Returning true consumes the touch, so the view keeps receiving the later events of the
        // gesture, including the UP that stops the motion.
        return true;
    }

    /**
     * 获取添加预置点时的预置点ID
     *
     * @param presetList
     * @return
     */
    public int getAddPresetNewID(PresetList presetList) {
        // Finds the smallest positive preset ID not in use. IDs {1, 2, 4} give 3, and {2, 3} give
        // 1. With size entries, the answer is at most size + 1, so the loop ends.
        int size = presetList.getPresetList().size();
        if (size == 0) {
            return 1;
        }
        // 从1开始寻找最小的空闲预置点ID
        int min = 1;
        for (; ; min++) {
            boolean isExistID = false;
            for (int m = 1; m <= size; m++) {
                if (min == presetList.getPresetList().get(m - 1).getPresetId()) {
                    isExistID = true;
                    break;
                }
            }
            if (!isExistID) {
                break;
            }
        }
        return min;
    }

    /**
     * 获取添加预置点时的云台预置点ID
     *
     * @param presetList
     * @return
     */
    public int getAddPresetNewPTZID(PresetList presetList) {
        // Same search as getAddPresetNewID but over PTZ IDs. For example, PTZ IDs {1, 3} give 2,
        // and an empty list gives 1 at once.
        int size = presetList.getPresetList().size();
        if (size == 0) {
            return 1;
        }
        // 从1开始寻找最小的空闲云台预置点ID
        int min = 1;
        for (; ; min++) {
            boolean isExistID = false;
            for (int m = 1; m <= size; m++) {
                if (min == presetList.getPresetList().get(m - 1).getPtzID()) {
                    isExistID = true;
                    break;
                }
            }
            if (!isExistID) {
                break;
            }
        }
        return min;
    }

    /**
     * 判断本地预置点是否与设备返回的预置点（本地缓存列表）有重名
     *
     * @param localName  本地预置点名称
     * @param presetList 本地缓存预置点集合
     * @return
     */
    public boolean isHasSameName(String localName, PresetList presetList) {
        // The comparison is exact and case-sensitive through equals. The first match ends the
        // scan.
        boolean isHasSameName = false;
        int size = presetList.getPresetList().size();
        for (int m = 0; m < size; m++) {
            PresetList.Preset presets = presetList.getPresetList().get(m);
            if (localName.equals(presets.getPresetName())) {
                isHasSameName = true;
                break;
            }
        }
        return isHasSameName;
    }


    /**
     * 转动云台
     */
    public void ctrlPTZ(View v, MotionEvent event, VideoPlayWindow videoPlayWindow, int ptzValue) {

        // Pressing dims the button to alpha 0.2 and starts the motion. Releasing restores full
        // alpha and schedules the stop. Other actions leave both the button and the motion as they
        // are.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 当点击或触摸
            v.setAlpha(0.2f);

            videoPlayWindow.ctrlPTZ(ptzValue);
        } else if (event.getAction() == MotionEvent.ACTION_UP) { // 当手指离开按钮

            v.setAlpha(1f);

            ctrlStopPTZ(videoPlayWindow, ptzValue);
        }
    }

    /**
     * Set while a delayed stop is pending, so that releases in the meantime do not queue further
     * stops.
     */
    boolean isStopPTZ = false;

    /**
     * 延迟停止云台的转动
     */
    private void ctrlStopPTZ(final VideoPlayWindow playWindow, final int ptzValue) {
        // The stop runs on a pool thread after a 300 ms sleep, which lets the start command take
        // effect before it is halted.
        normalPoolProxy.execute(new Runnable() {

            @Override
            public void run() {

                // A release that arrives while a stop is already pending is dropped. Only the
                // pending task's stop, with its own ptzValue, is sent.
                if (isStopPTZ) {
                    return;
                }
                isStopPTZ = true;

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                playWindow.ctrlStopPTZ(ptzValue);

                // Cleared once the stop has been sent, so the next release can schedule a new
                // delayed stop.
                isStopPTZ = false;
            }

        });
    }

    /**
     * 根据当前播放设备信息，获取预置点ID字符串
     */
    public String getPreset(DraggableGridViewPager draggableGridViewPager,ArrayAdapter<Channels> channelArrayAdapter,int position) {
        // Returns the window's preset string, or an empty string when no window sits at the
        // position.
        VideoPlayWindow videoPlayWindow = (VideoPlayWindow)draggableGridViewPager.getChildAt(position);
        String preset="";
        if(videoPlayWindow !=null) {
            preset = videoPlayWindow.getPreset();
        }
        return preset;
    }
}
