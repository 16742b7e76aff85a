/*
 * Activity variant of the pull-to-refresh list that adds a Progressly view for the empty and error
 * states. onCreate finds the view and sets its initial warning text and click listener.
 * readSuccess and readError then show or hide it with text from overridable hooks, and detach or
 * reattach the tap-to-reload listener.
 */
package com.daldania.doctor.activity.base;

import android.os.Bundle;
import android.view.View;

import com.daldania.doctor.R;
import com.daldania.doctor.view.Progressly;

public class BasePullToListViewWithProgressActivity extends
		BasePullToListViewActivity implements Progressly.OnRefreshClickListener {
	protected Progressly mProgressly;
	public Progressly getProgressly(){
		return mProgressly;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.base_pull_to_list_with_progress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressly = (Progressly) findViewById(R.id.progressly);
		// Setup runs only when the layout contains the view.
		if (mProgressly != null) {
			mProgressly.setWarnTxt(getProgressTips());
			if(canClickable()){
				mProgressly.setOnRefreshClickListener(this);
			}
		}
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		// By default the listener is removed on success, so tapping the empty-data view does
		// nothing; readError adds it back when canClickable is true.
		if (!canClickableAfterSuccessful()) { // 这里不能点击,缺省也就是这里点击的事件可有可无
			mProgressly.setOnRefreshClickListener(null);
		}
		// Note the negation: with the default hooks this call passes false, while the error path
		// passes failVisibility, which is true.
		mProgressly.setProgress(!successVisibility(), changedSuccessProgressTips());
	}

	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		// 失败后,在此统一显示mProgressly,不需要子类再显示
		if (canClickable()) {
			mProgressly.setOnRefreshClickListener(this);
		}
		mProgressly.setProgress(failVisibility(), changedFailProgressTips());
	}
	
	/**
	 * @return mProgressly 的visibility.默认为true,内部使用.
	 */
	protected boolean successVisibility() {
		return true;
	}
	
	/**
	 * @return mProgressly 的visibility.默认为true,内部使用.
	 */
	protected boolean failVisibility() {
		return true;
	}
	
	/**
	 * 动态设置 mProgressly 的内容,默认返回 R.string.empty_data
	 * @return mProgressly要设置的内容
	 */
	protected CharSequence changedSuccessProgressTips() {
		return getResources().getString(R.string.empty_data);
	}
	
	/**
	 * 请求失败后动态设置 mProgressly 的内容,默认返回 {@link #getProgressTips()} 的结果.
	 * @return mProgressly 要设置的内容
	 */
	protected CharSequence changedFailProgressTips(){
		return getProgressTips();
	}

	/**
	 *  用来获取mProgressly要设置的内容.<br>
	 *  通过{@link #canClickable()}
	 *  进行判断返回“重新加载”还是“加载失败”
	 * @return mProgressly 要设置的内容
	 */
	protected CharSequence getProgressTips() {
		// With canClickable true the text is load_again, otherwise load_error. The same hook also
		// decides whether a click listener is attached.
		return canClickable() ? getString(R.string.load_again)
				: getString(R.string.load_error);
	}

	/**
	 * 是否支持mProgressly点击重新加载.默认为true,即可以重新加载
	 * @return mProgressly是否可点击
	 */
	protected boolean canClickable() {
		return true;
	}
	
	/**
	 * 数据请求成功后,mProgressly是否可点击.默认为false.
	 * @return mProgressly是否可点击
	 */
	protected boolean canClickableAfterSuccessful(){
		return false;
	}

	@Override
	public void onRefreshClick() {
		// Subclasses override this to send the new request; the base body only resets the view and
		// makes it visible.
		mProgressly.setProgress(false);
		mProgressly.clearProgressLinly(false);
		mProgressly.setVisibility(View.VISIBLE);
		// 这里写点击后重新加载的操作
	}
}
