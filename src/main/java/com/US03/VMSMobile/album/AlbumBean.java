/*
 * Carries one album file's path and whether it is a recording, and implements Parcelable so a list
 * of them can travel through a Bundle. The parcel constructor reads the fields in the order
 * writeToParcel writes them, the path first and then one byte for the flag, so the two must change
 * together.
 */
package com.US03.VMSMobile.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of the album (a snapshot or a recording) handed from the album list to the preview.
 */
public class AlbumBean implements Parcelable {

    private String path;
    private boolean isVideo;

    public AlbumBean(String path, boolean isVideo) {
        this.path = path;
        this.isVideo = isVideo;
    }

    protected AlbumBean(Parcel in) {
        path = in.readString();
        // Any nonzero byte reads as a recording; writeToParcel only writes 1 or 0.
        isVideo = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild beans, including whole lists read back with
     * getParcelableArrayList.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
