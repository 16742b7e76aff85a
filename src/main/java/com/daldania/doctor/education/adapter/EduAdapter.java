/*
 * Binds a list of EduInfoBean items to three kinds of rows: section titles, article, video or post
 * entries, and expert cards, chosen by each item's infoType in getItemViewType. getView inflates
 * the row layout and its matching holder on first use, reuses the holder stored in the view's tag
 * when a row is recycled, and then fills that holder from the item at that position. Entry rows
 * carry a tag label whose click opens a topic list, the video home or a web page, depending on the
 * item's id2. Images load through the shared ImageLoader with one set of display options built in
 * the constructor.
 */
package com.daldania.doctor.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.TopticListActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.gson.bean.EduInfoBean;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.util.AnimateFirstDisplayListener;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.RoundedImageView;
import com.daldania.doctor.view.TagTextView;

import java.util.List;

/**
 * 教育信息列表  adapter
 */
public class EduAdapter extends BaseAdapter {
	/**
	 * Created in getView the first time a row has to be inflated.
	 */
	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private List<EduInfoBean> list;
	private Context mContext;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2) so that
	 * ListView keeps a separate recycle pool for each row type.
	 */
	private final int VIEW_TYPE = 3;
    private final int TYPE_0 = 0;
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
	
	public EduAdapter(Context context, List<EduInfoBean> list) {
		this.mContext=context;
		this.list=list;
		// RGB_565 uses two bytes per pixel instead of four, at the cost of alpha; the loading
		// drawable is shown while an image loads, for an empty URL and on failure.
		options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
        // The type is fixed before inflation so the matching layout and holder class are used in
        // both branches below.
        int type = getItemViewType(position);
    	if (convertView == null) {
    	inflater = LayoutInflater.from(mContext);
	        switch (type) {
	            case TYPE_0:
	            	convertView = inflater.inflate(R.layout.edu_list_item_title, parent,false);
		        	holder1 = new ViewHolder1();
					holder1.titleTV = (TextView) convertView.findViewById(R.id.edu_item_title);
					holder1.view = (View) convertView.findViewById(R.id.line_view);
					convertView.setTag(holder1);
	                break;
	            case TYPE_1:
	            	//普通项
	            	convertView = inflater.inflate(R.layout.edu_item_layout, parent,false);
		        	holder2 = new ViewHolder2();
		        	holder2.grayLayout=(RelativeLayout)convertView.findViewById(R.id.gray_layout);
					holder2.itemIV = (ImageView) convertView.findViewById(R.id.edu_img_iv);
					holder2.titleTV = (TextView) convertView.findViewById(R.id.edu_title_tv);
					holder2.tagTV = (TagTextView) convertView.findViewById(R.id.edu_tag_tv);
					holder2.views1 = (TextView) convertView.findViewById(R.id.edu_num1_tv);
					holder2.views2 = (TextView) convertView.findViewById(R.id.edu_num2_tv);
					convertView.setTag(holder2);
	                break;
	            case TYPE_2:
	            	convertView = inflater.inflate(R.layout.expert_item, parent,false);
		            holder3 = new ViewHolder3();
		            holder3.subjectTV=(TextView) convertView.findViewById(R.id.subject_tv);
		            holder3.expertIV=(RoundedImageView) convertView.findViewById(R.id.expert_iv);
					holder3.expertLayout=(LinearLayout) convertView.findViewById(R.id.expert_layout);
		            holder3.titleTV=(TextView) convertView.findViewById(R.id.subject_tv);
					holder3.expertNameTV=(TextView) convertView.findViewById(R.id.expert_name_tv);
					holder3.expertJobTV=(TextView) convertView.findViewById(R.id.expert_title_tv);
					holder3.hosTV=(TextView) convertView.findViewById(R.id.hospital_tv);
					holder3.goodTV=(TextView) convertView.findViewById(R.id.expertise_content_tv); 
					holder3.onlineTV=(TextView) convertView.findViewById(R.id.time_content_tv); 
					holder3.expertBtn=(Button) convertView.findViewById(R.id.bottomButton); 
					convertView.setTag(holder3);
	                break;
	        }
    	}else{
	        // ListView hands back only a view of the same type, so the tag holds the holder class
	        // that this type's branch created earlier.
	        switch (type) {
	        case TYPE_0:
	        	holder1=(ViewHolder1) convertView.getTag();
	            break;
	        case TYPE_1:
	        	holder2=(ViewHolder2) convertView.getTag();
	            break;
	        case TYPE_2:
	            holder3=(ViewHolder3) convertView.getTag();
	            break;
	        }
    	}
		switch (type) {
          case TYPE_0:
          	holder1.titleTV.setText(list.get(position).getTitle());
          	// The divider in title rows is hidden on every bind.
          	holder1.view.setVisibility(View.GONE);
              break;
          case TYPE_1:
        	  // Text color and visibility are set on every bind because a recycled row keeps
        	  // whatever state its previous item left.
        	  holder2.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_find_black));
				holder2.titleTV.setText(list.get(position).getTitle());
				// views1 is hidden by default and shown only for infoType 4, which shows reads in
				// views1 and replies in views2; infoType 1 shows "阅读 n" and infoType 2 shows "播放
				// n" in views2.
				holder2.views1.setVisibility(View.GONE);
				// An empty tag hides the label; otherwise the tag text is passed to setStokeColor.
				if (StringUtil.isNotEmpty(list.get(position).getTag())) {
					holder2.tagTV.setVisibility(View.VISIBLE);
					holder2.tagTV.setStokeColor(list.get(position).getTag());
				} else {
					holder2.tagTV.setVisibility(View.GONE);
				}
				if (list.get(position).getInfoType() == 1) {
					holder2.views2.setText("阅读 " + list.get(position).getReadingNum());
				} else if (list.get(position).getInfoType() == 2) {
					holder2.views2.setText("播放 " + list.get(position).getReadingNum());
				} else if (list.get(position).getInfoType() == 4) {
					holder2.views1.setVisibility(View.VISIBLE);
					holder2.views1.setText("阅读 " + list.get(position).getReadingNum());
					holder2.views2.setText("回复 " + list.get(position).getReplyNum());
				}
				ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), holder2.itemIV,options, animateFirstListener);
				// 绑定tag的点击事件
				holder2.tagTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tagType = list.get(position).getId2();
						// id2 values 1 and 2 open the topic list with id2, id3 and the tag; 3 does
						// the same without id3; 4 opens the video home; 5 opens a fixed community
						// page titled "病友圈"; any other value does nothing.
						switch (tagType) {
						case 1:
						case 2:
								Intent intent = new Intent(mContext, TopticListActivity.class);
								intent.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getId2());
								intent.putExtra("HEALTH_TAG_ID", list.get(position).getId3());
								intent.putExtra("TOPIC_TYPE", list.get(position).getTag());
								mContext.startActivity(intent);
							break;
						case 3:
								Intent intent2 = new Intent(mContext, TopticListActivity.class);
								intent2.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getId2());
								intent2.putExtra("TOPIC_TYPE", list.get(position).getTag());
								mContext.startActivity(intent2);
							break;
						case 4:
							Intent intent3 = new Intent(mContext, VideoHomeActivity.class);
							intent3.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getId2());
							mContext.startActivity(intent3);
							break;
						case 5:
							Intent intent4 = new Intent(mContext, WebViewActivity.class);
							intent4.putExtra("HEALTHREPORTTYPE_ID", list.get(position).getId2());
							intent4.putExtra("web_url", "http://community.example/bbs");
							intent4.putExtra("headbar_title", "病友圈");
							mContext.startActivity(intent4);
							break;
						}
					}
				});
				// Only the last row shows the gray footer, e.g. position 9 in a 10-item list.
				if(position==list.size()-1){
					holder2.grayLayout.setVisibility(View.VISIBLE);
				}else{
					holder2.grayLayout.setVisibility(View.GONE);
				}
              break;
          case TYPE_2:
  			// Shown first because the past state (isOverdue 0) hides the button, and a recycled
  			// card may arrive with it hidden.
  			holder3.expertBtn.setVisibility(View.VISIBLE);
  			// isOverdue 1 uses the qiangda style and text, 0 the past style with no button, and
  			// any other value the online style.
  			if(list.get(position).getIsOverdue()==1){
				holder3.expertLayout.setBackgroundResource(R.drawable.shape_bg_round_expert_qiangda);
				holder3.titleTV.setTextColor(mContext.getResources().getColor(R.color.expert_btn_qiangda));
				holder3.expertBtn.setBackgroundResource(R.drawable.shape_bg_round_expert_qiangda_btn);
				holder3.expertBtn.setText(R.string.expert_isoverdue_qd);
  			}else if(list.get(position).getIsOverdue()==0){
  				//往期
  				holder3.expertLayout.setBackgroundResource(R.drawable.shape_bg_round_expert_past);
  				holder3.titleTV.setTextColor(mContext.getResources().getColor(R.color.expert_hospital_text));
  				holder3.expertBtn.setVisibility(View.GONE);
  			}else{
  				//在线
  				holder3.expertLayout.setBackgroundResource(R.drawable.shape_bg_round_expert_online);
  				holder3.titleTV.setTextColor(mContext.getResources().getColor(R.color.expert_btn_online_live));
  				holder3.expertBtn.setBackgroundResource(R.drawable.shape_bg_round_expert_online_btn);
  				holder3.expertBtn.setText(R.string.expert_isoverdue_online);
  			}
			holder3.subjectTV.setText("专家在线标题");
			holder3.expertJobTV.setText(list.get(position).getExpertJob());
			// The expert photo loads into the rounded image with the same options as the entry
			// thumbnails.
			ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), holder3.expertIV,options, animateFirstListener);
			holder3.titleTV.setText(list.get(position).getTitle());
			holder3.expertNameTV.setText(list.get(position).getExpertName());
			holder3.hosTV.setText(list.get(position).getHosName());
			holder3.goodTV.setText("科室： "+list.get(position).getGoodJob());
			holder3.onlineTV.setText(list.get(position).getOnlineTime());
              break;
		  }
		return convertView;
	}

	
	/**
	 * Holder for title rows (type 0).
	 */
	private class ViewHolder1 {
		//title
    	private TextView titleTV;
    	private View view;
	}
	
	/**
	 * Holder for entry rows (type 1), caching view lookups so findViewById runs only when a row is
	 * inflated.
	 */
	private class ViewHolder2 {
		//普通项
		private RelativeLayout grayLayout;
		private ImageView itemIV;
		private TextView titleTV;
		private TextView views1;
		private TextView views2;
		private TagTextView tagTV;
	}
	
	/**
	 * Holder for expert cards (type 2), filled once at inflation and read back from the tag on
	 * reuse.
	 */
	private class ViewHolder3 {
      	 	//专家在线
    	    private ImageView expertIV;
    	    private TextView titleTV;
    	    private TextView expertNameTV;
    	    private TextView expertJobTV;
    	    private TextView hosTV;
    	    private TextView goodTV;
    	    private TextView subjectTV;
    	    private TextView onlineTV;
    	    private Button expertBtn;
    	    private LinearLayout expertLayout;
	}

	@Override
	public int getItemViewType(int position) {
        EduInfoBean e = list.get(position);
        // infoType 0 gives a title row, 3 gives an expert card, and every other value, including
        // 1, 2 and 4, gives an entry row.
        return e.getInfoType()==0 ? TYPE_0 : e.getInfoType()==3 ? TYPE_2 : TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

}
