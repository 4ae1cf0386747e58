package com.US03.VMSMobile.bean;

import java.util.List;

/**
 * The encoder capabilities of a channel, one entry per stream.
 */
public class EncoderParam {

    private List<EncoderParamData> data;

    public List<EncoderParamData> getData() {
        return data;
    }

    public void setData(List<EncoderParamData> data) {
        this.data = data;
    }

}
