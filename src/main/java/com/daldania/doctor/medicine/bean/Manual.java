/*
 * Serializable Gson bean with a single field, the indications and functions text.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

public class Manual implements Serializable {
	private String indicationsAndFunctions;

	public String getIndicationsAndFunctions() {
		return indicationsAndFunctions;
	}

}
