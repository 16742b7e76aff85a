/*
 * Holds a category tree. Each KitType may list child KitTypes of the same type, so the depth comes
 * from the data, and at a leaf child may be null or empty.
 */
package com.daldania.doctor.gson.bean;

import java.util.List;

/**
 * 科室/药品分类：一级分类及其子分类
 */
public class KitInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<KitType> data;

	public List<KitType> getData() {
		return data;
	}

	public static class KitType {

		private String typeId;
		private String typeName;
		private List<KitType> child;

		public String getTypeId() {
			return typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public List<KitType> getChild() {
			return child;
		}
	}
}
