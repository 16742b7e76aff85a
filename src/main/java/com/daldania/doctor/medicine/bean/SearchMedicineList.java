/*
 * Gson-mapped search result: "data" holds the searched keyword and a "list" of matches, each
 * carrying an id, a name and a company.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchMedicineList extends BaseBean {

	private static final long serialVersionUID = -5664609382264468263L;

	@SerializedName(value = "data")
	public SearchMedicineData searchMedicineData;

	/**
	 * Gives null rather than an empty list when "data" was missing, and also when "data" had no
	 * "list", so callers must check for null.
	 */
	public List<SearchMedicine> getSearchMedicineList() {

		return searchMedicineData != null ? searchMedicineData.data : null;
	}

	public static class SearchMedicineData implements Serializable {
		public String keyword;
		@SerializedName(value = "list")
		public List<SearchMedicine> data;
	}

	public static class SearchMedicine implements Serializable {
		private static final long serialVersionUID = 6756529900606607536L;
		public String id;
		public String name;
		public String company;

	}
}
