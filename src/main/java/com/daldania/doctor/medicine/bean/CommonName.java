/*
 * Serializable Gson bean holding a common name and its pinyin, exposed through getters only.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

public class CommonName implements Serializable {
	private String commonName;
	private String pinyin;

	public String getCommonName() {
		return commonName;
	}

	public String getPinyin() {
		return pinyin;
	}

}
