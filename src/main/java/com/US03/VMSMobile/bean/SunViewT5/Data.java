/*
 * Holds the device group list nested in PersonGroupInfos; it stays null until its setter runs.
 */
package com.US03.VMSMobile.bean.SunViewT5;

import java.util.List;

/**
 * data字段
 */
public class Data {

	private List<GroupList> GroupList;

	public void setGroupList(List<GroupList> GroupList) {
		this.GroupList = GroupList;
	}

	public List<GroupList> getGroupList() {
		return this.GroupList;
	}

}
