/*
 * Lists nearby doctors, binding each NearbyDoctorBean's avatar, name, department, title, hospital
 * and distance into a doctor_item row. Avatars load through ImageLoader with a circular doctor
 * icon as placeholder, are rounded at radius 80 and are cached in memory and on disk. Distances of
 * 1000 metres or more appear in kilometres with one decimal place, and smaller ones in metres.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.NearbyDoctorBean;
import com.daldania.doctor.util.MyLog;

import java.util.List;

public class NearbyDoctorAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<NearbyDoctorBean> list;
	private DisplayImageOptions options;
	public NearbyDoctorAdapter(Context context, List<NearbyDoctorBean> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// EXACTLY scales the decoded avatar to the target view size before the rounded displayer
		// draws it.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_doctor_circle)
		.showImageForEmptyUri(R.drawable.icon_doctor_circle)
		.showImageOnFail(R.drawable.icon_doctor_circle)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(80))
		.build();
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
		// Ids equal positions, so an item's id changes when the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyDoctorBean doctorBean = list.get(position);
		ViewHolder viewHolder=null;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.doctor_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headerImage= (ImageView)convertView.findViewById(R.id.doctor_image);
			viewHolder.nameText=(TextView)convertView.findViewById(R.id.doctor_name);
			viewHolder.subjectText=(TextView)convertView.findViewById(R.id.doctor_subject);
			viewHolder.titleText=(TextView)convertView.findViewById(R.id.doctor_title);
			viewHolder.hospitalText=(TextView)convertView.findViewById(R.id.hospital);
			viewHolder.distanceText=(TextView)convertView.findViewById(R.id.distans);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Every field is rebound on each call, so a recycled row never keeps another doctor's
		// data.
		ImageLoader.getInstance().displayImage(doctorBean.doctorAvatar, viewHolder.headerImage , options);
		viewHolder.nameText.setText(doctorBean.doctorName);
		viewHolder.subjectText.setText(doctorBean.departmentName);
		viewHolder.titleText.setText(doctorBean.doctorTitle);
		viewHolder.hospitalText.setText(doctorBean.hospitalName);
		MyLog.i("========"+doctorBean.distance);
		double dis = doctorBean.distance;
		// Above 999 the value is divided by 1000 and formatted with %.1f: 1234 shows 距你1.2公里 and
		// 1000 shows 距你1.0公里. At 999 or below, the double is joined as it is, so 850 shows
		// 距你850.0米.
		if (doctorBean.distance>999) {
			viewHolder.distanceText.setText("距你"+String.format("%.1f", dis/1000)+"公里");
		}else{
			viewHolder.distanceText.setText("距你"+dis+"米");
		}
		return convertView;
	}
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class ViewHolder{
		public ImageView headerImage;
		public TextView nameText;
		public TextView subjectText;
		public TextView titleText;
		public TextView hospitalText;
		public TextView distanceText;
	}
	
}
