/*
 * Shows one medical case fetched from the server by the "record_id" intent extra: sex, age, text
 * and a grid of pictures. The request goes through BaseActivity.sendHttpRequest, and the reply
 * comes back in readSuccess, which parses it with Gson and fills the views. The raw reply is kept
 * in caseData so the modify button can pass it to AddCaseActivity. When that screen returns
 * RESULT_OK, the case is fetched again by the id it hands back, which refreshes the views.
 */
package com.daldania.doctor.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.ScanPictureActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.gson.bean.CaseDetailBean;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.user.adapter.UserCaseImageAdapter;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：病历详情
 */
public class UserCaseDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Button modifyBtn; //修改按钮
	private MyGridView imgGV;
	/**
	 * Intent extra key under which the raw case JSON is passed to AddCaseActivity.
	 */
	public static String CASE_CONTENT = "CASE_CONTENT";
	private String caseData; //病历内容
	private String token;  
	/**
	 * The same list instance given to the grid adapter; readSuccess refills it in place before
	 * notifying the adapter.
	 */
	private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
	private UserCaseImageAdapter addImageAdapter;
	private ImageView sexImg; //性别图标
	private TextView caseNameTV; //病历名称
	private TextView sexTV; //病历性别
	private TextView ageTV; //病历年龄
	private TextView caseContentTV; //病历的康复过情况
	private CaseDetailBean.CaseDetailContent caseContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_case_detail);
		findView();
		Intent intent = getIntent();
		String caseId = intent.getStringExtra("record_id");
		getCaseData(caseId);
		CollectPostData.eventCollect(this, "elecDetailView");
		MobclickAgent.onEvent(this, "uelecDetailView");
	}
	
	private void getCaseData(String caseId) {
		// The token is looked up for the current TempConstants.userId on each call, so a refetch
		// after editing uses the same user.
		token = CommonUtil.getUserToken(TempConstants.userId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("caseId", caseId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", TempConstants.userId);
		sendHttpRequest("http://api.pharmacy.example/Api/Ask19/Case/getInfo", params, "正在获取病历详情...");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the whole picture list and the tapped position, with deletion turned off, so the
		// viewer opens at that picture in read-only mode.
		Intent intent = new Intent(this, ScanPictureActivity.class);
		intent.putExtra("image_path", imageInfos);
		intent.putExtra("current_index", position);
		intent.putExtra("is_delete", false);
		startActivity(intent);
	}

	private void findView() {
		setTitle("病历详情");
		sexImg = (ImageView) findViewById(R.id.image_sex);
		caseNameTV = (TextView) findViewById(R.id.text_case_name);
		sexTV = (TextView) findViewById(R.id.text_case_sex);
		ageTV = (TextView) findViewById(R.id.text_age);
		caseContentTV = (TextView) findViewById(R.id.text_case_content);
		imgGV = (MyGridView) findViewById(R.id.case_detial_gv);
		modifyBtn = (Button) findViewById(R.id.case_detail_modify_btn);
		addImageAdapter = new UserCaseImageAdapter(this, imageInfos, R.color.case_image_loading);
		imgGV.setAdapter(addImageAdapter);
		imgGV.setOnItemClickListener(this);
		modifyBtn.setOnClickListener(this);
	}
	
	//更新界面上的病历信息
	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		// Stored before validation, so even an unusable reply is what the modify button would hand
		// to the edit screen.
		caseData = result;
		if(StringUtil.isEmpty(caseData)) {
			ToastUtils.show(getApplicationContext(), "获取病历详情失败，请稍后再试");
		} else {
			Gson gson = new Gson();
			CaseDetailBean caseBean = gson.fromJson(caseData, CaseDetailBean.class);
			// Only result code "1000" fills the views; any other code leaves the screen unchanged
			// and shows no message.
			if(caseBean.getResult().equals("1000")) {
				caseContent = caseBean.getData();
				if(caseContent != null){
					caseContentTV.setText(caseContent.getContent());
					caseNameTV.setText(caseContent.getJobTitle());
					// Sex code 1 shows female and every other value shows male.
					if(caseContent.getSex() == 1) {
						sexTV.setText("女");
						sexImg.setImageResource(R.drawable.icon_woman);
					} else {
						sexTV.setText("男");
						sexImg.setImageResource(R.drawable.icon_man);
					}
					
					// Age type 1 means years, anything else months: age 3 with type 2 shows "3月".
					if (caseContent.getAgeType() == 1) {
						ageTV.setText(caseContent.getAge() + "岁");
					} else {
						ageTV.setText(caseContent.getAge() + "月");
					}

					List<CaseDetailBean.CaseDetailContent.CasePictrueBean> picList = new ArrayList<CaseDetailBean.CaseDetailContent.CasePictrueBean>();
					picList = caseContent.getPic_arr();
					// Cleared first so that a refetch after editing replaces the old pictures
					// instead of adding to them.
					if(imageInfos.size() != 0){
						imageInfos.removeAll(imageInfos);
					}
					// A null or empty picture list hides the grid entirely.
					if(picList != null && picList.size() != 0){
						imgGV.setVisibility(View.VISIBLE);
						for(CaseDetailBean.CaseDetailContent.CasePictrueBean cpb : picList){
							ImageInfo ii = new ImageInfo();
							ii.setNetPath(cpb.getAttachment());
							ii.setPicId(cpb.getPictureId());
							imageInfos.add(ii);
						}
						addImageAdapter.notifyDataSetChanged();
					} else {
						imgGV.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.case_detail_modify_btn:
			Intent intent = new Intent(this, AddCaseActivity.class);
			intent.putExtra(AddCaseActivity.MODIFY_MODE, true);
			intent.putExtra(CASE_CONTENT, caseData);
			// Request code 100 is matched in onActivityResult to reload the case after editing.
			startActivityForResult(intent,100);
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other result, such as a cancel, keeps the data on screen.
		if( -1 == resultCode && 100 == requestCode){
			Bundle bundle = data.getExtras();
			try {
				// If the returned extras are missing, the resulting exception is caught and a
				// failure toast is shown instead of reloading.
				getCaseData(bundle.getString("record_id"));
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "修改病历失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
