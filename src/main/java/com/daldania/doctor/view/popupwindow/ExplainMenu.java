/*
 * Shows a popup list of explain entries, each row displaying the entry's title. initView creates
 * the list and its adapter. notifyDataSetChanged replaces the adapter contents, and
 * showPopupWindow sizes the list with a cap of VISIBLE_ITEM_COUNT rows before showing the popup.
 * Row clicks are passed unchanged to the registered OnExplainMenuItemClickListener.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.ExplainList;
import com.daldania.doctor.util.CommonUtil;

import java.util.List;

public class ExplainMenu extends BaseMenu implements AdapterView.OnItemClickListener {
	
	/**
	 * 列表最多可见的条目数
	 */
	private static final int VISIBLE_ITEM_COUNT = 8;
	
	private Context mContext;
	private ListView mListView;
	private ExplainMenuAdapter mExplainMenuAdapter;
	
	/**
	 * Optional; while null, row clicks do nothing.
	 */
	private OnExplainMenuItemClickListener mOnExplainMenuItemClickListener;

	public ExplainMenu(Context context, View attachView) {
		super(context, attachView);
	}
	
	@Override
	protected void initView(Context context, View convertView) {
		super.initView(context, convertView);
		this.mContext = context;
		mListView = (ListView)convertView.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mExplainMenuAdapter = new ExplainMenuAdapter(context);
		mListView.setAdapter(mExplainMenuAdapter);
	}
	
	@Override
	protected boolean isSetFillParent() {
		// Tells BaseMenu not to apply its fill-parent setting to this popup.
		return false;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.explain_menu;
	}
	
	@Override
	public void showPopupWindow() {
		// The height is set on every show, after any data change, so the list follows the current
		// item count up to VISIBLE_ITEM_COUNT rows.
		CommonUtil.setListViewHeight(mListView, mExplainMenuAdapter, VISIBLE_ITEM_COUNT);
		mPopupWindow.showPopupWindowAtLocation(2);
	}
	
	/**
	 * 点击菜单的时候列表的监听
	 * @param onItemClickListener
	 */
	public void setOnExplainMenuItemClickListener(OnExplainMenuItemClickListener onItemClickListener) {
		mOnExplainMenuItemClickListener = onItemClickListener;
	}
	
	/**
	 * 点击条目的回调
	 */
	public interface OnExplainMenuItemClickListener {
	   public void onExplainMenuItemClick(AdapterView<?> parent, View view, int position, long id);
	}
	
	private class ExplainMenuAdapter extends SimpleBaseAdapter<ExplainList.Explain>{

		public ExplainMenuAdapter(Context context) {
			// Starts with no data; rows appear only after notifyDataSetChanged supplies a list.
			super(context, null);
		}

		@Override
		public int getItemResource() {
			return R.layout.explain_menu_item;
		}

		@Override
		public View getItemView(int position, View convertView, SimpleBaseAdapter<ExplainList.Explain>.ViewHolder holder) {
            TextView explainView = (TextView)holder.getView(R.id.explain_txt);
			// The text view comes from the holder, so convertView is returned after only its title
			// text is updated.
			ExplainList.Explain explain = (ExplainList.Explain) getItem(position);
			explainView.setText(explain.getTitle());
        	return convertView;
		}
		
	}
	
	/**
	 * 设置数据源
	 */
	public void notifyDataSetChanged(List<ExplainList.Explain> explainList) {
		// Replaces the whole list rather than appending, then refreshes the visible rows; call
		// this before showPopupWindow so the measured height matches the new data.
		mExplainMenuAdapter.replaceAll(explainList);
		mExplainMenuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnExplainMenuItemClickListener != null) {
			mOnExplainMenuItemClickListener.onExplainMenuItemClick(parent, view, position, id);
        }
	}
}
