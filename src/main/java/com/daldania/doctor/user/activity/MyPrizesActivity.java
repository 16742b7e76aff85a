/*
 * Shows the user's prizes and related activities on two pager tabs, both filled from one request
 * whose data object carries the two lists. The request is posted to mPager, so it starts after the
 * page is laid out. The reply comes back through readSuccess or readError, which hand the data to
 * both fragments. Both fragments are created once in onCreate and returned by
 * changeFragmentOrData.
 */
package com.daldania.doctor.user.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseSlidingActivity;
import com.daldania.doctor.gson.bean.PrizeList;
import com.daldania.doctor.user.fragment.ActivityFragment;
import com.daldania.doctor.user.fragment.PrizesFragment;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;

/**
 * @Description:我的奖品列表
 */
public class MyPrizesActivity extends BaseSlidingActivity {
	private PrizesFragment prizesFragment; // 奖品
	private ActivityFragment activityFragment; // 活动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleHelper.setTitleTvString("我的奖品");
		prizesFragment = PrizesFragment.newInstance();
		activityFragment = ActivityFragment.newInstance();
		//我的奖品列表：页面建好后再请求，否则结果先到时两个列表还没有视图
		mPager.post(new Runnable() {
			@Override
			public void run() {
				getMyPrizeList();
			}
		});
	}
	
	/**
	 * 请求我的奖品列表
	 */
	public void getMyPrizeList() {
		RequestParams params = new RequestParams();
		String userId = getUserId_2();
		params.addBodyParameter("userId", userId);
		String token = CommonUtil.getUserToken(userId);
		params.addBodyParameter("token", token);
		sendHttpRequest("http://api.example/Api/Ask19/Prize/myPrizeList", params, null);
	}
	
	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		if (ErrorUtil.validateResult(this, result)) {
			// The data field is read as a string. When it is empty or "[]", neither fragment is
			// given data.
			String data = (String) JSONHelper.getField(result, "data", 0);
			if (StringUtil.isNotEmpty(data)&&!data.equals("[]")) {
				PrizeList prizeBean = JSONHelper.getObject(data,
						PrizeList.class);
				System.out.println("活动内容是否为空：" + (prizeBean.getActivity() == null));
				prizesFragment.setPrizesData(prizeBean.getPrize());
				activityFragment.setActivityData(prizeBean.getActivity());
			}
		} 
	}

	@Override
	protected void readError(HttpException error, String msg) {
		super.readError(error, msg);
		// A failed request passes null to both fragments, so each can show its own empty or error
		// state.
		prizesFragment.setPrizesData(null);
		activityFragment.setActivityData(null);
	}

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.my_prize_list);
	}

	@Override
	protected Fragment changeFragmentOrData(int position) {
		// Position 0 is the prizes tab; every other position returns the activity tab.
		return position == 0 ? prizesFragment : activityFragment;
	}
}
