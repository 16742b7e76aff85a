/*
 * Gson-mapped response whose "data" object carries one medicine's price and purchase link; toJson
 * and fromJson turn the whole bean into JSON text and back through JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

public class MedicinePriceBean extends BaseBean {
	/**
	 * The JSON key "data" fills this field, so a reply without that key leaves it null.
	 */
	@SerializedName(value = "data")
	private MedicinePrice medicinePrice;

	public MedicinePrice getMedicinePrice() {
		return medicinePrice;
	}

	@Override
	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MedicinePriceBean fromJson(String data) {
		return JSONHelper.getObject(data, MedicinePriceBean.class);
	}

	public static class MedicinePrice {
		private float price;
		private String buyUrl;

		public float getPrice() {
			return price;
		}

		public String getBuyUrl() {
			return buyUrl;
		}
	}

}
