/*
 * Plain mutable holder for the encoder settings of one channel's stream, with a getter and a
 * setter per field and no checks or defaults beyond Java's zero and null. The height field is
 * spelled "hight", and its accessors getHight and setHight keep that spelling, so any code that
 * maps these values by name must use it too.
 */
package com.US03.VMSMobile.bean;

/**
 * The encoder parameters a channel's stream is playing with (read and set through the player).
 */
public class CurrentParam {

    /**
     * The stream number and streamname are separate fields, and nothing here keeps them consistent
     * with each other.
     */
    private int stream;
    private String streamname;
    private int bps;
    private int fps;
    /**
     * width and hight together give the resolution; neither is checked against the values a
     * BaseCap allows.
     */
    private int width;
    private int hight;
    private int bit_type;
    private int a_enc;
    /**
     * A plain int with no range check; any value set is kept.
     */
    private int chn;
    private int i_unit;
    private int if_int;
    private int quality;
    private int v_enc;
    private int v_enc_level;

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public String getStreamname() {
        return streamname;
    }

    public void setStreamname(String streamname) {
        this.streamname = streamname;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHight() {
        return hight;
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    public int getBit_type() {
        return bit_type;
    }

    public void setBit_type(int bit_type) {
        this.bit_type = bit_type;
    }

    public int getA_enc() {
        return a_enc;
    }

    public void setA_enc(int a_enc) {
        this.a_enc = a_enc;
    }

    public int getChn() {
        return chn;
    }

    public void setChn(int chn) {
        this.chn = chn;
    }

    public int getI_unit() {
        return i_unit;
    }

    public void setI_unit(int i_unit) {
        this.i_unit = i_unit;
    }

    public int getIf_int() {
        return if_int;
    }

    public void setIf_int(int if_int) {
        this.if_int = if_int;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getV_enc() {
        return v_enc;
    }

    public void setV_enc(int v_enc) {
        this.v_enc = v_enc;
    }

    public int getV_enc_level() {
        return v_enc_level;
    }

    public void setV_enc_level(int v_enc_level) {
        this.v_enc_level = v_enc_level;
    }

}
