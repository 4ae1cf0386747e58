package com.US03.VMSMobile.bean.PandaDevice;

/**
 * A temperature record of a thermal device, as the SDK reports it (JSON keys are the field names).
 */
public class TemperatureInfo {

    /** Serial of the device that measured. */
    private String UID;
    /** Uid of the server the picture is downloaded from. */
    private String ServerUID;
    /** Picture address on the server. */
    private String DetailImageURL;
    /** Where the picture is (or is downloaded) on the phone. */
    private String TemperatureImgLocalPath;
    private double Temperature;
    /** 1 over the threshold, 0 normal, else abnormal. */
    private int Overed;
    /** "date time". */
    private String Time;
    private String Name;
    private String PersonGoupName;
    private int PersonID;

    public String getUID() {
        return UID;
    }

    public String getServerUID() {
        return ServerUID;
    }

    public String getDetailImageURL() {
        return DetailImageURL;
    }

    public String getTemperatureImgLocalPath() {
        return TemperatureImgLocalPath;
    }

    public double getTemperature() {
        return Temperature;
    }

    public void setTemperature(double temperature) {
        Temperature = temperature;
    }

    public int getOvered() {
        return Overed;
    }

    public String getTime() {
        return Time;
    }

    public String getName() {
        return Name;
    }

    public String getPersonGoupName() {
        return PersonGoupName;
    }

    public int getPersonID() {
        return PersonID;
    }
}
