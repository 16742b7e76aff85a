package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BTag;
import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagParse implements ParseInfo {

	@Override
	public BaseBean parseJSON(JSONObject result) {
		BTag bTag = null;
		if (result != null) {
			JSONArray array = result.optJSONArray("list");
			if (BTag.bTagList.size() != 0) {
				BTag.bTagList.clear();
			}
			int countTags = array == null ? 0 : array.length();
			if (countTags > 0) {
				// Key 0 holds the "最新" entry ahead of server tags, added only when the list is
				// non-empty.
				BTag.bTagListHasNew.put(0, "最新");
				for (int i = 0; i < countTags; i++) {
					int typeId = array.optJSONObject(i).optInt("classId");
					String typeName = array.optJSONObject(i).optString("title");
					// Tags titled "美容" are left out.
					if(!"美容".equals(typeName)){
						bTag = new BTag(typeId, typeName);
						BTag.bTagListHasNew.put(typeId, typeName);
					}
				}
			}
		}
		// Returns the last kept tag, or null when none was kept.
		return bTag;
	}

}
