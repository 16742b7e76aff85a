/*
 * Response bean for the category tree: data holds parent categories, each with two CategorySub
 * child lists.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList extends BaseBean {
	public List<CategoryParent> data;

	public static class CategoryParent implements Serializable {
		public String name;
		public String id;
		public String pid;
		public String pinyin;
		/**
		 * Both lists start empty, so a group whose JSON lacks either key reports zero children
		 * rather than null.
		 */
		public List<CategorySub> subBodyPart = new ArrayList<CategorySub>();
		public List<CategorySub> subDepartment = new ArrayList<CategorySub>();

		public static class CategorySub implements Serializable {
			public String name;
			public String id;
			public String pid;
			public String pinyin;
		}
	}
}
