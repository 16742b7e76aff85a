/*
 * Horizontal scroller whose single child is a ViewGroup of pages; on an early measure each page's
 * width is set to the screen width. The strip scrolls only through onPageScrolled, which callers
 * drive from pager callbacks, since all touch events are consumed. onPageSelected and
 * onPageScrollStateChanged do nothing.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.daldania.doctor.util.MyLog;

public class PagerSlidingButtonStrip extends HorizontalScrollView {
	
	private static final String TAG = "PagerSlidingButtonStrip";
	/**
	 * Screen width in pixels, read once from the default display in the constructor.
	 */
	private int moblieWidth = 0;
	
	public PagerSlidingButtonStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
        DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		moblieWidth = outMetrics.widthPixels;
		setHorizontalScrollBarEnabled(false); 
	}

	public PagerSlidingButtonStrip(Context context) {
		this(context, null);
	}
	
	/**
	 * defStyleAttr is ignored; this delegates to the two-argument constructor.
	 */
	public PagerSlidingButtonStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs);
	}
	
	public void onPageSelected(int position) {
		
	}
	
	public void onPageScrollStateChanged(int state) {
		
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		/**
		 *  1、 首先获取 position 并且赋值 备用，
			2、 根据position getchildAt 这个position得到 这个 子类的宽度 也就是一个滑动的单位
			3、 如果position 为0， 就按照偏移量移动，如果不为0 则按照单位的宽度 *个数 再加上偏移量移动 （）
		 */
		
		MyLog.i(TAG, "position:"+position);
		MyLog.i(TAG, "positionOffset:"+positionOffset);
		
		// Requires child 0 to be a ViewGroup with a child at position. Example: pages 1080 wide,
		// position 2 and offset 300 scroll to 2460; the width of the page at position stands in
		// for all earlier pages, which only holds when all pages share one width.
		View view = getChildAt(0);
		ViewGroup wrapper = (ViewGroup) view;
		int childWidth = wrapper.getChildAt(position).getWidth();
		
		int scrollYTo = positionOffsetPixels;
		if(position > 0) {
			scrollYTo = childWidth * position + positionOffsetPixels;
		}
		
		// The computed value is the x offset; y stays 0.
		scrollTo(scrollYTo, 0);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        super.onLayout(changed, l, t, r, b);  
        // After the first layout that reports a change, onMeasure stops resizing pages, so pages
        // added later keep their own width.
        if (changed) {  
            once = false;  
        }  
    }  
	
    private boolean once=true;
    
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
          
        // super.onMeasure has already run with the old widths, so the screen width set here
        // applies on a later measure pass.
        if (once) {  
            // 每个子项宽度设为屏幕宽度
            ViewGroup wrapper= (ViewGroup) getChildAt(0);  
            for (int i= 0; i < wrapper.getChildCount(); i++) {  
                wrapper.getChildAt(i).getLayoutParams().width = moblieWidth;  
            }  
        }  
    }

    // 屏蔽手指拖动滑动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Returning true without calling super consumes every touch, so finger drags never scroll
    	// the strip.
    	return true;
    }
}
