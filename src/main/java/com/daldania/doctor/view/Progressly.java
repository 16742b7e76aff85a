/*
 * Loading and error overlay: inflates a layout holding a progress row and a warning row with
 * message text, and boolean setters toggle those rows and the whole view. Taps on the warning row
 * go to onClick, which forwards them to OnRefreshClickListener. setOnRefreshAction swaps out that
 * click listener, after which the refresh callback no longer fires.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.util.DisplayUtils;

public class Progressly extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	
	private LinearLayout mProgressLinly;
	
	private LinearLayout mWarnLinly;
	
	private TextView mWarnTxt;
	
	public Progressly(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public Progressly(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	/**
	 * 初始化view
	 */
	public void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progress_linely, this);
		mProgressLinly = (LinearLayout) findViewById(R.id.progress_lin);		
		mWarnLinly = (LinearLayout) findViewById(R.id.progress_warn_lin);
		mWarnTxt = (TextView) findViewById(R.id.progress_warn);
		
		
		// Registers this view so warning-row taps reach onClick and then the refresh listener.
		mWarnLinly.setOnClickListener(this);
	}
	
	public interface OnRefreshClickListener{
		void onRefreshClick();
	}
	private OnRefreshClickListener mOnRefreshClickListener;
	public void setOnRefreshClickListener(OnRefreshClickListener onRefreshClickListener){
		mOnRefreshClickListener=onRefreshClickListener;
	}
	/**
	 * 设置 此view的显示和隐藏
	 * @param isProgress
	 */
	public void setProgressView(boolean isProgress){
		if(isProgress){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
	}
	/**
	 * 清除或显示 刷新视图
	 * @param isWarn 
	 */
	public void clearWarnLinly(boolean isWarn){
		// true hides the warning row and false shows it.
		if(isWarn){
			mWarnLinly.setVisibility(View.GONE);
		}else{
			mWarnLinly.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 
	 * @param isWarn  true 加载异常  false 隐藏
	 */
	public void setProgress(boolean isWarn) {
		// true shows the view with the progress row hidden and the warning row shown; false hides
		// the whole view and the warning row but leaves the progress row's visibility as it was.
		setVisibility(View.VISIBLE);
		if (isWarn) {
			mProgressLinly.setVisibility(View.GONE);
			mWarnLinly.setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			mWarnLinly.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 清除或显示进度条
	 * @param isProgress 
	 */
	public void clearProgressLinly(boolean isProgress){
		if(isProgress){
			mProgressLinly.setVisibility(View.GONE);
		}else{
			mProgressLinly.setVisibility(View.VISIBLE);
		}
	}
	
	public void setProgress(boolean isWarn,CharSequence wranText){
		// Visibility is set first, then the message text.
		setProgress(isWarn);
		setWarnTxt(wranText);
	}
	
	/**
	 * 设置刷新view的内容
	 * @param warns
	 */
	public void setWarnTxt(CharSequence warns){
		mWarnTxt.setText(warns);
	}

	@Override
	public void onClick(View view) {
		//如果点击时间的代理对象不为空，则调用接口
		if(mOnRefreshClickListener!=null){
			// With no listener set, a tap is ignored.
			mOnRefreshClickListener.onRefreshClick();
		}
		
	}
	
	
	/**
	 * 
	 * 设置 刷新视图的 点击监听
	 * 点击刷新按钮时调用
	 * @param listener
	 * 
	 * */
	public void setOnRefreshAction(OnClickListener listener) {
		mWarnLinly.setOnClickListener(listener);
	}
	/**
	 * 设置刷新控件的样式
	 *   顶部位置 以及背景颜色
	 */
	public void setWarmStyle(){
		mWarnLinly.setGravity(Gravity.TOP);
		// A new params object replaces whatever size and margins the text had from XML: full
		// width, wrapped height and a 40dp top margin converted to pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DisplayUtils.dipTopx(40f, getContext()), 0, 0);
		mWarnTxt.setLayoutParams(lp);
		mWarnLinly.setBackgroundResource(R.color.search_bg_color);
		mWarnTxt.setBackgroundResource(R.drawable.bg_white_with_shadow);
		
		
		
	}
	/**
	 * 设置居中
	 * */
	public void setCenter(){
		// Both rows get the same top padding of header height minus a third of the pager height;
		// for example, 300 and 450 give 150.
		int headerHeight=mContext.getResources().getDimensionPixelOffset(R.dimen.expert_detail_header_defult_height);
		int h=mContext.getResources().getDimensionPixelOffset(R.dimen.expet_pager_height);
		mWarnLinly.setGravity(Gravity.CENTER_HORIZONTAL);
		mProgressLinly.setGravity(Gravity.CENTER_HORIZONTAL);
		mWarnLinly.setPadding(0, headerHeight-(h/3), 0, 0);
		mProgressLinly.setPadding(0, headerHeight-(h/3), 0, 0);
	}
}
