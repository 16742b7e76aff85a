/*
 * A popup menu offering three radio options. Tapping an option reports its index to the registered
 * listener and closes the popup. Clicks on the menu container view reach the default branch and
 * only close it. initView finds the views and registers this class for group-change and click
 * events, but only clicks drive any behaviour. resetAll leaves no option checked, and the
 * showPopupWindow and onDismiss overrides just call the base class.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldania.doctor.R;

public class CommentMenu extends BaseMenu implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "CommentMenu";

    /**
     * These indices are passed to onCommentMenuItemClick: 0, 1 and 2 for the first, second and
     * third radio button in that order.
     */
    public static final int POSITION_ITEM_1 = 0;
    public static final int POSITION_ITEM_2 = 1;
    public static final int POSITION_ITEM_3 = 2;


    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioGroup mGroup;
    private OnCommentMenuItemClickListener mOnCommentMenuItemClickListener;

    private Context mContext;

    private LinearLayout mMenuView;
    private LinearLayout mAnimationView;

    @Override
    protected int getLayoutResId() {
        return R.layout.comment_menu;
    }

    public CommentMenu(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView(Context context, View view) {
        this.mContext = context;
        mMenuView = (LinearLayout) view.findViewById(R.id.comment_menu_view);
        // The container gets the same click listener, so a tap on it that is not a radio button
        // falls to the default branch and dismisses the menu.
        mMenuView.setOnClickListener(this);
        mRadioButton1 = (RadioButton) view.findViewById(R.id.comment_menu_item_1);
        mRadioButton2 = (RadioButton) view.findViewById(R.id.comment_menu_item_2);
        mRadioButton3 = (RadioButton) view.findViewById(R.id.comment_menu_item_3);
        mGroup = (RadioGroup) view.findViewById(R.id.comment_menu_item_group);
        mAnimationView = (LinearLayout) view.findViewById(R.id.anim_group_view);

        mGroup.setOnCheckedChangeListener(this);
        mRadioButton1.setOnClickListener(this);
        mRadioButton2.setOnClickListener(this);
        mRadioButton3.setOnClickListener(this);
    }

    /**
     * popupView中的item项的点击监听
     *
     * @param listener
     */
    public void setOnCommentMenuItemClickListener(OnCommentMenuItemClickListener listener) {
        this.mOnCommentMenuItemClickListener = listener;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
    }

    public LinearLayout getMenuView() {
        return mMenuView;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * 重置全部
     */
    public void resetAll() {
        // Each button is unchecked and the group's own checked item is cleared, so the group ends with no item checked.
        mRadioButton1.setChecked(false);
        mRadioButton2.setChecked(false);
        mRadioButton3.setChecked(false);
        mGroup.clearCheck();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    @Override
    public void onClick(View view) {
        // For example, tapping the second button reports POSITION_ITEM_2 (1) and then dismisses.
        // Every branch dismisses, whether or not a listener is set.
        switch (view.getId()) {
            case R.id.comment_menu_item_1:
                if (mOnCommentMenuItemClickListener != null) {
                    mOnCommentMenuItemClickListener.onCommentMenuItemClick(POSITION_ITEM_1);
                }
                dismissPopupWindow();
                break;
            case R.id.comment_menu_item_2:
                if (mOnCommentMenuItemClickListener != null) {
                    mOnCommentMenuItemClickListener.onCommentMenuItemClick(POSITION_ITEM_2);
                }
                dismissPopupWindow();
                break;
            case R.id.comment_menu_item_3:
                if (mOnCommentMenuItemClickListener != null) {
                    mOnCommentMenuItemClickListener.onCommentMenuItemClick(POSITION_ITEM_3);
                }
                dismissPopupWindow();
                break;
            default:
                dismissPopupWindow();
                break;
        }
    }


    /**
     * Receives the chosen option's index, one of the POSITION_ITEM_ constants.
     */
    public interface OnCommentMenuItemClickListener {

        void onCommentMenuItemClick(int position);
    }

}
