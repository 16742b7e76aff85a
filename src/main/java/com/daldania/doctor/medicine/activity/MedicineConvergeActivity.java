/*
 * Medicine search screen showing paged results for a keyword. The starting keyword comes from the
 * intent and is loaded in onCreate. A new search through doReq(false) resets to page 1 and takes
 * the keyword from the search box. Pulling down or up calls doReq(true), which keeps the current
 * keyword and the inherited mPage. readSuccess accepts only responses with result 1000, a
 * non-empty list and an echoed keyword that matches the current one. Page 1 replaces the list and
 * later pages append to it; tapping a row opens its detail screen and records analytics events.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewActivity;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.adapter.SearchResultAdapter;
import com.daldania.doctor.medicine.bean.SearchMedicineList;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.Progressly;

import java.util.List;

/**
 * Description:
 *  搜索和搜索结果页面
 * 
 */
public class MedicineConvergeActivity extends BasePullToListViewActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    @ViewInject(R.id.btn_back)
    private ImageButton backBtn;

    @ViewInject(R.id.btn_search)
    private Button searchBtn;

    @ViewInject(R.id.pull_to_listview)
    private PullToRefreshListView refreshResultLv;

    @ViewInject(R.id.et_search)
    public EditText searchEt;

    @ViewInject(R.id.iv_clear)
    private ImageView clearBtn;

    private Progressly mProgressly;

    private SearchResultAdapter resultAdapter;
    /**
     * Intent extra key for the starting keyword.
     */
    private static final String CONTENT = "search_content";
    private ListView resultLv;
    private Context context;

    /**
     * The keyword of the search in progress; doReq sends it and readSuccess compares the echoed
     * keyword against it.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields must be bound before initView and doReq read them.
        ViewUtils.inject(this);
        context = this;
        keyWord = getIntent().getStringExtra(CONTENT);
        initView();
        // false resets to page 1 and hides the list until results arrive.
        doReq(false);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.medicine_converge_activity;
    }

    public static Intent actionToActivity(Context context, String search_content) {
        Intent intent = new Intent(context, MedicineConvergeActivity.class);
        intent.putExtra(CONTENT, search_content);
        return intent;
    }

    @Override
    protected void initView() {
        resultLv = refreshResultLv.getRefreshableView();
        resultAdapter = new SearchResultAdapter(this, null);
        resultLv.setAdapter(resultAdapter);
        resultLv.setOnItemClickListener(this);

        mProgressly = new Progressly(this);
        // The progress view stands in for the list while the adapter is empty.
        resultLv.setEmptyView(mProgressly);
        searchEt.setText(keyWord);
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// ListView positions include header rows. With one header, a tap at position 1 maps to
    	// item 0 and is logged as position "1", counting from 1.
    	SearchMedicineList.SearchMedicine medicine = resultAdapter.getItem(position - resultLv.getHeaderViewsCount());
        if (medicine!=null)
            if (StringUtil.isNotEmpty(medicine.id)) {
                // The string id is parsed to an int for the detail screen.
                startActivity(MedicineDetailActivity.actionToView(this, Integer.parseInt(medicine.id)));
                //数据采集
                CollectUtil.setMapVal("position", (position - resultLv.getHeaderViewsCount()) + 1 + "");
                // Keyword and id are added to the collected map, and the map is posted as a
                // "moreDrucList" event.
                CollectUtil.setMapValNotClear("keyword", keyWord);
                CollectUtil.setMapValNotClear("id", medicine.id);
                CollectPostData.eventCollect(context, "moreDrucList", CollectUtil.getMapVal());
                //友盟采集
                MobclickAgent.onEvent(context, "umoreDrucList");
            }
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        SearchMedicineList list = JSONHelper.getObject(result, SearchMedicineList.class);
        List<SearchMedicineList.SearchMedicine> searchMedicineList = null;
        if (list != null)
        	searchMedicineList = list.getSearchMedicineList();

        String resultKeyword = "";
        if (list != null)
            if (list.searchMedicineData != null) {
                resultKeyword = list.searchMedicineData.keyword;
            }

        // The keyword test drops late responses for an earlier search. If a search for "a" is
        // followed by one for "b", a reply echoing "a" does not match "b" and is ignored.
        if (list != null && list.result == 1000
                && ((searchMedicineList != null && searchMedicineList.size() != 0)) && StringUtil.equals(resultKeyword, keyWord)) {
            // The first page replaces old results, and later pages are appended.
            if (mPage == 1) {
                resultAdapter.removeAll();
            }
            resultAdapter.setKeyWord(keyWord);
            resultAdapter.addAll(searchMedicineList);
            refreshResultLv.setVisibility(View.VISIBLE);
            resultLv.setVisibility(View.VISIBLE);
        } else {
            // The empty-result toast is shown only for page 1, so running out of results while
            // paging stays silent.
            if (mPage == 1) {
                ToastUtils.show(this, "没有搜索结果");
            }
        }
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        Log.i("URL", "mPage:" + mPage);
        if (mPage == 1) {
            // An empty body is reported as a failed search, and any other body as no results.
            if (TextUtils.isEmpty(result)) {
                ToastUtils.show(this, "搜索失败");
            } else {
                ToastUtils.show(this, "没有搜索结果");
            }
        }
    }

    /**
     * true means a pull refresh, which keeps mPage and the current keyword; false means a new
     * search from page 1.
     */
    public void doReq(Boolean isRefreshResult) {
        if (!isRefreshResult) {
            mPage = 1;
            refreshResultLv.setVisibility(View.GONE);
        } else {
            refreshResultLv.setVisibility(View.VISIBLE);
        }
        String s = searchEt.getText().toString();
        // Only a new search reads the box, and an empty box keeps the previous keyword, so text
        // edited but not searched does not change a refresh.
        if (!isRefreshResult && !StringUtil.isEmpty(s)) {
            keyWord = s;
        }

        //搜索button采集
        CollectUtil.setMapVal("type", "2");
        MobclickAgent.onEventValue(context, "usearch", CollectUtil.getMapVal(), 0);

        CollectUtil.setMapValNotClear("keyword", keyWord);
        CollectPostData.eventCollect(context, "search", CollectUtil.getMapVal());

        RequestParams params = new RequestParams();
        params.addBodyParameter("keyword", keyWord);
        // mPage and mPageSize are inherited paging state.
        params.addBodyParameter("page", String.valueOf(mPage));
        params.addBodyParameter("pageSize", mPageSize);
        params.addBodyParameter("token", CommonUtil.getUserToken());
        sendHttpRequest("http://so.example/YaopinApi/Search",  params, "");
    }

    @Override
    protected boolean isPullDownEnabled() {
        return true;
    }

    @Override
    protected boolean isPullUpEnabled() {
        return true;
    }

    @Override
    protected void sendPullDownMessage() {
        super.sendPullDownMessage();
        // Both pull directions reuse doReq(true) and do not reset mPage here.
        doReq(true);
    }

    @Override
    protected void sendPullUpMessage() {
        super.sendPullUpMessage();
        doReq(true);
    }

    @OnClick({
            R.id.btn_back, R.id.iv_clear, R.id.btn_search, 2131100312
    })
    @Override
    public void onClick(View v) {
        // Handles back, clear and search; any other bound id falls through to the default case
        // without action.
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.iv_clear:
                searchEt.setText("");
                break;
            case R.id.btn_search:
                doReq(false);
                break;
            default:
                break;
        }
    }

}
