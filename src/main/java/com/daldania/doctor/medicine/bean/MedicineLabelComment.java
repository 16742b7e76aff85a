/*
 * Wraps a MedicineCommentList read from the "data" key and converts the whole object to and from
 * JSON with JSONHelper. Unlike the other response beans, it does not extend BaseBean.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

public class MedicineLabelComment {
	@SerializedName("data")
	private MedicineCommentList medicineCommentList;

	public MedicineCommentList getMedicineCommentList() {
		return medicineCommentList;
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MedicineLabelComment fromJson(String data) {
		return JSONHelper.getObject(data, MedicineLabelComment.class);
	}
}
