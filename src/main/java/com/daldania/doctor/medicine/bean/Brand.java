/*
 * Serializable Gson bean for a brand: its name, pinyin and first letter, exposed through getters
 * only.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

public class Brand implements Serializable {
	private String brandName;
	private String pinyin;
	private String firstLetter;

	public String getBrandName() {
		return brandName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

}
