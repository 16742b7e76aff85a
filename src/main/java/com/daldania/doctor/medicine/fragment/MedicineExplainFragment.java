/*
 * Shows a drug's instruction sections, each as a title and content row, in a pull-to-list fragment
 * hosted by MedicineDetailActivity, and drives a popup section menu anchored to a button the
 * activity supplies. Data comes in through notifyDataSetChanged, which holds the list if the
 * adapter does not exist yet and replays it in onViewCreated. The same list feeds both the adapter
 * and the menu, and the progress or empty tip follows whether the adapter holds rows. Scrolling
 * tells the activity's drag layout whether the list is at its top. Choosing a menu entry jumps the
 * list to that section. initMenuView must run before a non-empty list arrives or the menu button
 * is clicked.
 */
package com.daldania.doctor.medicine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressFragment;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.activity.MedicineDetailActivity;
import com.daldania.doctor.medicine.bean.ExplainList;
import com.daldania.doctor.util.AttachUtil;
import com.daldania.doctor.view.popupwindow.BaseMenu;
import com.daldania.doctor.view.popupwindow.ExplainMenu;

import java.util.List;

/**
 * 药品--说明书--fragment
 * 
 */
public class MedicineExplainFragment extends
		BasePullToListViewWithProgressFragment implements
		ExplainMenu.OnExplainMenuItemClickListener, BaseMenu.OnPopupDismissListener,
		View.OnTouchListener, MedicineDetailActivity.OnExplainMenuBtnClickListener {
	/** 数据适配器 **/
	private ExplainAdapter mExplainAdapter;

	/**
	 * Called on every onScroll callback, not only when the scroll state changes; may stay null.
	 */
	private OnScrollStateChangeListener mOnScrollStateChangeListener;

	/**
	 * Created only in initMenuView. notifyDataSetChanged and onExplainMenuBtnClick dereference it
	 * without a null check.
	 */
	private ExplainMenu mExplainMenu;

	private Button mMenuBtn;

	/** 界面建好之前到达的说明书：有则在 onViewCreated 里显示 **/
	private boolean mHasPending;
	/**
	 * Holds the last list passed in before the view existed. notifyProgressly sets mHasPending
	 * without storing a list, so the replay may pass null, which only refreshes the progress
	 * state.
	 */
	private List<ExplainList.Explain> mPendingList;

	/**
	 * 监听listview的滚动状态 ，只有当滚动条到达顶部时才能拖动药品详情页
	 * 
	 * @param onScrollStateChangeListener
	 */
	public void setOnScrollStateChangeListener(
			OnScrollStateChangeListener onScrollStateChangeListener) {
		this.mOnScrollStateChangeListener = onScrollStateChangeListener;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.medicine_explain;
	}

	public static MedicineExplainFragment newInstance() {
		return new MedicineExplainFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化数据适配器
		mExplainAdapter = new ExplainAdapter(getActivity());
		// The adapter is created here, so any list delivered earlier sees a null adapter and is
		// parked in the pending fields instead.
		getListView().setAdapter(mExplainAdapter);
		getListView().setOnTouchListener(MedicineExplainFragment.this);
		if (mHasPending) {
			notifyDataSetChanged(mPendingList);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast assumes the host is MedicineDetailActivity. Registering here lets the
		// activity's menu button call onExplainMenuBtnClick.
		MedicineDetailActivity medicineDetailActivity = (MedicineDetailActivity) getActivity();
		if (null != medicineDetailActivity) {
			medicineDetailActivity
					.setOnExplainMenuBtnClickListener(MedicineExplainFragment.this);
		}
	}

	/**
	 * 初始化菜单
	 * 
	 * @param context
	 * @param v
	 */
	public void initMenuView(Context context, Button v) {
		mMenuBtn = v;
		mExplainMenu = new ExplainMenu(context, mMenuBtn);
		mExplainMenu.setOnExplainMenuItemClickListener(this);
		mExplainMenu.setOnPopupDismissListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (null != mOnScrollStateChangeListener) {
			// Passes the raw list view, so the listener can inspect the scroll position itself.
			mOnScrollStateChangeListener.onScrollStateChanged(view);
		}

		MedicineDetailActivity activity = (MedicineDetailActivity) getActivity();

		if (null != view && null != activity
				&& null != activity.mDragTopLayout) {
			// 列表是否已滑到顶部
			boolean isAttach = AttachUtil.isAdapterViewAttach(view);
			// isAttach is true when the list sits at its top; only then does the drag layout take
			// touches, so the detail page is dragged instead of the list scrolling.
			activity.mDragTopLayout.setTouchMode(isAttach);
		}

	}

	@Override
	protected String getProgressTips() {
		return getStringInFragment(R.string.empty_data);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		default:
			return super.onTouch(v, event);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * 说明书成功看见
	 */
	@Override
	protected boolean successVisibility() {
		// Success shows only when the adapter holds at least one section; failVisibility returns
		// the exact opposite.
		return mExplainAdapter.getData() == null
				|| mExplainAdapter.getData().isEmpty() ? false : true;
	}

	/**
	 * 说明书失败可见
	 */
	@Override
	protected boolean failVisibility() {
		return mExplainAdapter.getData() == null
				|| mExplainAdapter.getData().isEmpty() ? true : false;
	}

	/**
	 * 说明书数据刷新
	 * 
	 * @param explainList
	 */
	public void notifyDataSetChanged(List<ExplainList.Explain> explainList) {
		// Before onViewCreated the list is stored and replayed later rather than dropped.
		if (null == mExplainAdapter) {
			mHasPending = true;
			mPendingList = explainList;
			return;
		}
		// A null or empty list leaves the previous rows and menu entries in place; only the
		// progress state is recomputed, and it shows the empty tip only if the adapter was already
		// empty.
		if (null != explainList && !explainList.isEmpty()) {

			mExplainMenu.notifyDataSetChanged(explainList);

			mExplainAdapter.replaceAll(explainList);
			mExplainAdapter.notifyDataSetChanged();
		}
		// true asks the progress layout to show the empty-data tip; false shows the list.
		getProgressly().setProgress(failVisibility());
	}

	/**
	 * progress刷新
	 */
	public void notifyProgressly() {
		// Like notifyDataSetChanged, this defers until the view exists, and onViewCreated then
		// refreshes the progress state.
		if (null == mExplainAdapter) {
			mHasPending = true;
			return;
		}
		getProgressly().setProgress(failVisibility());
	}

	private class ExplainAdapter extends
			SimpleBaseAdapter<ExplainList.Explain> {

		public ExplainAdapter(Context context) {
			// Starts with null data, so getData can be null until the first replaceAll; both
			// visibility checks allow for that.
			super(context, null);
		}

		@Override
		public int getItemResource() {
			return R.layout.explain_list_item;
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewHolder holder) {

			TextView title_txt = (TextView) holder.getView(R.id.title_txt);

			TextView explain_txt = (TextView) holder.getView(R.id.explain_txt);

			// Each row reads the title and content of the section at the same index as the menu
			// entry.
			ExplainList.Explain explain = (ExplainList.Explain) getItem(position);

			title_txt.setText(explain.getTitle());

			explain_txt.setText(explain.getContent());

			return convertView;
		}

	}

	/**
	 * 点击说明书菜单item时触发
	 */
	@Override
	public void onExplainMenuItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The menu and the adapter receive the same list in notifyDataSetChanged, so menu index n
		// selects section n of the list.
		getListView().setSelection(position);
	}

	/**
	 * 菜单关闭时触发
	 */
	@Override
	public void onPopupDismiss() {
		// 关闭菜单的时候触发，执行按钮关闭动画
		startCloseAnimation();
	}

	/**
	 * 菜单开启时触发
	 */
	@Override
	public void onExplainMenuBtnClick() {

		// With no sections loaded, the click does nothing: no animation and no popup.
		if (null != mExplainAdapter.getData()
				&& !mExplainAdapter.getData().isEmpty()) {
			// 开启按钮动画
			startOpenAnimation();

			mExplainMenu.showPopupWindow();
		}
	}

	private void startCloseAnimation() {
		startAnimation(R.anim.explain_menu_close);
	}

	private void startOpenAnimation() {
		startAnimation(R.anim.explain_menu_open);
	}

	/**
	 * 按钮动画
	 * 
	 * @param animId
	 */
	private void startAnimation(int animId) {

		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				animId);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// fillAfter keeps the button in the final frame of the open animation until the close
		// animation runs on dismiss.
		operatingAnim.setFillAfter(true);
		mMenuBtn.startAnimation(operatingAnim);
	}

	/**
	 * 监听滚动条状态
	 * 
	 * 
	 */
	public interface OnScrollStateChangeListener {
		/**
		 * 监听滚动条状态发生变化
		 * 
		 * @param view
		 */
		void onScrollStateChanged(AbsListView view);
	}

}
