/*
 * Grid adapter for case pictures: each cell shows the network picture if there is one, else the
 * local file, else the add-picture image. Images load through the shared ImageLoader with one
 * option set built in the constructor.
 */
package com.daldania.doctor.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldania.doctor.R;
import com.daldania.doctor.gson.bean.ImageInfo;

import java.util.ArrayList;

/**
 * 病历图片表格：网络图片、本地图片，或 no 为 -1 的添加占位
 */
public class UserCaseImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ImageInfo> list;
	private DisplayImageOptions options;

	public UserCaseImageAdapter(Context context, ArrayList<ImageInfo> list, int loadingRes) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// loadingRes is shown while loading, for an empty URI and on failure; images are cached in
		// memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(loadingRes).showImageOnFail(loadingRes)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout params.
			convertView = inflater.inflate(R.layout.case_image_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.case_image);
		ImageInfo info = list.get(position);
		// The network path wins: an item with both paths loads from the network.
		if (!TextUtils.isEmpty(info.getNetPath())) {
			ImageLoader.getInstance().displayImage(info.getNetPath(), imageView, options);
		} else if (!TextUtils.isEmpty(info.getMoiblePath())) {
			ImageLoader.getInstance().displayImage("file://" + info.getMoiblePath(), imageView, options);
		} else {
			// Cancelling first keeps an earlier load for this recycled view from replacing the
			// placeholder.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.pic_add);
		}
		return convertView;
	}
}
