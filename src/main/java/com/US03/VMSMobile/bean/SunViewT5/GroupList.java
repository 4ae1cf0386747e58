/*
 * Describes one device group by name, code, its own ID and a parent ID, each read and written
 * through a plain getter and setter pair.
 */
package com.US03.VMSMobile.bean.SunViewT5;

/**
 * 设备分组
 */
public class GroupList {

	private String Name;
	/**
	 * Primitive int, so an ID never set reads as 0 rather than null; ParentID behaves the same.
	 */
	private int ID;
	private int ParentID;
	private String Code;
	public void setName(String Name) {
		this.Name = Name;
	}

	public String getName() {
		return this.Name;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getID() {
		return this.ID;
	}

	public void setParentID(int ParentID) {
		this.ParentID = ParentID;
	}

	public int getParentID() {
		return this.ParentID;
	}

	public void setCode(String Code) {
		this.Code = Code;
	}

	public String getCode() {
		return this.Code;
	}

}
