/*
 * A popup menu for picking brands grouped by initial letter: a grid of letters sits beside a list
 * with one row per letter, and each row holds a grid of checkable brand entries. The selection
 * state lives on the Letter and LetterContent beans in mLetterList, and the letter grid, the brand
 * list and every per-row grid all read and write those same objects. A caller hands over data with
 * setLetterList and then calls notifyDataSetChanged, which only works after initView has built the
 * adapters. Tapping a letter scrolls the list to its row, and scrolling the list moves the letter
 * highlight. Commit passes the ids of checked entries to the listener, while reset clears every
 * flag.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.BrandMenu.Letter;
import com.daldania.doctor.medicine.bean.BrandMenu.Letter.LetterContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrandMenu extends BaseMenu implements AbsListView.OnScrollListener {

    private static final String TAG = "BrandMenu";

    private LinearLayout mMenuView;

    /**
     * Each Letter's index here is both its cell position in the letter grid and its row position
     * in the brand list, so the two views map to each other one to one.
     */
    private List<Letter> mLetterList;
    private Button mCommitBtn;
    private GridView mLetterGridView;
    private ListView mListView;
    private BrandAdapter mBrandAdapter;
    private LetterAdapter mGridViewAdapter;
    private OnBrandIdSelectListener mOnBrandIdSelectListener;
    /**
     * 缓存当前滑动的滑动位置的position
     */
    private int mCachePosition = -1;
    /**
     * Set to false by a letter tap so that the onScroll caused by that tap's own setSelection
     * leaves the tapped highlight alone. It is also false before the first onScroll.
     */
    private boolean mIsScroll;

    public BrandMenu(Context context, View attach) {
        super(context, attach);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.brand_menu;
    }

    /**
     * A null argument is stored as an empty list so the loops elsewhere can iterate without a null
     * check. The views are not refreshed here, so call notifyDataSetChanged afterwards.
     */
    public void setLetterList(List<Letter> letterList) {
        this.mLetterList = letterList == null ? new ArrayList<Letter>() : letterList;

    }

    /**
     * Returns the stored list itself, with the selection flags set by the UI, or null if
     * setLetterList was never called.
     */
    public List<Letter> getLetterList() {
        return mLetterList;
    }

    public void setOnBrandIdSelectListener(OnBrandIdSelectListener listener) {
        this.mOnBrandIdSelectListener = listener;
    }

    /**
     * 重置所有
     */
    public void resetAll() {
        if (mLetterList == null || mLetterList.isEmpty()) {
            return;
        }
        for (Letter letter : mLetterList) {
            //设置选中为false
            letter.setSelect(false);
            List<LetterContent> letterContentList = letter.getLetterContentList();
            if (letterContentList == null || letterContentList.isEmpty()) {
                continue;
            }
            for (LetterContent letterContent : letterContentList) {
                letterContent.setSelect(false);
            }
        }
        mBrandAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(Context context, View view) {
        mLetterGridView = (GridView) view.findViewById(R.id.letter_gridview);
        mListView = (ListView) view.findViewById(R.id.brand_listview);
        mCommitBtn = (Button) view.findViewById(R.id.commit_btn);
        mMenuView = (LinearLayout) view.findViewById(R.id.menu_view);

        view.findViewById(R.id.reset_btn).setOnClickListener(this);//重置
        mCommitBtn.setOnClickListener(this);//提交

        mLetterGridView.setOnItemClickListener(new OnGridViewItemClickListener());

        // Starts with no data. notifyDataSetChanged fills it from mLetterList.
        mGridViewAdapter = new LetterAdapter(context, null);
        mLetterGridView.setAdapter(mGridViewAdapter);

        mBrandAdapter = new BrandAdapter(context);
        mListView.setAdapter(mBrandAdapter);

        mListView.setOnScrollListener(this);
    }

    public LinearLayout getMenuView() {
        return mMenuView;
    }

    /**
     * Both adapters receive the same list instance, so a flag changed through one view is seen by
     * the other.
     */
    public void notifyDataSetChanged() {
        mGridViewAdapter.replaceAll(mLetterList);
        mGridViewAdapter.notifyDataSetChanged();
        mBrandAdapter.replaceAll(mLetterList);
        mBrandAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn://提交
                // The ids are collected in letter order and then entry order. If nothing is
                // checked the list is empty, and it is still delivered.
                List<String> brandIdList = new ArrayList<String>();
                if (mLetterList != null && !mLetterList.isEmpty()) {
                    for (Letter letter : mLetterList) {
                        List<LetterContent> letterContentList = letter.getLetterContentList();
                        if (letterContentList == null || letterContentList.isEmpty()) {
                            continue;
                        }
                        for (LetterContent letterContents : letterContentList) {
                            if (letterContents.isSelect()) {
                                String id = letterContents.getId();
                                brandIdList.add(id);
                            }
                        }
                    }
                }
                if (mOnBrandIdSelectListener != null) {
                    mOnBrandIdSelectListener.onBrandIdSelect(brandIdList);
                }
                // The popup closes even when no listener is set.
                dismissPopupWindow();
                break;
            case R.id.reset_btn://重置
                // The listener is told before the flags are cleared, and the popup stays open.
                if (mOnBrandIdSelectListener != null) {
                    mOnBrandIdSelectListener.onResetBrandMenu();
                }
                resetAll();
                break;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: after tapping letter 3, onScroll(3) skips the highlight because mIsScroll is
        // false, then stores 3 and sets mIsScroll to true. A later onScroll(4) differs from 3, so
        // the highlight moves to letter 4.
        if (mCachePosition != firstVisibleItem && mIsScroll) {
            changedViewPosition(firstVisibleItem);
        }
        mCachePosition = firstVisibleItem;
        mIsScroll = true;
    }

    /**
     * 根据传入的位置，改变item的背景色
     *
     * @param position
     */
    private void changedViewPosition(int position) {
        if (mLetterList == null || mLetterList.isEmpty()) {
            return;
        }
        for (Letter letter : mLetterList) {
            letter.setSelect(false);
        }
        mLetterList.get(position).setSelect(true);
        mGridViewAdapter.notifyDataSetChanged();
    }


    private class LetterAdapter extends SimpleBaseAdapter<Letter> {

        private Context mContext;

        public LetterAdapter(Context context, List<Letter> list) {
            super(context, list);
            this.mContext = context;
        }

        @Override
        public int getItemResource() {
            return R.layout.letter_item;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {
            TextView letterView = (TextView) holder.getView(R.id.letter_txt);
            Letter letter = (Letter) getItem(position);
            letterView.setText(letter.getLetterName());
            letterView.setTag(position);
            // Views are recycled, so the unselected look is applied first and then replaced only
            // for a selected letter. Otherwise a reused cell could keep an old highlight.
            letterView.setBackgroundResource(R.drawable.letter_item_unselect);
            letterView.setTextColor(mContext.getResources().getColor(R.color.letter_item_unselect));
            if (letter.isSelect()) {
                letterView.setBackgroundResource(R.drawable.letter_item_select);
                letterView.setTextColor(mContext.getResources().getColor(R.color.letter_item_select));
            }
            return convertView;
        }
    }

    private class BrandAdapter extends SimpleBaseAdapter<Letter> {

        private AdapterView.OnItemClickListener mOnGridItemClickListener;
        private Context mContext;
        /**
         * Holds one grid adapter per list row position, created on first display and reused after
         * that, so a recycled row gets the adapter for its current position. The entries are
         * refilled from the Letter on every bind.
         */
        private HashMap<Integer, BrandGridViewAdapter> mAdapterMap;

        public BrandAdapter(Context context) {
            super(context, null);
            this.mContext = context;
            this.mAdapterMap = new HashMap<Integer, BrandGridViewAdapter>();
        }

        public void setOnGridItemClickListener(AdapterView.OnItemClickListener listener) {
            this.mOnGridItemClickListener = listener;
        }

        @Override
        public int getItemResource() {
            return R.layout.brand_list_item;
        }

        @Override
        public View getItemView(int position, View convertView, ViewHolder holder) {
            TextView letterView = (TextView) holder.getView(R.id.letter_txt);
            ExtendGridView gridView = (ExtendGridView) holder.getView(R.id.brand_item_gridview);

            BrandGridViewAdapter gridViewAdapter = null;
            //如果缓存中有该条目的数据，直接从缓存中获取
            if (mAdapterMap.containsKey(position)) {
                gridViewAdapter = mAdapterMap.get(position);
            } else {
                gridViewAdapter = new BrandGridViewAdapter(mContext);
                mAdapterMap.put(position, gridViewAdapter);
            }
            gridView.setAdapter(gridViewAdapter);
            gridView.setTag(position);
            if (mOnGridItemClickListener != null) {
                gridView.setOnItemClickListener(mOnGridItemClickListener);
            }
            Letter letter = (Letter) getItem(position);
            letterView.setText(letter.getLetterName());
            gridViewAdapter.replaceAll(letter.getLetterContentList());
            gridViewAdapter.notifyDataSetChanged();
            return convertView;
        }
    }


    private class BrandGridViewAdapter extends SimpleBaseAdapter<LetterContent> {

        private Context mContext;

        public BrandGridViewAdapter(Context context) {
            super(context, null);
            this.mContext = context;
        }

        @Override
        public int getItemResource() {
            return R.layout.brand_gridview_item;
        }

        @Override
        public View getItemView(final int position, View convertView, ViewHolder holder) {
            final TextView letterView = (TextView) holder.getView(R.id.title_txt);
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.chk);
            final LetterContent letterContent = (LetterContent) getItem(position);
            letterView.setText(letterContent.getTitle());
            letterView.setTag(position);
            boolean isSelect = letterContent.isSelect();
            // The text colour is reset before the selected colour is applied, because recycled
            // item views may carry the previous entry's colour.
            letterView.setTextColor(mContext.getResources().getColor(R.color.letter_item_unselect));
            checkBox.setChecked(isSelect);
            if(isSelect){
                letterView.setTextColor(mContext.getResources().getColor(R.color.brand_list_item_letter_content));
            }
            // Writes the checked state back into the bean, which is where commit reads it from,
            // and keeps the text colour in step with the checkbox.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    letterContent.setSelect(isCheck);
                    if(isCheck){
                        letterView.setTextColor(mContext.getResources().getColor(R.color.brand_list_item_letter_content));
                    }else{
                        letterView.setTextColor(mContext.getResources().getColor(R.color.letter_item_unselect));
                    }

                }
            });
            letterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击的文字就改变checkbox的状态
                    checkBox.toggle();
                }
            });

            return convertView;
        }

    }


    /**
     * Handles taps on the letter grid: highlights the tapped letter and jumps the brand list to
     * the matching row.
     */
    private class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            mIsScroll = false;
            changedViewPosition(position);
            mListView.setSelection(position);//让listView直接滚到相应的Item
        }
    }


    /**
     * onBrandIdSelect receives the checked entry ids when commit is tapped. onResetBrandMenu is
     * called when reset is tapped, before the selection is cleared.
     */
    public interface OnBrandIdSelectListener {
        void onBrandIdSelect(List<String> brandIdList);
        void onResetBrandMenu();
    }




}
