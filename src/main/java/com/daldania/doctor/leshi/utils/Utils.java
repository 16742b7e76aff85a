package com.daldania.doctor.leshi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letv.android.sdk.main.BDVideoPartner;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.PhoneUtils;

/**
 * Helpers of the video screens: texts, sizes, thumbnails and playing.
 */
public class Utils {

	/** The text, or "" for null. */
	public static String checkValueIsNull(String value) {
		return value == null ? "" : value;
	}

	/** A byte count as text: 512B, 3.4K, 12.5M. */
	public static String getTrafficData(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format("%.1fK", bytes / 1024.0);
		}
		return String.format("%.1fM", bytes / (1024.0 * 1024.0));
	}

	public static String getUserName() {
		return TempConstants.user.getUserName();
	}

	/** The picture address the player is given for a video; the pictures come in one size. */
	public static String getHDImage(String imgPath) {
		return imgPath;
	}

	/** The file name of a path. */
	public static String getVideoName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** A frame of the video file, or null when it can't be read. */
	public static Bitmap getScreenImg(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** Shows a frame of the video file in the view and returns it. */
	public static Bitmap setScreenImg(ImageView imageView, String path) {
		Bitmap bitmap = getScreenImg(path);
		imageView.setImageBitmap(bitmap);
		return bitmap;
	}

	/** Sizes a video cell: half the screen wide less 8 px, half as high as wide. */
	public static void setVideoItemSize(Context context, View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = PhoneUtils.getScreenWidth(context) / 2 - 8;
		params.height = params.width / 2;
		view.setLayoutParams(params);
	}

	/** Opens the local video in a player of the device. */
	public static void playLocalVideo(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		context.startActivity(intent);
	}

	/** Plays a cloud video; the player reports start and exit to the callback. */
	public static void playRemoteVideo(Context context, String videoUnique, String videoName,
			BDVideoPartner.Callback callback) {
		BDVideoPartner.play(context, videoUnique, videoName, callback);
	}

	/** The web page that plays the cloud video, for sharing. */
	public static String videoGetPlayInterface(String videoUnique) {
		return "http://app.example/video.html?vu=" + videoUnique;
	}
}
