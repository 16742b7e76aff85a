/*
 * Binds a list of RecommendInfoContent items to list rows, each built from the
 * find_list_recommend_item layout. The constructor reads the saved screen width once to choose a
 * title text size. getView reuses recycled rows through a ViewHolder kept in the view tag. Each
 * row shows either its content block or its assort block, depending on whether the item has a
 * health report id. It also shows a week and date pair, a title, and an image loaded through the
 * shared ImageLoader with the options the caller passed in.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.Constants;
import com.daldania.doctor.gson.bean.RecommendInfoContent;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.MTextView;

import java.util.List;

public class RecommendAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater mInflater;
	private List<RecommendInfoContent> list;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Screen width as read from preferences under Constants.SCRREN_WIDTH; it stays 0 when nothing
	 * is stored.
	 */
	private int width;
	private int textSize = 16;
	
	
	public RecommendAdapter(Context context,List<RecommendInfoContent> list,DisplayImageOptions options){
		
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.options = options;
		
		// The stored value is a string and must parse as an integer when it is non-empty. A
		// missing or empty value leaves width at 0, which selects the smaller text size.
		if(SharedPreferencesUtils.getSavedJson(context, Constants.SCRREN_WIDTH) != null && 
				!SharedPreferencesUtils.getSavedJson(context, Constants.SCRREN_WIDTH).equals("")){
			width = Integer.parseInt(SharedPreferencesUtils.getSavedJson(context, Constants.SCRREN_WIDTH));
		}
		// The test is strictly greater: 1080 gives 18, while 720 or 0 gives 16.
		if(width > 720){
			textSize = 18;
		}else{
			textSize = 16;
		}
	}

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.find_list_recommend_item,null);
			
			viewHolder.assortLayout = (LinearLayout) convertView.findViewById(R.id.assort_layout);
			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.recommend_content_layout);
			
			viewHolder.weekTv = (TextView) convertView.findViewById(R.id.week_date_tv);
			viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.rec_item_iv = (ImageView) convertView.findViewById(R.id.rec_item_iv);
			viewHolder.rec_title_tv = (MTextView) convertView.findViewById(R.id.rec_title_tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null id, an empty id or one made only of spaces shows the assort block instead of the
		// content block. Both visibilities are set on every bind because a recycled row keeps the
		// state of its previous item.
		if(list.get(position).getHealthReportId() != null && !list.get(position).getHealthReportId().trim().equals("")){
			viewHolder.assortLayout.setVisibility(View.GONE);
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.assortLayout.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setVisibility(View.GONE);
		}
		
		// getAddTime must be non-null here, since trim runs before the emptiness check. The result
		// of getWeekDate must have at least two space-separated parts: the first goes to weekTv
		// and the second to dateTv.
		if(!StringUtil.isEmpty(list.get(position).getAddTime().trim())){
			String[] dateString = TimeFormatUtil.getWeekDate(list.get(position).getAddTime().trim()).split(" ");
			
			viewHolder.weekTv.setText(dateString[0]);
			viewHolder.dateTv.setText(dateString[1]);
		}else{
			// Clearing both fields stops a recycled row from showing the previous item's date.
			viewHolder.weekTv.setText("");
			viewHolder.dateTv.setText("");
		}
		
		viewHolder.rec_title_tv.setMText(list.get(position).getTitle());
		// Colour and size are set on every bind, so a recycled row never keeps other styling.
		viewHolder.rec_title_tv.setTextColor(context.getResources().getColor(R.color.color_info_context));
		viewHolder.rec_title_tv.setTextSize(textSize);
		
		viewHolder.rec_item_iv.setScaleType(ScaleType.CENTER_CROP);
		if(!StringUtil.isEmpty(list.get(position).getSmallImageUrl())){
			ImageLoader.getInstance().displayImage(list.get(position).getSmallImageUrl(), viewHolder.rec_item_iv, options, animateFirstListener);
		}else{
			// Cancelling stops a load still running for this recycled ImageView from an earlier
			// item. Otherwise that load could set the old image after the row has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.rec_item_iv);
			viewHolder.rec_item_iv.setImageDrawable(null);
		}

		return convertView;
	}
	
	class ViewHolder {
		private TextView weekTv,dateTv;
		
		private ImageView rec_item_iv;
		private MTextView rec_title_tv;
		
		private LinearLayout assortLayout, contentLayout;
    }

}
