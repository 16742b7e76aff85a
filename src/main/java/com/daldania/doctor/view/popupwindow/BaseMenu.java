/*
 * Base class for popup menus. The constructor inflates the subclass's layout, wraps it in a
 * MyPopupWindow tied to the anchor, makes it close on outside touches and then calls initView. The
 * base acts as the click listener, dismissing on any click unless this is overridden. It also
 * forwards each dismissal to an optional OnPopupDismissListener.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow.OnDismissListener;

/**
 * 自定义弹出框基类
 * 
 */
public class BaseMenu implements OnClickListener, OnDismissListener {

	protected MyPopupWindow mPopupWindow;
	private OnPopupDismissListener mOnPopupDismissListener;

	/**
	 * Subclasses override this, because it is called from the constructor before the subclass
	 * constructor body runs.
	 */
	protected int getLayoutResId() {

		return 0;
	}

	public BaseMenu(Context context, View anchor) {

		View view = LayoutInflater.from(context).inflate(getLayoutResId(),
				null, false);

		mPopupWindow = new MyPopupWindow(context, view, anchor);
		if (isSetFillParent()) {
			mPopupWindow.setFillParent();
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOpenOutsideDismiss(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setFocusable(true);
		// initView runs inside this constructor, so subclass fields assigned there must not have
		// explicit initializers, which would run afterwards and overwrite those values.
		initView(context, view);
	}
	
	protected void initView(Context context, View v) {
		
	}

	public void setOnPopupDismissListener(OnPopupDismissListener onPopDismissListener) {
		mOnPopupDismissListener = onPopDismissListener;
	}
	
	public void showPopupWindow() {

		mPopupWindow.showPopupWindowAtLocation(4);
	}

	public void showPopupWindow(View pAnchor) {

		mPopupWindow.showAsDropDown(pAnchor);
	}

	/**
	 * Works as a toggle: a call while the popup is showing closes it instead of opening it again.
	 */
	public void showOrDismissPopupWindow(View pAnchor) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(pAnchor);
		}
	}

	public void setPopupWindowStyle(int res) {

		mPopupWindow.setAnimationStyle(res);
	}

	public void dismissPopupWindow() {

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public boolean isShowing(){
		return mPopupWindow.isShowing();
	}
	
	/**
	 * Returning true makes the constructor call setFillParent, so subclasses override this to keep
	 * the window's own size.
	 */
	protected boolean isSetFillParent() {

		return true;
	}

	@Override
	public void onClick(View v) {

		v.getId();
		dismissPopupWindow();
	}

	@Override
	public void onDismiss() {
		if (mOnPopupDismissListener != null) {
			mOnPopupDismissListener.onPopupDismiss();
		}
	}
	
	public interface OnPopupDismissListener {
		public void onPopupDismiss();
	}
}
