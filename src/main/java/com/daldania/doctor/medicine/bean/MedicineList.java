/*
 * Response bean whose "data" array is a list of BaseMedicine records, exposed by its getter and
 * setter as the base medicine list. toJson and fromJson convert the whole response through
 * JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

import java.util.List;

public class MedicineList extends BaseBean {
	@SerializedName("data")
	private List<BaseMedicine> medicineList;

	public List<BaseMedicine> getBaseMedicineList() {
		return medicineList;
	}

	public void setBaseMedicineList(List<BaseMedicine> baseMedicineList) {
		this.medicineList = baseMedicineList;
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MedicineList fromJson(String data) {
		return JSONHelper.getObject(data, MedicineList.class);
	}
}
