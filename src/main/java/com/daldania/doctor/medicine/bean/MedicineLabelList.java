/*
 * Response bean whose "data" array is a list of MedicineLabel. A setter replaces that list, and
 * toJson and fromJson convert the whole response through JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

import java.util.List;

public class MedicineLabelList extends BaseBean {
	@SerializedName("data")
	private List<MedicineLabel> medicineLabelList;

	public List<MedicineLabel> getMedicineLabelList() {
		return medicineLabelList;
	}

	public void setMedicineLabelList(List<MedicineLabel> medicineLabelList) {
		this.medicineLabelList = medicineLabelList;
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MedicineLabelList fromJson(String data) {
		return JSONHelper.getObject(data, MedicineLabelList.class);
	}
}
