package com.US03.VMSMobile.bean;

/**
 * What a MessageEvent tells.
 */
public enum FLAG {
    OPEN_VIDEO,
    REMOVE_CHANNEL
}
