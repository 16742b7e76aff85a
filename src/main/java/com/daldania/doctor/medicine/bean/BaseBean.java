package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

/**
 * Status fields shared by the response beans that extend this class.
 */
public class BaseBean implements Serializable{
	public int result;
	public String description;
}
