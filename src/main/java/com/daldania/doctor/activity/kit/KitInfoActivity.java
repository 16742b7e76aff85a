/*
 * Shows a two-level category list: question types for one department, or drug types, chosen by the
 * kit_info extra. onCreate reads the extras and binds the views and the two list fragments, then
 * onNetTask posts the token and a type id to one of two endpoints. readSuccess parses a
 * KitInfoBean and fills the first list with the top-level entries and the second list with the
 * children of entry 0. Choosing a first-level entry swaps in that entry's children. Failures leave
 * Progressly in a retry state, and tapping it reloads the data. The search bar opens
 * KitSearchActivity or, in question mode only, KitQuestionActivity.
 */
package com.daldania.doctor.activity.kit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.KitInfoBean;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.SearchWidget;

import java.util.HashMap;
import java.util.Map;

public class KitInfoActivity extends BaseActivity implements DoubleListFirstFragment.onFirstListItemSelectedListener, CommonService.InitService,
		View.OnClickListener, TextView.OnEditorActionListener, DoubleListSecondFragment.SecondOnItemClickListener {
	private SearchWidget mSearchWidget;
	private DoubleListFirstFragment mFirstFrg;
	private DoubleListSecondFragment mSecondFrg;
	private ViewStub vs;
	private Progressly mProgressly;
	private Context mContext;
	/**
	 * Set by readSuccess, and onFirstListItemSelected reads it, so it must hold a parsed response
	 * before a first-list selection is handled.
	 */
	private KitInfoBean info;
	private Intent intent;
	/**
	 * Defaults to false when the extra is absent, which selects drug mode; KitActivity passes
	 * true.
	 */
	private boolean isQusetion;
	private String kitinfo_id;
	private String keshi_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kitinfo_main);

		mContext = this;
		intent = getIntent();
		isQusetion = intent.getBooleanExtra("kit_info", false);
		kitinfo_id = intent.getStringExtra("kit_info_id");
		keshi_name = intent.getStringExtra("question_name");
		findView();
		// 精准查询按钮监听
		setListener();
		onNetTask();
	}

	@Override
	public void findView() {
		FragmentManager fm = getSupportFragmentManager();
		vs = (ViewStub) findViewById(R.id.vs);
		// Making the stub visible inflates its layout before the lookups below run.
		vs.setVisibility(View.VISIBLE);
		mSearchWidget = (SearchWidget) findViewById(R.id.search_bar);
		mFirstFrg = (DoubleListFirstFragment) fm.findFragmentById(R.id.list_first_title_list);
		mSecondFrg = (DoubleListSecondFragment) fm.findFragmentById(R.id.list_second_content_list);
		mProgressly = (Progressly) findViewById(R.id.progressly);

		// Question mode titles the screen with the department name passed by KitActivity; drug
		// mode uses a fixed title and hint.
		if (isQusetion) {
			mTitleHelper.setTitleTvString(keshi_name);
			mSearchWidget.setHint("请输入问题关键词");
			MobclickAgent.onEvent(mContext, "questionSecond");
		} else {
			mTitleHelper.setTitleTvString("找药品");
			mSearchWidget.setHint("请输入药品名称");
			MobclickAgent.onEvent(mContext, "drugSecond");
		}
	}

	@Override
	public void setListener() {
		mSearchWidget.setSearchOnClickListener(this);
		mSearchWidget.setSearchOnEditorActionListener(this);
		mProgressly.setOnRefreshAction(this);
	}

	@Override
	public void onFirstListItemSelected(int position) {
		// position indexes info.getData(), so tapping the third entry shows that entry's children
		// in the second list.
		mSecondFrg.setListContent("", info.getData().get(position).getChild(), isQusetion);
		/*-----------友盟统计----------------*/
		CollectPostData.eventCollect(mContext, "askQuestionSecond", CollectUtil.setMapVal("officeType", info.getData()
				.get(position).getTypeId()));
		MobclickAgent.onEventValue(mContext, "uaskQuestionSecond", CollectUtil.getMapVal(), 0);
		/*---------友盟统计------------*/
	}

	@Override
	public void onNetTask(Object... args) {
		String url;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		// The mode picks both the body parameter name and the endpoint. Drug mode sends a fixed
		// type id rather than one taken from the intent.
		if (isQusetion) {
			params.addBodyParameter("questionTypeId", kitinfo_id + "");
			url = "https://api.example/Api/Ask19/Question/getQuetionType";
		} else {
			params.addBodyParameter("drugTypeId", "953710");
			url = "https://api.example/Api/Ask19/Drug/getDrugType";
		}
		sendHttpRequest(url, params, "");
	}

	@Override
	protected void readError(HttpException exception, String url) {
		super.readError(exception, url);
		// Errors, rejected results and parse exceptions all call clearProgressLinly(true); the
		// retry tap calls it with false before reloading.
		mProgressly.clearProgressLinly(true);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);

		try {
			info = JSONHelper.getObject(result, KitInfoBean.class);
			// A parse failure, a null bean, or an empty data list (where get(0) throws) lands in
			// the catch and is treated the same as a rejected result.
			if (ErrorUtil.validateResult(mContext, info.getResult())) {
				mFirstFrg.setListTitle(info.getData());
				mSecondFrg.setListContent("", info.getData().get(0).getChild(), isQusetion);
				// Progressly is hidden only after both lists have been filled.
				mProgressly.setVisibility(View.GONE);
			} else {
				mProgressly.clearProgressLinly(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mProgressly.clearProgressLinly(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progressly:
			// Tapping the Progressly view retries: it resets the view, then repeats the same
			// request for the current mode.
			mProgressly.clearProgressLinly(false);
			onNetTask();
			break;
		case R.id.search_edit:
		case R.id.search_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            Intent intent = null;
			/*-----------友盟统计----------------*/
			Map<String,String> search_type=new HashMap<String,String>();
			/*-----------友盟统计----------------*/
			String content = mSearchWidget.getSearchData().trim();
			if (content.equals("")) {
				search_type.put("type", "没内容搜索");
				intent = new Intent(mContext,KitSearchActivity.class);
				// The current mode is carried over, so an empty search from drug mode opens
				// KitSearchActivity in drug mode.
				intent.putExtra("ask_search_id", isQusetion);
				intent.putExtra("search_content", content);
			} else {
				if (isQusetion) {
					intent = new Intent(mContext,KitQuestionActivity.class);
					intent.putExtra("search_content", content);
				}
			}
			// 药品搜索有内容时没有可跳转的页面
			if (intent != null) {
				mContext.startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void itemClick(boolean loading) {
		// Only logs the loading flag; a second-list click starts no action here.
		LogUtils.i("loading = " + loading);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Same rule as the search bar on KitActivity: Enter triggers the search only on
		// ACTION_DOWN, and the event is consumed either way.
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				onClick(v);
			}
			return true;
		} else {
			return false;
		}
	}
}
