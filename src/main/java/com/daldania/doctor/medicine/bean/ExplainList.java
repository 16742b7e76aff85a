/*
 * Response bean for a medicine's instructions. Its "data" object holds the basic medicine under
 * "base" and a list of titled text sections under "manual". toJson and fromJson convert the whole
 * response to and from a JSON string with JSONHelper.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

import java.util.List;

public class ExplainList extends BaseBean {
	@SerializedName("data")
	private ExplanBase explanBase;

	public ExplanBase getExplanBase() {
		return explanBase;
	}

	public String toJson() {
		return JSONHelper.getStringFromObject(this);
	}

	public static ExplainList fromJson(String data) {
		return JSONHelper.getObject(data, ExplainList.class);
	}

	public static class ExplanBase {
		@SerializedName("base")
		private Medicine medicine;
		@SerializedName("manual")
		private List<Explain> explainList;

		public Medicine getMedicine() {
			return medicine;
		}

		public List<Explain> getExplainList() {
			return explainList;
		}
	}

	/**
	 * One title and content pair; unlike the other parts of this response it has setters and is
	 * not Serializable.
	 */
	public static class Explain {
		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
