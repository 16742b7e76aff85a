/*
 * Entry screen for looking up questions by department, made of a grid of department icons and a
 * search bar. onCreate loads parallel arrays of department ids and names from resources and gives
 * them, with the icon array, to GridItemAdapter. Tapping a cell logs analytics and opens either
 * KitQuestionInfoActivity or KitInfoActivity in question mode with that department's id. A search
 * started by the button or the keyboard opens KitSearchActivity when the input is empty and
 * KitQuestionActivity otherwise. Both paths log events to the in-house collector and to Umeng.
 */
package com.daldania.doctor.activity.kit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.GridItemAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.view.SearchWidget;

import java.util.HashMap;
import java.util.Map;

public class KitActivity extends BaseActivity implements CommonService.InitService, AdapterView.OnItemClickListener, View.OnClickListener,
		TextView.OnEditorActionListener {
	private SearchWidget mSearchWidget;
	private GridView mGridView;
	private GridItemAdapter adapter;
	private Context mContext;
	/**
	 * Indexed by grid position, as is mGridItemName, so both resource arrays need at least as many
	 * entries as mGridItem, in the same order.
	 */
	private String keshis_id[];
	private String[] mGridItemName;

	/**
	 * Thirteen icons, and their order fixes each cell's position; position 11, the twelfth icon,
	 * is handled specially in onItemClick.
	 */
	private int[] mGridItem = { R.drawable.icon_neike_btn, R.drawable.icon_waike_btn, R.drawable.icon_fuchanke_btn, R.drawable.icon_erke_btn,
			R.drawable.icon_nanke_btn, R.drawable.icon_pifuke_btn, R.drawable.icon_wuguanke_btn, R.drawable.icon_zhongliuke_btn,
			R.drawable.icon_jingshenxinli_btn, R.drawable.icon_chuanranbing_btn, R.drawable.icon_zhongyike_btn, R.drawable.icon_buyunbuyu_btn,
			R.drawable.icon_zhengxingke_btn };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askkit_main);
		mContext = this;
		findView();
		// 精准查询按钮监听
		setListener();
		// Loaded after the listeners are set, but still within onCreate, so the arrays exist
		// before any click can be delivered.
		keshis_id = getResources().getStringArray(R.array.subjects_id);
		mGridItemName = getResources().getStringArray(R.array.subjects_name);
		adapter = new GridItemAdapter(this, mGridItem, mGridItemName);
		mGridView.setAdapter(adapter);
		/**
		 * 友盟统计flag
		 */
		MobclickAgent.onEvent(mContext, "usearchQuestIndex");
		CollectPostData.eventCollect(mContext, "searchQuestIndex");
	}

	@Override
	public void findView() {
		mGridView = (GridView) findViewById(R.id.GridView1);
		mSearchWidget = (SearchWidget) findViewById(R.id.search_bar);
		mTitleHelper.setTitleTvString("查问题");
	}

	@Override
	public void setListener() {
		mGridView.setOnItemClickListener(this);
		mSearchWidget.setSearchOnClickListener(this);
		mSearchWidget.setSearchOnEditorActionListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		/*-----------友盟统计----------------*/
		CollectPostData.eventCollect(mContext, "askQuestionFirst", CollectUtil.setMapVal("officeType", keshis_id[index]));
		MobclickAgent.onEventValue(mContext, "uaskQuestionFirst", CollectUtil.getMapVal(), 0);
		/*-----------友盟统计----------------*/
		if (index == 11) {
			Intent intent = new Intent(mContext, KitQuestionInfoActivity.class);
			intent.putExtra("question_id", keshis_id[index]);
			intent.putExtra("question_name", "不孕不育");
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, KitInfoActivity.class);
			// kit_info true makes KitInfoActivity run in question mode, loading question types
			// instead of drug types.
			intent.putExtra("kit_info", true);
			intent.putExtra("kit_info_id", keshis_id[index]);
			intent.putExtra("question_name", mGridItemName[index]);
			startActivity(intent);
		}
	}

	@Override
	public void onNetTask(Object... args) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_edit:
		case R.id.search_btn:
			// Hides the soft keyboard before leaving the screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			Intent intent = null;
			/*-----------友盟统计----------------*/
			Map<String,String> search_type=new HashMap<String,String>();
			/*-----------友盟统计----------------*/
			String content = mSearchWidget.getSearchData().trim();
			// The input is trimmed first, so whitespace-only input such as "   " becomes "" and
			// takes the empty branch to KitSearchActivity.
			if (content.equals("")) {
				search_type.put("type", "没内容搜索");
				intent = new Intent(mContext,KitSearchActivity.class);
				intent.putExtra("ask_search_id", true);
				intent.putExtra("search_content", content);
			} else {
				search_type.put("type", "有内容搜索");
				intent = new Intent(mContext,KitQuestionActivity.class);
				intent.putExtra("search_content", content);
				/*-----------友盟统计----------------*/
				MobclickAgent.onEventValue(mContext, "questionSearch", search_type, 0);
		 		MobclickAgent.onEvent(mContext, "searchBtn");
		 		/*-----------友盟统计----------------*/
			}
			/*-----------友盟统计--------------------*/
			CollectUtil.setMapVal("type", "1");
			MobclickAgent.onEventValue(mContext, "usearch", CollectUtil.getMapVal(), 0);
			CollectUtil.setMapValNotClear("keyword", content);
			CollectPostData.eventCollect(mContext, "search", CollectUtil.getMapVal());
			/*-----------友盟统计-----------------*/
			mContext.startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts the IME send action or the Enter key. When a key event is present, only
		// ACTION_DOWN searches, so one key press does not search twice. Both halves of the press
		// are consumed by returning true.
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
