/*
 * Shows a paged, filterable medicine list and opens a medicine's detail screen when a row is
 * tapped. Launch extras seed the filter fields. Three radio buttons toggle the sort, brand and
 * multi-condition popups, and each popup reports back through a listener callback. Every filter
 * change resets to page 1, sets mIsRetrieval and calls sendMedicineListRequest, so readSuccess
 * replaces the rows instead of appending them. A separate brand request fills the brand popup's
 * letter list, and the brand button does nothing until that response has arrived.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.R;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.Medicine;
import com.daldania.doctor.medicine.bean.MedicineList;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.popupwindow.BrandMenu;
import com.daldania.doctor.view.popupwindow.CommentMenu;
import com.daldania.doctor.view.popupwindow.MultiSearchMenu;

import java.util.List;

public class MedicineListActivity extends BaseMedicineListActivity implements RadioGroup.OnCheckedChangeListener, CommentMenu.OnCommentMenuItemClickListener, 
						BrandMenu.OnBrandIdSelectListener, MultiSearchMenu.OnMultiSearchCommitListener, AdapterView.OnItemClickListener {
    
	/**
	 * Returned by setLastUpdatedLabel as the pull-to-refresh label.
	 */
	private static final String TAG = "MedicineListActivity";
	
	private static final String MEDICINE_LIST_URL = "http://api.medicine.example/DrugApi/Drug01/Drug/list";
	private static final String BRAND_URL = "http://api.medicine.example/DrugApi/Drug01/CompaniesBrand/list";
	
	private static final String EXTRA_BODY_PART_ID = "body_part_id";
	private static final String EXTRA_DEPART_MENT_ID = "depart_ment_id";
	private static final String EXTRA_BRAND_ID = "brand_id";
	private static final String EXTRA_COMMON_KEY = "common_key";
	private static final String EXTRA_COMMON_VALUE = "common_value";
	private static final String EXTRA_SPECIAL_CATEGORY_ID = "special_category_id";
	
	/**
	 * Wire values of the five yes/no filter flags; SELECT_UNLIMIT means no restriction and is the
	 * starting value of each flag.
	 */
	private static final String SELECT_TRUE = "1";
	private static final String SELECT_FALSE = "2";
	private static final String SELECT_UNLIMIT = "0";
	
	private RadioGroup mRadioGroup;
	private RadioButton mCommentButton;
	private RadioButton mBrandButton;
	private RadioButton mMultiButton;
	
	private CommentMenu mCommentMenu;
	private BrandMenu mBrandMenu;
	private MultiSearchMenu mMultiSearchMenu;
	
	private String mCommentSort;
	private String mBodyPartId;
	private String mDepartmentId;
	private String mBrandId;
	private String mSpecialCategoryId;
	/**
	 * The five flags are sent in each list request; onMultiSearchCommit sets them and
	 * onResetMultiSearchMenu puts them back to SELECT_UNLIMIT.
	 */
	private String mHomeBasicDrugs = "0";	/*是否家庭基本药物*/
	private String mMedicareDrug = "0";		/*是否是医保药物*/
	private String mIsNotic = "0";			/*是否是处方*/
	private String mMadeFrom = "0";			/*是否外产药*/
	private String mMedicine = "0";			/*是否中药*/
	
	/**
	 * Optional parameter name and value taken from the launch extras; the request adds them only
	 * when both are non-empty.
	 */
	private String mCommonKey;
	private String mCommonValue;
	/**
	 * Set by every filter callback and cleared after a list response, so the response that follows
	 * a filter change replaces the adapter's rows.
	 */
	private boolean mIsRetrieval;
    
    /**
     * Intent for browsing by body part and department; only those two extras are set, so the other
     * filters start empty.
     */
    public static Intent actionToView(Context context, String bodyPartId, String departMentId) {
    	Intent intent = new Intent(context, MedicineListActivity.class);
    	intent.putExtra(EXTRA_BODY_PART_ID, bodyPartId);
    	intent.putExtra(EXTRA_DEPART_MENT_ID, departMentId);
    	return intent;
    }

    /**
     * Intent that adds one free-form request parameter, with commonKey used as the body parameter
     * name.
     */
    public static Intent actionToViewWithCommonId(Context context, String commonKey, String commonValue) {
        Intent intent = new Intent(context, MedicineListActivity.class);
        intent.putExtra(EXTRA_COMMON_KEY, commonKey);
        intent.putExtra(EXTRA_COMMON_VALUE, commonValue);
        return intent;
    }

    public static Intent actionToViewWithSpecialId(Context context, String specialId){
        Intent intent = new Intent(context,MedicineListActivity.class);
        intent.putExtra(EXTRA_SPECIAL_CATEGORY_ID,specialId);
        return intent;
    }
    
	@Override
	protected int getLayoutResId() {
		return R.layout.medicine_list;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Extras are copied into fields first because sendMedicineListRequest, called at the end
    	// of onCreate, reads them.
    	initBundle();
    	
        super.onCreate(savedInstanceState);
        
        mRadioGroup = (RadioGroup) findViewById(R.id.medicine_top_group);
        mCommentButton = (RadioButton) findViewById(R.id.comment);
        mBrandButton = (RadioButton) findViewById(R.id.brand);
        mMultiButton = (RadioButton) findViewById(R.id.multi);
        
        mRadioGroup.setOnCheckedChangeListener(this);
        // Clicks on these buttons reach onClick below, which toggles the matching popup.
        mCommentButton.setOnClickListener(this);
        mBrandButton.setOnClickListener(this);
        mMultiButton.setOnClickListener(this);
        
        setTitleText(getString(R.string.medicine_search_title));
        setHeadBarRightBtn(R.drawable.medicine_search_selector, null, this);
        
        getListView().setOnItemClickListener(this);
        
        // Must run after mRadioGroup is found, because each popup is built with the radio group.
        notifyDataSetChanged();
        sendMedicineListRequest();
        // The brand popup has no letters until this response arrives, and onClick ignores the
        // brand button while the list is empty.
        sendBrandRequest();
    }
    
    /**
     * Each field is set only when its extra is present, so missing extras leave it null and the
     * request omits that parameter. No factory method here sets EXTRA_BRAND_ID.
     */
    protected void initBundle() {
    	Intent intent = getIntent();
    	if (intent != null) {
    		if (intent.hasExtra(EXTRA_BODY_PART_ID)) {
    			mBodyPartId = intent.getStringExtra(EXTRA_BODY_PART_ID);
        	}
    		if (intent.hasExtra(EXTRA_DEPART_MENT_ID)) {
    			mDepartmentId = intent.getStringExtra(EXTRA_DEPART_MENT_ID);
        	}
    		if (intent.hasExtra(EXTRA_COMMON_KEY)){
                mCommonKey = intent.getStringExtra(EXTRA_COMMON_KEY);
            }
    		if (intent.hasExtra(EXTRA_COMMON_VALUE)) {
    			mCommonValue = intent.getStringExtra(EXTRA_COMMON_VALUE);
    		}
    		if (intent.hasExtra(EXTRA_BRAND_ID)) {
                mBrandId = intent.getStringExtra(EXTRA_BRAND_ID);
            }
            if (intent.hasExtra(EXTRA_SPECIAL_CATEGORY_ID)) {
                mSpecialCategoryId = intent.getStringExtra(EXTRA_SPECIAL_CATEGORY_ID);
            }
    	}
    }
    
    @Override
	protected boolean isPullDownEnabled() {
		return true;
	}
    
    @Override
   	protected boolean isPullUpEnabled() {
   		return true;
   	}
    
    /**
     * Builds the three popups anchored on the radio group and registers this activity as the
     * listener of each, so their selections come back through the callbacks below.
     */
    private void notifyDataSetChanged() {
    	mCommentMenu = new CommentMenu(this, mRadioGroup);
    	mBrandMenu = new BrandMenu(this, mRadioGroup);
    	mMultiSearchMenu = new MultiSearchMenu(this, mRadioGroup);
    	
    	mCommentMenu.setOnCommentMenuItemClickListener(this);
    	mBrandMenu.setOnBrandIdSelectListener(this);
    	mMultiSearchMenu.setMultiSearchCommitListener(this);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Two responses share this method, told apart by URL. For the list, rows are cleared first on
	 * pull-down or after a filter change, then the new page is appended. A non-empty page keeps
	 * paging on. An empty page during pull-up shows the no-more-data view. For brands, the parsed
	 * letter list is passed to the brand popup.
	 */
	@Override
	protected void readSuccess(String json, String URL) {
		if (MEDICINE_LIST_URL.equals(URL)) {
			MedicineList spmList = MedicineList.fromJson(json);
			if (mIsPullDown || mIsRetrieval) {
				mAadapter.removeAll();
			}
			if (spmList != null) {
				List<BaseMedicine> baseMedicineList = spmList.getBaseMedicineList();
				if (baseMedicineList != null && !baseMedicineList.isEmpty()) {
					mAadapter.addAll(baseMedicineList);
				}
			}
			
			setIsPagePlus(spmList != null && spmList.getBaseMedicineList() != null && !spmList.getBaseMedicineList().isEmpty());
			if (mIsPullUp && (spmList == null || spmList.getBaseMedicineList() == null || spmList.getBaseMedicineList().isEmpty())) {
				setNoMoreDataView(true);
			}
			mAadapter.notifyDataSetChanged();
			
			// Cleared only on a list response, so later pull-up pages append again.
			mIsRetrieval = false;
		} else if (BRAND_URL.equals(URL)) {
			if (StringUtil.isNotEmpty(json)) {
				com.daldania.doctor.medicine.bean.BrandMenu brand = com.daldania.doctor.medicine.bean.BrandMenu.fromJson(json);
				if (brand != null) {
					List<com.daldania.doctor.medicine.bean.BrandMenu.Letter> letterList = brand.getLetterList();
					mBrandMenu.setLetterList(letterList);
					mBrandMenu.notifyDataSetChanged();
				}
			}
		}
		
		super.readSuccess(json, URL);
	}
	
	/**
	 * These two are exact opposites: content shows when the adapter holds at least one row, and
	 * the failure view shows otherwise.
	 */
	@Override
	protected boolean successVisibility() {
		return mAadapter.getData() != null && !mAadapter.getData().isEmpty();
	}
	
	@Override
	protected boolean failVisibility() {
		return mAadapter.getData() == null || mAadapter.getData().isEmpty();
	}
	
	@Override
	protected String setLastUpdatedLabel() {
		return TAG;
	}
	
	/**
	 * Retries the list with the current page and filters.
	 */
	@Override
	public void onRefreshClick() {
		super.onRefreshClick();
		sendMedicineListRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headbar_right_btn:
			startActivity(SearchActivity.actionToActivity(this));
			break;
		case R.id.comment:
			showCommentPopup();
			break;
		case R.id.brand:
			// Opens the brand popup only once letters have loaded.
			if (mBrandMenu.getLetterList() != null && !mBrandMenu.getLetterList().isEmpty()) {
				showBrandPopup();
			}
			break;
		case R.id.multi:
			showMultiSearchopup();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
    /**
     * The inherited handlers run first and presumably adjust the page and pull state, which the
     * request then reads.
     */
    @Override
    protected void sendPullDownMessage() {
    	super.sendPullDownMessage();
    	sendMedicineListRequest();
    }
    
    @Override
    protected void sendPullUpMessage() {
    	super.sendPullUpMessage();
    	sendMedicineListRequest();
    }
	
	/**
	 * Builds the list request from the token, page and page size, then adds each filter that is
	 * non-empty. Example: a browse by body part "3" with no other filters sends bodyPartId=3 plus
	 * the five flags, each still at its starting value "0".
	 */
	private void sendMedicineListRequest() {
		RequestParams params = getRequestParams(CommonUtil.getUserToken());
		params.addBodyParameter("page", String.valueOf(mPage));
		params.addBodyParameter("pageSize", mPageSize);
		if (StringUtil.isNotEmpty(mBodyPartId)) {
			params.addBodyParameter("bodyPartId", mBodyPartId);
		}
		if (StringUtil.isNotEmpty(mDepartmentId)) {
			params.addBodyParameter("departmentId", mDepartmentId);
		}
		if (StringUtil.isNotEmpty(mCommentSort)) {
			params.addBodyParameter("commentSort", mCommentSort);
		}
		if (StringUtil.isNotEmpty(mBrandId)) {
			params.addBodyParameter("companiesBrandId", mBrandId);
		}
		// The launch extras decide this parameter's name.
		if (StringUtil.isNotEmpty(mCommonKey) && StringUtil.isNotEmpty(mCommonValue)) {
			params.addBodyParameter(mCommonKey, mCommonValue);
		}
        if(StringUtil.isNotEmpty(mSpecialCategoryId)){
            params.addBodyParameter("specialCategoryId",mSpecialCategoryId);
        }
        if(StringUtil.isNotEmpty(mHomeBasicDrugs)){
        	params.addBodyParameter("homeBasicDrugs", mHomeBasicDrugs);
        }
        if(StringUtil.isNotEmpty(mMedicareDrug)){
        	params.addBodyParameter("medicareDrug", mMedicareDrug);
        }
        if(StringUtil.isNotEmpty(mIsNotic)){
        	params.addBodyParameter("isNotic", mIsNotic);
        }
        if(StringUtil.isNotEmpty(mMadeFrom)){
        	params.addBodyParameter("madeFrom", mMadeFrom);
        }
        if(StringUtil.isNotEmpty(mMedicine)){
        	params.addBodyParameter("medicine", mMedicine);
        }
		sendHttpRequest(MEDICINE_LIST_URL, params, null);
	}
	
	private void sendBrandRequest() {
		sendHttpRequest(BRAND_URL, getRequestParams(CommonUtil.getUserToken()), null);
	}
	
	/**
	 * The three show methods work the same way: a click on an open popup closes it, otherwise it
	 * opens.
	 */
	private void showCommentPopup() {
		if (mCommentMenu.isShowing()) {
			mCommentMenu.dismissPopupWindow();
		} else {
			mCommentMenu.showPopupWindow();
		}
	}
	
	private void showBrandPopup() {
		if (mBrandMenu.isShowing()) {
			mBrandMenu.dismissPopupWindow();
		} else {
			mBrandMenu.showPopupWindow();
		}
	}
	
	private void showMultiSearchopup() {
		if (mMultiSearchMenu.isShowing()) {
			mMultiSearchMenu.dismissPopupWindow();
		} else {
			mMultiSearchMenu.showPopupWindow();
		}
	}

	/**
	 * Position 1 gives "desc" and position 2 gives "asc"; any other position leaves the sort
	 * empty.
	 */
	@Override
	public void onCommentMenuItemClick(int position) {
		mCommentSort = "";
		if (position == 1) {
			mCommentSort = "desc";
		} else if (position == 2) {
			mCommentSort = "asc";
		}
		
		mIsRetrieval = true;
		mPage = 1;
		sendMedicineListRequest();
	}
	
	@Override
	public void onBrandIdSelect(List<String> brandIdList) {
		String selectedBrandId = null;
		if (brandIdList != null && !brandIdList.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (int i=0;i<brandIdList.size();i++) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(brandIdList.get(i));
			}
			selectedBrandId = builder.toString();
		}
		
		mBrandId = selectedBrandId;
		
		mIsRetrieval = true;
		mPage = 1;
		sendMedicineListRequest();
	}

	@Override
	public void onResetBrandMenu() {
		mBrandId = null;
		
		mIsRetrieval = true;
		mPage = 1;
		sendMedicineListRequest();
	}

	@Override
	public void onMultiSearchCommit(List<MultiSearchMenu.MultiSearchItem> multiSearchItemList) {
		if (multiSearchItemList != null && !multiSearchItemList.isEmpty()) {
			for (MultiSearchMenu.MultiSearchItem multiSearchItem : multiSearchItemList) {
				int id = multiSearchItem.getId();
				int selected = multiSearchItem.getSelected();
				
				// ids 1-3: selected 1 = yes, 2 = no; id 4: 3/4; id 5: 5/6
				if (1 == id) {
					mHomeBasicDrugs = SELECT_UNLIMIT;
					if (1 == selected) {
						mHomeBasicDrugs = SELECT_TRUE;
					} else if (2 == selected) {
						mHomeBasicDrugs = SELECT_FALSE;
					}
				} else if (2 == id) {
					mMedicareDrug = SELECT_UNLIMIT;
					if (1 == selected) {
						mMedicareDrug = SELECT_TRUE;
					} else if (2 == selected) {
						mMedicareDrug = SELECT_FALSE;
					}
				} else if (3 == id) {
					mIsNotic = SELECT_UNLIMIT;
					if (1 == selected) {
						mIsNotic = SELECT_TRUE;
					} else if (2 == selected) {
						mIsNotic = SELECT_FALSE;
					}
				} else if (4 == id) {
					mMadeFrom = SELECT_UNLIMIT;
					if (3 == selected) {
						mMadeFrom = SELECT_FALSE;
					} else if (4 == selected) {
						mMadeFrom = SELECT_TRUE;
					}
				} else if (5 == id) {
					mMedicine = SELECT_UNLIMIT;
					if (5 == selected) {
						mMedicine = SELECT_FALSE;
					} else if (6 == selected) {
						mMedicine = SELECT_TRUE;
					}
				}
				
			}
		}
		
		// Runs even for a null or empty list, so committing with nothing selected still reloads
		// page 1.
		mIsRetrieval = true;
		mPage = 1;
		sendMedicineListRequest();
	}
	
	@Override
	public void onResetMultiSearchMenu() {
		mHomeBasicDrugs = SELECT_UNLIMIT;
		mMedicareDrug = SELECT_UNLIMIT;
		mIsNotic = SELECT_UNLIMIT;
		mMadeFrom = SELECT_UNLIMIT;
		mMedicine = SELECT_UNLIMIT;
		
		mIsRetrieval = true;
		mPage = 1;
		sendMedicineListRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BaseMedicine medecine = (BaseMedicine) parent.getItemAtPosition(position);
		if (medecine != null) {
			Medicine spmmedecine = medecine.getMedicine();
			if (spmmedecine != null && spmmedecine.getId() > 0) {
				int spmId = spmmedecine.getId();
				startActivity(MedicineDetailActivity.actionToView(this, spmId));
			}
		}
	}


    @Override
    protected String changedSuccessProgressTips() {
        return getString(R.string.empty_data);
    }
}
