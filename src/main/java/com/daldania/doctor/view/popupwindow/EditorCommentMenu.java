/*
 * Builds a popup for commenting on a medicine: one row per label group with toggleable option
 * buttons, plus a free-text comment box, an anonymity checkbox and a commit button.
 * notifyLabelList stores the groups, and resetLabelList inflates a row per group, tagging each row
 * and its WordWrapView with the group and each option button with its content. A single onClick
 * handles three things: option toggles (clearing the group's buttons first for select type 1),
 * expanding or collapsing the edit area, and commit. Commit walks the rows, requires a pick in
 * every group and at most MAX_ITEM_COUNT picks per group, serialises the picks to JSON and passes
 * comment text, JSON and checkbox state to the listener.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.medicine.bean.MedicineLabel;
import com.daldania.doctor.medicine.bean.MedicineLabel.MedicineLabelContent;
import com.daldania.doctor.medicine.bean.MedicineLabelList;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.WordWrapView;

import java.util.ArrayList;
import java.util.List;

public class EditorCommentMenu extends BaseMenu {

	private static final String TAG = "EditorCommentMenu";

	/**
	 * Upper bound on chosen contents within one label group at commit; a group with three picks
	 * aborts the commit with a toast.
	 */
	private static final int MAX_ITEM_COUNT = 2;

	private ImageView mArrowView;

	private LinearLayout mOpenView;

	private LinearLayout mLabelParentView;
	
	private EditText mEditTextView;
	
	private CheckBox mCheckBox;

	private Button mCommitBtn;

	private Context mContext;

	private TextView mOpenOrCloseTextView;

	/**
	 * 展开或收缩编辑框
	 */
	private LinearLayout mEditGroupView;

	/**
	 * Last groups passed to notifyLabelList, kept so that resetLabelList can rebuild the rows
	 * again later.
	 */
	private List<MedicineLabel> mMedicineLabelList;
	
	/**
	 * Receives the commit result; when unset, commit still validates but nothing is delivered.
	 */
	private OnEditorCommentCommitListener mOnEditorCommentCommitListener;

	public EditorCommentMenu(Context context, View attachView) {
		super(context, attachView);
	}

	/**
	 * 提交按钮、展开按钮或者选择按钮的事件监听
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		
		// Stays empty when no group has a pick, so the listener may receive an empty label JSON.
		String json = "";
		int itemCount = 0;
		int postCount = 0;
		switch (view.getId()) {
		
		case R.id.commit_btn:
			
			// 获取标签的json数据
			if(null != mLabelParentView && mLabelParentView.getChildCount() > 0){
				
				View parentItemView = null;
				
				List<MedicineLabel> medicineLabelList = new ArrayList<MedicineLabel>();
				
				for (int i = 0; i < mLabelParentView.getChildCount(); i++) {
					
					// 父亲视图
					parentItemView = mLabelParentView.getChildAt(i);
					
					// 父亲布局的tag放的是之前的label
					MedicineLabel medicineLabelTag = (MedicineLabel)parentItemView.getTag();
					
					// A fresh label copies only id, select type and title from the row's tag, so
					// the content list it carries holds just this commit's picks instead of every
					// option.
					MedicineLabel medicineLabel = new MedicineLabel();
					medicineLabel.setId(medicineLabelTag.getId());
					medicineLabel.setSelectType(medicineLabelTag.getSelectType());
					medicineLabel.setTitle(medicineLabelTag.getTitle());
					
					int selectType = medicineLabel.getSelectType();
					
					// 处理wordwrapview选中数据
					WordWrapView wordWrapView = (WordWrapView)parentItemView.findViewById(R.id.wordwrap_view);
					
					View itemView = null;
					
					boolean isHaveCheck = false;
					
					List<MedicineLabelContent> medicineLabelContentList = new ArrayList<MedicineLabelContent>();
					
					if(null != wordWrapView && wordWrapView.getChildCount() > 0){
						
						for (int j = 0; j < wordWrapView.getChildCount(); j++) {
							
							// 显示视图
							itemView = wordWrapView.getChildAt(j);
							
							// For any select type other than 1, resetLabelList appends the
							// custom-text item last, so the final child is read as an EditText;
							// with type 1 every child is an option button.
							if(j == wordWrapView.getChildCount() - 1 && 1 != selectType ){
								
								// 如果是最后一项自定义项,
								EditText editText = (EditText)itemView.findViewById(R.id.edit_view);
								
								if(null != editText){
									
									String diyTxt = editText.getText().toString().trim();
									
									// Blank custom text counts as no pick; non-blank text becomes
									// a content with only its name set.
									if(StringUtil.isNotEmpty(diyTxt)){
										
										isHaveCheck = true;
										
										MedicineLabelContent medicineLabelContent = new MedicineLabelContent();
										medicineLabelContent.setName(diyTxt);
										
										medicineLabelContentList.add(medicineLabelContent);
										
									}
								}
								
							}else{
								
								Button selectBtn = (Button)itemView.findViewById(R.id.select_btn);
								
								// Selection state lives on the button itself, toggled in the
								// select_btn case, and its tag holds the content object attached
								// when the row was built.
								if(null != selectBtn && selectBtn.isSelected()){
									
									isHaveCheck = true;
									
									MedicineLabelContent medicineLabelContent = (MedicineLabelContent)selectBtn.getTag();
									
									if(null != medicineLabelContent){
										
										medicineLabelContentList.add(medicineLabelContent);
										
									}
								}
								
							}
							
						}
						
						// Counts this group's picks with custom text included; two selected
						// buttons plus custom text gives 3, which exceeds MAX_ITEM_COUNT and ends
						// the commit without calling the listener.
						itemCount = medicineLabelContentList.size();
						
						if(itemCount > MAX_ITEM_COUNT){
							ToastUtils.show(mContext, R.string.medicine_add_comment_item_max_label_limit_tip);
							return;
						}
					}
					
					// 选中了单个标签
					if(isHaveCheck){
						
						// Only groups with at least one pick are added, and postCount later counts
						// exactly these.
						medicineLabel.setMedicineLabelContentList(medicineLabelContentList);
						
						medicineLabelList.add(medicineLabel);
						
					}
					
				}
				
				if(medicineLabelList.isEmpty() == false){
					
					MedicineLabelList labelData = new MedicineLabelList();
					labelData.setMedicineLabelList(medicineLabelList);
					// All picked groups are serialised together through MedicineLabelList.
					json = labelData.toJson();
					
					postCount = medicineLabelList.size();
					
					MyLog.d(TAG, " label json." + "=" + json);
				}
				
			}
			
			int childCount = mLabelParentView.getChildCount();
			
			// Every row must contribute a group: with 3 rows and picks in only 2, postCount is 2
			// and the commit stops with a toast. With no rows, both counts are 0 and the commit
			// goes ahead.
			if(childCount != postCount){
				ToastUtils.show(mContext, R.string.medicine_add_comment_label_limit_tip);
				return;
			}
			
			// Comment text is trimmed and may be empty, since only the labels are validated here.
			String content = mEditTextView.getText().toString().trim();
			
			if(null != mOnEditorCommentCommitListener){
				
				mOnEditorCommentCommitListener.onEditorCommentCommit(content, json, mCheckBox.isChecked());
				
			}
			
			break;

		case R.id.open_view:
			
			// Called before the visibility flips, because startAnimation picks its animation from
			// the current visibility.
			startAnimation();
			
			mEditGroupView.setVisibility(mEditGroupView.getVisibility() == View.GONE 
					? View.VISIBLE : View.GONE);
			
			// The label reads the state just set: edit_open while collapsed, edit_close while
			// expanded.
			mOpenOrCloseTextView.setText(mEditGroupView.getVisibility() == 
					View.GONE ? mContext.getResources().getString(R.string.edit_open) 
							: mContext.getResources().getString(R.string.edit_close));
			
			break;
			
		case R.id.select_btn :
			
			// 我们选中者标签限制条件.,如果是属于单选，设置为false，如果是属于多选，我们什么都不用做 
			WordWrapView wordWrapView = (WordWrapView)view.getParent().getParent();
			
			// The button sits inside an item layout whose parent is the WordWrapView;
			// resetLabelList set that view's tag to the owning label group.
			if(null != wordWrapView){
				
				MedicineLabel medicineLabel = (MedicineLabel)wordWrapView.getTag();
				
				if(null != medicineLabel){
					
					int selectType = medicineLabel.getSelectType();
					
					// 说明是属于单选
					if(1 == selectType){
						
						// Select type 1 is single choice: every button in the group is cleared
						// first, so the toggle below always ends with only the clicked button
						// selected, even when it was already selected.
						int childCount1 = wordWrapView.getChildCount();
						
						for (int i = 0; i < childCount1; i++) {
							
							View parentView = wordWrapView.getChildAt(i);
							
							Button selectBtn = (Button)parentView.findViewById(R.id.select_btn);
							
							if(null != selectBtn){
								
								selectBtn.setSelected(false);
							}
							
						}
						
					}
					
				}
				
			}
			
			Button btn = (Button)view;
			
			// For other types this flips only the clicked button, allowing several picks that
			// commit later caps.
			if(btn.isSelected()){
				
				btn.setSelected(false);
				
			}else{
				
				btn.setSelected(true);
				
			}
			
			break;

		default:
			
			super.onClick(view);
			
			break;
		}
	}

	/**
	 * 提交评论的监听
	 * 
	 * @param onEditorCommentCommitListener
	 */
	public void setOnEditorCommentCommitListener(OnEditorCommentCommitListener onEditorCommentCommitListener) {
		this.mOnEditorCommentCommitListener = onEditorCommentCommitListener;
	}

	/**
	 * 箭头方向旋转
	 */
	private void startAnimation() {
		// 加载动画
		int animRes = mEditGroupView.getVisibility() == View.GONE 
				? R.anim.open_or_close_edit_close : R.anim.open_or_close_edit_open;
		// Chosen from the visibility before onClick toggles it, so a hidden edit group that is
		// about to open loads open_or_close_edit_close.
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext, animRes);
		// 匀速动画
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// 保持动画结束时的角度
		operatingAnim.setFillAfter(true);
		// Only the arrow view is animated; the edit group itself just switches visibility.
		mArrowView.startAnimation(operatingAnim);
	}

	@Override
	protected void initView(Context context, View convertView) {
		super.initView(context, convertView);
		this.mContext = context;
		mArrowView = (ImageView) convertView.findViewById(R.id.arrow);
		mOpenView = (LinearLayout) convertView.findViewById(R.id.open_view);
		mLabelParentView = (LinearLayout) convertView.findViewById(R.id.label_view);
		mEditTextView = (EditText)convertView.findViewById(R.id.comment_edit);
		mCheckBox = (CheckBox)convertView.findViewById(R.id.chk);
		mCommitBtn = (Button)convertView.findViewById(R.id.commit_btn);
		mEditGroupView = (LinearLayout) convertView.findViewById(R.id.edit_group_view);
		mOpenOrCloseTextView = (TextView)convertView.findViewById(R.id.open_or_close_txt);
		// 点击标题事件，控制选择菜单的显示和隐藏
		mOpenView.setOnClickListener(this);
		// Option buttons are wired later in resetLabelList, because they exist only after the rows
		// are inflated.
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.editor_comment_menu;
	}

	/**
	 * 编辑评论的时候提交的回调
	 * 
	 */
	public interface OnEditorCommentCommitListener {
		public void onEditorCommentCommit(String content,String labelJson,boolean isAnonymous);
	}

	/**
	 * 设置数据源
	 */
	public void notifyLabelList(List<MedicineLabel> medicineLabelList) {
		// Stored before rebuilding so that a later resetLabelList call reuses the same groups.
		this.mMedicineLabelList = medicineLabelList;
		resetLabelList();
	}
	
	/**
	 * 如果需要重新加载数据源，这个方法需要来回调
	 */
	public void resetLabelList(){
		// A null or empty list skips the rebuild and leaves any existing rows in place, but the
		// comment text and checkbox below are still cleared.
		if(null != mMedicineLabelList && mMedicineLabelList.isEmpty() == false){
			
			mLabelParentView.removeAllViews();

			// 遍历标签,为父布局添加数据
			for (MedicineLabel medicineLabel : mMedicineLabelList) {

				// 一条标签
				View convertView = LayoutInflater.from(mContext).inflate(R.layout.medicine_comment_label_menu_item, null, false);

				// title
				TextView titleView = (TextView) convertView.findViewById(R.id.title_txt);

				WordWrapView wordWrapView = (WordWrapView) convertView.findViewById(R.id.wordwrap_view);

				// 設置标题
				titleView.setText(medicineLabel.getTitle());

				// 设置id
				convertView.setId(medicineLabel.getId());
				
				// 设置tag
				convertView.setTag(medicineLabel);
				
				// The same group is tagged on the row, which commit reads, and on the
				// WordWrapView, which the select_btn click reads.
				wordWrapView.setTag(medicineLabel);

				List<MedicineLabelContent> medicineLabelContentList = medicineLabel.getMedicineLabelContentList();

				if(null != medicineLabelContentList && medicineLabelContentList.isEmpty() == false){

					for (MedicineLabelContent medicineLabelContent : medicineLabelContentList) {

						View itemView = LayoutInflater.from(mContext).inflate(R.layout.medicine_comment_label_item_select_item, null, false);

						Button selectBtn = (Button) itemView.findViewById(R.id.select_btn);

						selectBtn.setText(medicineLabelContent.getName());
						
						selectBtn.setTag(medicineLabelContent);
						
						// Each option button routes its clicks to the select_btn case of onClick.
						selectBtn.setOnClickListener(EditorCommentMenu.this);
						
						// 添加到布局中
						wordWrapView.addView(itemView);
					}
				}

				int selectType = medicineLabel.getSelectType();

				// 除了单选，这个都有自定义
				if(1 != selectType){

					// The custom-text item gets no listener; commit reads its EditText directly as
					// the group's last child.
					View diyItemView = LayoutInflater.from(mContext).inflate(R.layout.medicine_comment_label_item_edit_item, null, false);
					// 添加到布局中
					wordWrapView.addView(diyItemView);
				}

				// 添加到父布局
				mLabelParentView.addView(convertView);
			}
			
		}
		
		// 初始化edittext
		mEditTextView.setText("");
		
		// 取消checkbox选中
		mCheckBox.setChecked(false);
	}
}
