/*
 * Serializable Gson bean with one field, the company name, read through its getter.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

public class Companies implements Serializable {
	private String companiesName;

	public String getCompaniesName() {
		return companiesName;
	}

}
