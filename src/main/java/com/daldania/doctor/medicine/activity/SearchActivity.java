/*
 * Runs drug search in two stages. Typing asks the server for suggestions, shown in one list. An
 * explicit search, from the button or the keyboard's search key, loads a paged result list that
 * supports pull-down and pull-up. The two lists share a single visibility scheme, in which at most
 * one is shown at a time, and both read the current text kept in keyWord. Picked suggestions and
 * submitted keywords are saved to a local history table, which the history view then reloads.
 * Responses are routed by URL in readSuccess and readError, and a touch outside the focused text
 * box hides the soft keyboard.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewActivity;
import com.daldania.doctor.dao.DBHelper;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.adapter.SearchAssociativeAdapter;
import com.daldania.doctor.medicine.adapter.SearchResultAdapter;
import com.daldania.doctor.medicine.bean.SearchMedicineList;
import com.daldania.doctor.medicine.bean.SearchRelationList;
import com.daldania.doctor.medicine.view.MedicineSearchHistoryView;
import com.daldania.doctor.medicine.view.PopularDiseaseView;
import com.daldania.doctor.util.CharacterInputFilter;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIUtil;
import com.daldania.doctor.view.Progressly;

import java.util.List;

/**
 * 药品搜索页面
 */
public class SearchActivity extends BasePullToListViewActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {
    @ViewInject(R.id.btn_back)
    private ImageButton backBtn;
    @ViewInject(R.id.et_search)
    public EditText searchEt;
    @ViewInject(R.id.iv_clear)
    private ImageView clearBtn;
    @ViewInject(R.id.disease_view)
    private PopularDiseaseView diseaseView;
    @ViewInject(R.id.layout_history)
    private MedicineSearchHistoryView historyView;
    @ViewInject(R.id.lv_associative)
    private ListView associativeLv;
    @ViewInject(R.id.pull_to_listview)
    private PullToRefreshListView refreshResultLv;
    @ViewInject(R.id.btn_search)
    private Button searchBtn;

    /**
     * Both adapters start with no data. They are filled only by the response handlers.
     */
    private SearchAssociativeAdapter associativeAdapter;
    private ListView resultLv;
    private SearchResultAdapter resultAdapter;

    private Progressly mProgressly;
    private DBHelper mDbHelper;
    /**
     * History table name. It is set in initView and passed to every DBHelper call.
     */
    private String tbName;

    /**
     * Starts empty, so a search before any typing only shows the enter-keyword prompt. It is
     * updated on every text change.
     */
    private String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.medicine_search_activity;
    }

    public static Intent actionToActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);

        return intent;
    }

    @Override
    protected boolean isShowHeaderBar() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();

        // Every edit, including clearing the text, calls afterTextChanged, which fires a
        // suggestion request or hides the lists.
        searchEt.addTextChangedListener(this);
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(this);
        //设置键盘搜索监听器
        searchEt.setOnEditorActionListener(this);
        //设置文本内容过滤器
        searchEt.setFilters(new InputFilter[]{new CharacterInputFilter(60)});

        diseaseView.init();
        historyView.init();

        associativeAdapter = new SearchAssociativeAdapter(this, null);
        associativeLv.setAdapter(associativeAdapter);
        // One click listener serves both lists. onItemClick tells them apart by comparing the
        // parent against each list.
        associativeLv.setOnItemClickListener(this);

        resultLv = refreshResultLv.getRefreshableView();
        resultAdapter = new SearchResultAdapter(this, null);
        resultLv.setAdapter(resultAdapter);
        resultLv.setOnItemClickListener(this);

        mProgressly = new Progressly(this);
        // The progress view acts as the result list's empty view, so it shows whenever the result
        // adapter has no rows.
        resultLv.setEmptyView(mProgressly);

        mDbHelper = DBHelper.getInstance(this);
        tbName = "medicine_search_history";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each keystroke sends its own suggestion request. Only the result handler checks that the
        // keyword a response carries matches the current one.
        keyWord = s.toString();

        doReq_relation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == associativeLv) {
            SearchAssociativeAdapter adapter = (SearchAssociativeAdapter) parent.getAdapter();
            // The suggestion list has no headers, so position maps straight to the adapter. The
            // result list below does subtract its header count.
            SearchRelationList.SearchRelation associative = adapter.getItem(position);
            if (associative != null) {
                startActivity(MedicineListActivity.actionToViewWithCommonId(this, associative.type, associative.id));
                // Picking a suggestion opens the list screen by the suggestion's type and id, and
                // saves the suggestion's name, not the typed text, to history.
                saveHistory(associative.name);
            }
        } else if (parent == resultLv) {
            SearchMedicineList.SearchMedicine medicine = resultAdapter.getItem(position - resultLv.getHeaderViewsCount());
            if (null != medicine && StringUtil.isNotEmpty(medicine.id)) {
                // The result id arrives as a string and is parsed to an int, and only a non-empty
                // id is used.
                startActivity(MedicineDetailActivity.actionToView(this, Integer.parseInt(medicine.id)));
            }
        }
    }

    private void doReq_relation() {
        // Empty text clears and hides both lists and the clear button, with no request.
        if (TextUtils.isEmpty(keyWord)) {
            refreshRelationList(null);
            clearBtn.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);

            // Both lists are hidden while a suggestion request is in flight. refreshRelationList
            // shows the suggestions again only if some come back.
            associativeLv.setVisibility(View.GONE);
            refreshResultLv.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.addBodyParameter("keyword", keyWord);
            params.addBodyParameter("token", CommonUtil.getUserToken());

            sendHttpRequest("http://search.drugstore.example/YaopinApi/Search/relation", params, "");
        }
    }

    @Override
    protected void readSuccess(String result, String url) {
        // Base handling runs first here, before the lists are updated.
        super.readSuccess(result, url);

        if ("http://search.drugstore.example/YaopinApi/Search/relation".equals(url)) {
            SearchRelationList searchRelationList = JSONHelper.getObject(result, SearchRelationList.class);
            // A body that cannot be parsed is treated like an empty suggestion list, which hides
            // both lists.
            refreshRelationList(null != searchRelationList ? searchRelationList.getSearchRelationList() : null);
        } else if ("http://search.drugstore.example/YaopinApi/Search".equals(url)) {
            SearchMedicineList searchMedicineList = JSONHelper.getObject(result, SearchMedicineList.class);
            List<SearchMedicineList.SearchMedicine> medicineList = null;
            if (null != searchMedicineList) {
                medicineList = searchMedicineList.getSearchMedicineList();
            }

            // The keyword the server echoes is extracted so results can be checked against the
            // current keyWord. If the user typed "ab" after searching "a", a late response for "a"
            // fails the match and adds no rows. Rows are added only when the result code is 1000
            // and the list is non-empty.
            String keyword = "";
            if (null != searchMedicineList && null != searchMedicineList.searchMedicineData) {
                keyword = searchMedicineList.searchMedicineData.keyword;
            }

            //判断返回的搜索关键字和当前搜索的关键字是否相同
            if (null != searchMedicineList && searchMedicineList.result == 1000 &&
                    (null != medicineList && !medicineList.isEmpty()) &&
                    StringUtil.equals(keyword, keyWord)) {
                if (1 == mPage) {
                    // A first page, from a new search or a pull-down, replaces the rows. Later
                    // pages are appended.
                    resultAdapter.removeAll();
                }

                // The adapter is given the keyword that the accepted rows were matched against.
                resultAdapter.setKeyWord(keyWord);
                resultAdapter.addAll(medicineList);

                associativeLv.setVisibility(View.GONE);
                refreshResultLv.setVisibility(View.VISIBLE);
                resultLv.setVisibility(View.VISIBLE);
            } else {
                if (1 == mPage) {
                    // The no-results toast shows only for page 1. An empty later page just adds
                    // nothing.
                    ToastUtils.show(this, "没有搜索结果");
                }
            }
        }
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);

        if ("http://search.drugstore.example/YaopinApi/Search/relation".equals(url)) {
            refreshRelationList(null);
        } else if ("http://search.drugstore.example/YaopinApi/Search".equals(url)) {
            Log.i("URL", "mPage:" + mPage);

            if (1 == mPage) {
                // On a failed first page, an empty body shows the search-failed toast, and any
                // other body shows no-results.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(this, "搜索失败");
                } else {
                    ToastUtils.show(this, "没有搜索结果");
                }
            }
        }
    }

    private void refreshRelationList(List<SearchRelationList.SearchRelation> list) {
        // Suggestions are always cleared first, so a null or empty list leaves both lists hidden
        // and the adapter empty.
        associativeAdapter.removeAll();

        if (null != list && 0 != list.size()) {
            associativeLv.setVisibility(View.VISIBLE);
            refreshResultLv.setVisibility(View.GONE);

            // The keyword is set before the rows are added.
            associativeAdapter.setKeyWord(keyWord);
            associativeAdapter.addAll(list);
        } else {
            associativeLv.setVisibility(View.GONE);
            refreshResultLv.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.btn_back, R.id.iv_clear, R.id.btn_search, R.id.iv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                SearchActivity.this.onBackPressed();

                break;
            case R.id.iv_clear:
                searchEt.setText("");

                break;
            case R.id.btn_search:
                // The search button starts a new search from page 1. Pull gestures call
                // doReq_search with true instead.
                doReq_search(false);

                break;
        }
    }

    /**
     * 点击空白处隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can hide the keyboard, and even then the event still goes through
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // The check runs on the currently focused view, so it does nothing unless a text box
            // has focus.
            if (isShouldHideInput(v, ev)) {

                UIUtil.hideSoftKeyboard(this, v.getWindowToken());
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other actions go to the window's views first, and fall back to the activity's
            // onTouchEvent only if no view handled them.
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // For example, a box at left 40, top 100, 300 wide and 50 high spans x 40 to 340 and y
            // 100 to 150. A touch at (200,120) keeps the keyboard, while (200,400) hides it. Exact
            // edges count as outside because the comparisons are strict.
            int right = left + v.getWidth();
            //点击输入框之外隐藏键盘
            if (!(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * A false argument is a new search from the current text. A true argument repeats the request
     * for the page the pull handlers leave in mPage.
     */
    public void doReq_search(Boolean isRefreshResult) {
        if (TextUtils.isEmpty(keyWord)) {
            showToast("请输入搜索关键字");
        } else {
            if (!isRefreshResult) {
                // A new search saves the keyword, resets to page 1, hides both lists until results
                // arrive, and records analytics events for the search.
                saveHistory(keyWord);
                mPage = 1;
                associativeLv.setVisibility(View.GONE);
                refreshResultLv.setVisibility(View.GONE);

                CollectUtil.setMapVal("type", "2");
                MobclickAgent.onEventValue(this, "usearch", CollectUtil.getMapVal(), 0);

                CollectUtil.setMapValNotClear("keyword", keyWord);
                CollectPostData.eventCollect(this, "search", CollectUtil.getMapVal());
            } else {
                associativeLv.setVisibility(View.GONE);
                // A pull keeps the result list visible, so the rows already loaded stay on screen
                // during the request.
                refreshResultLv.setVisibility(View.VISIBLE);
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("keyword", keyWord);
            // The page sent is whatever mPage holds at this point.
            params.addBodyParameter("page", String.valueOf(mPage));
            params.addBodyParameter("pageSize", mPageSize);
            params.addBodyParameter("token", CommonUtil.getUserToken());

            sendHttpRequest("http://search.drugstore.example/YaopinApi/Search", params, "");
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

    @Override
    protected void sendPullDownMessage() {
        super.sendPullDownMessage();

        doReq_search(true);
    }

    @Override
    protected void sendPullUpMessage() {
        super.sendPullUpMessage();

        doReq_search(true);
    }

    /**
     * 保存搜索记录
     */
    private void saveHistory(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Any existing row for the key is deleted before inserting, so each key appears at
            // most once in the history table.
            if(mDbHelper.selectName(key,tbName)){
                mDbHelper.deleteByName(tbName,key);
            }
            mDbHelper.insertHistory(key, tbName);

            // The history view reloads after every save, so it reflects the change at once.
            historyView.refreshData();
        }
    }

    /**
     * 键盘的搜索监听器
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //点击软键盘的 搜索
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyboard's search key reuses the button's click path, so both start the same new
            // search.
            searchBtn.performClick();
        }
        // Returning false leaves the editor's own action handling in place.
        return false;
    }
}
