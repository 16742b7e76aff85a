/*
 * Response holding the department list. Gson fills each entry from its typeId, typeName and
 * imageUrl fields.
 */
package com.daldania.doctor.education.bean;

import com.daldania.doctor.gson.bean.BaseBean;

import java.util.List;

/**
 * 专家在线的科室列表
 */
public class KeshiBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<KeshiContent> data;

	public List<KeshiContent> getData() {
		return data;
	}

	public static class KeshiContent {

		private String typeId;
		private String typeName;
		private String imageUrl;

		public String getTypeId() {
			return typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		/**
		 * typeName is the only field here that can be changed after parsing.
		 */
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}
