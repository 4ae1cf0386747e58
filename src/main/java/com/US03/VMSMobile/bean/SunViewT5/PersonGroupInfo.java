/*
 * Pairs a numeric ID with a code string; the ID reads as 0 and the code as null until set.
 */
package com.US03.VMSMobile.bean.SunViewT5;

/**
 * 设备单位解析类
 */
public class PersonGroupInfo {

	private int ID;
	private String Code;
	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return this.ID;
	}

	public void setCode(String Code) {
		this.Code = Code;
	}

	public String getCode() {
		return this.Code;
	}

}
