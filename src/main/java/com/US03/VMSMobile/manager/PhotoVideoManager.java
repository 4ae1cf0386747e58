/*
 * Scans a media folder and groups its files into buckets keyed by the part of each file name
 * before the first space. It keeps separate caches for all files, .jpg files and .mp4 files, and
 * each cache is a map from key to Imagevideo plus a list in first-seen order. getImgVideoList
 * fills both. The no-argument get*BucketList methods rebuild their cache from Util.strPath on
 * every call, while getImgBucketList(String) reuses the image cache until its flag is reset.
 * deleteImgVideo removes files, resets all flags, and prunes the all-files buckets.
 */
package com.US03.VMSMobile.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.utils.FileUtils;
import com.US03.VMSMobile.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoVideoManager {

    private static PhotoVideoManager instance = new PhotoVideoManager();
    private Context mContext = null;
    private ContentResolver mResolver = null;
    /**
     * Each map is paired with the list of the same kind, and every Imagevideo sits in both, so
     * edits to an entry's URL list show up in both.
     */
    private HashMap<String, Imagevideo> mImgVideoBucketMap = new HashMap<String, Imagevideo>();//hashmap实现常数级别读取效果好
    private HashMap<String, Imagevideo> mImgBucketMap = new HashMap<String, Imagevideo>();//hashmap实现常数级别读取效果好
    private HashMap<String, Imagevideo> mVideoBucketMap = new HashMap<String, Imagevideo>();//hashmap实现常数级别读取效果好

    private List<Imagevideo> mImgVideoList = new ArrayList<>();
    private List<Imagevideo> mImgList = new ArrayList<>();
    private List<Imagevideo> mVideoList = new ArrayList<>();
    /**
     * Set after a scan. Only getImgBucketList(String) reads mIsImgInitDate; deleteImgVideo or the
     * setters clear these flags to force a rescan.
     */
    private boolean mIsImgInitDate = false;
    private boolean mIsVideoInitDate = false;
    private boolean mIsImgVideoInitDate = false;

    private PhotoVideoManager() {
    }

    public static PhotoVideoManager getInstanst() {
        return instance;
    }

    /**
     * Type 1 keeps every file regardless of extension. The same list object is returned each time,
     * so a caller holding it sees it cleared and refilled on the next call.
     */
    public List<Imagevideo> getAllBucketList() {
        mImgVideoBucketMap.clear();
        mImgVideoList.clear();
        getImgVideoList(Util.strPath, mImgVideoBucketMap, mImgVideoList, 1);
        mIsImgVideoInitDate = true;
        return mImgVideoList;
    }

    public List<Imagevideo> getImgBucketList() {
        mImgBucketMap.clear();
        mImgList.clear();
        getImgVideoList(Util.strPath, mImgBucketMap, mImgList, 2);
        mIsImgInitDate = true;
        return mImgList;
    }

    public List<Imagevideo> getVideoBucketList() {
        mVideoBucketMap.clear();
        mVideoList.clear();
        getImgVideoList(Util.strPath, mVideoBucketMap, mVideoList, 3);
        mIsVideoInitDate = true;
        return mVideoList;
    }

    /**
     * Unlike the no-argument overload, this scans the given folder only when the image cache is
     * not marked as loaded. Otherwise it returns the previous result, even if that came from a
     * different folder.
     */
    public List<Imagevideo> getImgBucketList(String strPath) {
        if (!mIsImgInitDate) {
            mImgBucketMap.clear();
            mImgList.clear();
            getImgVideoList(strPath, mImgBucketMap, mImgList, 2);
            mIsImgInitDate = true;
        }
        return mImgList;
    }

    /**
     * The return value is the deletion result for the last path in the array; an empty array
     * returns false.
     */
    public boolean deleteImgVideo(String[] strUrlArr) {

        boolean isDelete = false;

        for (int k = 0; k < strUrlArr.length; k++) {
            String strCoverPath = strUrlArr[k];
            isDelete = FileUtils.deleteFile(strCoverPath);
            // The media-scan broadcast is sent whether or not the deletion succeeded, so the
            // system media index rechecks the path either way.
            MyApplication.getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                    strCoverPath))));

            mIsImgInitDate = false;
            mIsVideoInitDate = false;
            mIsImgVideoInitDate = false;

            if (isDelete) {
                // The text before the first space in the full path is matched against each bucket
                // key with contains. Matching URL entries are removed only from the all-files
                // buckets filled by getAllBucketList.
                String[] strArr = strCoverPath.split(" ");
                for (Map.Entry<String, Imagevideo> entry : mImgVideoBucketMap.entrySet()) {
                    if (strArr[0].contains(entry.getKey())) {
                        List<Imagevideo.ImgUrl> list = entry.getValue().getList();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getImgUrl().equals(strCoverPath)) {
                                list.remove(i);
                            }
                        }
                    }
                }
            }
        }

        return isDelete;

    }

    /**
     * Removes MediaStore image rows whose DATA column starts with the given path, using a LIKE
     * pattern of the path followed by %. For example, "/x/y" removes rows for "/x/y/a.jpg" and
     * also for "/x/yz.jpg".
     */
    public static void updateFileFromDatabase(Context context, String path) {

        String where = MediaStore.Files.FileColumns.DATA + " like ?";
        ContentResolver cr = context.getContentResolver();

        int count = cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                where, new String[]{path + "%"});

        if (count > 0) {
            Log.e("", "媒体库更新成功！");
        }

    }

    public void setIsImgInitDate(boolean mIsImgInitDate) {
        this.mIsImgInitDate = mIsImgInitDate;
    }

    public void setIsVideoInitDate(boolean mIsVideoInitDate) {
        this.mIsVideoInitDate = mIsVideoInitDate;
    }

    public void setIsImgVideoInitDate(boolean mIsImgVideoInitDate) {
        this.mIsImgVideoInitDate = mIsImgVideoInitDate;
    }

    /**
     * Appends to the caller's map and list without clearing them; a missing or unlistable folder
     * leaves both untouched. Type 1 keeps all files, type 2 keeps names containing ".jpg", and
     * type 3 keeps names containing ".mp4".
     */
    public void getImgVideoList(final String strPath, HashMap<String, Imagevideo> imgVideoBucketMap, List<Imagevideo> imgVideoList, int type) {
        File baseFile = new File(strPath);
        if (!baseFile.exists()) {
            return;
        }
        File[] files = baseFile.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            String strFileName = files[i].getName();
            // For example, "cam1 001.jpg" and "cam1 002.mp4" share the key "cam1"; a name with no
            // space uses the whole name as its key.
            String[] strArr = strFileName.split(" ");
            // A bucket exists only after a matching file has created it. With type 2, therefore, a
            // key's .mp4 files are skipped whether they come before or after its .jpg files.
            if (imgVideoBucketMap.containsKey(strArr[0])) {
                if (type == 1) {

                    Imagevideo imageVideo = imgVideoBucketMap.get(strArr[0]);
                    imageVideo.setDate(strArr[0]);
                    imageVideo.setIsDown(true);
                    imageVideo.setIsAllSelect(false);

                    Imagevideo.ImgUrl imgUrl = imageVideo.new ImgUrl();
                    imgUrl.setIsSelect(false);
                    imgUrl.setImgUrl(files[i].getAbsolutePath());

                    imageVideo.getList().add(imgUrl);
                } else if (type == 2) {
                    if (strFileName.contains(".jpg")) {
                        Imagevideo imageVideo = imgVideoBucketMap.get(strArr[0]);
                        imageVideo.setDate(strArr[0]);
                        imageVideo.setIsDown(true);

                        Imagevideo.ImgUrl imgUrl = imageVideo.new ImgUrl();
                        imgUrl.setIsSelect(false);
                        imgUrl.setImgUrl(files[i].getAbsolutePath());

                        imageVideo.getList().add(imgUrl);
                    }
                } else if (type == 3) {
                    if (strFileName.contains(".mp4")) {
                        Imagevideo imageVideo = imgVideoBucketMap.get(strArr[0]);
                        imageVideo.setDate(strArr[0]);
                        imageVideo.setIsDown(true);

                        Imagevideo.ImgUrl imgUrl = imageVideo.new ImgUrl();
                        imgUrl.setIsSelect(false);
                        imgUrl.setImgUrl(files[i].getAbsolutePath());

                        imageVideo.getList().add(imgUrl);
                    }
                }
            } else {
                // The new bucket is built before the type filter is applied. If the file does not
                // pass, the bucket is discarded and the key stays free for a later matching file.
                Imagevideo imageVideo = new Imagevideo();
                imageVideo.setIsAllSelect(false);
                imageVideo.setDate(strArr[0]);
                imageVideo.setIsDown(true);

                Imagevideo.ImgUrl imgUrl = imageVideo.new ImgUrl();
                imgUrl.setIsSelect(false);
                imgUrl.setImgUrl(files[i].getAbsolutePath());

                imageVideo.getList().add(imgUrl);
                if (type == 1) {
                    imgVideoBucketMap.put(strArr[0], imageVideo);
                    imgVideoList.add(imageVideo);
                } else if (type == 2) {
                    if (strFileName.contains(".jpg")) {
                        imgVideoBucketMap.put(strArr[0], imageVideo);
                        imgVideoList.add(imageVideo);
                    }
                } else if (type == 3) {
                    if (strFileName.contains(".mp4")) {
                        imgVideoBucketMap.put(strArr[0], imageVideo);
                        imgVideoList.add(imageVideo);
                    }
                }
            }
        }
    }

}
