/*
 * Wraps a single list of PermissionData.
 */
package com.prirovik.parentanalytics.pojo;

import com.prirovik.parentanalytics.PermissionData;

import java.util.List;

public class UserData {
	private List<PermissionData> permissionDataList;

	/**
	 * Returns the stored list itself, which is null until set. Since the setter keeps the caller's
	 * reference, changes made through either side are shared.
	 */
	public List<PermissionData> getPermissionDataList() {
		return permissionDataList;
	}

	public void setPermissionDataList(List<PermissionData> permissionDataList) {
		this.permissionDataList = permissionDataList;
	}

}
