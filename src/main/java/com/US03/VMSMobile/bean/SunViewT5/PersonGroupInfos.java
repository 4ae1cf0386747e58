/*
 * Wraps one whole reply as version and command strings, a numeric status code, and a Data object
 * that carries the group list.
 */
package com.US03.VMSMobile.bean.SunViewT5;

/**
 * 设备单位-------->整个Json解析实体
 */
public class PersonGroupInfos {

	private String Version;
	private String Cmd;
	/**
	 * Primitive int, so it reads as 0 until setCode runs; Version, Cmd and Data start as null.
	 */
	private int Code;
	private Data Data;
	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getVersion() {
		return this.Version;
	}

	public void setCmd(String Cmd) {
		this.Cmd = Cmd;
	}

	public String getCmd() {
		return this.Cmd;
	}

	public void setCode(int Code) {
		this.Code = Code;
	}

	public int getCode() {
		return this.Code;
	}

	public void setData(Data Data) {
		this.Data = Data;
	}

	public Data getData() {
		return this.Data;
	}

}
