package com.US03.VMSMobile.bean.AlarmPushType;

/**
 * The part after ",push_v2:" of a platform alarm push: its kind and picture.
 */
public class PushType {

    /** 1000 attendance, 1001 face recognition, 1003 face compare. */
    private int main_type;
    private String img_url;

    public int getMain_type() {
        return main_type;
    }

    public String getImg_url() {
        return img_url;
    }
}
