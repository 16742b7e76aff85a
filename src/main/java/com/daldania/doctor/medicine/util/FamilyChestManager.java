/*
 * Keeps the family medicine chest as one JSON list of Family objects in shared preferences under
 * FAMILY_LIST. Edits are read-modify-write: each edit reloads the whole cached list, changes one
 * member's medicine list and saves the whole list back. The three saveCache overloads write the
 * same key, from an adapter's data, from a list or from ready-made JSON. Members are matched by
 * familyId and medicines by their id.
 */
package com.daldania.doctor.medicine.util;

import android.content.Context;

import com.daldania.doctor.medicine.adapter.ChestAdapter;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.FamilyList.Family;
import com.daldania.doctor.medicine.bean.Medicine;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.SharedPreConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 家庭药箱管理
 * 
 */
public class FamilyChestManager {

	/**
	 * 
	 * @Description 保存家庭药箱信息到shared
	 * 
	 * @param context
	 * @param mChestAdapter
	 * 
	 */
	public static void saveCache(Context context, ChestAdapter mChestAdapter) {
		SharedPreferencesUtils.saveJson(context,
				SharedPreConstants.FAMILY_LIST,
				JSONHelper.getStringFromObject(mChestAdapter.getData()));
	}

	public static void saveCache(Context context, List<Family> mFamilyList) {
		SharedPreferencesUtils.saveJson(context,
				SharedPreConstants.FAMILY_LIST,
				JSONHelper.getStringFromObject(mFamilyList));
	}

	public static void saveCache(Context context, String familyListJson) {
		SharedPreferencesUtils.saveJson(context,
				SharedPreConstants.FAMILY_LIST, familyListJson);
	}

	/**
	 * 
	 * @Description: 读取shared家庭药箱缓存
	 * @param context
	 * @return
	 * 
	 */
	public static List<Family> getCache(Context context) {
		String familyListCacheStr = SharedPreferencesUtils.getSavedJson(
				context, SharedPreConstants.FAMILY_LIST);
		// Returned unchecked; addMedicine tests it for null or empty before use.
		List<Family> familyList = JSONHelper.getList(familyListCacheStr,
				FamilyList.Family.class);
		return familyList;
	}

	/**
	 * 移除家庭成员药品
	 * 
	 * @param context
	 * @param family
	 * @param medicineId
	 */
	public static void removeMedicine(Context context, Family family,
			int medicineId) {
		List<Family> familyList = getCache(context);
		// The medicine list comes from the passed-in family, not from the cached copy, and the
		// edited list is then stored on the cached entry.
		List<BaseMedicine> medicineList = family.collectionList;
		if (medicineList == null || medicineList.size() == 0 || family == null)
			return;
		for (int i = 0; i < familyList.size(); i++) {
			Family familyTemp = familyList.get(i);
			if (familyTemp != null
					&& familyTemp.familyId.equals(family.familyId)) {
				for (int j = 0; j < medicineList.size(); j++) {
					BaseMedicine baseMedicine = medicineList.get(j);
					if (baseMedicine != null && baseMedicine.getMedicine() != null
							&& baseMedicine.getMedicine().getId() == medicineId) {
						// Removes only the first medicine with a matching id, then saves the full
						// list and stops.
						medicineList.remove(j);
						familyTemp.setCollectionList(medicineList);
						familyList.set(i, familyTemp);
						saveCache(context, familyList);
						return;
					}
				}
				// The member was found but holds no medicine with that id, so nothing is saved.
				return;
			}
		}
	}

	/**
	 * 添加药品到家庭成员
	 * 
	 * @param context
	 * @param mFamily
	 * @param mMedicine
	 */
	public static void addMedicine(Context context, Family mFamily,
			Medicine mMedicine) {
		List<Family> familyList = getCache(context);
		if (familyList == null || familyList.size() == 0)
			return;
		for (Family family : familyList) {
			if (StringUtil.equals(mFamily.familyId, family.familyId)) {
				// The caller's name, sex, age and checked state are copied onto the cached entry,
				// but they are saved only if a medicine is actually added.
				family.familyId = mFamily.familyId;
				family.name = mFamily.name;
				family.sex = mFamily.sex;
				family.age = mFamily.age;
				family.setChecked(mFamily.isChecked());
				BaseMedicine baseMedicine = new BaseMedicine();
				baseMedicine.setMedicine(mMedicine);
				// The duplicate check runs over the passed-in member's list. If that list is null,
				// a fresh list is started, so the saved entry then holds only the new medicine.
				List<BaseMedicine> list = mFamily.collectionList;
				boolean isAdd = true;
				if (list != null) {
					for (int i = 0; i < list.size(); i++){
						if (list.get(i) != null && mMedicine.getId() == list.get(i).getMedicine().getId()){
							isAdd = false;
							break;
						}
					}
				} else {
					list = new ArrayList<BaseMedicine>();
				}
				if (isAdd) {
					list.add(baseMedicine);
					family.setCollectionList(list);
					saveCache(context, familyList);
				}
				break;
			}
		}
	}
}
