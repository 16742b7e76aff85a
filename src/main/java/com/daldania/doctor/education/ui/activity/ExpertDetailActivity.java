/*
 * Shows one expert's detail screen: a cover image above three tabs (summary, replied, my
 * questions), with share and collect buttons in the header bar. The expert content comes from
 * saved state or the launch intent; when neither supplies it, loadDetail requests it by periods
 * and doctor id, and readSuccess stores it, copies its ids into fields, sizes the cover and
 * notifies registered listeners. The collect state lives in the collected field and is driven by a
 * CollectionUtil whose callbacks swap the header icon. A broadcast receiver is registered in
 * onCreate and unregistered in onDestroy; it marks the my-questions tab when a reply for this
 * expert's periods arrives. Login and lock checks gate both the my-questions tab and collecting.
 */
package com.daldania.doctor.education.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.activity.base.BaseSlidingActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.impl.ExpertDetailListener;
import com.daldania.doctor.education.impl.ExpertGetExpetContentListener;
import com.daldania.doctor.education.ui.fragment.ExpertMyQuestionsFragment;
import com.daldania.doctor.education.ui.fragment.ExpertRepliedFragment;
import com.daldania.doctor.education.ui.fragment.ExpertSummaryFragment;
import com.daldania.doctor.gson.bean.CheckCollectionBean;
import com.daldania.doctor.gson.bean.EducationBean;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.gson.bean.ExpertDetail;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.AttachUtil;
import com.daldania.doctor.util.CollectionUtil;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ImageLoaderUtil;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.ScreenSizeUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.DragTopLayout;
import com.daldania.doctor.view.Progressly;

import java.util.ArrayList;
import java.util.List;

/**
 * The listener methods near the end give other components the loaded content and let them register
 * for it, hide the reply dot, and pass scroll positions to the drag layout.
 */
public class ExpertDetailActivity extends BaseSlidingActivity implements
		ExpertDetailListener {
	private static final String TAG = ExpertDetailActivity.class.getSimpleName();
	/**
	 * Key of the boolean extra that onNewIntent reads when an intent comes back to this activity;
	 * it must be true before INTENT_TYPE is acted on.
	 */
	public static final String IS_LOGGED_IN = "is_Logged_In";
	public static final String INTENT_TYPE = "expert_login";
	/**
	 * Values of the INTENT_TYPE extra; onNewIntent resumes the matching action after login.
	 */
	public static final String INTENT_TYPE_COLLECT = "collect";
	public static final String INTENT_TYPE_MYQUESTIONS = "my_questions";

	/**
	 * Tab indexes; they must match the order used by changeFragmentOrData and the mTabStrip index
	 * lookups.
	 */
	private static final int POSITION_SUMMARY = 0;
	private static final int POSITION_REPLIED = 1;
	private static final int POSITION_MY_QUESTIONS = 2;

	private static final String SAVE_KEY_EXPERTCONTENT = "ExpertContent";

	private DragTopLayout mDragTopLayout;
	private ExpertSummaryFragment mExpertSummaryFragment;
	private ExpertRepliedFragment mExpertRepliedFragment;
	private ExpertMyQuestionsFragment mExpertMyQuestionsFragment;

	private View coverWapper;
	private ImageView coverView;
	private Button questionButton;
	private LayoutInflater mInflater;
	private Progressly mProgressly;
	private View questionTopLineView;
	private Gson mGson;
	private Context mContext;
	private Expert.ExpertContent mExpertContent;
	private List<ExpertGetExpetContentListener> mExpetContentListeners; 
	/**
	 * -1 until a check, add or delete response arrives, then 1 for collected and 0 for not; the
	 * collect click branches on these three states.
	 */
	private int collected=-1;
	/**
	 * True from checkCollect until CollectionUtil.onFinish, so the collect click can tell that a
	 * check is still pending.
	 */
	private boolean isCheckColloctionStatus;
	/**
	 * -1 means unknown; these are filled from the content, or from the EXPERT_ID and DOCTOR_ID
	 * extras when no content was passed.
	 */
	private long mDoctorId=-1;
	private long mPeriods=-1;
	private String mGoodTypeId="";
	private int mTypeId=0;
	private String mWabPic;
	private int mobileWidth = 0;
	private int mobileHeight = 0;
	/**
	 * Fallback cover height used when the height computed from the image is 10 px or less.
	 */
	private int defultHeaderHeight = 0;
	/**
	 * Read from the intent only on the ids-only path; onBackPressed uses it to reopen the main
	 * screen.
	 */
	private boolean isFromPush;
	boolean isSaveState=false;

	@Override
	protected int getLayoutResId() {
		// The inflater is stored here so getTabChildView can inflate each tab item.
		mInflater = LayoutInflater.from(this);
		return R.layout.expert_detail;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeping the content lets a recreated activity restore it in setExpertContent, which
		// makes canLoadDetail false and skips the network request.
		outState.putSerializable(SAVE_KEY_EXPERTCONTENT, mExpertContent);
		MyLog.i(TAG, "onSaveInstanceState:");
	}

	@Override
	protected void onCreate(Bundle saveState) {
		super.onCreate(saveState);
		setTitle("专家在线");

		mContext = this;
		mGson = new Gson();
		mExpetContentListeners = new ArrayList<ExpertGetExpetContentListener>();
		// With three pages, a limit of 3 keeps every fragment alive when the user switches tabs.
		mPager.setOffscreenPageLimit(3);
		mExpertSummaryFragment = ExpertSummaryFragment.newInstance();
		mExpertRepliedFragment = ExpertRepliedFragment.newInstance();
		mExpertMyQuestionsFragment = ExpertMyQuestionsFragment.newInstance_2();
		
		defultHeaderHeight=getResources().getDimensionPixelOffset(R.dimen.expert_detail_header_defult_height);
		coverWapper = findViewById(R.id.coverWapper);
		coverView = (ImageView) findViewById(R.id.coverView);
		mProgressly = (Progressly) findViewById(R.id.progressly);
		/* 拖动布局 */
		mDragTopLayout = (DragTopLayout) findViewById(R.id.dragTopLayout);
		mDragTopLayout.setOverDrag(false);
		mDragTopLayout.setCaptureTop(false);

		questionButton = (Button) findViewById(R.id.questionButton);
		questionTopLineView=(View)findViewById(R.id.questionTopLineView);
		mobileWidth = ScreenSizeUtil.getMobileWidth(mContext);
		mobileHeight = ScreenSizeUtil.getMobileHeight(mContext);
		// RightButtonListener dispatches on the clicked view's tag, so these tags must equal its
		// TAG_SHARE and TAG_COLLECT constants.
		addHeadBarRightBtn(RightButtonListener.TAG_SHARE,
				R.drawable.btn_share_selector, "", new RightButtonListener());

		addHeadBarRightBtn(RightButtonListener.TAG_COLLECT,
				R.drawable.btn_nocollect_selector, "", new RightButtonListener());
		mProgressly.setProgress(false);
		// Either takes the content that was passed in or starts loadDetail; the fields copied from
		// the content are set before the analytics call below reads mPeriods.
		setExpertContent(saveState);
		// Attaches the login and lock guard to the third tab view, which must already exist in
		// mTabStrip.
		setMyQuestionView();
		
		IntentFilter showFilter = new IntentFilter();
		showFilter.addAction("com.daldania.doctor.customer");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mNewReplyReceiver, showFilter);
		
		CollectUtil.setMapVal("periods",String.valueOf(this.mPeriods));
		MobclickAgent.onEventValue(mContext, "ufindProDetailView",CollectUtil.getMapVal(), 0); 
		CollectPostData.eventCollect(mContext, "findProDetailView", CollectUtil.getMapVal());

		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				CollectUtil.setMapVal("periods",String.valueOf(mPeriods));
				MobclickAgent.onEventValue(mContext, "ufindAskPro",CollectUtil.getMapVal(), 0);
				 
				CollectUtil.setMapVal("docId",String.valueOf(mDoctorId),false);
				CollectUtil.setMapVal("officeType",mGoodTypeId,false);
				CollectPostData.eventCollect(mContext, "findAskPro", CollectUtil.getMapVal());
				
				Intent intent = new Intent(mContext, AskDoctorActivity.class);
				// The long ids are narrowed to int, so an unknown doctor id of -1 is passed on as
				// -1.
				intent.putExtra("doctorId", (int) mDoctorId);
				intent.putExtra("typeId", mTypeId);
				intent.putExtra("period", (int) mPeriods);
				intent.putExtra("specialType", 1);
				startActivity(intent);
			}
		});
		// Retry after a failed request: resets the progress view, makes it visible and sends the
		// detail request again.
		mProgressly.setOnRefreshClickListener(new Progressly.OnRefreshClickListener() {
			@Override
			public void onRefreshClick() {
				mProgressly.setProgress(false);
				mProgressly.clearProgressLinly(false);
				mProgressly.setVisibility(View.VISIBLE);
				loadDetail();
			}
		});
		
		mPager.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    event.getAction();
                    if (mPager.getCurrentItem() == POSITION_REPLIED) {
                    	isLoggedIn();
                    }
                    // Returning false leaves swipe handling to the pager itself.
                    return false;
            }
    });
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			boolean isLoggedIn = intent.getBooleanExtra(
					ExpertDetailActivity.IS_LOGGED_IN, false);
			String type = intent
					.getStringExtra(ExpertDetailActivity.INTENT_TYPE);

			if (isLoggedIn && !TextUtils.isEmpty(type)) {
				checkCollect();

				if (type.equals(INTENT_TYPE_MYQUESTIONS)) {
					mPager.setCurrentItem(POSITION_MY_QUESTIONS, false);
				} else if (type.equals(INTENT_TYPE_COLLECT)) {
					showProgressDialog();
					addCollect();
				}
			}

		}
	}

	@Override
	protected void onTabPageSelected(int position) {
		super.onTabPageSelected(position);
		MyLog.i(TAG, "onTabPageSelected:"+position);
		if (position == POSITION_MY_QUESTIONS) {
			if (!isLoggedIn()) {
                Intent intent = new Intent(mContext, LoginActivity.class); 
                intent.putExtra("from", ExpertDetailActivity.class.getSimpleName());
            	intent.putExtra(ExpertDetailActivity.INTENT_TYPE,ExpertDetailActivity.INTENT_TYPE_MYQUESTIONS);
                 startActivity(intent);
                 mPager.setCurrentItem(POSITION_REPLIED);
			} else {
				if (mExpertMyQuestionsFragment != null)
					mExpertMyQuestionsFragment.onTabPageSelected();
			}
		}
	}

	@Override
	protected String[] getTitles() {
		return getResources().getStringArray(R.array.expert_titles);
	}

	@Override
	protected View getTabChildView(int position) {
		return mInflater.inflate(R.layout.expert_detail_tab_item, null);
	}

	@Override
	protected Fragment changeFragmentOrData(int position) {
		Fragment fragment;
		switch (position) {
		case POSITION_SUMMARY:
			fragment = mExpertSummaryFragment;
			break;
		case POSITION_REPLIED:
			fragment = mExpertRepliedFragment;
			break;
		case POSITION_MY_QUESTIONS:
			fragment = mExpertMyQuestionsFragment;
			break;
		default:
			fragment = super.changeFragmentOrData(position);
		}
		return fragment;
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		mProgressly.setProgress(false);
		if (url.equals("http://api.example/Api/Ask19/Special/expertsDetail")) {
			ExpertDetail expertDetail = mGson.fromJson(result,
					ExpertDetail.class);
			mExpertContent = expertDetail.getData();
			getExpertContent();
			setCoverWapper();
			
			for(ExpertGetExpetContentListener eg :mExpetContentListeners)
				eg.success(mExpertContent);
		}
	}

	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		mProgressly.clearProgressLinly(false);
		mProgressly.setProgress(true);
	}

	/**
	 * Takes the content from the saved bundle if one exists, otherwise from the ExpertContent
	 * extra; if that is still null it converts an EXPERT_BEAN extra. When a bundle is present, the
	 * ExpertContent extra is not read even if the bundle held no content.
	 */
	private void setExpertContent(Bundle outState) {
		Intent intent = getIntent();
		if (outState != null)  {
			mExpertContent = (Expert.ExpertContent) outState
					.getSerializable(SAVE_KEY_EXPERTCONTENT);
			isSaveState=true;
		}else {
			mExpertContent = (Expert.ExpertContent) intent
					.getSerializableExtra(Expert.ExpertContent.class.getSimpleName());
		}

		EducationBean.EduData.ExpertBean eb = (EducationBean.EduData.ExpertBean) intent.getSerializableExtra("EXPERT_BEAN");
		
		if (mExpertContent == null && eb != null) {
			mExpertContent = Expert.ExpertContent.getExpertContent(eb);
		}
 

		if (mExpertContent != null) {
			getExpertContent();
		} else {
			// Ids-only path used by the third actionToView; any missing extra stays at -1.
			mPeriods = intent.getLongExtra("EXPERT_ID", -1);
			mDoctorId = intent.getLongExtra("DOCTOR_ID", -1);
			isFromPush=intent.getBooleanExtra("is from push", false);
			
		}

		// A request is sent only when no content is known, and its response then loads the cover;
		// otherwise the cover is loaded now from mWabPic.
		if (canLoadDetail()) {
			loadDetail();
		} else {
			setCoverWapper();
		}
	}

	/**
	 * Copies the content's ids into fields before calling checkCollect, which sends mPeriods; it
	 * then picks the default tab and sets the question button's visibility.
	 */
	private void getExpertContent() {
		if (mExpertContent != null) {
			mDoctorId = mExpertContent.getDoctorId();
			mPeriods = mExpertContent.getPeriods();
			mTypeId = mExpertContent.getTypeId();
			mWabPic = mExpertContent.getWapPic();
			mGoodTypeId = mExpertContent.getGoodTypeId();
			checkCollect();
			setDefultView();
			setQuestionButton();
		}
	}

	/**
	 * Posts the user token, periods and doctor id as strings; unknown ids go out as "-1".
	 */
	private void loadDetail() {
		mProgressly.setProgressView(true);
		String token = CommonUtil.getUserToken();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("periods", String.valueOf(mPeriods));
		params.addBodyParameter("doctorId", String.valueOf(mDoctorId));
		sendHttpRequest("http://api.example/Api/Ask19/Special/expertsDetail", params, null);
	}

	/**
	 * True while no content is known; the header buttons also use it to refuse clicks until the
	 * content arrives.
	 */
	private boolean canLoadDetail() {
		return mExpertContent == null;
	}

	private void setCoverWapper() {
		// When the image has loaded, it fades in over 300 ms and the wrapper height is recomputed
		// from the bitmap's size.
		ImageLoader.getInstance().displayImage(mWabPic, coverView,
				ImageLoaderUtil.OPTIONS_DETAIL_DEFULT,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							FadeInBitmapDisplayer.animate((ImageView) view, 300);
							float width = (float) loadedImage.getWidth();
							float height = (float) loadedImage.getHeight();
							setConverWapper(width, height);
						}
					}
				});
	}
	

	/**
	 * Scales the cover to screen width while keeping the image's aspect ratio. With a 1080x1920
	 * screen, a 600x400 image gives 400/600*1080 = 720, which is below half the height (960) and
	 * is kept. A 600x1200 image gives 2160, which is above 960, so the height becomes 0.4*1920 =
	 * 768.
	 */
	private synchronized void setConverWapper(float width, float height) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coverWapper
				.getLayoutParams();
		float coverWapperHeight = height / width * mobileWidth;
		if (mobileHeight * 0.5 < coverWapperHeight) {
			coverWapperHeight = mobileHeight * 0.4f;
		}
		if(coverWapperHeight<=10f){
			coverWapperHeight=defultHeaderHeight;
		}
		lp.height = (int) coverWapperHeight;
	}

	/**
	 * isOverdue 1 opens the summary tab, 0 or 2 opens the replied tab, and any other value leaves
	 * the current tab.
	 */
	private void setDefultView() {
		if (mExpertContent != null) {
			int isOverdue = mExpertContent.getIsOverdue();
			switch (isOverdue) {
			case 1:
				mPager.setCurrentItem(POSITION_SUMMARY, false);
				break;
			case 2:
				mPager.setCurrentItem(POSITION_REPLIED, false);
				break;
			case 0:
				mPager.setCurrentItem(POSITION_REPLIED, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On ACTION_UP the touch is consumed when login or the lock screen is launched, so the tab
	 * does not switch. Otherwise, and for every other action, it returns false so the tab strip
	 * handles the touch.
	 */
	private void setMyQuestionView() {
		View view = mTabStrip.getChildTabViewAt(2);
		view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            	boolean flag=false;
                    int action = event.getAction();
                    switch (action) {
                    case MotionEvent.ACTION_UP:
            			if (!isLoggedIn()) {
             				Intent intent = new Intent(mContext, LoginActivity.class);
             				intent.putExtra("from",ExpertDetailActivity.class.getSimpleName());
             				intent.putExtra(ExpertDetailActivity.INTENT_TYPE,ExpertDetailActivity.INTENT_TYPE_MYQUESTIONS);
             				startActivity(intent);
             				flag=true;
            			} else if(isLocked()){
            				Intent intent = new Intent(mContext, LockActivity.class);
             				intent.putExtra(ExpertDetailActivity.INTENT_TYPE,ExpertDetailActivity.INTENT_TYPE_MYQUESTIONS);
            				// Type 8 is passed to the lock screen together with the my_questions
            				// intent type.
            				intent.putExtra("type", 8);
            				startActivity(intent); 
            				flag=true;
            			}else{
                			flag=false;
            			}
                        break;
                    }
                    return flag;
            }
    });
	}

	private boolean isLoggedIn() {
		// Logged in means a non-empty user id is held in TempConstants.
		return !StringUtil.isEmpty(TempConstants.userId);
	}
	
	private boolean isLocked() { 
	        // Locked only when all three hold: the current time is past TempConstants.endTime,
	        // gesture lock is on, and a pattern is stored.
	        return System.currentTimeMillis() > TempConstants.endTime&&CommonUtil.isOpenGusture(mContext)&&StringUtil.isNotEmpty(CommonUtil.getPatternString(mContext));
	}
	
	private void showNewReplyDot() {
		getQuestionTabDotView().setVisibility(View.VISIBLE);
	}

	private void hideNewReplyDot() {
		getQuestionTabDotView().setVisibility(View.INVISIBLE);
	}
	
	private View getQuestionTabDotView(){
		// The dot lives inside the tab view at the my-questions index.
		View tipDotView = mTabStrip.getChildTabViewAt(
				POSITION_MY_QUESTIONS).findViewById(R.id.tipDotView);
		return tipDotView;
	}
	
	/**
	 * Listens for the action registered in onCreate. The dot is shown only when the "species"
	 * extra is positive and equals mPeriods and the "is show red" flag is true; a missing extra
	 * defaults to -2 and fails the first test.
	 */
	private class NewReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					final boolean isShow = intent.getBooleanExtra(
							"is show red", false);
					int periods = intent.getIntExtra("species", -2);
					
					if (periods>0&&periods == mPeriods&&isShow) {
						showNewReplyDot();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
		}
	}
	/**
	 * Created as a field initializer, so it exists before onCreate registers it.
	 */
	private NewReplyReceiver mNewReplyReceiver = new NewReplyReceiver();

	
	/**
	 * The ask button and its divider line are visible only for isOverdue 1 or 2; with null content
	 * they are hidden.
	 */
	private void setQuestionButton() {
		if(mExpertContent==null) {
			questionButton.setVisibility(View.GONE);
			questionTopLineView.setVisibility(View.GONE);
			return;
		}
		int isOverdue = mExpertContent.getIsOverdue();
		switch (isOverdue) {
		case 1:
		case 2:
			questionButton.setVisibility(View.VISIBLE);
			questionTopLineView.setVisibility(View.VISIBLE);
			break;
		default:
			questionButton.setVisibility(View.GONE);
			questionTopLineView.setVisibility(View.GONE);
			break;
		}
	}

	private void checkCollect()  {
		// The flag is set before the request and cleared in CollectionUtil.onFinish.
		this.isCheckColloctionStatus=true;
		mCollectionUtil.check(String.valueOf(mPeriods),
				5);
	}

	private void addCollect()  {
		// The dialog opened here is closed in CollectionUtil.onFinish.
		showProgressDialog();
		mCollectionUtil.add(String.valueOf(mPeriods),
				5);
	}

	private void cancelCollect()  {
		showProgressDialog();
		mCollectionUtil.cancel(String.valueOf(mPeriods),
				5);
	}

	/**
	 * Routes responses by request URL. A check response sets collected to 1 only when the status
	 * is the string "1", and an empty or other status sets 0. Add and delete responses set 1 and 0
	 * directly, each with the matching icon.
	 */
	private CollectionUtil mCollectionUtil = new CollectionUtil(this) {
		@Override
		protected void readSuccess(CheckCollectionBean.Status status, String result, String url) {

			if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/check") && status != null) {
				String statusString = status.getStatus();
				if (!(TextUtils.isEmpty(statusString))
						&& statusString.equals(String.valueOf(1))) {
					updateCollectBtn(R.drawable.icon_sc3);
					collected = 1;
				} else {
					collected = 0;
					updateCollectBtn(R.drawable.icon_sc);
				}
			}
			if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/add")) {
				updateCollectBtn(R.drawable.icon_sc3);
				collected = 1;
			}
			if (url.equals("http://api.medsite.example/Api/Ask19/Favicons/delete")) {
				updateCollectBtn(R.drawable.icon_sc);
				collected = 0;
			}

		}

		@Override
		protected void readError(String result, String url) {

		}

		@Override
		protected void onFinish() {
			dismissProgressDialog();
			isCheckColloctionStatus=false;
		}

	};

	private void updateCollectBtn(int drawbleId) {
		updateHeadBarRightBtn(RightButtonListener.TAG_COLLECT, drawbleId, "");
	}

	private class RightButtonListener implements View.OnClickListener {
		public static final String TAG_COLLECT = "collect";
		public static final String TAG_SHARE = "share";

		@Override
		public void onClick(View v) {
			// Clicks are refused with a toast while the content is still unknown, because share
			// and collect both need data from it.
			String tag = String.valueOf(v.getTag());
			if (canLoadDetail()) {
				ToastUtils.show(mContext, "请稍后再试");
				return;
			}
			if (tag.equals(TAG_SHARE)) {
				// The TDK title is preferred and the subject is the fallback; if both are empty
				// nothing opens, but the share click is still logged.
				String shareTitle=mExpertContent.getTdkTitle();
				if(TextUtils.isEmpty(shareTitle)){
					shareTitle=mExpertContent.getSubject();
				}
				
				MobclickAgent.onEvent(mContext, "detailShareClick");
				if(!TextUtils.isEmpty(shareTitle))	{
					Intent intent = MyShareActivity.actionToView(mContext,
							6,
							mExpertContent.getPageUrl(),
							mExpertContent.getImageUrl(), shareTitle);
					startActivity(intent);
				}
			} else if (tag.equals(TAG_COLLECT)) {
		
				// Toggles a known state. If the state is unknown, a guest is sent to login with
				// the collect type, which onNewIntent resumes. A logged-in user gets a direct add
				// while a check is pending, and a failure toast otherwise.
				if ( collected == 1) {
					cancelCollect();
					CollectUtil.setMapVal("type","2");
				} else if ( collected == 0) {
					addCollect();
					CollectUtil.setMapVal("type","1");
				} else {
					if(!isLoggedIn()){
						Intent intent=new Intent(mContext, LoginActivity.class);
						intent.putExtra("from",ExpertDetailActivity.class.getSimpleName());
						intent.putExtra(ExpertDetailActivity.INTENT_TYPE,ExpertDetailActivity.INTENT_TYPE_COLLECT);		
						startActivity(intent);
					}else {
						if(isCheckColloctionStatus){
							addCollect();
						}else{
							ToastUtils.show(mContext, R.string.collect_failed);
						}
					}
				}

				// The analytics event is sent after every collect click, whichever branch ran.
				MobclickAgent.onEvent(mContext, "expertCollect",CollectUtil.getMapVal());
				CollectPostData.eventCollect(mContext, "expertCollect", CollectUtil.getMapVal());
			}
		}

	}

	@Override
	public Expert.ExpertContent getContent() {
		return mExpertContent;
	}

	@Override
	public void hideReplyDot() {
		hideNewReplyDot();
	}

	@Override
	public void setOnExpertGetExpetContentListener(ExpertGetExpetContentListener exListener) {
		// The list is created lazily if it is still null, and the contains test drops a listener
		// that was already registered.
		if(mExpetContentListeners==null)
			mExpetContentListeners=new ArrayList<ExpertGetExpetContentListener>();
		if(!mExpetContentListeners.contains(exListener))
			mExpetContentListeners.add(exListener);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the screen was opened from a push and MainActivity.context is null, the main screen
		// is started so back does not leave the app.
		if (isFromPush&&MainActivity.context==null) {
			startActivity(new Intent(mContext, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerReceiver in onCreate.
		unregisterReceiver(mNewReplyReceiver);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view != null && mDragTopLayout != null) {
			boolean shouldIntercept = AttachUtil.isAdapterViewAttach(view);
			mDragTopLayout.setTouchMode(shouldIntercept);
		}

	}

	@Override
	public void onScroll(ScrollView scrollView) {
		if (scrollView != null && mDragTopLayout != null) {
			boolean shouldIntercept = AttachUtil.isScrollViewAttach(scrollView);
			mDragTopLayout.setTouchMode(shouldIntercept);
		}
	}

	/**
	 * The three factories match the three sources setExpertContent checks: an EXPERT_BEAN extra,
	 * an ExpertContent extra, or bare periods and doctor ids that need a network load.
	 */
	public static Intent actionToView(Context context, EducationBean.EduData.ExpertBean eb) {
		Intent intent = new Intent(context, ExpertDetailActivity.class);
		intent.putExtra("EXPERT_BEAN", eb);
		return intent;
	}
	
	public static Intent actionToView(Context context, Expert.ExpertContent ec) {
		Intent intent = new Intent(context, ExpertDetailActivity.class);
		intent.putExtra(Expert.ExpertContent.class.getSimpleName(), ec);
		return intent;
	}
	
	public static Intent actionToView(Context context,long periods,long doctorId) {
		Intent intent = new Intent(context, ExpertDetailActivity.class);
		intent.putExtra("EXPERT_ID", periods);
		intent.putExtra("DOCTOR_ID", doctorId);
		return intent;
	}
}
