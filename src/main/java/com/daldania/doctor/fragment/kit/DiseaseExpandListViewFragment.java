/*
 * Shows disease introductions as an expandable list where each entry's title is a group and its
 * HTML content is that group's single child. The JSON comes either from the "DISEASE_INFO"
 * argument read in onAttach or, when that is empty, from an HTTP request whose readSuccess
 * callback feeds the same ParseTask. ParseTask parses off the main thread into its own lists and
 * merges them into groupList and childList only in onPostExecute, then notifies the adapter. Group
 * clicks collapse the group tracked in expandFlag before expanding another, and tapping the error
 * text resends the stored request.
 */
package com.daldania.doctor.fragment.kit;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.Disease;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.Progressly;
import com.daldania.watcher.Watcher;

import java.util.ArrayList;
import java.util.List;

public class DiseaseExpandListViewFragment extends BaseFragment implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener, Watcher {
	private TextView errorText;
	private Progressly progress;
	private ExpandableListView expandListView;
	private List<String> groupList;
	private List<List<String>> childList;
	private MyExpandableListViewAdapter adapter;
	private String DESEASE_INFO;
	private List<Disease.DiseaseIntroduction> resultList;
	private RequestParams params;
	/**
	 * Index of the group treated as open, or -1 when none is; it starts at 0 to match the first
	 * group that onPostExecute expands after a successful parse.
	 */
	private int expandFlag = 0;// 控制列表的展开
	private String typeName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments() must be non-null here, but the string itself may be missing; initData
		// checks it with StringUtil.isEmpty.
		DESEASE_INFO = getArguments().getString("DISEASE_INFO");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are created before onCreateView runs initData, so the adapter reports zero
		// groups rather than failing before any data arrives.
		groupList = new ArrayList<String>();
		childList = new ArrayList<List<String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.disease_expendlistview, container, false);
		progress = (Progressly) view.findViewById(R.id.progressly);
		progress.setProgressView(true);
		expandListView = (ExpandableListView) view.findViewById(R.id.expan_listview);
		errorText = (TextView) view.findViewById(R.id.info_error_tv);
		errorText.setOnClickListener(this);
		expandListView.setOnGroupClickListener(this);
		initData();
		return view;
	}

	/**
	 * params is kept in a field so that the retry in onClick resends exactly the same body.
	 */
	public void initData() {
		adapter = new MyExpandableListViewAdapter();
		expandListView.setAdapter(adapter);
		typeName = getArguments().getString("question_id");
		params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken(TempConstants.userId));
		params.addBodyParameter("userId", TempConstants.userId);
		params.addBodyParameter("typeName", typeName);
		// With preloaded JSON no request is sent; otherwise the response arrives in readSuccess,
		// which runs the same parse.
		if (StringUtil.isEmpty(DESEASE_INFO)) {
			sendHttpRequest("http://api.example/Api/Ask19/Disease/detail", params, "");
		} else {
			new ParseTask().execute(DESEASE_INFO);
		}

	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		// An AsyncTask instance can execute only once, so each response gets a new ParseTask.
		new ParseTask().execute(result);
	}

	/**
	 * Reads the fragment's groupList and childList directly, so those lists must change only on
	 * the main thread and be followed by notifyDataSetChanged.
	 */
	private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;

		public MyExpandableListViewAdapter() {
			inflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// childList holds one entry per group at the same index, because ParseTask adds to
			// both lists together.
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Positions double as ids; they stay stable because the lists are only appended to.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder ;
			if(convertView == null){
				// Rows are inflated only when no recycled view is given, with the holder stored as
				// the tag so later calls skip findViewById.
				convertView = inflater.inflate(R.layout.group_item, null);
				groupHolder = new GroupHolder();
				groupHolder.arrowImg = (ImageView)convertView.findViewById(R.id.group_arrow);
				groupHolder.txt = (TextView)convertView.findViewById(R.id.group_text);
				convertView.setTag(groupHolder);
			}else{
				groupHolder = (GroupHolder)convertView.getTag();
			}
			groupHolder.txt.setText(groupList.get(groupPosition));

			// Expanded groups show the close arrow, collapsed ones the open arrow.
			if (isExpanded) {
				groupHolder.arrowImg.setImageResource(R.drawable.icon_arrow_close);
			} else {
				groupHolder.arrowImg.setImageResource(R.drawable.icon_arrow_open);
			}
			return convertView;

		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildHolder childHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.textview, null);
				childHolder = new ChildHolder();
				childHolder.txt = (TextView)convertView.findViewById(R.id.child_text);
				convertView.setTag(childHolder);
			}else{
				childHolder = (ChildHolder)convertView.getTag();
			}
			// Child content is treated as HTML markup and rendered through Html.fromHtml.
			childHolder.txt.setText(Html.fromHtml(childList.get(groupPosition).get(childPosition)));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class GroupHolder{
			public TextView txt;
			public ImageView arrowImg;
		}
		
		class ChildHolder{
			public TextView txt;
		}

	}

	/**
	 * Maps a JSON body to a status string: "1" for server result "1000", "0" for "2024", "-1" for
	 * empty input or any parse failure, and otherwise the server's own result code.
	 */
	private class ParseTask extends AsyncTask<String, Integer, String> {
		/**
		 * The background thread fills these task-owned lists; onPostExecute copies them on the
		 * main thread, so the adapter's lists are never touched off it.
		 */
		private List<String> parsedGroups = new ArrayList<String>();
		private List<List<String>> parsedChildren = new ArrayList<List<String>>();

		@Override
		protected String doInBackground(String... params) {
			String result = params[0];
			if (StringUtil.isEmpty(result)) {
				return "-1";
			} else {
				Gson gson = new Gson();
				try {
					Disease d = gson.fromJson(result, Disease.class);
					if (d.getResult().equals("1000")) {
						resultList = new ArrayList<Disease.DiseaseIntroduction>();
						// If getData() returns null, the size() call below throws and the generic
						// catch turns it into "-1".
						resultList = d.getData();
						if (resultList.size() > 0) {
							for (int i = 0; i < resultList.size(); i++) {
								parsedGroups.add(resultList.get(i).getTitle());
								List<String> list = new ArrayList<String>();// 添加子项目的内容
								// Each introduction becomes one group (its title) with exactly one
								// child (its content).
								list.add(resultList.get(i).getContent());
								parsedChildren.add(list);// 添加到子项

							}
						}

						return "1";
					} else if (d.getResult().equals("2024")) {
						return "0";
					} else {
						return d.getResult();
					}
				} catch (JsonParseException e) {
					LogUtils.i("JsonParseException = " + e.getMessage());
					return "-1";
				} catch (Exception e) {
					LogUtils.i("Exception = " + e.getMessage());
					return "-1";
				}

			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Example: a "1000" response with three entries appends three groups and expands group
			// 0, matching expandFlag's initial value.
			if (result.equals("1")) {
				groupList.addAll(parsedGroups);
				childList.addAll(parsedChildren);
				adapter.notifyDataSetChanged();
				if (!groupList.isEmpty()) {
					expandListView.expandGroup(0);
				}
			} else if (result.equals("-1")) {
				expandListView.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
			} else if (result.equals("0")) {

			} else {
				expandListView.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
				// The passed-through code is handed to ErrorUtil as an int, so this branch expects
				// numeric result codes.
				ErrorUtil.validateResult(getActivity(), Integer.parseInt(result));
			}
			// Hidden on every outcome, so the spinner never outlives the parse.
			progress.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// The retry restores the list and resends the stored params; its response goes back
		// through readSuccess and a new ParseTask.
		switch (v.getId()) {
		case R.id.info_error_tv:
			errorText.setVisibility(View.GONE);
			expandListView.setVisibility(View.VISIBLE);
			sendHttpRequest("http://api.example/Api/Ask19/Disease/detail", params, "");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Trace: with expandFlag 0, clicking group 2 collapses 0, expands 2 and stores 2; clicking
		// 2 again collapses it and stores -1; clicking 1 then just expands 1. Returning true
		// consumes the click, so the list's own toggle does not also run.
		if (expandFlag == -1) {
			// 展开被选的group
			parent.expandGroup(groupPosition);
			// 设置被选中的group置于顶部
			parent.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;
		} else if (expandFlag == groupPosition) {
			parent.collapseGroup(expandFlag);
			expandFlag = -1;
		} else {
			parent.collapseGroup(expandFlag);
			// 展开被选的group
			parent.expandGroup(groupPosition);
			// 设置被选中的group置于顶部
			parent.setSelectedGroup(groupPosition);
			expandFlag = groupPosition;
		}
		// Runs after every branch, so even a collapse scrolls the clicked group to the top.
		expandListView.setSelectedGroup(groupPosition);

		return true;
	}

	@Override
	public void onResume() {
		// The analytics event is sent on every resume, before the superclass call.
		MobclickAgent.onEvent(getActivity(), "drugInfo");
		super.onResume();
	}

	@Override
	public void notify(int tabIndex) {
		// Tab index 0 belongs to this list: it takes focus from touch mode and selects row 0 so
		// the list scrolls back to the top.
		if (tabIndex == 0) {
			expandListView.requestFocusFromTouch();
			expandListView.setSelection(0);
		}
	}

}
