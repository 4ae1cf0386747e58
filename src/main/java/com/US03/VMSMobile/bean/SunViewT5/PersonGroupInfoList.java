package com.US03.VMSMobile.bean.SunViewT5;

import java.util.List;

/**
 * 体温统计查询条件: the person groups asked for, the query type and the time span, as the page
 * sends them.
 */
public class PersonGroupInfoList {

	/**
	 * The asked groups in the page's order; stays null when the page sends none.
	 */
	private List<PersonGroupInfo> IDList;
	private int QueryType;
	private String StartTime;
	private String EndTime;
	private int OrgQueryType;

	public List<PersonGroupInfo> getIDList() {
		return this.IDList;
	}

	public int getQueryType() {
		return this.QueryType;
	}

	public String getStartTime() {
		return this.StartTime;
	}

	public String getEndTime() {
		return this.EndTime;
	}

	public int getOrgQueryType() {
		return this.OrgQueryType;
	}

}
