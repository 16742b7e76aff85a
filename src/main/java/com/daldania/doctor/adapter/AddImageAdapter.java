package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.ImageInfo;

import java.util.List;

/**
 * 动态添加图片处理adapter
 * 
 * 
 */
public class AddImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<ImageInfo> listImage;
	/** 是否网络图片 */
	private boolean isNetPictrue;
	private DisplayImageOptions options;// 图片加载DisplayImageOptions对象

	public AddImageAdapter(Context context, List<ImageInfo> listImage,
			boolean isNetPictrue) {
		this.listImage = listImage;
		this.inflater = LayoutInflater.from(context);
		this.isNetPictrue = isNetPictrue;
		// The two option sets differ only in the placeholder drawable; both round corners with
		// radius 20 and skip the disk cache.
		if (!isNetPictrue) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pic_add)
					.showImageForEmptyUri(R.drawable.pic_add)
					.showImageOnFail(R.drawable.pic_add).cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.cacheOnDisk(false).considerExifParams(true).build();
		} else {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loading)
					.showImageForEmptyUri(R.drawable.loading)
					.showImageOnFail(R.drawable.loading).cacheInMemory(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.cacheOnDisk(false).considerExifParams(true).build();
		}
	}

	@Override
	public int getCount() {
		return listImage.size();
	}

	@Override
	public Object getItem(int position) {
		return listImage.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each mode inflates its own layout and keeps its ImageView in the holder. The mode never
		// changes after construction, so a recycled view always carries a holder built for this
		// mode.
		if (!isNetPictrue) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ask_image_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.ask_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		} else {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.patient_pic_item, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.patient_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		}

		if (!isNetPictrue) {
			ImageLoader.getInstance().displayImage(
					"file://" + listImage.get(position).getMoiblePath(), holder.iv,
					options);
		} else {
			// listImage is not read here; in this mode it only sets how many rows appear.
			ImageLoader
					.getInstance()
					.displayImage(
							"http://h.hiphotos.baidu.com/image/pic/item/3b87e950352ac65c478e556ff8f2b21193138a26.jpg",
							holder.iv, options);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv;
	}

}
