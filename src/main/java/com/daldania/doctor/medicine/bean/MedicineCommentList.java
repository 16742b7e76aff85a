/*
 * Gson bean holding comments from "commentList" and labels from "labelList"; only the label list
 * can be replaced after loading.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicineCommentList {
	@SerializedName("commentList")
	private List<MedicineComment> medicineCommentList;
	@SerializedName("labelList")
	private List<MedicineLabel> medicineLabelList;

	public List<MedicineComment> getMedicineCommentList() {
		return medicineCommentList;
	}

	public List<MedicineLabel> getMedicineLabelList() {
		return medicineLabelList;
	}

	public void setMedicineLabelList(List<MedicineLabel> medicineLabelList) {
		this.medicineLabelList = medicineLabelList;
	}

}
