/*
 * Gson model of the brand menu, parsed by fromJson into letter groups that each hold brand
 * entries.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;
import com.daldania.doctor.util.JSONHelper;

import java.util.List;

/**
 * "data" is the brand list grouped by first letter; select marks what the user picked in the
 * brand menu.
 */
public class BrandMenu extends BaseBean {
	/**
	 * Gson fills this from the JSON key "data" instead of the field name.
	 */
	@SerializedName("data")
	private List<Letter> letterList;

	public List<Letter> getLetterList() {
		return letterList;
	}

	/**
	 * Parsing is left to JSONHelper; the result is whatever it returns for data.
	 */
	public static BrandMenu fromJson(String data) {
		return JSONHelper.getObject(data, BrandMenu.class);
	}

	public static class Letter {
		private String letterName;
		/**
		 * Starts false unless the JSON carries it; it is state set in the app through setSelect,
		 * at both the letter and the entry level.
		 */
		private boolean select;
		private List<LetterContent> letterContentList;

		public String getLetterName() {
			return letterName;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

		public List<LetterContent> getLetterContentList() {
			return letterContentList;
		}

		public static class LetterContent {
			private String id;
			private String title;
			private boolean select;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public boolean isSelect() {
				return select;
			}

			public void setSelect(boolean select) {
				this.select = select;
			}
		}
	}
}
