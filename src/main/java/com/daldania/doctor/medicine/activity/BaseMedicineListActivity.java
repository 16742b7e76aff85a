/*
 * Pull-to-refresh list of medicines, with a header row that cannot be clicked, and pulling enabled
 * in both directions. onCreate adds the header and then sets the adapter from newAdapter, which
 * subclasses can override to supply their own rows. Each default row shows the drug name, its
 * indications, its maker, its comment count and one tag view for each comma-separated attribute.
 * The click and radio-group callbacks are left empty.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewWithProgressActivity;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.Companies;
import com.daldania.doctor.medicine.bean.Manual;
import com.daldania.doctor.medicine.bean.Medicine;
import com.daldania.doctor.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class BaseMedicineListActivity extends BasePullToListViewWithProgressActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Set in initData from newAdapter; it stays null until onCreate has run.
	 */
	protected SimpleBaseAdapter mAadapter;
	
	
	public static Intent actionToView(Context context) {
		Intent intent = new Intent(context, BaseMedicineListActivity.class);
		return intent;
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.base_pull_to_list;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The header is added before initData sets the adapter, because ListView on older Android
		// versions only accepts header views before setAdapter.
		initListHeader();
		
		initData();
	}

	@Override
	protected boolean isPullDownEnabled() {
		return true;
	}

	@Override
	protected boolean isPullUpEnabled() {
		return true;
	}
	
	protected void initData(){
		mAadapter = newAdapter();
		getListView().setAdapter(mAadapter);
	}
	
	private void initListHeader(){
		View convertView = LayoutInflater.from(this).inflate(R.layout.medicine_list_header, null,false);
		// Passing false for isSelectable keeps taps on the header from being handled as item
		// clicks.
		getListView().addHeaderView(convertView, null, false);
	}
	
	
	
	protected SimpleBaseAdapter newAdapter(){
		return new MedicineListAadapter(this);
	}
	
	private class MedicineListAadapter extends SimpleBaseAdapter<BaseMedicine>{
		private Context mContext;

		public MedicineListAadapter(Context context) {
			// Starts with no data.
			super(context, null);
			mContext = context;
		}

		@Override
		public int getItemResource() {
			return R.layout.medicine_list_item;
		}

		@Override
		public View getItemView(final int position, View convertView,
				SimpleBaseAdapter<BaseMedicine>.ViewHolder holder) {
			
			TextView titleView = (TextView) holder.getView(R.id.title_txt);
			TextView replyView = (TextView) holder.getView(R.id.reply_txt);
			TextView contentView = (TextView) holder.getView(R.id.content_txt);
			TextView producterView = (TextView) holder.getView(R.id.producter_txt);
			LinearLayout tagsView = (LinearLayout) holder.getView(R.id.tags_view);
			
			BaseMedicine baseMedicine = (BaseMedicine) getItem(position);
			Medicine medicine = baseMedicine.getMedicine();
			Companies companies = medicine.getCompanies();
			Manual manual = baseMedicine.getManual();
			
			titleView.setText(medicine.getDrugName());
			contentView.setText(manual.getIndicationsAndFunctions());
			// A missing company or company name is shown as "", so a recycled row does not keep
			// the previous row's maker.
			if(null != companies){
				producterView.setText((companies.getCompaniesName() != null) ?companies.getCompaniesName():"");
			} else {
				producterView.setText("");
			}
			
			String replyCount = String.valueOf(medicine.getCommentNumber());
			// An empty count string falls back to "0" before it is formatted into the
			// medicine_reply string resource.
			if(!StringUtil.isNotEmpty(replyCount)){
				replyCount = "0";
			}
			String replyCountSpanner = BaseMedicineListActivity.this.getString(R.string.medicine_reply,replyCount);
			replyView.setText(replyCountSpanner);
			
			// Rows are recycled, so old tag views are removed first; otherwise tags from earlier
			// items would pile up.
			tagsView.removeAllViews();
			String tagString = medicine.getAttributes();
			if(StringUtil.isNotEmpty(tagString)){
				
				// split drops trailing empty strings, so "a,b," gives two tags, while a string
				// made only of commas gives an empty array.
				String[] tags = tagString.split(",");
				List<String> tagList = Arrays.asList(tags);
				
				// Arrays.asList never returns null, so only the empty case from a string of commas
				// returns here, leaving the tag area empty.
				if(tagList == null || tagList.isEmpty()){
					return convertView;
				}
				for(String tag: tagList) {
					View tagView = LayoutInflater.from(mContext).inflate(R.layout.medicine_tag, null,false);
					TextView tagTextView = (TextView) tagView.findViewById(R.id.tag_txt);
					tagTextView.setText(tag);
					tagsView.addView(tagView);	
				}
			}
			
			return convertView;
		}
		
	}

	/**
	 * Empty implementations that satisfy the listener interfaces.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
}
