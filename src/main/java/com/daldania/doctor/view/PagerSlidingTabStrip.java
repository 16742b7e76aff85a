/*
 * Turns a ViewPager's adapter into a row of tab views held in one horizontal LinearLayout.
 * setViewPager must come first, because notifyDataSetChanged reads the pager and its adapter. From
 * then on PageListener feeds the current position and scroll fraction into mCurrentPosition and
 * mCurrentPositionOffset. onDraw uses those two to place the indicator between two tabs, and
 * scrollToChild uses them to keep the current tab in view. The selected page is kept apart in
 * mSelectedPosition and only decides the title colours set by updateTabStyles. Style setters
 * change a field and then either restyle the tabs or redraw the strip.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles, with an
 * indicator under the current tab that follows the paging. Tapping a tab shows its page. An
 * adapter that is a {@link CustomTabProvider} gives each tab's view; the title goes into the
 * first TextView in it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * A custom tab view without any TextView gets no title.
	 */
	public interface CustomTabProvider {
		View getPageCustomView(int position);
	}

	private final LinearLayout mTabsContainer;
	private final PageListener mPageListener = new PageListener();
	private final Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private ViewPager mPager;
	private int mTabCount;
	/** The page the pager is scrolled to, and how far toward the next one. */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	/**
	 * Only changes when a page is selected; used by updateTabStyles to choose the title colour.
	 */
	private int mSelectedPosition;
	/**
	 * Last value given to scrollTo, so repeated scroll steps to the same spot do not scroll again.
	 */
	private int mLastScrollX;

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mDividerWidth;
	private int mTabPadding;
	private int mScrollOffset;
	private int mTabBackgroundResId;
	private boolean mShouldExpand;
	private boolean mTextAllCaps;
	private int mTabTextSize;
	/**
	 * Both title colours start out the same, so the selected tab does not stand out by colour
	 * until one of the colour setters is called.
	 */
	private int mTabTextColor = 0xFF666666;
	private int mTabTextSelectedColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport makes the tab row at least as wide as the strip, which lets mShouldExpand
		// spread the tabs across it.
		setFillViewport(true);
		// Without this the strip, as a view group, would skip onDraw, and the indicator, underline
		// and dividers would not appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		mIndicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, mIndicatorColor);
		mUnderlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, mUnderlineColor);
		mDividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, mDividerColor);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight,
				dp(3, dm));
		mUnderlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight,
				dp(1, dm));
		mDividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding,
				dp(12, dm));
		mDividerWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerWidth, dp(1, dm));
		mTabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight,
				dp(24, dm));
		mScrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52, dm));
		mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0);
		mShouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
		mTextAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, false);
		a.recycle();
		// Defaults to 12sp converted to pixels; setTextSize replaces it with a raw pixel value.
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);
		mDividerPaint.setStrokeWidth(mDividerWidth);
	}

	private static int dp(int value, DisplayMetrics dm) {
		// At a density factor of 2, dp(52) gives 104 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
	}

	/** Takes the pager's page changes; other listeners go through setOnPageChangeListener. */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener already on the pager; other code should listen through
		// setOnPageChangeListener so it still gets every callback.
		pager.setOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		// Every tab is rebuilt from scratch, so views from a CustomTabProvider are asked for again
		// each time this is called.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			View tab = adapter instanceof CustomTabProvider ? ((CustomTabProvider) adapter).getPageCustomView(i)
					: new TextView(getContext());
			TextView title = findTextView(tab);
			if (title != null) {
				title.setText(adapter.getPageTitle(i));
				title.setGravity(Gravity.CENTER);
				title.setSingleLine();
			}
			addTab(i, tab);
		}
		mCurrentPosition = mSelectedPosition = mPager.getCurrentItem();
		updateTabStyles();
		// Posted because tab positions are only known after the new tabs are laid out; scrolling
		// at once would read a left of 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, View tab) {
		tab.setFocusable(true);
		// Each listener captures its own position, so tabs must be rebuilt when the adapter's
		// pages change.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		mTabsContainer.addView(tab, position);
	}

	/**
	 * Depth-first search that returns the first TextView found, or null if there is none.
	 */
	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View tab = mTabsContainer.getChildAt(i);
			// With expand on, each tab gets weight 1 and zero width, so all tabs share the row
			// equally; otherwise each tab is as wide as its content.
			tab.setLayoutParams(mShouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			if (mTabBackgroundResId != 0) {
				tab.setBackgroundResource(mTabBackgroundResId);
			}
			TextView title = findTextView(tab);
			if (title != null) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
				title.setTextColor(i == mSelectedPosition ? mTabTextSelectedColor : mTabTextColor);
				title.setAllCaps(mTextAllCaps);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		// Guards against the scroll step posted from notifyDataSetChanged, or a pager callback,
		// arriving for a tab that no longer exists.
		if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab at rest stays flush with the left edge. Any other tab is kept
		// mScrollOffset in from it: a tab whose left is 300 with a 104 px offset scrolls to 196.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabCount == 0 || mCurrentPosition >= mTabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// During a swipe the indicator's edges move linearly toward the next tab. With the current
		// tab at 0..100, the next at 100..250 and an offset of 0.5, the indicator spans 50..175.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft += mCurrentPositionOffset * (nextTab.getLeft() - lineLeft);
			lineRight += mCurrentPositionOffset * (nextTab.getRight() - lineRight);
		}
		mRectPaint.setColor(mIndicatorColor);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
		mRectPaint.setColor(mUnderlineColor);
		// The underline spans the full tab row, not just the visible part, so it scrolls with the
		// tabs.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
		mDividerPaint.setColor(mDividerColor);
		// A divider sits at the right edge of every tab except the last, inset by mDividerPadding
		// at top and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			if (position < mTabsContainer.getChildCount()) {
				// Converts the page fraction into pixels of the current tab's width, so the strip
				// scrolls in step with the swipe.
				scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When paging stops, snaps the scroll to the settled page's tab with no leftover
				// offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

	public View getChildTabViewAt(int position) {
		// Returns null for a position outside the tabs, as ViewGroup.getChildAt does.
		return mTabsContainer.getChildAt(position);
	}

	/** Text size of the titles in pixels. */
	public void setTextSize(int textSizePx) {
		mTabTextSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		// Takes a colour resource id, while setTabTextSelectedColor takes a colour value directly.
		mTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setTabTextSelectedColor(int color) {
		mTabTextSelectedColor = color;
		updateTabStyles();
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		mIndicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColorResource(int resId) {
		mDividerColor = getResources().getColor(resId);
		invalidate();
	}
}
