/*
 * Plain mutable holder for one resolution with its frame-rate and bit-rate bounds. Nothing here
 * checks the values, so min may exceed max and any field may be zero or negative.
 */
package com.US03.VMSMobile.bean;

/**
 * One resolution a stream supports, with its frame rate and bit rate ranges.
 */
public class BaseCap {

    private int width;
    private int height;
    /**
     * Frame-rate and bit-rate bounds come in min/max pairs that are set independently.
     */
    private int min_fps;
    private int max_fps;
    private int min_bps;
    private int max_bps;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMin_fps() {
        return min_fps;
    }

    public void setMin_fps(int min_fps) {
        this.min_fps = min_fps;
    }

    public int getMax_fps() {
        return max_fps;
    }

    public void setMax_fps(int max_fps) {
        this.max_fps = max_fps;
    }

    public int getMin_bps() {
        return min_bps;
    }

    public void setMin_bps(int min_bps) {
        this.min_bps = min_bps;
    }

    public int getMax_bps() {
        return max_bps;
    }

    public void setMax_bps(int max_bps) {
        this.max_bps = max_bps;
    }

}
