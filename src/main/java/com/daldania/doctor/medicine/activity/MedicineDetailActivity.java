/*
 * Shows one drug's detail screen: the drug id comes from the launching intent, a detail request
 * fills the header views and the explanation tab, and a successful detail response then triggers a
 * price request keyed by the drug's approval number. Every HTTP response arrives in readSuccess or
 * readError and is dispatched by its URL, so each request method pairs with one branch there.
 * Three tab fragments (explanation, comments, questions) are returned by position, and the comment
 * and question lists are requested only the first time their tab is selected. Adding the drug to a
 * family member's chest goes through a popup menu that needs a stored login; after a successful
 * login the family list is fetched, cached and loaded into the menu.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BaseSlidingActivity;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.medicine.bean.Companies;
import com.daldania.doctor.medicine.bean.ExplainList;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.Medicine;
import com.daldania.doctor.medicine.bean.MedicinePriceBean;
import com.daldania.doctor.medicine.fragment.MedicineAskFragment;
import com.daldania.doctor.medicine.fragment.MedicineCommentFragment;
import com.daldania.doctor.medicine.fragment.MedicineExplainFragment;
import com.daldania.doctor.medicine.util.FamilyChestManager;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.DragTopLayout;
import com.daldania.doctor.view.PagerSlidingButtonStrip;
import com.daldania.doctor.view.popupwindow.AddFamilyDrugMenu;

import java.util.Arrays;
import java.util.List;

public class MedicineDetailActivity extends BaseSlidingActivity implements View.OnClickListener,AddFamilyDrugMenu.OnChooseFamilyCommitListener {
    private static final String TAG = "MedicineDetailActivity";
    /**
     * Intent extra key for the drug id; actionToView writes it and initBundle reads it back.
     */
    private static final String EXTRA_DRUGS_ID = "drugs_id";
    private static final String EXTRA_JSON = "json";
    /**
     * Matches the login screen's result in onActivityResult, which then fetches the family list.
     */
    private static final int REQUEST_CODE_LOGIN = 0;

    private Button mBuyButton;
    private LinearLayout mTagsParentView;
    private TextView mMedicineView;
    private TextView mProducterView;
    private TextView mPriceTipView;
    private TextView mPriceView;
    private LinearLayout mTitleView;
    public DragTopLayout mDragTopLayout;
    private PagerSlidingButtonStrip mPagerSlidingButtonStrip;
    private MedicineExplainFragment mMedicineExplainFragment;
    private MedicineAskFragment mMedicineAskFragment;
    private MedicineCommentFragment mMedicineCommentFragment;
    /**
     * Stays 0 when the intent carries no drugs_id extra; it is sent as "drugId" in the detail,
     * price and collection requests.
     */
    private int mDrugId;
    private List<ExplainList.Explain> mExplainList;
    private AddFamilyDrugMenu mAddFamilyDrugMenu;
    /**
     * Family chosen in the popup, kept until the collection-add response so the drug can also be
     * added locally; cleared after that add.
     */
    private FamilyList.Family mFamily;
    private Medicine mMedicine;

    /**
     * Filled by the detail response and sent with the price request, which is why the price
     * request is only made after the detail succeeds.
     */
    private String mApprovalNumber;
    /**
     * Filled by the price response; the buy button is shown only when this is non-empty, and a
     * click opens it in a web view.
     */
    private String mBuyUrl;

    /**
     * Set on the first selection of the comment tab so its list is requested once per activity.
     */
    private boolean mInitComment;
    /**
     * Same one-time guard for the question tab's list request.
     */
    private boolean mInitAsk;
    /**
     * Registered from outside through the public setters below; while a listener is null, onClick
     * ignores the matching button.
     */
    private OnAddCommentClickListener mOnAddCommentClickListener;
    private OnAskQuestionClickListener mOnAskQuestionClickListener;
    private OnExplainMenuBtnClickListener mOnExplainMenuBtnClickListener;
    private String mShareUrl;
    private String mShareContent;


    /**
     * Returns the intent only; the caller still has to start it.
     */
    public static Intent actionToView(Context context, int drugsId) {
        Intent intent = new Intent(context, MedicineDetailActivity.class);
        intent.putExtra(EXTRA_DRUGS_ID, drugsId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.medicine_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drug id is read before the base class setup so it is already set for everything that
        // follows, including the fragments created below.
        initBundle();
        super.onCreate(savedInstanceState);
        setTitle(R.string.medicine_detail_title);
        // Share clicks come back to this activity's onClick, which opens the share screen.
        setHeadBarRightBtn(R.drawable.btn_share_blue_selector, null, this);
        // The add button uses its own listener, which checks for a stored login before opening the
        // family popup.
        addHeadBarRightBtn("", R.drawable.btn_add, "", new OnAddFamilyDrugClickListener());

        //获取控件
        mTagsParentView = (LinearLayout) findViewById(R.id.tags_view);
        mMedicineView = (TextView) findViewById(R.id.title_txt);
        mProducterView = (TextView) findViewById(R.id.producter_txt);
        mPriceTipView = (TextView) findViewById(R.id.price_tip_txt);
        mPriceView = (TextView) findViewById(R.id.price_txt);
        mTitleView = (LinearLayout) findViewById(R.id.title_view);
        mBuyButton = (Button) findViewById(R.id.buy_btn);
        mDragTopLayout = (DragTopLayout) findViewById(R.id.drag_top_layout);
        mPagerSlidingButtonStrip = (PagerSlidingButtonStrip) findViewById(R.id.sliding_button);
        findViewById(R.id.comment_btn).setOnClickListener(this);
        findViewById(R.id.btn_ask).setOnClickListener(this);

        Button menuBtn = (Button) findViewById(R.id.explain_menu_btn);
        menuBtn.setOnClickListener(this);
        mBuyButton.setOnClickListener(this);

        mMedicineExplainFragment = MedicineExplainFragment.newInstance();
        mMedicineAskFragment = MedicineAskFragment.newInstance();
        mMedicineCommentFragment = MedicineCommentFragment.newInstance();
        // The comment and question fragments get the id now because their list requests are only
        // sent later, on tab selection.
        mMedicineCommentFragment.setDrugId(mDrugId);
        mMedicineAskFragment.setDrugId(mDrugId);

        // Hands the explanation menu button to the explanation fragment so it can attach its menu
        // to it.
        mMedicineExplainFragment.initMenuView(this, menuBtn);

        mDragTopLayout.setOverDrag(false);
        mDragTopLayout.setCaptureTop(false);
        // Must run after mMedicineView is found, because the popup menu is anchored to that view.
        initData();

        // The response goes to readSuccess or readError under the detail URL.
        sendMedicineDetailRequest();

        CollectPostData.eventCollect(this, "drugDetailView");
        MobclickAgent.onEvent(this, "udrugDetailView");
    }

    protected void initBundle() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_DRUGS_ID)) {
            // The -1 default is only reached when the extra exists but cannot be read as an int.
            mDrugId = intent.getIntExtra(EXTRA_DRUGS_ID, -1);
        }
    }

    @Override
    protected String[] getTitles() {
        return getResources().getStringArray(R.array.medicine_sliding_titles);
    }

    @Override
    protected Fragment changeFragmentOrData(int position) {
        // Tab positions 0, 1 and 2 map to explanation, comments and questions; any other position
        // yields null.
        return (position == 0) ? mMedicineExplainFragment : (
                position == 1) ? mMedicineCommentFragment : (
                position == 2) ? mMedicineAskFragment : null;
    }

    @Override
    protected void readSuccess(String result, String url) {
        // Detail response: builds the header, the explanation list and the share data, then chains
        // the price request.
        if ("http://api.example/DrugApi/Drug192/Drug/detail".equals(url)) {
            ExplainList medicineDetail = ExplainList.fromJson(result);
            if (medicineDetail != null) {
                ExplainList.ExplanBase baseMedicine = medicineDetail.getExplanBase();
                if (baseMedicine != null && baseMedicine.getMedicine() != null) {
                    Medicine medicine = baseMedicine.getMedicine();
                    Companies companies = medicine.getCompanies();
                    String tagString = medicine.getAttributes();
                    mApprovalNumber = medicine.getApprovalNumber();
                    if (StringUtil.isNotEmpty(tagString)) {
                        // Attributes are comma separated, so "a,b" gives two tag views appended to
                        // the tag row; split drops trailing empty pieces but keeps empty ones in
                        // the middle.
                        String[] tags = tagString.split(",");
                        List<String> tagList = Arrays.asList(tags);
                        if (tagList != null && !tagList.isEmpty()) {
                            for (String tag : tagList) {
                                View tagView = LayoutInflater.from(this).inflate(R.layout.medicine_tag, null, false);
                                TextView tagTextView = (TextView) tagView.findViewById(R.id.tag_txt);
                                tagTextView.setText(tag);
                                mTagsParentView.addView(tagView);
                            }
                        }
                    }
                    mMedicine = medicine;
                    mShareUrl = medicine.getH5Url();
                    String drugName = medicine.getDrugName();
                    mShareContent = drugName;
                    mMedicineView.setText(drugName);
                    mMedicineAskFragment.setDrugName(drugName);
                    String specification = medicine.getSpecifications();
                    // Producer line is the specification, a space, then the company name, e.g.
                    // "10mg" and "X" give "10mg X"; with only a company there is no leading space.
                    String companiesName ="";
                    if(companies != null && companies.getCompaniesName() != null){
                        companiesName = companies.getCompaniesName();
                    }
                    StringBuilder builder = new StringBuilder();
                    if(StringUtil.isNotEmpty(specification)){
                        builder.append(specification).append(" ");
                    }
                    if(StringUtil.isNotEmpty(companiesName)){
                        builder.append(companiesName);
                    }
                    mProducterView.setText(builder.toString());

                    List<ExplainList.Explain> explainList = baseMedicine.getExplainList();
                    mExplainList = explainList;
                    mMedicineExplainFragment.notifyDataSetChanged(mExplainList);
                    // Sent only here, because it needs mApprovalNumber from this response.
                    sendMedicinePriceRequest();
                }
            }
            // Runs even when parsing fails; together with readError this ends the explanation
            // tab's progress on every outcome of the detail request.
            mMedicineExplainFragment.notifyProgressly();
        } else if ("http://api.example/DrugApi/Drug01/Collection/add".equals(url)) {
            // Collection-add response: the popup closes, and the local chest is updated only when
            // both the chosen family and the loaded medicine are set.
            mAddFamilyDrugMenu.dismissPopupWindow();
            if (mFamily != null && mMedicine != null) {
                //本地添加药品
                FamilyChestManager.addMedicine(this, mFamily, mMedicine);
                // Clearing the family stops a later response from adding the drug to it again.
                mFamily = null;
            }
        } else if ("http://api.example/DrugApi/Drug01/Family/list".equals(url)) {
            // Family list response, requested after login; the cache and the popup are refreshed
            // only when the list has entries.
            FamilyList list = JSONHelper.getObject(result, FamilyList.class);
            if (list.data != null && !list.data.isEmpty()) {
                FamilyChestManager.saveCache(this, list.data);
                mAddFamilyDrugMenu.initData(this);
            }
        } else if("http://api.example/DrugApi/Drug01/Drug/getDrugPrice".equals(url)){
            MedicinePriceBean medicinePriceBean = MedicinePriceBean.fromJson(result);
            if (medicinePriceBean != null && medicinePriceBean.getMedicinePrice() != null) {
                MedicinePriceBean.MedicinePrice medicinePrice = medicinePriceBean.getMedicinePrice();
                float price = medicinePrice.getPrice();
                mBuyUrl = medicinePrice.getBuyUrl();
                // A price of 12.5 shows as "12.5" in the formatted string; a price of exactly 0
                // hides both the price and its tip.
                mPriceView.setText(getString(R.string.medicine_price, String.valueOf(price)));
                mPriceView.setVisibility(price == 0 ? View.GONE : View.VISIBLE);
                mPriceTipView.setVisibility(price == 0 ? View.GONE : View.VISIBLE);
                // The buy button depends on the buy URL alone, not on the price.
                mBuyButton.setVisibility(StringUtil.isNotEmpty(mBuyUrl) ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void readError(HttpException error, String url) {
        // Only a failed detail request is handled, so the explanation tab's progress still ends;
        // other failures are ignored here.
        if ("http://api.example/DrugApi/Drug192/Drug/detail".equals(url)) {
            mMedicineExplainFragment.notifyProgressly();
        }
    }

    @Override
    protected void onTabPageSelected(int position) {
        mPagerSlidingButtonStrip.onPageSelected(position);
        // The explanation tab is refreshed on every selection, with whatever list has loaded,
        // which may still be null before the detail arrives.
        if (position == 0) {
            mMedicineExplainFragment.notifyDataSetChanged(mExplainList);
        } else if (position == 1 && !mInitComment) {
            mInitComment = true;
            mMedicineCommentFragment.sendCommentRequest();
        } else if (position == 2 && !mInitAsk) {
            mInitAsk = true;
            mMedicineAskFragment.sendAskListRequest();
        }

    }

    public void setOnAddCommentClickListener(OnAddCommentClickListener onAddCommentClickListener) {
        this.mOnAddCommentClickListener = onAddCommentClickListener;
    }

    public void setOnAskQuestionClickListener(OnAskQuestionClickListener onAskQuestionClickListener) {
        this.mOnAskQuestionClickListener = onAskQuestionClickListener;
    }

    public void setOnExplainMenuBtnClickListener(OnExplainMenuBtnClickListener onExplainMenuBtnClickListener) {
        this.mOnExplainMenuBtnClickListener = onExplainMenuBtnClickListener;
    }

    @Override
    protected void onTabPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onTabPageScrolled(position, positionOffset, positionOffsetPixels);
        // Forwards pager scrolling to the button strip so its indicator follows the pages.
        mPagerSlidingButtonStrip.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    protected void onTabPageScrollStateChanged(int state) {
        super.onTabPageScrollStateChanged(state);
        mPagerSlidingButtonStrip.onPageScrollStateChanged(state);
    }


    private void initData() {
        mAddFamilyDrugMenu = new AddFamilyDrugMenu(this, mMedicineView);
        mAddFamilyDrugMenu.setOnChooseFamilyCommitListener(this);
    }

    private void showAddFamilyDrugMenu() {
        // Toggles: a second tap on the add button closes an open popup.
        if (mAddFamilyDrugMenu.isShowing()) {
            mAddFamilyDrugMenu.dismissPopupWindow();
        } else {
            mAddFamilyDrugMenu.showPopupWindow();
        }
    }

    private void sendMedicineDetailRequest() {
        RequestParams params = getRequestParams(CommonUtil.getUserToken());
        params.addBodyParameter("drugId", String.valueOf(mDrugId));
        sendHttpRequest("http://api.example/DrugApi/Drug192/Drug/detail", params, null);
    }

    private void sendMedicinePriceRequest() {
        RequestParams params = getRequestParams(CommonUtil.getUserToken());
        // mApprovalNumber was set by the detail response just before this call.
        params.addBodyParameter("approvalNumber",mApprovalNumber);
        params.addBodyParameter("drugId", String.valueOf(mDrugId));
        sendHttpRequest("http://api.example/DrugApi/Drug01/Drug/getDrugPrice", params, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headbar_right_btn:
                //分享
                startActivity(MyShareActivity.actionToView(this, 7, mShareUrl,null, getString(R.string.medicine_share_content, mShareContent)));
                break;
            case R.id.buy_btn://购买
                CollectPostData.eventCollect(this, "shopping");
                MobclickAgent.onEvent(this, "ushopping");
                // Opens mBuyUrl from the price response in the in-app web view under the "web_url"
                // extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url", mBuyUrl);
                startActivity(intent);
                break;
            case R.id.explain_menu_btn:
                // Forwarded to whatever the explanation side registered through
                // setOnExplainMenuBtnClickListener.
                if (mOnExplainMenuBtnClickListener != null) {
                    mOnExplainMenuBtnClickListener.onExplainMenuBtnClick();
                }
                break;
            case R.id.comment_btn://写评论
                if (mOnAddCommentClickListener != null) {
                    mOnAddCommentClickListener.onAddCommentClick();
                }
                break;
            case R.id.btn_ask://提问
                if (mOnAskQuestionClickListener != null) {
                    mOnAskQuestionClickListener.onAskQuestionClick();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onChooseFamilyCommitListener(FamilyList.Family family) {
        if (family != null) {
            mFamily = family;
            RequestParams params = getRequestParams();
            params.addBodyParameter("userId", getUserId_2());
            params.addBodyParameter("memberId", family.familyId);
            params.addBodyParameter("drugId", String.valueOf(mDrugId));
            sendHttpRequest("http://api.example/DrugApi/Drug01/Collection/add", params, getString(R.string.submiting));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go to the base class; OK results are handled here and not passed on.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            switch (requestCode) {
                // A successful login loads the family list so the popup can be filled.
                case REQUEST_CODE_LOGIN:
                    doRequest();
                    break;
            }
        }
    }

    private void doRequest() {
        // Builds its parameters by hand, sending the user id and that user's token, rather than
        // using getRequestParams.
        RequestParams params = new RequestParams();
        String userId = CommonUtil.getUserId(this);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", CommonUtil.getUserToken(userId));
        // The response is handled in readSuccess under the family list URL.
        sendHttpRequest("http://api.example/DrugApi/Drug01/Family/list", params, "");
    }

    /**
     * Login is judged by a non-empty "user_info" preference; without it the login screen is
     * started for a result, otherwise the family popup is toggled.
     */
    public class OnAddFamilyDrugClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Context context = MedicineDetailActivity.this;
            String data = SharedPreferencesUtils.getSaveParam(context, "user_info");
            if (StringUtil.isEmpty(data)) {
                MobclickAgent.onEvent(context, "loginDialog");
                startActivityForResult(new Intent(MedicineDetailActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
            } else {
                showAddFamilyDrugMenu();
            }
        }
    }


    /**
     * Callback for the explanation menu button; onClick fires it only when one is registered.
     */
    public interface OnExplainMenuBtnClickListener {
        void onExplainMenuBtnClick();
    }


    /**
     * Callback for the ask button; onClick fires it only when one is registered.
     */
    public interface OnAskQuestionClickListener {
        void onAskQuestionClick();
    }


    /**
     * Callback for the comment button; onClick fires it only when one is registered.
     */
    public interface OnAddCommentClickListener {
        void onAddCommentClick();
    }
}
