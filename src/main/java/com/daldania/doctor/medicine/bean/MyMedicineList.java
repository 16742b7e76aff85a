/*
 * Gson-mapped response for a page of medicines: "data" maps to the nested Data, which pairs the
 * "list" array of BaseMedicine with a count, and toJson and fromJson turn the whole bean into JSON
 * text and back through JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

import java.io.Serializable;
import java.util.List;

public class MyMedicineList extends BaseBean {

	private static final long serialVersionUID = 1L;

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static MyMedicineList fromJson(String data) {
		return JSONHelper.getObject(data, MyMedicineList.class);
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The JSON key is "list", while the accessors below use the BaseMedicineList name.
		 */
		@SerializedName(value = "list")
		private List<BaseMedicine> medicineList;

		/**
		 * Read straight from the JSON rather than worked out from the list, so it need not equal
		 * the list's size.
		 */
		private int count;

		public List<BaseMedicine> getBaseMedicineList() {
			return medicineList;
		}

		public void setBaseMedicineList(List<BaseMedicine> baseMedicineList) {
			this.medicineList = baseMedicineList;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}
}
