/*
 * Search box made from an inflated layout with an edit field, a search button and a clear icon. It
 * reads a "hint" attribute from the raw attribute set and shows the clear icon only while the
 * field has text. A touch-up near the right edge of the field clears it. Setup runs in a fixed
 * order because the controls apply the hint read from attributes.
 */
package com.daldania.doctor.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;

public class SearchWidget extends LinearLayout implements TextWatcher {
	private EditText searchContentText = null;
	private Button searchButton = null;
	private ImageView clearButton = null;
	private AttributeSet attrs = null;
	private String hint = "";
	private Context context = null;
	/**
	 * hint属性名
	 */
	public static final String HINT_NAME = "hint";

	public SearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a null context nothing is inflated, and the view fields stay null.
		if (context != null) {
			this.context = context;
			this.attrs = attrs;
			Init();
		}
	}

	private void Init() {
		// Attributes must be read before the controls are inflated, since InitControls applies the
		// hint; events are bound last, once the views exist.
		InitAttrs();
		InitControls();
		InitLayout();
		BindingEvents();
	}

	private void InitLayout() {
		this.setOrientation(HORIZONTAL);
	}

	private void InitAttrs() {
		// Names are compared without a namespace and the first match wins; if there is none, the
		// hint stays empty.
		for (int i = 0; i < this.attrs.getAttributeCount(); i++) {
			String attrName = this.attrs.getAttributeName(i);
			if (attrName.equals(HINT_NAME)) {
				hint = this.attrs.getAttributeValue(i);
				break;
			}
		}
	}

	private void InitControls() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_lan, this);
		searchContentText = (EditText) findViewById(R.id.search_edit);
		searchButton = (Button) findViewById(R.id.search_btn);
		clearButton = (ImageView) findViewById(R.id.clear_button);
		searchContentText.setHint(hint);
		
	}
	private void BindingEvents() {
		// The text watcher drives the clear icon, and the touch listener handles taps in the clear
		// zone.
		searchContentText.addTextChangedListener(this);
		searchContentText.setOnTouchListener(this.onTouchListener);
	}

	public void setSearchOnClickListener(OnClickListener onclickListener) {
		this.searchButton.setOnClickListener(onclickListener);
	}

	public void setSearchOnEditorActionListener(
			TextView.OnEditorActionListener onEditorActionListener) {
		this.searchContentText.setOnEditorActionListener(onEditorActionListener);
	}

	public String getSearchData() {
		return this.searchContentText.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Editable data = s;
		// TextUtils.isEmpty treats both null and empty as empty, so the icon hides in either case.
		if (TextUtils.isEmpty(data)) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	// 点击输入框右侧区域时清空内容
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				int x = (int) event.getX();
				String data = searchContentText.getText().toString();
				// The clear zone is the last 88 pixels of the field's width, and only counts when
				// there is text; for example, width 600 means x above 512. Returning false
				// otherwise lets the field handle the touch normally.
				if (!TextUtils.isEmpty(data) && x > v.getWidth() - 88) {
					Clear(event);
					handle = true;
				}
				break;
			}
			default:
				break;
			}
			return handle;
		}

		private void Clear(MotionEvent event) {
			// The up event is still passed to the field while its input type is switched off, then
			// the type is restored before the text is cleared; clearing fires afterTextChanged,
			// which hides the icon.
			int cacheInputType = searchContentText.getInputType();// 备份EditText原始输入类型
			searchContentText.setInputType(InputType.TYPE_NULL);// 设置EditText输入类型为空，此处主要用来禁用系统键盘事件，并非是屏蔽文本编辑交互功能
			searchContentText.onTouchEvent(event);
			searchContentText.setInputType(cacheInputType);
			searchContentText.setText("");
		}
	};

	public void setText(final String searchkey) {
		// Setting text runs afterTextChanged, so the clear icon follows the new content.
		searchContentText.setText(searchkey);
		searchContentText.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	public void setHint(final String hintString) {
		hint=hintString;
		searchContentText.setHint(hintString);
		searchContentText.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}
	
}
