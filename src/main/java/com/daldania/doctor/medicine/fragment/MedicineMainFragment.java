/*
 * Home screen of the medicine helper: a pull-to-refresh list of family members, topped by a header
 * with mall, ask, find and manage shortcuts and a popular-disease view. Creating the view clears
 * the family-chest cache. initFamilyList then fills the adapter from the cache, or from a default
 * member, and asks the server for the family list. readSuccess replaces the rows and re-caches
 * them. The isCreate flag separates the load done in initView from later returns to the screen,
 * which reload from cache in onResume. Pulling down re-requests the family list and refreshes the
 * disease view. Tapping a member opens that member's medicine list.
 */
package com.daldania.doctor.medicine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.activity.base.BasePullToListViewFragment;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.activity.MedicineCategoryActivity;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.medicine.activity.MyMedicineListActivity;
import com.daldania.doctor.medicine.activity.SearchActivity;
import com.daldania.doctor.medicine.adapter.ChestAdapter;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.util.FamilyChestManager;
import com.daldania.doctor.medicine.view.PopularDiseaseView;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.HeadBar;

import java.util.List;

public class MedicineMainFragment extends BasePullToListViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Also returned as the last-updated label key for the pull-to-refresh header.
     */
    private final static String TAG = "MedicineMainFragment";
    private Context mContext;
    private ListView lv;

    private LinearLayout mallBtn;// 商城
    private LinearLayout askBtn;// 我要问
    private LinearLayout findBtn;// 我要找
    private Button manageBtn;// 管理

    private ChestAdapter adapter;

    @ViewInject(R.id.headbar)
    private HeadBar mHeadBar;

    private View footerView;
    private View divider1;

    private boolean isCreate = false;// 创建视图的状态，用于控制不同状态时，刷新数据的处理细节

    private PopularDiseaseView diseaseView;

    public static MedicineMainFragment newInstance() {
        MedicineMainFragment fragment = new MedicineMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.medicine_main, container, false);
        mContext = getActivity();

        // 进入前，清除“我的药柜”缓存数据
        FamilyChestManager.saveCache(mContext, "");

        // Records a page-view event with both the app's own collector and Umeng analytics; the
        // click handlers below follow the same pairing.
        CollectPostData.eventCollect(mContext, "drugIndex");
        MobclickAgent.onEvent(mContext, "udrugIndex");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binds the @ViewInject field mHeadBar and the @OnClick method to this view; it must run
        // before mHeadBar is used below.
        ViewUtils.inject(this, view);

        // Assigned before getListView and initView use the pull list.
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_listview);

        lv = getListView();
        // The header and footer are added before initView sets the adapter. Because of the header,
        // item positions are offset by one, which onItemClick subtracts.
        lv.addHeaderView(getHeaderView(), null, false);
        footerView = getFooterDivider();// 添加页脚
        // The same footer view is also handed to ChestAdapter in initView.
        lv.addFooterView(footerView, null, false);

        mHeadBar.setTitleTvString("用药助手");
        mHeadBar.setTitleTextColor(R.color.white);
        mHeadBar.setBackgroundColor(R.color.medicine_tab_select);
        mHeadBar.setBottomLineShow(false);
        mHeadBar.setOtherBtnBg(R.drawable.medicine_search_white_selector, "", this);
        mHeadBar.setReturnBtnGone(true);
        // While true, initFamilyList always requests fresh data. The onResume that follows
        // creation then skips a second load, because initView already performed it.
        isCreate = true;
        initView();
    }

    @Override
    public void onResume() {
        // On later returns the list is rebuilt from cache, and a network request is made only when
        // the cache holds exactly one member.
        if (!isCreate) {
            // 返回用药助手时，更新当前用药信息
            initFamilyList();
        }

        // Cleared so every later resume takes the reload path.
        isCreate = false;
        super.onResume();
    }

    private View getHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.medicine_main_head, null);
        mallBtn = (LinearLayout) view.findViewById(R.id.layout_mall);
        askBtn = (LinearLayout) view.findViewById(R.id.layout_ask);
        findBtn = (LinearLayout) view.findViewById(R.id.layout_find);
        manageBtn = (Button) view.findViewById(R.id.btn_manage);
        diseaseView = (PopularDiseaseView) view.findViewById(R.id.diseaseView);
        divider1 = view.findViewById(R.id.divider1);
        mallBtn.setOnClickListener(this);
        askBtn.setOnClickListener(this);
        findBtn.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        return view;
    }

    private View getFooterDivider() {
        ImageView iv = new ImageView(getActivity());
        // Views added to a ListView as footers need AbsListView.LayoutParams.
        iv.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setBackgroundResource(R.drawable.bot_bg);
        return iv;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        diseaseView.init();

        mPullListView.setOnItemClickListener(this);
        // Starts with no data; initFamilyList fills it right after.
        adapter = new ChestAdapter(mContext, null, false, getListView(), footerView);
        mPullListView.setAdapter(adapter);

        // 初始化数据
        initFamilyList();
    }

    /**
     * 请求家庭成员列表
     */
    private void doRequest() {
        RequestParams params = new RequestParams();
        String userId = CommonUtil.getUserId(mContext);
        params.addBodyParameter("userId", userId);
        // The token is derived from the same user id sent alongside it.
        params.addBodyParameter("token", CommonUtil.getUserToken(userId));
        sendHttpRequest("https://api.drugstore.example/DrugApi/Drug01/Family/list", params, "");
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);

        // When data is null or empty, the adapter and cache keep their current contents; for
        // example, the default member added by initFamilyList stays shown.
        FamilyList list = JSONHelper.getObject(result, FamilyList.class);
        if (list.data != null && list.data.size() != 0) {
            List<FamilyList.Family> families = list.data;
            // Replaces any cached or default rows, and the new list is then written back to the
            // cache.
            adapter.replaceAll(families);
            // 请求成功后，缓存此数据
            FamilyChestManager.saveCache(mContext, adapter);
        }
    }

    /**
     * 判断用户是否登录，登录则显示家庭成员列表（无缓存时显示默认成员并请求数据），未登录则清空列表
     */
    private void initFamilyList() {
        // Logged in: if the cache has members, they are shown at once. For example, three cached
        // members on a return visit are shown with no request, while a single cached member or a
        // first creation triggers a request.
        if (UIAction.isLoginOrNot(mContext)) {
            List<FamilyList.Family> families = FamilyChestManager.getCache(mContext);
            if (families != null && families.size() != 0) {
                adapter.replaceAll(families);

                if (isCreate || families.size() == 1) {
                    // 首次进入界面，或只有一个成员时，重新请求数据
                    doRequest();
                }
            } else {
                // No cache: a default member is shown and cached so the screen is not empty while
                // the request runs.
                adapter.addDefaultFamily();
                FamilyChestManager.saveCache(mContext, adapter);
                doRequest();
            }
        } else {
            // Logged out: the list and the cache are both emptied.
            adapter.removeAll();
            // 未登录时，清除“我的药柜”缓存数据
            FamilyChestManager.saveCache(mContext, "");
        }
    }

    @Override
    protected void readError(String result, String url) {
        // Failures only reach the base handler, so the list keeps whatever was shown before.
        super.readError(result, url);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows: with one header, tapping the first family row gives position
        // 1 and index 0. The null check skips taps that map to no family.
        FamilyList.Family family = adapter.getItem(position - lv.getHeaderViewsCount());
        if (family != null) {
            CollectPostData.eventCollect(mContext, "drguHomeDrug");
            MobclickAgent.onEvent(mContext, "udrguHomeDrug");
            mContext.startActivity(MyMedicineListActivity.actionToView(mContext, family));
        }
    }

    @Override
    @OnClick({2131100060, 2131100254, 2131100257})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headbar_right_btn:
                startActivity(SearchActivity.actionToActivity(mContext));
                break;
            case R.id.layout_ask:
                CollectPostData.eventCollect(mContext, "askDrug");
                MobclickAgent.onEvent(mContext, "uaskDrug");
                startActivity(AskDoctorActivity.actionToView(mContext, 0, "", true));
                break;
            case R.id.layout_find:
                CollectPostData.eventCollect(mContext, "findDrug");
                MobclickAgent.onEvent(mContext, "ufindDrug");
                startActivity(MedicineCategoryActivity.actionToView(mContext));
                break;
            case R.id.layout_mall:
                // 商城
                CollectPostData.eventCollect(mContext, "drugMark");
                MobclickAgent.onEvent(mContext, "udrugMark");
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The mall opens in WebViewActivity, which receives the page address in the
                // web_url extra.
                intent.putExtra("web_url", "http://m.drugstore.example");
                startActivity(intent);
                break;
            case R.id.btn_manage:
                // When not logged in, the manage tap does nothing.
                if (mContext != null && UIAction.isLogin(mContext)) {
                    CollectPostData.eventCollect(mContext, "drugManageHomeDrug");
                    MobclickAgent.onEvent(mContext, "udrugManageHomeDrug");
                    startActivity(MyMedicineChestActivity.actionToActivity(mContext));
                }
                break;
        }
    }

    @Override
    protected String setLastUpdatedLabel() {
        return TAG;
    }

    @Override
    protected boolean isPullDownEnabled() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // A refresh reloads the family list and the popular-disease view, but does not re-read the
        // cache.
        doRequest();
        diseaseView.refreshData();
    }
}
