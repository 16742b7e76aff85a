/*
 * Runs a keyword search screen in one of two modes, chosen by the ask_search_id extra: question
 * search or medicine search. The mode sets the title, the hint, the hot-keyword array and the
 * history table (ask_db or find_db). On each resume, the list shows the hot keywords when the
 * current search text is empty, and otherwise the history that DBHelper returns. A search from the
 * button or the keyboard sends analytics, saves the text to history and, in question mode, opens
 * KitQuestionActivity; tapping a row in question mode opens the same screen.
 */
package com.daldania.doctor.activity.kit;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.adapter.ConvertViewAdapter;
import com.daldania.doctor.adapter.ViewBuilderDelegate;
import com.daldania.doctor.dao.DBHelper;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.util.CommonService;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitSearchActivity extends BaseActivity implements
		CommonService.InitService, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private String content;// 搜索内容
	private Context mContext;
	private SearchWidget mSearchWidget;
	private TextView mHostTipsText;
	private boolean isQuestion;// 判断是搜答案／搜药品
	private List<String> mlist;// 新建list集合储存数据
	private ListView mListview;// 列表控件
	private Intent intent;
	private ConvertViewAdapter<String> madapter;
	private String[] key_hosts; // string.xml中存放的热搜关键字
	private DBHelper mDBhelper;// 数据库帮助类
	/**
	 * Reused map for the item-click analytics event; its val entry is overwritten on each tap.
	 */
	private Map<String, String> hot_val = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kitsearch_main);

		mContext = this;
		mDBhelper = DBHelper.getInstance(KitSearchActivity.this);
		intent = getIntent();
		// Falls back to medicine mode when the extra is missing.
		isQuestion = intent.getBooleanExtra("ask_search_id", false);
		content = intent.getStringExtra("search_content");
		// findView must run after isQuestion is read, because it branches on the mode.
		findView();
		setListener();
		MobclickAgent.onEvent(mContext, "searchMain");
	}

	@Override
	public void findView() {
		mSearchWidget = (SearchWidget) findViewById(R.id.search_bar);
		mHostTipsText = (TextView) findViewById(R.id.search_host_tip);
		mListview = (ListView) findViewById(R.id.listview);
		if (isQuestion) {
			mTitleHelper.setTitleTvString("搜答案");
			key_hosts = getResources()
					.getStringArray(R.array.question_hot_key);
			mSearchWidget.setHint("请输入问题关键词");
		}

		else {
			mTitleHelper.setTitleTvString("找药品");
			key_hosts = getResources().getStringArray(
					R.array.medicine_hot_key);
			mSearchWidget.setHint("请输入药品名称");
		}
	}

	@Override
	public void setListener() {
		mSearchWidget.setSearchOnClickListener(this);
		mSearchWidget.setSearchOnEditorActionListener(this);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Needs search_content to be non-null, since trim is called on it; text made only of
		// spaces counts as empty and brings up the hot keywords.
		if (content.trim().equals("")) {
			// 第一次进入显示热搜关键词语
			initTips(false);
			// Wrapped in an ArrayList because Arrays.asList returns a fixed-size view backed by
			// key_hosts.
			mlist = new ArrayList<String>(Arrays.asList(key_hosts));
		} else {
			// 显示搜索历史
			initTips(true);
			initData();
		}
		// A new adapter is built on every resume, so the list always shows the mlist chosen just
		// above.
		initAdapter();
	}
	/**
	 * 热搜历史提示
	 * 
	 * @param isHistory
	 *            true表示搜索历史
	 * 
	 */
	public void initTips(boolean isHistory) {
		if (isHistory) {
			mHostTipsText.setVisibility(View.GONE);
		} else {
			mHostTipsText.setVisibility(View.VISIBLE);
		}

	}

	/* 初始化数据库内搜索历史 */
	public void initData() {
		// Replaces mlist with the list that DBHelper returns for this mode's table.
		if (isQuestion) {
			mlist = mDBhelper.getHistory("ask_db");
		} else {
			mlist = mDBhelper.getHistory("find_db");
		}
	}

	public void initAdapter() {
		madapter = new ConvertViewAdapter<String>(getLayoutInflater(),
				new ViewBuilder());
		madapter.update(mlist);
		mListview.setAdapter(madapter);
	}

	@Override
	public void onNetTask(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_edit:
		case R.id.search_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
			// Storing the text in content means the next onResume finds it non-empty and shows
			// history instead of hot keywords.
			content = mSearchWidget.getSearchData();
			if (content.equals("")) {
				ToastUtils.show(mContext, "请输入搜索内容！");
				return;
			}
			// Analytics are sent before the history insert, so a failed insert still leaves the
			// event recorded.
			CollectUtil.setMapVal("type", "1");
			MobclickAgent.onEventValue(mContext, "usearch",
					CollectUtil.getMapVal(), 0);
			CollectUtil.setMapValNotClear("keyword", content);
			CollectPostData.eventCollect(mContext, "search",
					CollectUtil.getMapVal());
			if (isQuestion) {
				// A SQLiteException from the insert is only logged, so the question screen still
				// opens.
				try {
					mDBhelper.insertHistory(content, "ask_db");
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				MobclickAgent.onEvent(mContext, "searchQuestionBtn");
				Intent intent = new Intent(mContext, KitQuestionActivity.class);
				intent.putExtra("search_content", content);
				startActivity(intent);
			} else {
				// Medicine mode saves the history entry but starts no screen from here.
				try {
					mDBhelper.insertHistory(content, "find_db");
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		// The row text is read from mlist, which matches what the adapter shows because both are
		// set together in onResume.
		hot_val.put("val", mlist.get(index).toString());
		// In medicine mode a tap only stores the value in hot_val; no event is sent and no screen
		// opens.
		if (isQuestion) {
			MobclickAgent
					.onEventValue(mContext, "searchHotQuestionItem", hot_val, 0);
			// Overwrites the field that held the launch intent from getIntent.
			intent = new Intent(mContext, KitQuestionActivity.class);
			intent.putExtra("search_content", mlist.get(index).toString());
			startActivity(intent);
		}
	}

	class ViewBuilder implements ViewBuilderDelegate<String> {

		@Override
		public View newView(LayoutInflater inflater, String data) {
			// Inflates without a parent and caches a ViewHolder in the tag, so bindView can skip
			// findViewById.
			View v = inflater.inflate(R.layout.search_item, null);
			v.setTag(new ViewHolder(v));
			return v;
		}

		@Override
		public void bindView(View v, int position, String data) {
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.Name.setText(data.toString());
		}

		@Override
		public void releaseView(View v, String data) {

		}

	}

	private static final class ViewHolder {
		public TextView Name;

		public ViewHolder(View v) {
			Name = (TextView) v.findViewById(R.id.name);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the keyboard search action or on an Enter key event. For key events only
		// ACTION_DOWN searches, so one Enter press (down, then up) runs one search, and returning
		// true consumes both halves.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				// onClick branches on the view id, so this searches only when v has the
				// search_edit or search_btn id.
				onClick(v);
			}
			return true;
		}
		return false;
	}
}
