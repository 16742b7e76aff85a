/*
 * Shows a popup of five filter rows, each with a title and three radio choices, and reports the
 * choices through a listener. initView (an override of BaseMenu) wires the click handlers, builds
 * five MultiSearchItem models in list order and inflates one row per model into mGroupView in the
 * same order. On commit, refreshMultiSeachItemList pairs row i with list item i, turns the
 * position of the checked radio button into a SELECT_ constant for that item, and then the list
 * goes to the listener before the popup is dismissed. Reset notifies the listener first and then
 * checks the first radio button of every row.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条件搜索菜单
 * 
 * @Package com.daldania.doctor.view.popupwindow
 * @ClassName: MultiSearchMenu
 * @Statement: <p/>
 */
@SuppressWarnings("ALL")
public class MultiSearchMenu extends BaseMenu implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "MultiSearchMenu";

    /**
     * 第一个条件
     */
    public static final int ITEM_1 = 1;

    /**
     * 第二个条件
     */
    public static final int ITEM_2 = 2;

    /**
     * 第三个条件
     */
    public static final int ITEM_3 = 3;

    /**
     * 第四个条件
     */
    public static final int ITEM_4 = 4;

    /**
     * 第五个条件
     */
    public static final int ITEM_5 = 5;

    /**
     * 不限时获得的值
     */
    public static final int SELECT_UN_LIMIT = 0;

    /**
     * 选择是时获得的值
     */
    public static final int SELECT_YES = 1;

    /**
     * 选择否时获得的值
     */
    public static final int SELECT_NO = 2;

    /**
     * 选择进口时获得的值
     */
    public static final int SELECT_IMPORTED = 3;

    /**
     * 选择国产时获得的值
     */
    public static final int SELECT_DOMESTIC = 4;

    /**
     * 选择C药时获得的值
     */
    public static final int SELECT_C_MEDICINE = 5;

    /**
     * 选择W药时获得的值
     */
    public static final int SELECT_W_MEDICINE = 6;

    /**
     * 搜索条件提交成功回调
     */
    public interface OnMultiSearchCommitListener {

        /**
         * 点击提交成功时回调
         * 
         * @param mMultiSearchItemList 搜索条件列表
         */
        public void onMultiSearchCommit(List<MultiSearchItem> mMultiSearchItemList);

        /**
         * 点击重置 回调
         */
        public void onResetMultiSearchMenu();
    }

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 多条件搜索菜单总体界面
     */
    private LinearLayout mMenuView;

    /**
     * 用于装载所有条件item的容器
     */
    private LinearLayout mGroupView;

    /**
     * 用于装载搜索条件的列表
     */
    private List<MultiSearchItem> mMultiSearchItemList;

    /**
     * 搜索条件提交成功回调
     */
    private OnMultiSearchCommitListener mMultiSearchCommitListener;

    /**
     * 构造一个MultiSearchMenu 对象
     * 
     * @param context 上下文
     * @param attachView 需要悬浮的View
     */
    public MultiSearchMenu(Context context, View attachView) {
        // Only hands the context and anchor to BaseMenu; every field here stays null until
        // initView runs.
        super(context, attachView);
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain multi_search_group, comment_menu_view, reset_btn and
        // commit_btn, since initView dereferences each lookup without a null check.
        return R.layout.multi_search_menu;
    }

    @Override
    protected void initView(Context context, View convertView) {
        // Must be assigned before loadDefaultData, because getString and addView both read
        // mContext.
        mContext = context;
        mGroupView = (LinearLayout) convertView.findViewById(R.id.multi_search_group);
        mMenuView = (LinearLayout) convertView.findViewById(R.id.comment_menu_view);

        // 点击空白区域，popup消失
        mMenuView.setOnClickListener(this);

        // 重置按钮
        View resetBtn = convertView.findViewById(R.id.reset_btn);
        resetBtn.setOnClickListener(this);

        // 提交按钮
        View commitBtn = convertView.findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);

        // Created before loadDefaultData fills it; the order of add calls there fixes the row
        // order that refresh later relies on.
        mMultiSearchItemList = new ArrayList<MultiSearchItem>();

        loadDefaultData();
    }

    /**
     * 设置多条件筛选提交成功回调
     * 
     * @param mMultiSearchCommitListener 提交成功回调
     */
    public void setMultiSearchCommitListener(OnMultiSearchCommitListener mMultiSearchCommitListener) {
        this.mMultiSearchCommitListener = mMultiSearchCommitListener;
    }

    /**
     * 获取菜单View
     * 
     */
    public LinearLayout getMenuView() {
        return mMenuView;
    }

    /**
     * 加载默认数据
     */
    private void loadDefaultData() {

        // In every item, labels 1, 2 and 3 become radio positions 0, 1 and 2. Position 0 is always
        // the unrestricted choice, which matches the SELECT_UN_LIMIT default and the position
        // resetAll checks.
        MultiSearchItem item1 = new MultiSearchItem();// 第一项搜索条件
        item1.setId(ITEM_1);
        item1.setTitle(getString(R.string.mutil_group_item_1));
        item1.setGroupItem1(getString(R.string.choose_un_limit));
        item1.setGroupItem2(getString(R.string.choose_yes));
        item1.setGroupItem3(getString(R.string.choose_no));
        // This sets only the model value; which button starts out checked comes from the item
        // layout, not from this value.
        item1.setSelected(SELECT_UN_LIMIT);
        mMultiSearchItemList.add(item1);

        MultiSearchItem item2 = new MultiSearchItem();// 第二项搜索条件
        item2.setId(ITEM_2);
        item2.setTitle(getString(R.string.mutil_group_item_2));
        item2.setGroupItem1(getString(R.string.choose_un_limit));
        item2.setGroupItem2(getString(R.string.choose_yes));
        item2.setGroupItem3(getString(R.string.choose_no));
        item2.setSelected(SELECT_UN_LIMIT);
        mMultiSearchItemList.add(item2);

        MultiSearchItem item3 = new MultiSearchItem();// 第三项搜索条件
        item3.setId(ITEM_3);
        item3.setTitle(getString(R.string.mutil_group_item_3));
        item3.setGroupItem1(getString(R.string.choose_un_limit));
        item3.setGroupItem2(getString(R.string.choose_yes));
        item3.setGroupItem3(getString(R.string.choose_no));
        item3.setSelected(SELECT_UN_LIMIT);
        mMultiSearchItemList.add(item3);

        MultiSearchItem item4 = new MultiSearchItem();// 第四项搜索条件
        item4.setId(ITEM_4);
        item4.setTitle(getString(R.string.mutil_group_item_4));
        item4.setGroupItem1(getString(R.string.choose_un_limit));
        // Row four offers imported/domestic instead of yes/no, so refresh gives its positions the
        // values SELECT_IMPORTED and SELECT_DOMESTIC.
        item4.setGroupItem2(getString(R.string.imported));
        item4.setGroupItem3(getString(R.string.domestic));
        item4.setSelected(SELECT_UN_LIMIT);
        mMultiSearchItemList.add(item4);

        MultiSearchItem item5 = new MultiSearchItem();// 第五项搜索条件
        item5.setId(ITEM_5);
        item5.setTitle(getString(R.string.mutil_group_item_5));
        item5.setGroupItem1(getString(R.string.choose_un_limit));
        // Row five offers the C/W medicine pair, which refresh maps to SELECT_C_MEDICINE and
        // SELECT_W_MEDICINE.
        item5.setGroupItem2(getString(R.string.c_medicine));
        item5.setGroupItem3(getString(R.string.w_medicine));
        item5.setSelected(SELECT_UN_LIMIT);
        mMultiSearchItemList.add(item5);

        // 根据当前搜索条件列表，显示界面
        addView(mMultiSearchItemList);
    }

    /**
     * 加载当前搜索条件的界面
     * 
     * @param multiSearchItemList 搜索条件类
     */
    private void addView(List<MultiSearchItem> multiSearchItemList) {
        // A null or empty list adds no rows; resetAll and refresh then return early because
        // mGroupView has no children.
        if (multiSearchItemList == null || multiSearchItemList.isEmpty()) {
            return;
        }
        for (MultiSearchItem item : multiSearchItemList) { // 添加每一项条件
            // Inflated with no parent; the row is attached at the end of the loop. The casts below
            // to LinearLayout.LayoutParams require the title and the RadioGroup to sit directly in
            // a LinearLayout inside the item layout.
            View multiSearchItemView = LayoutInflater.from(mContext).inflate(R.layout.multi_search_menu_item, null,
                    false);
            TextView multiTxtView = (TextView) multiSearchItemView.findViewById(R.id.multi_search_item_txt);
            RadioGroup group = (RadioGroup) multiSearchItemView.findViewById(R.id.multi_search_group_view);
            RadioButton multiItem1 = (RadioButton) multiSearchItemView.findViewById(R.id.multi_search_item_1);
            RadioButton multiItem2 = (RadioButton) multiSearchItemView.findViewById(R.id.multi_search_item_2);
            RadioButton multiItem3 = (RadioButton) multiSearchItemView.findViewById(R.id.multi_search_item_3);

            multiTxtView.setText(item.getTitle());
            multiItem1.setText(item.getGroupItem1());
            multiItem2.setText(item.getGroupItem2());
            multiItem3.setText(item.getGroupItem3());

            // Splits the screen width into 35% for the title and 65% for the group, with each part
            // truncated. For example, 1080 gives 378 and 702, and 720 gives 252 and 468.
            int txtWidth = (int) ((double) DoctorApplication.sScreenWidth * (double) 0.35);
            int groupWidth = (int) ((double) DoctorApplication.sScreenWidth * (double) 0.65);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) multiTxtView.getLayoutParams();
            params.width = txtWidth;
            multiTxtView.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) group.getLayoutParams();
            params1.width = groupWidth;
            group.setLayoutParams(params1);

            // Rows are appended in list order, so child i of mGroupView corresponds to
            // mMultiSearchItemList.get(i).
            mGroupView.addView(multiSearchItemView);
        }

    }

    /**
     * 根据资源id获取对应的字符串
     * 
     * @param strResId 字符串资源id
     * @return 获取的字符串
     */
    private String getString(int strResId) {
        // Throws if called before initView has set mContext.
        return mContext.getString(strResId);
    }

    /**
     * 恢复所有菜单为默认状态
     */
    public void resetAll() {

        // There is nothing to reset before any rows exist.
        if (mGroupView == null || mGroupView.getChildCount() <= 0) {
            return;
        }
        // Changes only the radio buttons. Each item's selected value keeps its last committed
        // value until the next refresh.
        for (int i = 0; i < mGroupView.getChildCount(); i++) {
            View multiSearchItemView = mGroupView.getChildAt(i);// 获取每一项条件
            RadioGroup group = (RadioGroup) multiSearchItemView.findViewById(R.id.multi_search_group_view);
            if (group == null || group.getChildCount() <= 0) {
                continue;
            }

            for (int j = 0; j < group.getChildCount(); j++) {
                // Assumes every child of the RadioGroup is a RadioButton; any other child type
                // would fail this cast.
                RadioButton item = (RadioButton) group.getChildAt(j);
                // Every button is set explicitly, so afterwards only position 0 (the unrestricted
                // choice) is checked.
                if (j == 0) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }

        }
    }

    /**
     * 刷新搜索条件列表Item的值
     */
    public void refreshMultiSeachItemList() {
        // If the row count differs from the list size, the index pairing would be wrong, so
        // nothing is updated and the items keep their previous values.
        if (mMultiSearchItemList == null || mMultiSearchItemList.isEmpty() || mGroupView == null
                || mGroupView.getChildCount() <= 0
                || mMultiSearchItemList.size() != mGroupView.getChildCount()) {
            return;
        }
        for (int i = 0; i < mGroupView.getChildCount(); i++) {
            View multiSearchItemView = mGroupView.getChildAt(i);// 获取每一项条件
            RadioGroup group = (RadioGroup) multiSearchItemView.findViewById(R.id.multi_search_group_view);
            if (group == null || group.getChildCount() <= 0) {
                continue;
            }

            // 获取每个搜索条件的对象
            MultiSearchItem item = mMultiSearchItemList.get(i);

            // Only a checked button writes a value. If no button in a row is checked, that item
            // keeps its previous selected value.
            for (int j = 0; j < group.getChildCount(); j++) {
                RadioButton rButton = (RadioButton) group.getChildAt(j);

                if (rButton.isChecked()) {
                    // Row index 3 is the fourth row (imported/domestic) and index 4 is the fifth
                    // (C/W). Example: row 3 with position 2 checked gives SELECT_DOMESTIC (4), and
                    // row 4 with position 1 checked gives SELECT_C_MEDICINE (5).
                    if (i == 3) {
                        // 如果是国产进口单独一行 单独给id值
                        if (j == 1) {
                            // 进口
                            item.setSelected(SELECT_IMPORTED);
                        } else if (j == 2) {
                            // 国产
                            item.setSelected(SELECT_DOMESTIC);
                        } else {
                            // 不限
                            item.setSelected(SELECT_UN_LIMIT);
                        }
                    } else if (i == 4) {
                        // C药W药单独一行 单独给id值
                        if (j == 1) {
                            item.setSelected(SELECT_C_MEDICINE);
                        }else if(j==2){
                            item.setSelected(SELECT_W_MEDICINE);
                        }else{
                            item.setSelected(SELECT_UN_LIMIT);
                        }
                    } else {
                        // Rows 0 to 2 share the yes/no mapping; for example, position 1 gives
                        // SELECT_YES (1) and position 2 gives SELECT_NO (2).
                        if (j == 1) {
                            // 是
                            item.setSelected(SELECT_YES);
                        } else if (j == 2) {
                            // 否
                            item.setSelected(SELECT_NO);
                        } else {
                            // 不限
                            item.setSelected(SELECT_UN_LIMIT);
                        }
                    }
                }

            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reset_btn: // 重置按钮
            // The listener is told before the radios change, and the popup stays open after a
            // reset.
            if (mMultiSearchCommitListener != null) {
                // 恢复条件菜单为默认状态回调
                mMultiSearchCommitListener.onResetMultiSearchMenu();
            }
            resetAll();
            break;
        case R.id.commit_btn:// 提交按钮
            // Must run before the callback so the list passed on matches the current radio state.
            // The same list instance is passed each time, so later commits overwrite the values a
            // listener may still be holding.
            refreshMultiSeachItemList();
            if (mMultiSearchCommitListener != null) {
                // 执行提交回调方法
                mMultiSearchCommitListener.onMultiSearchCommit(mMultiSearchItemList);
            }
            dismissPopupWindow();
            break;
        default:
            // Reached here only by the outer menu view, which closes the popup without committing
            // or resetting.
            dismissPopupWindow();
            break;
        }
    }

    /**
     * 每一项多条件筛选菜单对象
     * 
     * @Package com.daldania.doctor.view.popupwindow
     * @ClassName: MultiSearchItem
     * @Statement: <p/>
     */
    public static class MultiSearchItem {

        /**
         * 筛选条件id
         */
        private int id;

        /**
         * 当前选中的值
         */
        private int selected;

        /**
         * 该搜索条件的标题
         */
        private String title;

        /**
         * 分组内第一项Item 标题（如：不限）
         */
        private String groupItem1;

        /**
         * 分组内第二项Item 标题（如：是）
         */
        private String groupItem2;

        /**
         * 分组内第三项Item 标题（如：否）
         */
        private String groupItem3;

        public MultiSearchItem() {
            super();
        }

        /**
         * 获取条件id: 第几项 1~5，依次代表第一项到第五项
         * 
         * @return 条件标识
         */
        public int getId() {
            return id;
        }

        /**
         * 设置id
         * 
         * @param id 条件标识
         */
        public void setId(int id) {
            // Set from ITEM_1 to ITEM_5 in loadDefaultData; refresh ignores it and pairs items by
            // list position.
            this.id = id;
        }

        /**
         * 获取多条件选择的值
         * 
         * <pre>
         *      分为 
         *          不限：0
         *          是：1
         *          否：2
         *          进口：3
         *          国产: 4
         *          C药: 5
         *          W药: 6
         * </pre>
         * 
         * @return 选择的值
         */
        public int getSelected() {
            return selected;
        }

        /**
         * 设置选择的值
         * 
         * @param selected 选择的值
         */
        public void setSelected(int selected) {
            // Stores any int without checking. Rows one to three use 0, 1 or 2, row four uses 0, 3
            // or 4, and row five uses 0, 5 or 6.
            this.selected = selected;
        }

        /**
         * 获取标题 如：禁忌症
         * 
         * @return 获取禁忌症
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * groupItem1 to groupItem3 are the labels for radio positions 0 to 2; they are set in
         * loadDefaultData and read once in addView.
         */
        public String getGroupItem1() {
            return groupItem1;
        }

        public void setGroupItem1(String groupItem1) {
            this.groupItem1 = groupItem1;
        }

        public String getGroupItem2() {
            return groupItem2;
        }

        public void setGroupItem2(String groupItem2) {
            this.groupItem2 = groupItem2;
        }

        public String getGroupItem3() {
            return groupItem3;
        }

        public void setGroupItem3(String groupItem3) {
            this.groupItem3 = groupItem3;
        }

    }

}
