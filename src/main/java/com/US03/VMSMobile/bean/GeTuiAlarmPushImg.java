package com.US03.VMSMobile.bean;

/**
 * The picture of an alarm push.
 */
public class GeTuiAlarmPushImg {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
