/*
 * Holds one stream's number and its list of base capabilities; EncoderParam keeps one such entry
 * per stream in its data list.
 */
package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * The capabilities of one stream.
 */
public class EncoderParamData {

    private int stream;
    /**
     * Null until set; the getter hands back this same list.
     */
    private List<BaseCap> base_cap;

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public List<BaseCap> getBase_cap() {
        return base_cap;
    }

    public void setBase_cap(List<BaseCap> base_cap) {
        this.base_cap = base_cap;
    }

}
