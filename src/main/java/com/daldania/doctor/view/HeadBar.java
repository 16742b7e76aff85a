/*
 * Builds a title bar by inflating a layout into itself and caching its views, then offers setters
 * for a left back icon, a centre title, one fixed right button and a row of extra right-side views
 * that can be added and later found by tag. Every constructor stores the context and runs
 * intiSelf, so all other methods rely on the fields it fills. By default the back icon finishes
 * the context as an Activity. Taps on the head area are timed to raise a double-tap callback.
 */
package com.daldania.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldania.doctor.R;

/**
 * 头部工具栏
 */
public class HeadBar extends RelativeLayout {

	/**
	 * Time in milliseconds of the previous tap on the head area; 0 means no tap yet, so the first
	 * tap only records its time.
	 */
	private long preTime; // 记录上次点击头部时间
	private long curTime;
	private OnDoubleClickListener doubleClick;
	public static final int LEFT_BTN_ID = R.id.headbar_left_btn;// 左边返回按钮
	public static final int RIGHT_BTN_ID = R.id.headbar_right_btn;// 右边按钮
	private TextView tvTitle;
	private ImageView btnBack;
	private Button btnOther;
	private Context context;
	private RelativeLayout headLayout;
	private View bottomLine;  //底部分割线
	private LinearLayout layoutRight;

	public HeadBar(Context context) {
		super(context);
		this.context = context;
		intiSelf();
	}

	public HeadBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		intiSelf();
	}

	public HeadBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		intiSelf();
	}

	public interface OnDoubleClickListener {
		public void onDoubleClickListener();
	}

	public void setOnDoubleClick(OnDoubleClickListener dc) {
		doubleClick = dc;
	}

	/**
	 * Inflates head_view with this bar as the parent, so the inflated views become its children,
	 * then caches references that every setter below dereferences.
	 */
	private void intiSelf() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.head_view, this);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		btnBack = (ImageView) findViewById(R.id.headbar_left_btn);
		tvTitle = (TextView) findViewById(R.id.headbar_title);
		btnOther = (Button) findViewById(R.id.headbar_right_btn);
		bottomLine = findViewById(R.id.headbar_bottom_line);
		layoutRight = (LinearLayout) findViewById(R.id.headbar_right_layout);

		// Clears any padding set on the bar itself so the inflated layout reaches its edges.
		setPadding(0, 0, 0, 0);
		
		// Default back action; setBackBtnListener replaces this listener rather than adding to it.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = (Activity) context;
				activity.finish();
			}
		});
		// 两次点击间隔小于500毫秒视为双击
		headLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: taps at 1000 and 1300 ms differ by 300, which is under 500, so the
				// callback fires; a third tap at 1600 also fires because the window is always
				// measured from the tap just before.
				curTime = System.currentTimeMillis();
				if (preTime == 0) {
					preTime = curTime;
				} else {
					// With no listener set, taps still update preTime, so a listener set later
					// only reacts to taps made after that.
					if (curTime - preTime < 500 && doubleClick != null) {
						doubleClick.onDoubleClickListener();
						preTime = curTime;
					}
					preTime = curTime;
				}
			}
		});
	}

	/**
	 * return按钮是否显示
	 * @param unShow
	 */
	public void setReturnBtnGone(boolean unShow) {
		if (unShow) {
			btnBack.setVisibility(View.GONE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
		}
		// The left label copies the icon's visibility, so hiding the back icon hides its text as
		// well.
		findViewById(R.id.headbar_left_text).setVisibility(btnBack.getVisibility());
	}

	public void setBackBtnListener(OnClickListener listener) {
		btnBack.setOnClickListener(listener);
	}

	/**
	 * 设置中间title文字
	 * @param text
	 */
	public void setTitleTvString(String text) {
		tvTitle.setText(text);
	}
	
	public void setTitleTvString(int text) {
		tvTitle.setText(text);
	}

	public String getTitleString() {
		return tvTitle.getText().toString();
	}
	
	/**
	 * 设置右边按钮背景和文字
	 * @param resid  背景资源
	 * @param name   文字资源
	 * @param listener  监听器
	 */
	public void setOtherBtnBg(int resid, int name, OnClickListener listener) {
		btnOther.setBackgroundResource(resid);
		setOtherBtnText(name, listener);
	}

	/**
	 * 设置右边按钮文字
	 */
	public void setOtherBtnText(int name, OnClickListener listener) {
		// Setting text also makes the right button visible, so a button hidden by hideOtherBtn
		// reappears whenever its text is set.
		btnOther.setText(name);
		btnOther.setOnClickListener(listener);
		btnOther.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮背景和文字
	 * @param resid  背景资源
	 * @param text    字符串
	 * @param listener  监听器
	 */
	public void setOtherBtnBg(int resid, String text, OnClickListener listener) {
		btnOther.setBackgroundResource(resid);
		setOtherBtnText(text, listener);
	}

	/**
	 * 设置右边按钮字符串
	 */
	public void setOtherBtnText(String name, OnClickListener listener) {
		btnOther.setText(name);
		btnOther.setOnClickListener(listener);
		btnOther.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏右侧button
	 */
	public void hideOtherBtn() {
		btnOther.setVisibility(View.GONE);
	}

	/**
	 * 显示右侧button
	 */
	public void showOtherBtn() {
		btnOther.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧button是否可以点击
	 * @param clickable
	 */
	public void setEnableOtherBtn(boolean clickable) {
		btnOther.setEnabled(clickable);
	}

	/**
	 * 增加一个右侧按钮
	 * @param tag   用于标识View的唯一性
	 * @param resid   背景
	 * @param text    内容
	 * @param listener  监听器
	 */
	public void addRightBtn(Object tag, int resid, String text, OnClickListener listener) {
		// The new view takes the fixed right button's layout params so it gets the same sizing,
		// and it is appended after any views already in the right row.
		TextView btn = new TextView(context);
		btn.setText(text);
		btn.setBackgroundResource(resid);
		btn.setClickable(true);
		btn.setOnClickListener(listener);
		btn.setLayoutParams(btnOther.getLayoutParams());
		btn.setTag(tag);
		layoutRight.addView(btn);
	}

	/**
	 * 增加一个右侧按钮
	 * @param resid
	 * @param text
	 * @param listener
	 */
	public void addRightBtn(int resid, String text, OnClickListener listener) {
		// Every button added through this overload gets the same tag, so the tag-based update and
		// visibility methods cannot tell them apart.
		addRightBtn("", resid, text, listener);
	}

	/**
	 * 更新右侧按钮
	 * @param tag
	 * @param resid
	 * @param text
	 * @param listener
	 */
	public void updateRightBtn(Object tag, int resid, String text, OnClickListener listener) {
		// The lookup uses equals on the tag within the right row; with no match, nothing changes.
		TextView view = (TextView) layoutRight.findViewWithTag(tag);
		if (view != null) {
			view.setClickable(true);
			view.setOnClickListener(listener);
			view.setText(text);
			view.setBackgroundResource(resid);
		}
	}

	/**
	 * Unlike the four-argument form, this keeps the view's current listener and clickable state.
	 */
	public void updateRightBtn(Object tag, int resid, String text) {
		TextView view = (TextView) layoutRight.findViewWithTag(tag);
		if (view != null) {
			view.setText(text);
			view.setBackgroundResource(resid);
		}
	}

	/**
	 * 根据tag设置对应右侧按钮的可见性
	 * @param tag
	 * @param visibility  可视否 VISIBLE和GONE
	 */
	public void setRightBtnVisibility(Object tag, int visibility) {
		TextView view = (TextView) layoutRight.findViewWithTag(tag);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	@Override
	public void setBackgroundColor(int resId) {
		headLayout.setBackgroundColor(context.getResources().getColor(resId));
	}

	public void setTitleTextColor(int resId) {
		tvTitle.setTextColor(context.getResources().getColor(resId));
	}

	@Override
	public void addView(View view) {
		layoutRight.addView(view);
	}
	
	public void setBottomLineShow(boolean isShow) {
		// Only hides; passing true does not bring back a line that was hidden before.
		if (!isShow) {
			bottomLine.setVisibility(GONE);
		}
	}

}
