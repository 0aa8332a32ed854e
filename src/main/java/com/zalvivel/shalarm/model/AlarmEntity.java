/*
 * Serializable holder for a type string, a size string and a list of AlarmItem records, with a
 * toString that prints all three fields.
 */
package com.zalvivel.shalarm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmEntity implements Serializable{

	private String type;
	/**
	 * Stored as text and set on its own; nothing here keeps it in step with the real size of
	 * dataList.
	 */
	private String listSize;
	private ArrayList<AlarmItem> dataList;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getListSize() {
		return listSize;
	}
	public void setListSize(String listSize) {
		this.listSize = listSize;
	}
	/**
	 * Returns the held list itself, so a caller's changes show up in this entity.
	 */
	public ArrayList<AlarmItem> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<AlarmItem> dataList) {
		this.dataList = dataList;
	}
	@Override
	public String toString() {
		return "AlarmEntity [type=" + type + ", listSize=" + listSize + ", dataList=" + dataList + "]";
	}
	
	
}
