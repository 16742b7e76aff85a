/*
 * A BaseFragment with no layout id (it returns 0) and no views to bind.
 */
package com.daldania.doctor.leshi.fragment;

public class UploadTagFragment extends BaseFragment {

	@Override
	public int onCreateViewByLayoutId() {
		return 0;
	}

	@Override
	public void findView() {

	}

}
