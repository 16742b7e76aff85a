/*
 * Activity form of the video category screen: it loads the category list and, on success, fills a
 * ViewPager and tab strip with titles from the static BTag.bTagListHasNew. findViewId binds the
 * views and findEvent the click listeners; init then checks the static network flag and either
 * shows a retry hint or sends the request. onResume shows the register bar to logged-out users
 * once tags exist, and the back key is not passed to the superclass.
 */
package com.daldania.doctor.leshi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForViewPager;
import com.daldania.doctor.leshi.custom.PagerSlidingTabStrip;
import com.daldania.doctor.leshi.entity.BTag;
import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.exception.BException;
import com.daldania.doctor.leshi.net.HttpInteraction;
import com.daldania.doctor.leshi.net.RequestInfo;
import com.daldania.doctor.leshi.net.function.yaowangintetface.FunctionGetTag;
import com.daldania.doctor.util.Constants;
import com.daldania.doctor.util.ToastUtils;

public class VideoIndexActivity extends VideoBaseActivity {

	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager pager;
	protected AdapterForViewPager adapter;
	private ImageView uploadBtn;
	private LinearLayout registerLayout;
	private TextView goLogin;
	private LinearLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_video_index);
		// init needs rootView, which only findViewId assigns, so it runs after super.onCreate; the
		// layout is set before it so those lookups have views to find.
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Connectivity is read from the static Constants.netWorkState; the retry hint calls init
		// again so the flag is re-checked on each tap.
		if (!Constants.netWorkState) {
			ToastUtils.show(currentActivity, R.string.nonet_warm);
			nullContent.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.GONE);
			hint.setText("加载失败，点击重试");
			hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					init();
				}
			});
		} else {
			sendRequest();
			rootView.setVisibility(View.VISIBLE);
		}
	}

	private void sendRequest() {
		// Each callback ends with dismiss, pairing it with this show whether the request succeeds,
		// fails or returns null.
		show();
		nullContent.setVisibility(View.GONE);
		HttpInteraction callBack = new HttpInteraction() {
			@Override
			public void response(BaseBean result) {
				if (result != null) {
					setViewPagerAdapter();
					initViewPager();
				}
				dismiss();
			}

			@Override
			public void requestFail(BException e) {
				// Only HTTP failures set the retry listener; other failures show the error text
				// and keep whatever listener the hint already had.
				if (e.currentExceptoin instanceof HttpException) {
					ToastUtils.show(currentActivity, getString(R.string.getdata_fail));
					hint.setText("加载失败，点击重试");
					hint.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							init();
						}
					});
				} else {
					ToastUtils.show(currentActivity, e.errorInfo);
				}
				rootView.setVisibility(View.GONE);
				nullContent.setVisibility(View.VISIBLE);
				dismiss();
			}
		};
		RequestInfo request = new FunctionGetTag("interfaces/classList.action", callBack);
		request.executeYWAPI();
	}

	private void initViewPager() {
		// 4 dp and 18 sp become pixels through the screen density and font scale; at density 3.0
		// and scale 1.0 that is a 12 px margin and 54 px text.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm);
		tabStrip.setTextSize(size);
	}

	private void setViewPagerAdapter() {
		// Page fragments go into the activity's own support manager, since there is no parent
		// fragment here.
		adapter = new AdapterForViewPager(getSupportFragmentManager(), getViewPagerTitle());
		pager.setAdapter(adapter);
	}

	private String[] getViewPagerTitle() {
		String[] contents = null;
		int size = BTag.bTagListHasNew.size();
		contents = new String[size];
		for (int i = 0; i < size; i++) {
			int key = BTag.bTagListHasNew.keyAt(i);
			contents[i] = BTag.bTagListHasNew.get(key);
		}
		return contents;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies only once tags are loaded: logged-out users see the register bar, logged-in
		// users do not; an empty tag list leaves it unchanged.
		if (BTag.bTagList.size() > 0) {
			if (!isLogined) {
				registerLayout.setVisibility(View.VISIBLE);
			} else {
				registerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void findViewId() {
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.video_index_tabs_id);
		pager = (ViewPager) findViewById(R.id.video_index_viewpager_id);
		uploadBtn = (ImageView) findViewById(R.id.right_upload_btn);
		registerLayout = (LinearLayout) findViewById(R.id.index_video_register_layout);
		goLogin = (TextView) findViewById(R.id.video_index_unlogin_tv_id);
		rootView = (LinearLayout) findViewById(R.id.video_index_root_view_id);
	}

	@Override
	protected void findEvent() {
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inherited isLogined value is read at the moment of the click, not when the
				// listener is set.
				if (isLogined) {
					openActivity(VideoUploadActivity.class);
				} else {
					ToastUtils.show(currentActivity, getString(R.string.unlog_warm));
				}
			}
		});
		goLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is reported as unhandled without calling super.onKeyDown, so the superclass never
		// sees it; every other key goes through the default path.
		case KeyEvent.KEYCODE_BACK:
			return false;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
