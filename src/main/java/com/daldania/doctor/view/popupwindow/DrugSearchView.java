/*
 * An inline panel listing search suggestions, shown when notifyDataSetChanged receives results and
 * hidden when it does not. Both constructors inflate the list layout and add it as this view's
 * child. Choosing a suggestion passes its SearchRelation to the listener and hides the panel. A
 * touch listener on the list lets it scroll inside a parent that would otherwise take the gesture.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.medicine.adapter.SearchAssociativeAdapter;
import com.daldania.doctor.medicine.bean.SearchRelationList;
import com.daldania.doctor.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DrugSearchView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Passed to CommonUtil.setListViewHeight as the row count used to size the list.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private List<SearchRelationList.SearchRelation> mSearchMedicineList;

    private ListView mListView;
    private SearchAssociativeAdapter mSearchResultAdapter;
    private OnSearchDrugItemClickListener mOnSearchDrugItemClickListener;


    public DrugSearchView(Context context) {
        super(context);
        initView(context);
    }

    public DrugSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void setOnSearchDrugItemClickListener(OnSearchDrugItemClickListener listener) {
        this.mOnSearchDrugItemClickListener = listener;
    }


    protected int getLayoutResId() {
        return R.layout.drug_search_menu;
    }


    protected void initView(Context context) {
        // Inflated without a parent, so the layout is attached through addView with this
        // LinearLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        mListView = (ListView) view.findViewById(R.id.listview);
        mSearchResultAdapter = new SearchAssociativeAdapter(context, null);
        mListView.setAdapter(mSearchResultAdapter);
        mListView.setOnItemClickListener(this);
        /**
         * 这里要拦截父亲的触摸事件，否则不能滑动
         */
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the ListView still handle the touch itself after the parent
                // has been told not to intercept it.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        addView(view);
    }

    /**
     * 按最多可见条目数设置列表高度并显示
     */
    public void showView() {
        CommonUtil.setListViewHeight(mListView, mSearchResultAdapter, VISIBLE_ITEM_COUNT);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void dismissView() {
        setVisibility(GONE);
    }

    public void notifyDataSetChanged(String key, List<SearchRelationList.SearchRelation> list) {
        // A null list is stored as an empty one so the adapter is cleared. Visibility then depends
        // on the original argument: null or empty hides the panel, and anything else sizes the
        // list and shows it.
        this.mSearchMedicineList = (list == null ? new ArrayList<SearchRelationList.SearchRelation>() : list);
        mSearchResultAdapter.setKeyWord(key);
        mSearchResultAdapter.replaceAll(mSearchMedicineList);
        mSearchResultAdapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            dismissView();
        } else {
            showView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SearchRelationList.SearchRelation relation = (SearchRelationList.SearchRelation) adapterView.getItemAtPosition(position);
        // The panel hides only when a listener is set and the row holds an item. Without a
        // listener the tap does nothing.
        if (relation != null && mOnSearchDrugItemClickListener != null) {
            mOnSearchDrugItemClickListener.onSearchDrugItemClick(relation);
            dismissView();
        }
    }

    public interface OnSearchDrugItemClickListener {
        void onSearchDrugItemClick(SearchRelationList.SearchRelation relation);
    }
}
