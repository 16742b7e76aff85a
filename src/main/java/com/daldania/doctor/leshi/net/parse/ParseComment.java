/*
 * Turns a comment-list response into BComment beans held in the static BComment.commentList, which
 * is cleared first so it holds only the latest page.
 */
package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BComment;
import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseComment implements ParseInfo {

	@Override
	public BaseBean parseJSON(JSONObject result) {
		BComment bComment = new BComment();
		int countPage = result.optInt("totalPage");
		int countNum = result.optInt("totalNums");
		JSONArray array = result.optJSONArray("discusses");
		if (BComment.commentList.size() > 0) {
			BComment.commentList.clear();
		}
		// Each entry gets the page-wide totals copied into it; a missing or empty discusses array
		// leaves the list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			bComment = new BComment();
			bComment.countForComment = countNum;
			bComment.countPage = countPage;
			bComment.userId = array.optJSONObject(i).optInt("userId");
			bComment.commenter = array.optJSONObject(i).optString("userName");
			bComment.date = array.optJSONObject(i).optString("createTime");
			bComment.commentContent = array.optJSONObject(i).optString(
					"discussDesc");
			BComment.commentList.add(bComment);
		}
		// Returns the last entry added, or a blank BComment when there were none; the full page is
		// read from commentList.
		return bComment;
	}

}
