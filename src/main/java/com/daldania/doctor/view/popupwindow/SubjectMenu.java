package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.adapter.FirstListAdapter;
import com.daldania.doctor.adapter.SubListAdapter;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.DoubleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室条件选择
 * 
 * @Package com.daldania.doctor.view.popupwindow
 * @ClassName: SubjectMenu
 * @Statement: <p/>
 */
public class SubjectMenu extends BaseMenu implements AdapterView.OnItemClickListener {
	private FirstListAdapter firstAdapter;
	private SubListAdapter subAdapter;
	/**
	 * firstListView, subListView and mContext are assigned only in initView and must keep no
	 * initializer. An initializer would run after super() returns and overwrite them.
	 */
	private DoubleListView firstListView;
	private DoubleListView subListView;
	private int location = 0;
	private int type;

	private List<String> firstList = new ArrayList<String>();
	private String[][] subList;
	private View firstFooterView, subFooterView;

	private OnSubjectMenuItemClickListener onSubjectMenuItemClickListener;
	private Context mContext;

	public SubjectMenu(Context context, int type, View attachView,
			List<String> firstList, String[][] subList) {

		// The lines below use mContext and firstListView right away, so initView must have run
		// inside this call.
		super(context, attachView);

		this.type = type;
		this.firstList = firstList;
		this.subList = subList;
		firstFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.firstlist_item, null);
		subFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.sublist_item, null);

		firstAdapter = new FirstListAdapter(context, firstList);
		// The footer is added before setAdapter and is marked not selectable, so taps on it do not
		// reach onItemClick as items.
		firstListView.addFooterView(firstFooterView, null, false);
		firstListView.setAdapter(firstAdapter);
		// Needs firstAdapter to exist. It also builds subAdapter and attaches it to subListView.
		selectDefult();
		firstListView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.double_list;
	}

	@Override
	protected void initView(Context context, View convertView) {
		this.mContext = context;
		firstListView = (DoubleListView) convertView
				.findViewById(R.id.firstListView);
		subListView = (DoubleListView) convertView
				.findViewById(R.id.subListView);
	}

	/**
	 * 设置默认选中（科室条件默认选中自己所在省份）
	 */
	private void selectDefult() {

		if (type == 1 && mContext.getApplicationContext() instanceof DoctorApplication) {

			DoctorApplication application = (DoctorApplication) mContext.getApplicationContext();
			if (StringUtil.isNotEmpty(application.province)) {
				for (int i = 0; i < firstList.size(); i++) {

					// Entries are matched with the 省 suffix added, so an entry 广东 matches the
					// province 广东省.
					String first = firstList.get(i) + "省";
					location = i;
					if (first.equals(application.province)) {
						firstAdapter.setSelectedPosition(i);
						firstAdapter.notifyDataSetInvalidated();
						subAdapter = new SubListAdapter(mContext, subList, i);

						break;
					}

				}
			} else {
				// With no saved province, the first row and its sub list are shown.
				firstAdapter.setSelectedPosition(0);
				firstAdapter.notifyDataSetInvalidated();
				subAdapter = new SubListAdapter(mContext, subList, 0);
			}
		} else {
			firstAdapter.setSelectedPosition(0);
			firstAdapter.notifyDataSetInvalidated();
			subAdapter = new SubListAdapter(mContext, subList, 0);

		}

		if (subFooterView != null) {
			subListView.addFooterView(subFooterView, null, false);
		}

		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (parent.getId()) {
		case R.id.firstListView:
			// 科室标记
			location = position;
			firstAdapter.setSelectedPosition(position);
			firstAdapter.notifyDataSetInvalidated();
			// subList is indexed by the first-list row, so its row count must cover every position
			// in firstList.
			subAdapter = new SubListAdapter(mContext, subList, position);
			subListView.addFooterView(subFooterView, null, false);
			subListView.setAdapter(subAdapter);
			subListView.setOnItemClickListener(this);
			break;
		case R.id.subListView:

			if (onSubjectMenuItemClickListener != null) {
				// Reports the type, the last chosen first-list row and the sub list position, then
				// closes the menu.
				onSubjectMenuItemClickListener.onSubjectMenuItemClickListener(
						this.type, location, position);
			}
			dismissPopupWindow();
			break;
		}

	}

	public void setOnSubjectMenuItemClickListener(
			OnSubjectMenuItemClickListener onSubjectMenuItemClickListener) {
		this.onSubjectMenuItemClickListener = onSubjectMenuItemClickListener;
	}

	/**
	 * 科室条件搜索接口
	 */
	public interface OnSubjectMenuItemClickListener {

		/**
		 * 点击列表Item后回调值
		 * 
		 * @param type
		 *            类型
		 * @param firstIndex
		 *            点击的firstIndex
		 * @param secondIndex
		 *            点击的secondIndex
		 */
		public void onSubjectMenuItemClickListener(int type, int firstIndex,
				int secondIndex);
	}

}
