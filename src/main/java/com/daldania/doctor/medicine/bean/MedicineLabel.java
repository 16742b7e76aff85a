/*
 * Plain data model of a review label group and its options, read and set through getters and
 * setters.
 */
package com.daldania.doctor.medicine.bean;

import java.util.List;

/**
 * A review label group: its options in medicineLabelContentList, each with the number of reviews
 * that chose it.
 */
public class MedicineLabel {
	private int id;
	private String title;
	private int selectType;
	/**
	 * Null until set or filled.
	 */
	private List<MedicineLabelContent> medicineLabelContentList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public List<MedicineLabelContent> getMedicineLabelContentList() {
		return medicineLabelContentList;
	}

	public void setMedicineLabelContentList(List<MedicineLabelContent> medicineLabelContentList) {
		this.medicineLabelContentList = medicineLabelContentList;
	}

	/**
	 * Static, so an option can be created without a MedicineLabel instance.
	 */
	public static class MedicineLabelContent {
		private String name;
		/**
		 * count has no setter, so it holds whatever value the object was filled with, 0 by
		 * default.
		 */
		private int count;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}
	}
}
