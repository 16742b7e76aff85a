/*
 * Holds one drug's descriptive record. The outer bean extends BaseBean and carries a single nested
 * data object with eleven string fields, each with a plain getter and setter. Every field is also
 * public, so reading it directly or through an accessor gives the same result. Nothing here checks
 * or converts values, so any field may be null.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

public class DrugIntroBean extends BaseBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after recompiling; changing it makes
	 * previously serialized DrugIntroBean objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -4202612866932719014L;
	/**
	 * Null until set. The field and its nested type share the lowercase name data, so
	 * DrugIntroBean.data in a declaration names the class, not this field.
	 */
	public DrugIntroBean.data data;

	public DrugIntroBean.data getData() {
		return data;
	}

	public void setData(DrugIntroBean.data data) {
		this.data = data;
	}

	/**
	 * Must stay Serializable, or serializing the outer bean while data is non-null throws
	 * NotSerializableException. It declares no serialVersionUID, so Java computes one from its
	 * members, and any added, removed or renamed field breaks older serialized copies.
	 */
	public static class data implements Serializable {
		public String drugId;// 药品ID
		public String drugName;// 药品名称
		public String brand;// 品牌
		public String drugStandard;// 规格
		public String drugFactory;// 生产厂家
		public String listImage;// 药品图片
		public String drugElements;// 主要成分
		public String drugCharacter;// 性状
		public String drugMainCure;// 适应症
		public String drugUsage;// 用法用量
		public String drugAttention;// 注意

		public String getDrugId() {
			return drugId;
		}

		public void setDrugId(String drugId) {
			this.drugId = drugId;
		}

		public String getDrugName() {
			return drugName;
		}

		public void setDrugName(String drugName) {
			this.drugName = drugName;
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getDrugStandard() {
			return drugStandard;
		}

		public void setDrugStandard(String drugStandard) {
			this.drugStandard = drugStandard;
		}

		public String getDrugFactory() {
			return drugFactory;
		}

		public void setDrugFactory(String drugFactory) {
			this.drugFactory = drugFactory;
		}

		public String getListImage() {
			return listImage;
		}

		public void setListImage(String listImage) {
			this.listImage = listImage;
		}

		public String getDrugElements() {
			return drugElements;
		}

		public void setDrugElements(String drugElements) {
			this.drugElements = drugElements;
		}

		public String getDrugCharacter() {
			return drugCharacter;
		}

		public void setDrugCharacter(String drugCharacter) {
			this.drugCharacter = drugCharacter;
		}

		public String getDrugMainCure() {
			return drugMainCure;
		}

		public void setDrugMainCure(String drugMainCure) {
			this.drugMainCure = drugMainCure;
		}

		public String getDrugUsage() {
			return drugUsage;
		}

		public void setDrugUsage(String drugUsage) {
			this.drugUsage = drugUsage;
		}

		public String getDrugAttention() {
			return drugAttention;
		}

		public void setDrugAttention(String drugAttention) {
			this.drugAttention = drugAttention;
		}
	}
}
