/*
 * Response bean whose data list holds index entries of name, id, type and label string; both
 * classes fix their serialVersionUID.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryAppIndexList extends BaseBean {

	private static final long serialVersionUID = -5664609382264468263L;
	public List<CategoryAppIndex> data;

	public static class CategoryAppIndex implements Serializable {
		private static final long serialVersionUID = 6756529900606607536L;
		public String name;
		public String id;
		public String type;
		public String labelString;
	}
}
