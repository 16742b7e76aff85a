/*
 * Shows a word-wrapped set of popular category buttons, each opening a medicine list for that
 * category. init first draws any list cached in shared preferences, then always requests a fresh
 * list from the server. A successful non-empty response redraws the buttons and replaces the
 * cache. The Progressly view serves as both loading indicator and tap-to-retry warning. startLoad
 * and finishLoad show it only while no buttons are on screen, so a cached list stays visible
 * through refreshes and failures.
 */
package com.daldania.doctor.medicine.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.medicine.activity.MedicineListActivity;
import com.daldania.doctor.medicine.bean.CategoryAppIndexList;
import com.daldania.doctor.medicine.bean.CategoryAppIndexList.CategoryAppIndex;
import com.daldania.doctor.medicine.util.HttpRequest;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.WordWrapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 描述：热门搜索View。
 */
public class PopularDiseaseView extends LinearLayout implements View.OnClickListener {

	private static final String APP_INDEX_URL = "https://api.pharmacy.example/DrugApi/Drug01/Category/appIndex";

	private List<CategoryAppIndex> categoryAppIndexs = new ArrayList<CategoryAppIndex>();
	private WordWrapView wordWrapView;
	private Progressly progress;
	private Context mContext;

	public PopularDiseaseView(Context context) {
		super(context);
		mContext = context;
		initView();
		// This constructor does not inflate from XML, so onFinishInflate is called by hand to look
		// up the child views.
		onFinishInflate();
	}

	public PopularDiseaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.popular_disease_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		progress = (Progressly) findViewById(R.id.progress);
		// Tapping the progress view reaches this view's onClick, which re-sends the request.
		progress.setOnRefreshAction(this);
		wordWrapView = (WordWrapView) findViewById(R.id.view_wordWrap);
	}

	public void init() {
		String popularDiseaseListCache = SharedPreferencesUtils.getSavedJson(
				mContext, SharedPreConstants.POPULAR_DISEASE_LIST);
		categoryAppIndexs = JSONHelper.getList(popularDiseaseListCache,
				CategoryAppIndexList.CategoryAppIndex.class);
		if (categoryAppIndexs != null && categoryAppIndexs.size() != 0) {
			initData();
		}
		doRequest();
	}

	private void doRequest() {
		MyHttpUtils httpUtils = new MyHttpUtils(mContext);
		RequestParams params = new RequestParams();
		// Only the user token is posted. The callback gets the URL so it can tell which request
		// finished.
		params.addBodyParameter(HttpRequest.TOKEN, CommonUtil.getUserToken());
		httpUtils.send(
				APP_INDEX_URL,
				params,
				new Response(APP_INDEX_URL));
		startLoad();
	}

	private void initData() {
		// Old buttons are cleared first, so redrawing after the cached list does not duplicate
		// entries.
		wordWrapView.removeAllViews();
		for (int i = 0; i < categoryAppIndexs.size(); i++) {
			View item = LayoutInflater.from(mContext).inflate(
					R.layout.word_warp_item, null);
			Button btn = (Button) item.findViewById(R.id.btn);
			btn.setText(categoryAppIndexs.get(i).name);
			ImageView iv = (ImageView) item.findViewById(R.id.iv);
			String label = categoryAppIndexs.get(i).labelString;
			// The label picks an icon: one literal selects icon_new and another selects icon_hot.
			// Any other value, including null, hides the icon.
			if ("新".equals(label)) {
				iv.setImageResource(R.drawable.icon_new);
				iv.setVisibility(View.VISIBLE);
			} else if ("热".equals(label)) {
				iv.setImageResource(R.drawable.icon_hot);
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			btn.setOnClickListener(new ClickListener(categoryAppIndexs.get(i)));
			wordWrapView.addView(item);
		}
	}

	class ClickListener implements OnClickListener {
		private CategoryAppIndex appIndex;

		public ClickListener(CategoryAppIndex appIndex) {
			this.appIndex = appIndex;
		}

		@Override
		public void onClick(View v) {

			// 数据收集
			CollectUtil.setMapVal("type", appIndex.type);
			// The type is set for the analytics event. id and keyword are then added with
			// setMapValNotClear, and that map is posted to the data collector.
			MobclickAgent.onEventValue(mContext,
					"udrugcurrentHight", CollectUtil.getMapVal(),
					0);
			CollectUtil.setMapValNotClear("id",
					appIndex.id);
			CollectUtil.setMapValNotClear("keyword",
					appIndex.name);
			CollectPostData.eventCollect(mContext,
					"drugcurrentHight",
					CollectUtil.getMapVal());

			// 跳转
			mContext.startActivity(MedicineListActivity
					.actionToViewWithCommonId(mContext, appIndex.type,
							appIndex.id));
		}
	}

	class Response extends RequestCallBack<String> {
		private String url;

		public Response(String url) {
			super();
			this.url = url;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			if (APP_INDEX_URL.equals(url)) {
				finishLoad("获取数据失败");
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			if (APP_INDEX_URL.equals(url)) {
				CategoryAppIndexList list = JSONHelper.getObject(arg0.result,
						CategoryAppIndexList.class);
				// Only result code 1000 counts as success. Otherwise the server's description, if
				// non-empty, becomes the warning text.
				if (list != null && list.result == 1000) {
					categoryAppIndexs = list.data;
					if (categoryAppIndexs != null
							&& categoryAppIndexs.size() != 0) {
						initData();
						// An empty title hides the progress view; the fresh list is cached only
						// after it has been drawn.
						finishLoad("");

						SharedPreferencesUtils.saveJson(mContext,
								SharedPreConstants.POPULAR_DISEASE_LIST,
								JSONHelper.getStringFromObject(categoryAppIndexs));
					} else {
						// An empty but successful response keeps any buttons already shown; the
						// warning appears only when there are none.
						finishLoad("暂无数据");

					}
				} else if (list != null
						&& !TextUtils.isEmpty(list.description)) {
					finishLoad(list.description);
				} else {
					finishLoad("获取数据失败");
				}
			}
		}
	}

	@Override
	@OnClick(value = { R.id.progress })
	public void onClick(View v) {
		switch (v.getId()) {
		// progress_warn_lin shares the retry path with the progress view itself.
		case R.id.progress_warn_lin:
		case R.id.progress:
			doRequest();
			break;
		}

	}

	public void refreshData() {
		doRequest();
	}

	private void finishLoad(String title) {
		// A warning, shown as the title plus a tap-to-refresh suffix, appears only when there is a
		// message and no buttons. For example, a failure while the cached list is drawn just hides
		// the progress view.
		if (!TextUtils.isEmpty(title) && wordWrapView.getChildCount() <= 0) {
			progress.setVisibility(View.VISIBLE);
			progress.clearWarnLinly(false);
			progress.clearProgressLinly(true);
			progress.setWarnTxt(title + ",点击刷新");
		} else {
			progress.setVisibility(View.GONE);
		}
	}

	private void startLoad() {
		if (wordWrapView.getChildCount() > 0) {
			progress.setVisibility(View.GONE);
		} else {
			progress.setVisibility(View.VISIBLE);
			// With no buttons yet, the view takes its loading state, with flags the reverse of
			// those finishLoad passes for a warning.
			progress.clearWarnLinly(true);
			progress.clearProgressLinly(false);
		}
	}

}
