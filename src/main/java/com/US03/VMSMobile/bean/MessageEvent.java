package com.US03.VMSMobile.bean;

/**
 * A notice the video windows post on EventBus.
 */
public class MessageEvent {

    private FLAG FLAG;

    public FLAG getFLAG() {
        return FLAG;
    }

    public void setFLAG(FLAG FLAG) {
        this.FLAG = FLAG;
    }

}
