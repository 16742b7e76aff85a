/*
 * Gson-mapped medicine record pairing the basic data, read from the JSON key "base", with its
 * manual, read from the "manual" key by field name.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseMedicine implements Serializable {
	@SerializedName("base")
	private Medicine medicine;
	private Manual manual;

	public Medicine getMedicine() {
		return medicine;
	}

	public Manual getManual() {
		return manual;
	}

	public void setMedicine(Medicine medicine) {
		this.medicine = medicine;
	}

}
