/*
 * Plain holder for a grid cell's icon resource id and name, with only getters and setters.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

/**
 * “我的”页面格子项：图标资源ID和名称。
 */
public class MineTestData {
	/** 图标资源ID */
	private int id;
	/** 名称 */
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
