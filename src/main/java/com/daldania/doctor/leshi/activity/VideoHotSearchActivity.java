/*
 * Shows a list of hot video search keywords, loaded from a string-array resource, under a search
 * box. Either a tapped keyword or the typed text, once it passes a non-empty check, is sent as the
 * "video_search_key" extra to VideoSearchActivity. onCreate loads the keyword array before
 * findView, because findView builds the list adapter from it. setListener then routes the search
 * widget's clicks and editor actions and the list's item clicks to this activity. The keyboard's
 * send or Enter action is passed into onClick, so typed searches always share one empty check and
 * one set of analytics events.
 */
package com.daldania.doctor.leshi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.SearchWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频搜索关键词页面
 */
public class VideoHotSearchActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private HeadBar headBar;

    private SearchWidget mSearchWidget;

    private ListView mListview;

    private LinearLayout hotSearchLayout;

    private Context mContext;

    /**
     * Backing list for the keyword adapter; findView replaces it with a copy of key_hosts, and
     * onItemClick reads the tapped keyword from it by position.
     */
    private List<String> mlist = new ArrayList<String>();

    private String[] key_hosts;

    private Intent intent;

    private String content;

    private Map<String, String> hot_val = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_search);

        mContext = this;
        intent = getIntent();
        // Loaded before findView, which wraps this array in the list that the adapter shows.
        key_hosts = getResources().getStringArray(R.array.video_hot_key);
        findView();
        setListener();

        MobclickAgent.onEvent(mContext, "videoHotSearch");
    }

    /**
     * 初始化组件
     */
    public void findView() {
        headBar = (HeadBar) findViewById(R.id.video_head_bar);
        headBar.setReturnBtnGone(false);
        headBar.setTitleTvString("搜视频");
        mSearchWidget = (SearchWidget) findViewById(R.id.video_search_widget);
        mListview = (ListView) findViewById(R.id.video_listview);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_layout);
        hotSearchLayout.setVisibility(View.VISIBLE);

        // 热门搜索
        mlist = new ArrayList<String>(Arrays.asList(key_hosts));
        // Each row inflates search_item and shows its keyword in the name TextView; the adapter
        // shows mlist itself, so a row's position in onItemClick indexes the same list.
        mListview.setAdapter(new ArrayAdapter<String>(this, R.layout.search_item, R.id.name, mlist));
    }

    /**
     * 设置事件监听
     */
    public void setListener() {
        mSearchWidget.setSearchOnClickListener(this);
        mSearchWidget.setSearchOnEditorActionListener(this);
        mListview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> search_type = new HashMap<String, String>();
        // 进行查询
        switch (v.getId()) {
        // onEditorAction passes its TextView in here, so that view's id decides whether a search
        // runs.
        case R.id.search_edit:
        case R.id.search_btn:
            // 关闭软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            content = mSearchWidget.getSearchData();
            // An empty query only shows a toast and logs the "没内容搜索" type with value 0; no screen
            // is opened.
            if (content.equals("")) {
                ToastUtils.show(mContext, "请输入搜索内容！");
                search_type.put("type", "没内容搜索");
                MobclickAgent.onEventValue(this, "videoSearch", search_type, 0);
            } else {
                search_type.put("type", "有内容搜索");
                // The query uses the same extra key as onItemClick, so VideoSearchActivity
                // receives both kinds of search in the same way.
                intent = new Intent(this, VideoSearchActivity.class);
                intent.putExtra("video_search_key", content);
                MobclickAgent.onEventValue(this, "videoSearch", search_type, 0);
                MobclickAgent.onEvent(this, "searchBtn");
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hot_val.put("val", mlist.get(position).toString());
        // Starts the search straight from the tapped keyword, without onClick's empty check or its
        // analytics events.
        intent = new Intent(mContext, VideoSearchActivity.class);
        intent.putExtra("video_search_key", mlist.get(position).toString());
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the IME send action or to any Enter key event; event is null for IME actions,
        // so the null check guards getKeyCode.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Enter produces a down event and an up event; only the down event, or an IME action
            // with no event, triggers the search, so it runs once per press, while true is
            // returned for both halves.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                onClick(v);
            }
            return true;
        }
        return false;
    }
}
