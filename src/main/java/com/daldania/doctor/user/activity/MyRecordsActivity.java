/*
 * Shows the signed-in user's paged list of case records, fetched by POST with their user id, token
 * and page number, and lets them open a record, add one, or delete one after confirming. The
 * activity and its adapter share one list: `requestMyRecordsList` fills it page by page, and a
 * delete removes entries from it. `onResume` reloads from page 1 on every return to the screen.
 * Pull-to-refresh restarts at page 1, and load-more asks for the next page until the server's page
 * total is passed. A handler switches between four screen states: empty, list, loading and
 * failure.
 */
package com.daldania.doctor.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.gson.bean.RecordBean;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.ToolsUtils;
import com.daldania.doctor.view.CusDialog;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself receives the list's refresh and load-more callbacks, its item clicks, and
 * clicks on the header button and failure text.
 */
@SuppressLint("HandlerLeak")
public class MyRecordsActivity extends Activity implements View.OnClickListener, RefreshListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private final String TAG = "MyRecordsActivity";
	@ViewInject(R.id.record_header)
	private HeadBar headBar;
	@ViewInject(R.id.record_listview)
	private RefreshListView refreshListView;
	@ViewInject(R.id.records_progress)
	private Progressly progressBar;
	@ViewInject(R.id.records_warm)
	private TextView failText;
	@ViewInject(R.id.record_no_data)
	private LinearLayout noDataView;
	/**
	 * Intent extra keys read by the detail screen for the record's case id and job title.
	 */
	public static final String RECORD_ID = "record_id";
	public static final String RECORD_NAME = "record_name";
	private View addView;
	/**
	 * The same list object is handed to the adapter, so changes here show after
	 * `notifyDataSetChanged`.
	 */
	private List<RecordBean> list = new ArrayList<RecordBean>();
	private Context context;
	/**
	 * The next page number to request; it starts at 1 and advances only after a successful load.
	 */
	private int curpage = 1;
	/**
	 * The page count from the last successful response; load-more stops once `curpage` passes it.
	 */
	private int totalpage;
	private MyRecordsAdapter adapter;
	/**
	 * Makes the loading state show only for the very first request, not for later refreshes.
	 */
	private boolean isFirstTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_records);
		context = this;
		// Fills the `@ViewInject` fields and binds the click annotations; it must run after
		// `setContentView` and before any view field is used.
		ViewUtils.inject(this);
		headBar.setTitleTvString("电子病历");
		headBar.setOtherBtnText("添加", this);
		adapter = new MyRecordsAdapter(context, list);
		// The last refresh time is stored under TAG, the same key that `savaTime` writes and
		// `onResume` reads.
		refreshListView.setLastRefreshTime(context, TAG);
		addView = LinearLayout.inflate(context, R.layout.record_ender, null);
		// The footer row sits after all records, which is why `onItemClick` treats position
		// `list.size()+1` as the add action.
		refreshListView.addFooterView(addView, null, true);
		refreshListView.setAdapter(adapter);
		refreshListView.setPullLoadEnable(true);
		refreshListView.setXListViewListener(this);
		isFirstTime = true;
		CollectPostData.eventCollect(context, "mainElectronMeView");
		MobclickAgent.onEvent(context, "umainElectronMeView");
	}

	/**
	 * The message codes are 0 for no records, 1 for the list, 2 for loading and 3 for the failure
	 * text, which can be tapped to retry. Codes 2 and 3 leave the no-data view as it was.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				noDataView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				break;
			case 1:
				noDataView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
				refreshListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.VISIBLE);
				failText.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				refreshListView.setVisibility(View.GONE);
				failText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	@OnItemClick(R.id.record_listview)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Records are read at `position-1`, so the first record is expected at position 1. With 3
		// records, position 4 is the footer and positions 1 to 3 map to indexes 0 to 2.
		if(position == list.size()+1){
			intent = new Intent(context, AddCaseActivity.class);
			CollectPostData.eventCollect(context, "elecAdd");
			MobclickAgent.onEvent(context, "uelecAdd");
		}else {
			intent = new Intent(context, UserCaseDetailActivity.class);
			intent.putExtra(RECORD_ID, list.get(position-1).caseId);
			intent.putExtra(RECORD_NAME, list.get(position-1).jobTitle);
		}
		startActivity(intent);
	}

	/**
	 * 获取病历列表
	 */
	private void requestMyRecordsList(final boolean tag) {
		// A refresh restarts paging, and `totalpage` is reset to 1 so load-more stays allowed
		// until the response supplies the real total.
		if (tag) {
			curpage = 1;
			totalpage = 1;
		}
		if(curpage == 1 && isFirstTime){
			handler.sendEmptyMessage(2);
		}
		isFirstTime = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", TempConstants.userId);
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		params.addBodyParameter("pageId", String.valueOf(curpage));
		MyHttpUtils httpUtils = new MyHttpUtils(MyRecordsActivity.this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.records.example/Api/Ask19/Case/getList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				refreshListView.stopRefresh(); // 停止刷新
				refreshListView.stopLoadMore();// 停止加载
				// Only a failed first page replaces the screen with the failure text; a failed
				// later page keeps the records already shown and just shows a toast.
				if (curpage == 1) {
					handler.sendEmptyMessage(3);
				} else {
					ToastUtils.show(context, R.string.load_error); // 提示网络错误
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				refreshListView.stopRefresh(); // 停止刷新
				refreshListView.stopLoadMore();// 停止加载
				String result = info.result;
				if (StringUtil.isEmpty(result)) {
					if (curpage == 1) {
						handler.sendEmptyMessage(3);
					} else {
						ToastUtils.show(context, R.string.load_error); // 提示网络错误
					}
				} else {
					try {
						// The body counts as usable only if `ErrorUtil` accepts it; otherwise, or
						// if parsing throws, control falls through to the failure handling after
						// the try block.
						boolean flag = ErrorUtil.validateResult(context, result);
						if (flag && StringUtil.isNotEmpty(result)) {
							//设置最近刷新时间
							ToolsUtils.savaTime(context, TAG, ToolsUtils.getCurrentTime());
							
							Gson gson = new Gson();
							RecordBean recordList = gson.fromJson(result,RecordBean.class);
							// For example, with a total of 3, loading page 3 moves `curpage` to 4,
							// and the next `onLoadMore` reports that everything is loaded without
							// a request.
							totalpage = (Integer) JSONHelper.getField(result,"totalPage", 1);
							if (curpage == 1) {
								// Page 1 replaces the list, while later pages are appended to it.
								list.clear();
								ToolsUtils.savaTime(context, TAG, ToolsUtils.getCurrentTime());
							}
							list.addAll(recordList.data);
							adapter.notifyDataSetChanged();
							// An empty result after a page-1 load means the user has no records,
							// so the no-data view is shown instead of the list.
							if(list.isEmpty()){
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(1);
								// This compares before the increment, so the toast appears only
								// when the page just loaded was already past the reported total.
								if (curpage > totalpage) {
									ToastUtils.show(context, "已加载全部");
								}
							}
							// `curpage` advances only on success, so a failed page is asked for
							// again on the next load-more.
							curpage++;
							// This return skips the failure handling below, which is reached only
							// when validation fails or parsing throws.
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (curpage == 1) {
						handler.sendEmptyMessage(3);
					} else {
						ToastUtils.show(context, R.string.load_error); // 提示网络错误
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		requestMyRecordsList(true);
	}

	@Override
	public void onLoadMore() {
		// When every page is already loaded, the list's load-more indicator is stopped here
		// because no request will stop it.
		if (curpage > totalpage) {
			refreshListView.stopLoadMore();
			ToastUtils.show(context, "已加载全部");
		} else {
			requestMyRecordsList(false);
		}
	}

	@OnClick({ R.id.headbar_right_btn, R.id.records_warm })
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.add_record:
		// Both add buttons share this path, which opens the add screen and logs the same event to
		// both analytics sinks.
		case R.id.headbar_right_btn:
			intent = new Intent(MyRecordsActivity.this, AddCaseActivity.class);
			startActivity(intent);
			CollectPostData.eventCollect(context, "elecAdd");
			MobclickAgent.onEvent(context, "uelecAdd");
			break;
		case R.id.records_warm:
			// The failure text acts as a retry: it clears the records, shows the loading state and
			// reloads page 1.
			curpage = 1;
			list.clear();
			handler.sendEmptyMessage(2);
			requestMyRecordsList(true);
			break;
		}
	}

	/*
	 * 适配器
	 */
	public class MyRecordsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		private List<RecordBean> recordList;

		public MyRecordsAdapter(Context context, List<RecordBean> list) {
			super();
			this.context = context;
			mInflater = LayoutInflater.from(context);
			// This keeps the activity's own list rather than a copy, so the activity's loads and
			// this adapter's deletes change the same data.
			recordList = list;
		}

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return recordList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecordBean recordBean = recordList.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.record_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.record_image);
				viewHolder.title = (TextView) convertView.findViewById(R.id.record_host);
				viewHolder.delete = (TextView) convertView.findViewById(R.id.delete_text);
				viewHolder.detail = (TextView) convertView.findViewById(R.id.record_detail);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (recordBean != null) {
				// A `sex` of 1 gets the woman icon; any other value gets the man icon.
				if (recordBean.sex == 1) {
					viewHolder.image.setImageResource(R.drawable.icon_woman);
				} else {
					viewHolder.image.setImageResource(R.drawable.icon_man);
				}
				viewHolder.title.setText(recordBean.jobTitle);
				viewHolder.detail.setText(recordBean.content);
				// The listener is set again on every bind, so a recycled row deletes the record it
				// currently shows, not the one it was first made for.
				viewHolder.delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CollectPostData.eventCollect(context, "elecDelet");
						MobclickAgent.onEvent(context, "uelecDelet");
						final CusDialog.Builder builder = new CusDialog.Builder(context);
						builder.setMessage("确定删除该病历？");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestDeleteRecord(recordBean);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
						Dialog dialog = builder.create();
						// The dialog closes only through its two buttons, and only the confirm
						// button sends the delete request.
						dialog.setCanceledOnTouchOutside(false);
						if (context != null) {
							dialog.show();
						}
					}
				});

			}
			return convertView;
		}

		public void requestDeleteRecord(final RecordBean recordBean) {
			RequestParams params = new RequestParams();
			String userId = TempConstants.userId;
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("token", CommonUtil.getUserToken(userId));
			params.addBodyParameter("caseId", recordBean.caseId);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.records.example/Api/Ask19/Case/delete", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(context, "对不起，删除失败，请稍后重试");
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					String result = info.result;
					// The server's "result" field must be the string "1000" for the delete to
					// count; any other value, or an empty body, shows the failure toast and leaves
					// the list unchanged.
					if (!result.isEmpty()) {
						Object obj = JSONHelper.getField(result, "result",0);
						String flag = (String) obj;
						if (flag.equals("1000")) {
							// The removal is by object and works on the shared list, so the
							// activity's data shrinks too.
							recordList.remove(recordBean);
							// Deleting the last loaded record reloads page 1, which either brings
							// in further records or switches to the no-data view.
							if(recordList.isEmpty()){
								curpage = 1;
								requestMyRecordsList(true);
							}
							if(context != null){
								MobclickAgent.onEvent(context, "uelecDeletSucc");
								CollectPostData.eventCollect(context, "elecDeletSucc");
							}
							ToastUtils.show(context, "删除成功！");
							notifyDataSetChanged();
						} else {
							ToastUtils.show(context, "对不起，删除失败，请稍后重试");
						}
					} else {
						ToastUtils.show(context, "对不起，删除失败，请稍后重试");
					}
				}
			});
		}

		class ViewHolder {
			private ImageView image;
			private TextView title;
			private TextView detail;
			private TextView delete;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, such as after adding a record, reloads page 1 so the list
		// shows the server's current state.
		curpage = 1;
		refreshListView.setRefreshTime(ToolsUtils.getLastFreshTime(this, TAG));
		requestMyRecordsList(true);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
