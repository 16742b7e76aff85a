/*
 * Shows one drug's details. onCreateView inflates the layout, keeps its image, name and item
 * container, and posts the drug id from the question_id argument to the medicine detail URL.
 * readSuccess then parses the response, fills in the name and image, and builds one title/text row
 * for each non-empty field.
 */
package com.daldania.doctor.activity.drug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.constant.UrlConstants;
import com.daldania.doctor.gson.bean.DrugIntroBean;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;

/**
 * 药品说明页（MiddleActivity 的第一页）；参数 question_id 为药品 id，显示该药品的名称、图片和说明
 */
public class DrugIntroFragment extends BaseFragment {

	private ImageView mDrugImg;
	private TextView mDrugName;
	private LinearLayout mItemsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.drug_intro, container, false);
		mDrugImg = (ImageView) view.findViewById(R.id.drug_img);
		mDrugName = (TextView) view.findViewById(R.id.drug_name);
		mItemsLayout = (LinearLayout) view.findViewById(R.id.drug_intro_items);
		RequestParams params = getRequestParams(CommonUtil.getUserToken());
		// The fragment must be created with an arguments Bundle holding question_id;
		// getArguments() returns null otherwise, and this line fails.
		params.addBodyParameter("drugId", getArguments().getString("question_id"));
		sendHttpRequest(UrlConstants.URL_MEDICINE_DETAIL, params, "");
		return view;
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		DrugIntroBean bean = JSONHelper.getObject(result, DrugIntroBean.class);
		// A failing result code returns here and leaves the name, image and rows as they were.
		if (!ErrorUtil.validateResult(getActivity(), bean.getResult())) {
			return;
		}
		DrugIntroBean.data drug = bean.getData();
		mDrugName.setText(drug.getDrugName());
		ImageLoader.getInstance().displayImage(drug.getListImage(), mDrugImg);
		// 各项说明：标题取自 drug_intro_titles，空的项不显示
		String[] titles = getResources().getStringArray(R.array.drug_intro_titles);
		// The order must match drug_intro_titles entry for entry. values[i] is shown under
		// titles[i], and the loop is bounded by titles.length, not by the eight entries of this
		// array.
		String[] values = { drug.getBrand(), drug.getDrugStandard(), drug.getDrugFactory(), drug.getDrugElements(),
				drug.getDrugCharacter(), drug.getDrugMainCure(), drug.getDrugUsage(), drug.getDrugAttention() };
		// Clearing first means a repeated response replaces the rows instead of adding to them.
		mItemsLayout.removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			if (StringUtil.isEmpty(values[i])) {
				continue;
			}
			// Inflating with the container as parent but without attaching gives the row the
			// container's layout params; addView attaches it below.
			View item = LayoutInflater.from(getActivity()).inflate(R.layout.explain_list_item, mItemsLayout, false);
			((TextView) item.findViewById(R.id.title_txt)).setText(titles[i]);
			((TextView) item.findViewById(R.id.explain_txt)).setText(values[i]);
			mItemsLayout.addView(item);
		}
	}
}
