/*
 * A list of family members, each row showing one member's name, a gender icon and the names of the
 * medicines in that member's collection. The three flags and the title come from XML attributes.
 * On attach, the list is loaded from JSON cached in shared preferences, and a network request is
 * sent when the cache is empty or holds fewer than two entries. Every rebuild of the list rewrites
 * that cache. Row taps, long presses, the manage button, the footer and the per-row update buttons
 * open activities or a delete dialog, and delete responses edit the shared families list in place.
 */
package com.daldania.doctor.medicine.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.activity.AddMedicineChestActivity;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.medicine.activity.MyMedicineListActivity;
import com.daldania.doctor.medicine.bean.BaseBean;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.Medicine;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.util.UIAction;
import com.daldania.doctor.view.CusDialog;
import com.daldania.doctor.view.StretchedListView;

import java.util.ArrayList;
import java.util.List;

//我的药箱  公用部分
public class MedicineChestView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private StretchedListView lv;
	private ChestAdapter adapter;
	private Context mContext;
	private Button manageBtn;

	private Activity mActivity;

	/**
	 * These flags are read from XML with a default of false. With the one-argument constructor
	 * they stay false and the title stays null.
	 */
	private boolean addEnable;
	private boolean manageEnable;
	private boolean updateEnable;
	private String title;

	/**
	 * The adapter, the cache writer and both response branches all work on this list. Responses
	 * may replace it outright, which is why initFamilyList always builds a new adapter around the
	 * current reference.
	 */
	private List<FamilyList.Family> families = new ArrayList<FamilyList.Family>();

	public MedicineChestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// When the context is not an Activity this stays null, and the manage, footer and update
		// clicks then do nothing.
		mActivity = getActivity(mContext);


		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.medicineChest);
		addEnable = mTypedArray.getBoolean(R.styleable.medicineChest_addEnabled, false);
		manageEnable = mTypedArray.getBoolean(R.styleable.medicineChest_manageEnabled, false);
		updateEnable = mTypedArray.getBoolean(R.styleable.medicineChest_updateEnabled, false);
		title = mTypedArray.getString(R.styleable.medicineChest_title);
		// The TypedArray has to be recycled once its values are read, so it is released before the
		// view is built.
		mTypedArray.recycle();
		initView();
	}

	public MedicineChestView(Context context) {
		super(context);
		mContext = context;

		mActivity = getActivity(mContext);
		initView();
		// No XML inflation happens on this path, so onFinishInflate is called by hand to bind the
		// list, button and title views.
		onFinishInflate();
	}

	private Activity getActivity(Context mContext){
		if(mContext instanceof Activity){
			return (Activity)mContext;
		}
		return null;
	}

	private void initView(){
		// Passing this as root attaches the inflated children directly to this layout, which
		// onFinishInflate then looks up by id.
		inflate(getContext(), R.layout.medicine_chest_layout, this);  
	}
	
	//页面加载完成后的回调
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lv=(StretchedListView)findViewById(R.id.lv);
		manageBtn=(Button)findViewById(R.id.btn_manage);
		manageBtn.setOnClickListener(this);
		manageBtn.setVisibility(manageEnable?View.VISIBLE:View.GONE);
		TextView titleTv = ((TextView)findViewById(R.id.tv_title));
		titleTv.setText(title);
		// The login check is skipped in the layout editor preview, where isInEditMode is true.
		if (!isInEditMode()){
			if (UIAction.isLoginOrNot(mContext)){
				lv.setVisibility(View.VISIBLE);
			}else{
				lv.setVisibility(View.GONE);
			}
		}

		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		// The adapter wraps the same list instance held in families.
		adapter=new ChestAdapter(mContext, families);
		lv.setAdapter(adapter);

		// The add footer only appears when addEnabled is set. Its own listener opens the add
		// screen, so footer taps don't go through onItemClick.
		if (addEnable){
			View v= LayoutInflater.from(mContext).inflate(R.layout.medicine_chest_add,null);
			v.setOnClickListener(footerListener);
			lv.addFooterView(v);
		}
	}
	
	View.OnClickListener footerListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mActivity != null) {
				mActivity.startActivityForResult(
						AddMedicineChestActivity.actionToView(mContext),
						REQUESTCODE);
			}
		}
	};

	class ChestAdapter extends SimpleBaseAdapter<FamilyList.Family> {

		public ChestAdapter(Context context, List<FamilyList.Family> data) {
			super(context, data);
		}

		@Override
		public int getItemResource() {
			return R.layout.medicine_chest_item;
		}

		@Override
		public View getItemView(int position, View convertView,
								ViewHolder holder) {
			ImageView iv = (ImageView) holder.getView(R.id.iv);
			TextView title = (TextView) holder.getView(R.id.tv_title);
			TextView content = (TextView) holder.getView(R.id.tv_content);
			Button updateBtn = (Button) holder.getView(R.id.btn_update);
			// Whether the update button shows follows the updateEnabled attribute for every row.
			updateBtn.setVisibility(updateEnable ? View.VISIBLE : View.GONE);
			FamilyList.Family info = this.data.get(position);
			title.setText(info.name);
			List<BaseMedicine> collections = info.collectionList;
			StringBuffer sbDrug = new StringBuffer();
			// Drug names are joined with "、", skipping entries with no medicine or an empty name.
			// For example, the names A, "", B give "A、B".
			if (collections != null && collections.size() != 0) {
				for (int i = 0; i < collections.size(); i++) {
					Medicine md = collections.get(i).getMedicine();
					if (md != null && !TextUtils.isEmpty(md.getDrugName())) {
						if (sbDrug.length() > 0)
							sbDrug.append("、");
						sbDrug.append(collections.get(i).getMedicine().getDrugName());
					}
				}
			}

			content.setText(sbDrug.toString());

			// A new listener is set on each bind, so a recycled row's button always points at the
			// family it now shows.
			updateBtn.setOnClickListener(new UpdateClick(info));

			// A sex of 2 shows the woman icon and 1 shows the man icon. Any other value falls back
			// to the default avatar.
			if (2 == info.sex) {
				iv.setImageResource(R.drawable.icon_woman);
			} else if (1 == info.sex) {
				iv.setImageResource(R.drawable.icon_man);
			} else {
				iv.setImageResource(R.drawable.icon_mrtx);
			}

			return convertView;
		}
	}

	/**
	 * The manage button, the footer and the update buttons all start their activities with this
	 * same request code.
	 */
	public static final int REQUESTCODE=11;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			// Data is reloaded every time the view is attached, outside the editor preview.
			initData();
		}
	}

	private void initFamilyList() {
		// An empty list gets a placeholder "me" entry with familyId "0", so at least one row
		// always shows. onItemLongClick never offers to delete that entry.
		if(families.size()==0){
			FamilyList.Family family=new FamilyList.Family("我","0",null);
			families.add(family);
		}
		adapter=new ChestAdapter(mContext, families);
		lv.setAdapter(adapter);
		// The current list is written back as JSON, so the next initData can use it without a
		// request.
		SharedPreferencesUtils.saveJson(mContext, SharedPreConstants.FAMILY_LIST, JSONHelper.getStringFromObject(families));
	}

	/***
	 * 初始化数据
	 */
	private void initData(){
		String json= SharedPreferencesUtils.getSavedJson(mContext, SharedPreConstants.FAMILY_LIST);
		if(TextUtils.isEmpty(json)){
			initFamilyList();
			doRequest();
		}else{
			// This local list shadows the field and is only adopted when it has at least two
			// entries.
			List<FamilyList.Family> families=JSONHelper.getList(json, FamilyList.Family.class);
			// A cache with fewer than two entries is treated as not yet fetched. The field list is
			// shown as it stands and a fresh request is sent.
			if(families.size()<2){
				initFamilyList();
				doRequest();
			}else{
				// A cache with two or more entries is trusted and no request is made.
				this.families=families;
				initFamilyList();
			}
		}
	}

	@OnClick(R.id.btn_manage)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_manage:
			// Managing needs both a hosting Activity and a logged-in user.
			if (mActivity != null && UIAction.isLogin(mActivity)) {
				mActivity.startActivityForResult(
						MyMedicineChestActivity.actionToActivity(mContext),
						REQUESTCODE);
			}
			break;

		default:
			break;
		}
	}

	/***
	 *  获取家庭成员列表
	 */
	private void doRequest() {
		// The user id and a token derived from it are posted as body fields. The callback carries
		// the URL so onSuccess can route the reply.
		MyHttpUtils httpUtils=new MyHttpUtils(mContext);
		RequestParams params=new RequestParams();
		String userId= CommonUtil.getUserId(mContext);
		params.addBodyParameter("userId", userId);
		String token= CommonUtil.getUserToken(userId);
		params.addBodyParameter("token", token);
		httpUtils.send("http://api.example/DrugApi/Drug01/Family/list", params,
				new Response("http://api.example/DrugApi/Drug01/Family/list"));
	}
	
	/***
	 *  删除家庭成员
	 */
	private void doRequest_del(String familyId) {
		// memberId names the member to delete. familyId is also handed to the callback so the
		// local entry can be removed on success.
		MyHttpUtils httpUtils=new MyHttpUtils(mContext);
		RequestParams params=new RequestParams();
		String userId=CommonUtil.getUserId(mContext);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("memberId",familyId);
		String token=CommonUtil.getUserToken(userId);
		params.addBodyParameter("token", token);
		httpUtils.send("http://api.example/DrugApi/Drug01/Family/delete", params,
				new Response("http://api.example/DrugApi/Drug01/Family/delete",familyId));
	}

	/**
	 * This callback for both requests is told apart by the url it was built with. familyId is only
	 * set for deletes.
	 */
	class Response extends RequestCallBack<String>{
		private String url;
		private String familyId;

		public Response(String url){
			this.url=url;
		}
		
		public Response(String url,String familyId){
			this.url=url;
			this.familyId = familyId;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failures of the list request are silent, and only failed deletes show a toast.
			if("http://api.example/DrugApi/Drug01/Family/delete".equals(url)){
				ToastUtils.show(mContext, "删除失败");
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if("http://api.example/DrugApi/Drug01/Family/list".equals(url)){
				FamilyList familyList=JSONHelper.getObject(responseInfo.result,FamilyList.class);
				if(familyList!=null){
					// Per the code's comment, a result of 1000 means success. Any other code, or
					// null data, leaves the current list in place.
					if(familyList.result==1000){//获取数据成功
						if(familyList.data!=null){
							// The server list replaces the shared list. initFamilyList then adds
							// the placeholder only if that list is empty, and re-caches it.
							families=familyList.data;
							initFamilyList();
						}
					}
				}
			}else if("http://api.example/DrugApi/Drug01/Family/delete".equals(url)){
				BaseBean result=JSONHelper.getObject(responseInfo.result, BaseBean.class);
				if(result!=null){
					if(result.result==1000){
						ToastUtils.show(mContext, "删除成功");
						// Only the first entry whose familyId matches is removed. The list is then
						// rebuilt and re-cached.
						for(int i=0;i<families.size();i++){
							if(families.get(i).familyId.equals(familyId)){
								families.remove(i);
								break;
							}
						}
						initFamilyList();
					}else{
						// The server's description is shown when there is one, otherwise a generic
						// failure message.
						if(!TextUtils.isEmpty(result.description)){
							ToastUtils.show(mContext, result.description);
						}else{
							ToastUtils.show(mContext, "删除失败");
						}
					}
				}
			}
		}
		
	}

	/**
	 * This opens the add screen with a family passed in, the same screen the footer opens without
	 * one.
	 */
	class UpdateClick implements View.OnClickListener {

		private FamilyList.Family family;

		public UpdateClick(FamilyList.Family family) {
			this.family = family;
		}

		@Override
		public void onClick(View v) {
			if (mActivity != null) {
				mActivity.startActivityForResult(
						AddMedicineChestActivity.actionToView(mContext,family),
						REQUESTCODE);
			}
		}

	}
	
	private void doDel(final FamilyList.Family family){
		CusDialog.Builder builder = new CusDialog.Builder(mContext);
		builder.setMessage("确定删除该家庭成员？");
		// The negative button is labelled to confirm and runs the delete request. The positive
		// button is labelled to cancel and only dismisses the dialog.
		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doRequest_del(family.familyId);
					}
				});
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * When logged in, true forces a network fetch and false goes through the cached path in
	 * initData. When logged out, the list is hidden and the cached JSON is cleared, so the next
	 * load falls back to a request.
	 */
	public void refreshData(boolean isRequest){
		if(UIAction.isLoginOrNot(mContext)){
			lv.setVisibility(View.VISIBLE);
			if(isRequest){
				doRequest();
			}else{
				initData();
			}
		}else{
			lv.setVisibility(View.GONE);
			SharedPreferencesUtils.setParam(mContext,SharedPreConstants.FAMILY_LIST,"");
		}
	}
	
	/**
	 * Called without an argument, it always refetches from the network.
	 */
	public void refreshData(){
		refreshData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChestAdapter adapter=this.adapter;
		FamilyList.Family family=adapter.getItem(position);
		if(family!=null){
			// The member's medicine list opens with startActivity rather than for a result, so no
			// request code comes back.
			mContext.startActivity(MyMedicineListActivity.actionToView(mContext, family));
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Deleting is only offered when updateEnabled is set.
		if (updateEnable){
			ChestAdapter adapter = this.adapter;
			FamilyList.Family family = adapter.getItem(position);
			if (family != null) {
				//判断是否为自己，如果为自己，不作任何操作
				if (!"0".equals(family.familyId)) {
					doDel(family);
				}

			}
		}
		// The long press is always consumed, even when nothing is done.
		return true;
	}

}
