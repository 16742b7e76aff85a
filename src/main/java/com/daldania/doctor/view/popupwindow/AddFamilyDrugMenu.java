/*
 * Shows a centered popup for picking one family member from a list saved as JSON, and hands the
 * choice to a listener on commit. BaseMenu's constructor inflates the layout and calls initView,
 * which wires the click handlers and immediately loads the data. Selection lives in each Family's
 * checked flag. Loading checks the first entry, tapping a row or grid item clears every flag and
 * checks the tapped one, and commit reports the first checked entry. The member rows are rebuilt
 * from scratch on each selection change, and each row carries its Family as its view tag.
 */
package com.daldania.doctor.view.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.FamilyList.Family;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.SharedPreConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;

import java.util.List;

/**
 * 添加药品到家庭成员弹出窗
 * 
 * 
 */
public class AddFamilyDrugMenu extends BaseMenu implements
		OnItemClickListener {
	private ExtendGridView mGridView;
	private LinearLayout mMemberView;

	private FamilyAdater mFamilyAdater;
	private Context mContext;
	private OnChooseFamilyCommitListener mOnChooseFamilyCommitListener;
	/**
	 * Shared selection state read by the rows, the grid and commit. It stays null until initData
	 * finds saved JSON.
	 */
	private List<FamilyList.Family> mFamilyList;

	/**
	 * All setup happens in initView, which BaseMenu's constructor calls before this constructor
	 * body finishes.
	 */
	public AddFamilyDrugMenu(Context context, View anchor) {
		super(context, anchor);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.add_drug_to_family_menu;
	}

	@Override
	protected void initView(Context context, View v) {
		super.initView(context, v);
		// Kept for inflating member rows later in notifyFamilyMemberList.
		mContext = context;

		mGridView = (ExtendGridView) v.findViewById(R.id.gridview);
		mMemberView = (LinearLayout) v.findViewById(R.id.member_view);
		// These clicks route to this class's onClick, where both cancel_btn and group_view simply
		// dismiss the popup.
		v.findViewById(R.id.cancel_btn).setOnClickListener(this);
		v.findViewById(R.id.commit_btn).setOnClickListener(this);
		v.findViewById(R.id.group_view).setOnClickListener(this);

		mFamilyAdater = new FamilyAdater(context);
		mGridView.setAdapter(mFamilyAdater);
		mGridView.setOnItemClickListener(this);
		// Loading runs during construction, so the member rows exist before the caller can show
		// the popup.
		initData(context);
	}

	public void setOnChooseFamilyCommitListener(
			OnChooseFamilyCommitListener onChooseFamilyCommitListener) {
		this.mOnChooseFamilyCommitListener = onChooseFamilyCommitListener;
	}

	public void showPopupWindow() {
		// Overrides the base version so this menu always opens centered.
		mPopupWindow.showPopupWindowAtLocation(Gravity.CENTER);
	}
   
	/**
	 * 
	 * @description 初始化本地数据
	 * @param context
	 * @return void
	 */
	public void initData(Context context) {
		// When the saved JSON is empty nothing below runs, so mFamilyList and the rows keep their
		// previous state.
		String familyJson = SharedPreferencesUtils.getSavedJson(context,
				SharedPreConstants.FAMILY_LIST);

		List<Family> list = null;
		if (StringUtil.isNotEmpty(familyJson)) {
			list = JSONHelper.getList(familyJson, Family.class);
			if (list != null && !list.isEmpty()) {
				// Only the first member is checked, so a default choice exists. For a three-member
				// list the flags become true, false, false.
				int index = 0;
				for (Family family : list) {
					if (index == 0) {
						family.setChecked(true);
					} else {
						family.setChecked(false);
					}
					index++;
				}
			}
			// This is assigned even when parsing yields null. In that case the list is cleared
			// while the old rows stay, because notifyFamilyMemberList returns early.
			mFamilyList = list;
			notifyFamilyMemberList(list);
		}
	}

	private void notifyFamilyMemberList(List<FamilyList.Family> list) {
		if (mMemberView == null || list == null || list.isEmpty()) {
			return;
		}
		// Rows are rebuilt on every call, so the highlighted row always follows the current
		// checked flags.
		mMemberView.removeAllViews();
		for (Family family : list) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.family_item, null, false);
			LinearLayout familyItemView = (LinearLayout) view
					.findViewById(R.id.family_item_view);
			ImageView iconView = (ImageView) view.findViewById(R.id.icon_head);
			TextView nameTxt = (TextView) view.findViewById(R.id.name_txt);

			// A sex of 1 or 2 picks the man or woman icon, and any other value gets the default
			// icon.
			int sex = family.sex;
			if (1 == sex) {
				iconView.setImageResource(R.drawable.icon_man);
			} else if (2 == sex) {
				iconView.setImageResource(R.drawable.icon_woman);
			} else {
				iconView.setImageResource(R.drawable.icon_mrtx);
			}

			nameTxt.setText(family.name);
			// The tag lets onClick recover which Family a tapped row stands for.
			familyItemView.setTag(family);
			familyItemView.setOnClickListener(this);

			boolean isCheck = family.isChecked();
			if (isCheck) {
				familyItemView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.medicine_list_selected));
			} else {
				familyItemView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_white));
			}
			mMemberView.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Family family;
		switch (id) {
		case R.id.group_view:
			dismissPopupWindow();
			break;
		case R.id.cancel_btn:
			dismissPopupWindow();
			break;

		case R.id.commit_btn:
			// Commit does not dismiss the popup, and nothing is sent if no listener is set. The
			// listener gets the first checked member, or the first member if none is checked, or
			// null when no list was loaded.
			if (mOnChooseFamilyCommitListener != null) {
				family = null;
				if (mFamilyList != null && !mFamilyList.isEmpty()) {
					boolean isCheck = false;
					for (Family f : mFamilyList) {
						if (f.isChecked()) {
							isCheck = true;
							family = f;
							break;
						}
					}
					if (!isCheck) {
						family = mFamilyList.get(0);
					}
				}

				mOnChooseFamilyCommitListener
						.onChooseFamilyCommitListener(family);
			}
			break;

		case R.id.family_item_view:
			// Clearing every flag before checking the tapped member keeps the selection to a
			// single member.
			if (mFamilyList != null && !mFamilyList.isEmpty()) {
				for (Family f : mFamilyList) {
					f.setChecked(false);
				}
			}
			family = (Family) v.getTag();
			if (family != null) {
				family.setChecked(true);
			}
			notifyFamilyMemberList(mFamilyList);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Applies the same single-selection rule as a row tap, but refreshes the grid adapter
		// instead of rebuilding the rows.
		if (mFamilyList != null && !mFamilyList.isEmpty()) {
			for (Family f : mFamilyList) {
				f.setChecked(false);
			}
		}
		Family family = (Family) parent.getItemAtPosition(position);
		if (family != null) {
			family.setChecked(true);
		}
		mFamilyAdater.notifyDataSetChanged();
	}

	/**
	 * Renders Family items from the family_item layout into the grid, highlighting checked members
	 * with the same colors as the member rows.
	 */
	private class FamilyAdater extends SimpleBaseAdapter<Family> {

		private Context mContext;

		public FamilyAdater(Context context) {
			super(context, null);
			mContext = context;
		}

		@Override
		public int getItemResource() {
			return R.layout.family_item;
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewHolder holder) {
			LinearLayout familyItemView = (LinearLayout) holder
					.getView(R.id.family_item_view);
			ImageView iconView = (ImageView) holder.getView(R.id.icon_head);
			TextView nameTxt = (TextView) holder.getView(R.id.name_txt);

			Family family = (Family) getItem(position);
			int sex = family.sex;

			if (1 == sex) {
				iconView.setImageResource(R.drawable.icon_man);
			} else if (2 == sex) {
				iconView.setImageResource(R.drawable.icon_woman);
			}
			nameTxt.setText(family.name);

			boolean isCheck = family.isChecked();
			if (isCheck) {
				familyItemView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.medicine_list_selected));
			} else {
				familyItemView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.color_white));
			}
			return convertView;
		}
	}

	/**
	 * Receives the member chosen on commit, and the argument is null when no family list was
	 * loaded.
	 */
	public interface OnChooseFamilyCommitListener {
		public void onChooseFamilyCommitListener(Family family);
	}
}
