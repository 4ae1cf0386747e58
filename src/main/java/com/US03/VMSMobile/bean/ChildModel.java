package com.US03.VMSMobile.bean;

/**
 * One choosable entry of the encoder parameter list (stream, resolution, frame rate, bit rate).
 */
public class ChildModel {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
