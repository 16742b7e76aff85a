/*
 * Shows up to ten recent search keywords from a local database table and lets the user re-run a
 * search, delete one entry or clear them all. Setup runs in order: the constructor inflates the
 * layout, onFinishInflate wires the list, footer and table name, then init must be called to get
 * the DBHelper and start loading. Loading runs on an AsyncTask. Every change rebuilds the adapter
 * through refreshList, which hides the footer and divider when the list is empty.
 */
package com.daldania.doctor.medicine.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.dao.DBHelper;
import com.daldania.doctor.medicine.activity.SearchActivity;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.StretchedListView;

import java.util.List;

public class MedicineSearchHistoryView extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private StretchedListView lv;
	private View footerView;
	private HistoryAdapter adapter;
	private View divider;

	private DBHelper mDbHelper;
	private String tbName;

	private static final int HISTORY_LIMIT = 10;

	public MedicineSearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public MedicineSearchHistoryView(Context context) {
		super(context);
		mContext = context;
		initView();
		// This constructor does not inflate from XML, so the framework won't call onFinishInflate;
		// it is called here to wire the child views.
		onFinishInflate();
	}

	private void initView() {
		inflate(getContext(), R.layout.medicine_search_history_layout, this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lv = (StretchedListView) findViewById(R.id.lv);
		divider = (View) findViewById(R.id.divider);
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.medicine_search_history_footer, null);
		footerView.setOnClickListener(footerListener);
		lv.addFooterView(footerView);
		lv.setOnItemClickListener(this);
		tbName = "medicine_search_history";
	}

	public void init() {
		// mDbHelper must be set before any query or click handler runs, since they all use it.
		mDbHelper = DBHelper.getInstance(mContext);
		refreshList(null);
		refreshData();
	}

	public void refreshData() {

		// 查询搜索历史
		new QueryHistory().execute();
	}

	private void refreshList(List<String> data) {
		adapter = new HistoryAdapter(mContext, data);
		lv.setAdapter(adapter);
		if (adapter.getCount() != 0) {
			footerView.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

	OnClickListener footerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDbHelper.deleteAll(tbName);
			refreshData();
		}
	};

	class QueryHistory extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			// Trims the table to HISTORY_LIMIT rows before reading, so stored history stays
			// bounded.
			mDbHelper.deleteLimit(tbName, HISTORY_LIMIT);
			List<String> result = mDbHelper.getHistory(tbName);
			return result;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// A null result leaves the current list on screen.
			if (result != null)
				refreshList(result);
		}

	}

	class HistoryAdapter extends SimpleBaseAdapter<String> {

		public HistoryAdapter(Context context, List<String> data) {
			super(context, data);

		}

		@Override
		public int getItemResource() {
			return R.layout.medicine_search_history_item;
		}

		@Override
		public int getCount() {
			// Caps the row count at HISTORY_LIMIT; for example, 12 keywords show as 10.
			return data.size() <= HISTORY_LIMIT ? data.size() : HISTORY_LIMIT;
		}

		@Override
		public View getItemView(int position, View convertView, ViewHolder holder) {
			TextView tv = (TextView) holder.getView(R.id.tv);
			ImageButton btnClear = (ImageButton) holder.getView(R.id.btn_clear);
			String item = getItem(position);
			tv.setText(item);
			btnClear.setOnClickListener(new ClearListener(item));
			return convertView;
		}

		class ClearListener implements OnClickListener {
			private String keyword;

			public ClearListener(String keyword) {
				this.keyword = keyword;
			}

			@Override
			public void onClick(View v) {
				// The keyword leaves the in-memory list only if the database delete succeeds. The
				// adapter is then rebuilt, so the footer hides once the last entry is gone.
				if (mDbHelper.deleteByName(tbName, keyword)) {
					data.remove(keyword);
					refreshList(data);
				} else {
					ToastUtils.show(mContext, "删除失败");
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a SearchActivity host reacts: the keyword fills its search box and a search starts.
		if (mContext instanceof SearchActivity) {
			SearchActivity mActivity = (SearchActivity) mContext;
			mActivity.searchEt.setText(adapter.getItem(position));
			mActivity.doReq_search(false);
		}

	}
}
