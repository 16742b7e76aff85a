package com.daldania.doctor.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.daldania.doctor.R;
import com.daldania.doctor.view.Progressly;

/**
 * 带有Progressly 的PullToListView. <br/>
 */
public class BasePullToListViewWithProgressFragment extends
		BasePullToListViewFragment implements Progressly.OnRefreshClickListener {
	private Resources mResources;
	private Context mApplicationContext;
	protected Progressly mProgressly;
	public Progressly getProgressly(){
		return mProgressly;
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.base_pull_to_list_with_progress;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Must be set before getProgressTips() or changedSuccessProgressTips() run, since both
		// read mResources.
		mApplicationContext = getActivity().getApplicationContext();
		mResources = mApplicationContext.getResources();
		
		// Used without a null check in readSuccess, readError and resetProgressTips, so the layout
		// must contain R.id.progressly.
		mProgressly = (Progressly) view.findViewById(R.id.progressly);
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
		if (!canClickableAfterSuccessful()) {
			mProgressly.setOnRefreshClickListener(null);
		}
		mProgressly.setProgress(!successVisibility(), changedSuccessProgressTips());
	}

	/**
	 * Only the String overload is overridden here. Failures reported through
	 * readError(HttpException, String) just stop the refresh and leave mProgressly unchanged.
	 */
	@Override
	protected void readError(String result, String url) {
		super.readError(result, url);
		// Re-attaches when readSuccess would have detached it, if canClickable() allows it. With
		// canClickableAfterSuccessful() true, the listener from onViewCreated is left as is.
		if (canClickable() && !canClickableAfterSuccessful()) {
			mProgressly.setOnRefreshClickListener(this);
		}
		// 失败后,在此统一显示mProgressly,不需要子类再显示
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
	protected String changedSuccessProgressTips() {
		return mResources.getString(R.string.empty_data);
	}
	
	/**
	 * 请求失败后动态设置 mProgressly 的内容,默认返回 {@link #getProgressTips()} 的结果.
	 * @return mProgressly 要设置的内容
	 */
	protected String changedFailProgressTips(){
		return getProgressTips();
	}

	/**
	 *  用来获取mProgressly要设置的内容.<br>
	 *  通过{@link #canClickable()}
	 *  进行判断返回“重新加载”还是“加载失败”
	 * @return mProgressly 要设置的内容
	 */
	protected String getProgressTips() {
		return canClickable() ? mResources.getString(R.string.load_again)
				: mResources.getString(R.string.load_error);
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
	
	/**<b> Do Not Override this method</b><br>
	 * 将 mProgressly 提示信息重置为 {@link #getProgressTips()} 的结果.<br/>
	 */
	public void resetProgressTips(){
		// Re-evaluates canClickable(), so call it after the conditions behind that choice change.
		mProgressly.setWarnTxt(getProgressTips());
	}

	@Override
	public void onRefreshClick() {
		mProgressly.setProgress(false);
		mProgressly.clearProgressLinly(false);
		mProgressly.setVisibility(View.VISIBLE);
		// 这里写点击后重新加载的操作
	}
}
