/*
 * A banner that pages through pictures, with one dot per picture and a title for the current one.
 * The constructor inflates the layout. The list form of initPageView then copies the urls and
 * titles, installs a fresh adapter, builds the dots and paints the first page. With autoPlay, a
 * self-reposting runnable advances the pager on the view's handler until it is removed, which
 * happens on the next list call or on detach. Picture taps go to the listener set with
 * setOnPagerClickLisenter, carrying the page position.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a pager of pictures with a dot per picture and the current picture's title. A tap on
 * a picture reports its position.
 */
public class CircleViewPage extends FrameLayout implements ViewPager.OnPageChangeListener {

	public interface OnPagerClickLisenter {
		void onPagerClickLisenter(int clickPosition);
	}

	/**
	 * In milliseconds: 4 seconds between automatic turns.
	 */
	private static final long AUTO_PLAY_DELAY = 4000;

	private final List<String> mImageUrls = new ArrayList<String>();
	private final List<String> mTitles = new ArrayList<String>();
	private ViewPager mPager;
	private LinearLayout mDots;
	private TextView mTitle;
	private OnPagerClickLisenter mListener;

	/** Turns to the next picture, and again after each delay. */
	private final Runnable mAutoPlay = new Runnable() {
		@Override
		public void run() {
			// Wraps past the last picture; with 3 pictures on item 2, (2+1)%3 moves to item 0. One
			// picture never turns.
			if (mImageUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImageUrls.size());
			}
			// Reposts itself on every run, so the loop only ends through removeCallbacks.
			postDelayed(this, AUTO_PLAY_DELAY);
		}
	};

	public CircleViewPage(Context context) {
		this(context, null);
	}

	public CircleViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Builds the default layout here so mPager, mDots and mTitle exist before the list form of
		// initPageView is called.
		initPageView(0);
	}

	/** Builds the banner from circle_viewpage_2 when type is 1, else from circle_viewpage. */
	public void initPageView(int type) {
		// Clears the old layout so a second call does not stack two banners. The new pager has no
		// adapter, so the list form must be called again afterwards.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(type == 1 ? R.layout.circle_viewpage_2 : R.layout.circle_viewpage,
				this);
		mPager = (ViewPager) findViewById(R.id.view_pager_content);
		mDots = (LinearLayout) findViewById(R.id.viewGroup);
		mTitle = (TextView) findViewById(R.id.video_page_text);
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Shows the pictures (titles may be null), from the first; with autoPlay the banner turns by
	 * itself every few seconds.
	 */
	public void initPageView(List<String> imageUrls, List<String> titles, boolean autoPlay) {
		// Copies the caller's lists, so later changes to them leave the banner as it is.
		mImageUrls.clear();
		mImageUrls.addAll(imageUrls);
		mTitles.clear();
		if (titles != null) {
			mTitles.addAll(titles);
		}
		// A new adapter on every call puts the pager back on the first picture.
		mPager.setAdapter(new BannerAdapter());
		mDots.removeAllViews();
		// The dots are 8dp square with 4dp margins on each side; the dot pictures are set by
		// onPageSelected.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mImageUrls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDots.addView(dot, lp);
		}
		// Paints the dots and the title for the first page, because the pager does not report the
		// initial selection.
		onPageSelected(0);
		// Removing first keeps repeated calls from running two loops at once.
		removeCallbacks(mAutoPlay);
		if (autoPlay) {
			postDelayed(mAutoPlay, AUTO_PLAY_DELAY);
		}
	}

	public void setOnPagerClickLisenter(OnPagerClickLisenter listener) {
		mListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoPlay);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_selected
					: R.drawable.dot_unselected);
		}
		// When there are fewer titles than pictures, the extra pages show an empty title; the
		// title view is hidden when there are no titles at all.
		mTitle.setText(position < mTitles.size() ? mTitles.get(position) : "");
		mTitle.setVisibility(mTitles.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mImageUrls.get(position), image, ImageLoaderUtil.OPTIONS_DEFULT);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onPagerClickLisenter(position);
					}
				}
			});
			container.addView(image);
			// The image view itself is the page key, which is what isViewFromObject compares
			// against.
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
