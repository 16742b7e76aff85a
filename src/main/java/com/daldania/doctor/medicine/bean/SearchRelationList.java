/*
 * Gson-mapped search result: "data" holds the keyword and a "list" of related entries, each with
 * an id, a name and a type.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchRelationList extends BaseBean {

	private static final long serialVersionUID = -5664609382264468263L;

	@SerializedName(value = "data")
	public SearchRelationData searchData;

	/**
	 * Gives null when "data" was absent and also when it had no "list" array, so callers must
	 * check for null.
	 */
	public List<SearchRelation> getSearchRelationList() {

		return searchData != null ? searchData.data : null;
	}

	public static class SearchRelationData {
		public String keyword;
		@SerializedName(value = "list")
		public List<SearchRelation> data;
	}

	public static class SearchRelation implements Serializable {
		private static final long serialVersionUID = 6756529900606607536L;
		public String id;
		public String name;
		public String type;

	}
}
