/*
 * Shows content in a popup placed beside an anchor view, chosen by a position code. The content is
 * measured once in the constructor. showPopupWindowAtLocation sets focusability and the
 * background, copies the anchor's size, its parent-relative position and its screen position into
 * fields, then sends the code as a Handler message. handleMessage reads those fields to compute an
 * offset for showAtLocation, so the anchor must already be laid out when a show is requested.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

    private static final String TAG = "MyPopupWindow";
    /**
     * 在屏幕中间
     */
    public static final int MIDDLE_WINDOW = 17;
    /**
     * 在控件的上-左
     */
    public static final int VIEW_TOP_LEFT = 2;
    /**
     * 在控件的上-中
     */
    public static final int VIEW_TOP = 1;
    /**
     * 在控件的上-右
     */
    public static final int VIEW_TOP_RIGHT = 3;
    /**
     * 在控件的下-中
     */
    public static final int VIEW_BOTTOM = 4;
    /**
     * 在控件的下- 左
     */
    public static final int VIEW_BOTTOM_LEFT = 5;
    /**
     * 在控件的下- 右
     */
    public static final int VIEW_BOTTOM_RIGHT = 6;
    /**
     * 在控件的右- 上
     */
    public static final int VIEW_RIGHT_TOP = 9;
    /**
     * 在控件的右-下
     */
    public static final int VIEW_RIGHT_BOTTOM = 16;
    /**
     * 在控件的左- 上
     */
    public static final int VIEW_LEFT_TOP = 7;
    /**
     * 在控件的左- 下
     */
    public static final int VIEW_LEFT_BOTTOM = 8;
    private Context mContext;
    private View mPopview;
    private View mView;
    /**
     * Anchor width, height, top and left; top and left are relative to the anchor's parent. All
     * are refreshed on each show.
     */
    private int mWidth = 0;
    private int mHeigth = 0;
    private int mTop = 0;
    private int mLeft = 0;
    /**
     * Screen position of the anchor, read again on every show.
     */
    private int mX2 = 0;
    private int mY2 = 0;
    /**
     * Natural size of the content, measured once in the constructor and used only for offsets.
     */
    private int mPopupWidth = 0;
    private int mPopupHeight = 0;
    private int mW = 0;
    private int mH = 0;
    /**
     * When true, a background is set on show so that outside taps dismiss the popup.
     */
    private boolean mIsOpen = true;

    /**
     * 位置和大小相关
     *
     * @param context
     *            context.
     * @param popview
     *            弹出的内容.
     * @param view
     *            依附的控件.
     */
    public MyPopupWindow(Context context, View popview, View view) {
        super(context);
        mContext = context;
        mView = view;
        // UNSPECIFIED with size 0 lets the content report its natural, unconstrained size.
        mW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mPopview = popview;
        mPopview.measure(mW, mH);
        mPopupWidth = mPopview.getMeasuredWidth();
        mPopupHeight = mPopview.getMeasuredHeight();
        // 设置PopupWindow的View
        this.setContentView(mPopview);
        // 设置PopupWindow弹窗的宽度
        this.setWidth(mPopupWidth);
        // 设置PopupWindow弹窗的高度
        this.setHeight(LayoutParams.WRAP_CONTENT);
    }

    /**
     * 全屏.
     */
    public void setFillParent() {
        // This changes only the window size; the offsets in handleMessage still use the measured
        // content size.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
    }

    /**
     * 是否允许点击外部关闭.
     *
     * @param isOpen
     *            isropen.
     */
    public void setOpenOutsideDismiss(boolean isOpen) {
        // Takes effect on the next showPopupWindowAtLocation, where the background is chosen.
        this.mIsOpen = isOpen;
    }

    /**
     * 弹出菜单.
     *
     * @param selectWich
     *            弹出的位置
     */
    public void showPopupWindowAtLocation(int selectWich) {
        // 设置 背影。注意需要同时设置焦点 才能初始化 点击外部事件
        super.setFocusable(true);
        if (mIsOpen) {
            // PopupWindow handles outside touches through its background, so a null background
            // keeps the popup open when the user taps outside it.
            super.setBackgroundDrawable(new BitmapDrawable());
        } else {
            super.setBackgroundDrawable(null);
        }
        // If the anchor has not been laid out yet, these all read as 0 and the popup lands near
        // the screen origin.
        mWidth = mView.getWidth();
        mHeigth = mView.getHeight();
        mTop = mView.getTop();
        mLeft = mView.getLeft();
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        mX2 = location[0];
        mY2 = location[1];
        try {
            // The Handler belongs to the looper of the thread that constructed this object, so the
            // popup appears after this method returns, using the fields as they are then.
            refreshHandler.sendEmptyMessage(selectWich);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * 刷新屏幕显示的内容.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VIEW_TOP:
                // Centered horizontally, with the popup's bottom at the anchor's top. Example:
                // anchor x 100, width 200, popup width 120 gives x = 100 - 60 + 100 = 140.
                showAtLocation(mView, Gravity.NO_GRAVITY, mWidth / 2 - mPopupWidth / 2 + mX2, mY2 - mPopupHeight);

                break;
            case VIEW_TOP_LEFT:
                showAtLocation(mView, Gravity.TOP | Gravity.LEFT, mX2, mY2 - mPopupHeight);

                break;
            case VIEW_TOP_RIGHT:
                // Right edges aligned: 100 + 200 - 120 = 180 for the same numbers.
                showAtLocation(mView, Gravity.TOP | Gravity.LEFT, mX2 + mWidth - mPopupWidth, mY2 - mPopupHeight);
                break;
            case VIEW_BOTTOM:
                // y = anchor screen top plus anchor height, so the popup starts right below the
                // anchor.
                showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.TOP | Gravity.LEFT,
                        mWidth / 2 - mPopupWidth / 2 + mX2, mY2 + mHeigth);

                break;
            case VIEW_BOTTOM_LEFT:
                showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.TOP | Gravity.LEFT, mX2, mY2 + mHeigth);
                break;
            case VIEW_BOTTOM_RIGHT:
                showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.TOP | Gravity.LEFT,
                        mX2 + mWidth - mPopupWidth + 10, mY2 + mHeigth);
                break;
            case VIEW_LEFT_TOP:
                // x uses mLeft, which is parent-relative, rather than screen x; y places the
                // popup's bottom at the anchor's bottom.
                showAtLocation(mView, Gravity.TOP | Gravity.LEFT, mWidth + mLeft, mY2 - mPopupHeight + mHeigth);
                break;
            case VIEW_LEFT_BOTTOM:
                showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.TOP | Gravity.LEFT, mWidth + mLeft, mY2);
                break;
            case VIEW_RIGHT_TOP:
                // With Gravity.RIGHT, the x offset is measured from the right edge of the display.
                showAtLocation(mView, Gravity.RIGHT | Gravity.TOP, mLeft + mWidth, mY2 - mPopupHeight + mHeigth);
                break;
            case VIEW_RIGHT_BOTTOM:
                showAtLocation(mView, Gravity.DISPLAY_CLIP_VERTICAL | Gravity.TOP | Gravity.RIGHT, mLeft + mWidth, mY2);
                break;
            case MIDDLE_WINDOW:
                // Centered on the display; none of the captured anchor fields are used.
                showAtLocation(mView, Gravity.CENTER, 0, 0);
                break;
            // An unknown code shows nothing.
            default:
                break;
            }

        }
    };

}
