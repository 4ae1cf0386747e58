/*
 * Holds one eagerly created instance whose fields any caller reads and writes through
 * getInstant(). Nothing here is saved, so every value starts at its Java default (0 or false) in
 * each new process. Only inbackGround is volatile, so it is the one flag whose writes are
 * guaranteed to be seen by reads on other threads.
 */
package com.US03.VMSMobile.utils;

import com.google.gson.Gson;

/**
 * Process-wide state that the page, the video screens and the push service share.
 */
public class CommUtils {

    /**
     * Built when the class loads, so getInstant() needs no lock and never returns null.
     */
    private static final CommUtils instant = new CommUtils();

    /**
     * Created once with default settings and returned to every caller.
     */
    private final Gson gson = new Gson();
    /** 0 Celsius, 1 Fahrenheit. */
    private int currentTemperatureType;
    private volatile boolean inbackGround;
    private boolean drops;
    private boolean goVideoViewByPreview;
    private boolean videoAdd;
    private int orgID;
    private boolean isStopRotation;
    private boolean isPB;
    private int goToVideoType;

    public static CommUtils getInstant() {
        return instant;
    }

    public Gson getGson() {
        return gson;
    }

    public int getCurrentTemperatureType() {
        return currentTemperatureType;
    }

    public void setCurrentTemperatureType(int currentTemperatureType) {
        this.currentTemperatureType = currentTemperatureType;
    }

    public boolean getInbackGround() {
        return inbackGround;
    }

    public void setInbackGround(boolean inbackGround) {
        this.inbackGround = inbackGround;
    }

    public void setDrops(boolean drops) {
        this.drops = drops;
    }

    public void setGoVideoViewByPreview(boolean goVideoViewByPreview) {
        this.goVideoViewByPreview = goVideoViewByPreview;
    }

    public void setVideoAdd(boolean videoAdd) {
        this.videoAdd = videoAdd;
    }

    public int getOrgID() {
        return orgID;
    }

    public void setOrgID(int orgID) {
        this.orgID = orgID;
    }

    public void setIsStopRotation(boolean isStopRotation) {
        this.isStopRotation = isStopRotation;
    }

    public void setIsPB(boolean isPB) {
        this.isPB = isPB;
    }

    public void setGoToVideoType(int goToVideoType) {
        this.goToVideoType = goToVideoType;
    }
}
