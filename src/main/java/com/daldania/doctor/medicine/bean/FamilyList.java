/*
 * Response bean listing family members, each with a name, sex, age and a collection of medicines.
 * The member id arrives under the JSON key "memberId" and is held as familyId.
 */
package com.daldania.doctor.medicine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyList extends BaseBean {

	private static final long serialVersionUID = 2876620807923060316L;
	public List<Family> data;

	public static class Family implements Serializable {
		private static final long serialVersionUID = 4575711819487860273L;
		public String name;
		@SerializedName("memberId")
		public String familyId;
		public int sex;// 1男、2女
		public int age;
		@SerializedName("collectionList")
		public List<BaseMedicine> collectionList;
		/**
		 * Local selection state, read and changed through isChecked and setChecked.
		 */
		private boolean isChecked;

		public Family(String name, String familyId, List<BaseMedicine> collectionList) {
			this.name = name;
			this.familyId = familyId;
			this.collectionList = collectionList;
		}

		/**
		 * Leaves every field at its default: sex and age 0, name, familyId and collectionList
		 * null.
		 */
		public Family() {}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public void setCollectionList(List<BaseMedicine> collectionList) {
			this.collectionList = collectionList;
		}
	}
}
