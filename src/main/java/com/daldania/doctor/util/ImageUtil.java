package com.daldania.doctor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.gson.bean.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Picture helpers: round crops and the compressed copies that are uploaded.
 */
public class ImageUtil {
	/** Longest side of an uploaded copy, in pixels. */
	private static final int UPLOAD_SIZE = 1024;
	private static final int JPEG_QUALITY = 80;

	/** The bitmap cut to a circle of its shorter side. */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/** Whether the address names a picture file (by its extension, query ignored). */
	public static boolean isImageUrl(String url) {
		if (url == null) {
			return false;
		}
		String path = url.split("\\?")[0].toLowerCase(Locale.US);
		return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
				|| path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".webp");
	}

	/**
	 * Writes a compressed JPEG copy of the picture at sourcePath into dirPath and returns the
	 * copy's path; null when the picture cannot be read or written.
	 */
	public static String onSavePhoto(Context context, String dirPath, String sourcePath) {
		Bitmap bitmap = decodeScaled(sourcePath, UPLOAD_SIZE);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		File out = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives every picture of the album result (extra "image_path", a list of ImageInfo) a
	 * compressed copy in the app's picture folder, set as its compress path.
	 */
	@SuppressWarnings("unchecked")
	public static void onSavePhoto(Context context, Intent data) {
		List<ImageInfo> list = (List<ImageInfo>) data.getSerializableExtra("image_path");
		if (list == null) {
			return;
		}
		String dirPath = ((DoctorApplication) context.getApplicationContext()).getDirImagePath();
		for (ImageInfo info : list) {
			if (info.getMoiblePath() != null) {
				info.setCompressPath(onSavePhoto(context, dirPath, info.getMoiblePath()));
			}
		}
	}

	/** Decodes the file with its longer side brought down near maxSide; null when unreadable. */
	static Bitmap decodeScaled(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		int sample = 1;
		while (side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
