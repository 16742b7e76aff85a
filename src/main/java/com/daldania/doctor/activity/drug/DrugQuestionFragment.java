/*
 * Reuses the question list fragment for a single drug. onNetTask posts the token, the drug id held
 * in the inherited question_id, a page size of 10 and the inherited page to the drug question URL.
 */
package com.daldania.doctor.activity.drug;

import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.constant.UrlConstants;
import com.daldania.doctor.fragment.kit.DiseaseQuestionListFragment;
import com.daldania.doctor.util.CommonUtil;

/**
 * 药品问答页（MiddleActivity 的第二页）；参数 question_id 为药品 id，列出该药品的问题
 */
public class DrugQuestionFragment extends DiseaseQuestionListFragment {

	@Override
	public void onNetTask(Object... args) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("drugId", question_id);
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("curPage", page + "");
		sendHttpRequest(UrlConstants.QUESTION_DRUG, params, "");
	}
}
