/*
 * Response bean whose "data" object is one BaseMedicine; toJson and fromJson convert the whole
 * response to and from a JSON string through JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

public class MedicineDetail extends BaseBean {
	@SerializedName("data")
	private BaseMedicine baseMedicine;

	public BaseMedicine getBaseMedicine() {
		return baseMedicine;
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MedicineDetail fromJson(String data) {
		return JSONHelper.getObject(data, MedicineDetail.class);
	}
}
