/*
 * Binds each family member to a row showing an avatar chosen by sex, the member's name and the
 * drug names in that member's collection. A flag set at construction chooses between two modes. In
 * one, each row shows an update button that opens AddMedicineChestActivity for result through
 * UpdateClick. In the other, the button is hidden, and notifyDataSetChanged decides after each
 * refresh whether the supplied footer stays on the ListView.
 */
package com.daldania.doctor.medicine.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.medicine.activity.AddMedicineChestActivity;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.Medicine;

import java.util.List;

public class ChestAdapter extends SimpleBaseAdapter<FamilyList.Family> {
	private boolean updateEnable;
	private ListView lv;
	private View footerView;

	public ChestAdapter(Context context, List<FamilyList.Family> data, boolean updateEnable) {
		super(context, data);
		this.updateEnable = updateEnable;
	}

	/**
	 * Only this constructor supplies the ListView and footer; with the shorter one both stay null
	 * and notifyDataSetChanged never touches a footer.
	 */
	public ChestAdapter(Context context, List<FamilyList.Family> data, boolean updateEnable, ListView lv, View footerView) {
		super(context, data);
		this.updateEnable = updateEnable;
		this.lv = lv;
		this.footerView = footerView;
	}

	public void addDefaultFamily() {
		// The default entry has member id "0" and a null collection, so its row lists no drugs,
		// and its sex stays 0, which picks the default avatar.
		FamilyList.Family family = new FamilyList.Family("我", "0", null);
		add(family);
	}

	@Override
	public int getItemResource() {
		return R.layout.medicine_chest_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView iv = (ImageView) holder.getView(R.id.iv);
		TextView titleTv = (TextView) holder.getView(R.id.tv_title);
		TextView contentTv = (TextView) holder.getView(R.id.tv_content);
		Button updateBtn = (Button) holder.getView(R.id.btn_update);
		updateBtn.setVisibility(updateEnable ? View.VISIBLE : View.GONE);
		
		FamilyList.Family info = data.get(position);
		titleTv.setText(info.name);
		List<BaseMedicine> collections = info.collectionList;
		StringBuffer sbDrug = new StringBuffer();
		// Null or empty collections leave the text empty. Entries whose medicine is null or whose
		// drug name is empty are skipped, and the separator goes only before a second or later
		// name, so A, (null), B gives "A、B".
		if (collections != null && collections.size() != 0) {
			for (int i = 0; i < collections.size(); i++) {
				Medicine medicine = collections.get(i).getMedicine();
				if (medicine == null || TextUtils.isEmpty(medicine.getDrugName()))
					continue;
				if (sbDrug.length() != 0)
					sbDrug.append("、");
				sbDrug.append(collections.get(i).getMedicine().getDrugName());
			}
		}
		contentTv.setText(sbDrug.toString());
		updateBtn.setOnClickListener(new UpdateClick(info));
		// Sex 2 picks the woman icon, 1 the man icon, and any other value, including the default
		// 0, the default icon.
		if (2 == info.sex) {
			iv.setImageResource(R.drawable.icon_woman);
		} else if (1 == info.sex) {
			iv.setImageResource(R.drawable.icon_man);
		} else {
			iv.setImageResource(R.drawable.icon_mrtx);
		}
		return convertView;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The footer is kept only when nothing is laid out (-1) or the last visible position lies
		// past the last non-footer row. Example: 5 rows plus 1 footer give getCount 6 and a limit
		// of 6 - 1 - 1 = 4. Last visible 5 puts the footer on screen, so it is removed and
		// re-added, which leaves a single copy; last visible 3 removes it.
		if (!updateEnable && lv != null && footerView != null) {
			int lastVisible = lv.getLastVisiblePosition();//从0开始计算position
			int footerCount = lv.getFooterViewsCount();//尾部个数
			if (lastVisible == -1 || lastVisible > lv.getCount() - 1 - footerCount) {
				lv.removeFooterView(footerView);
				lv.addFooterView(footerView);
			} else {
				lv.removeFooterView(footerView);
			}
		}
	}
	class UpdateClick implements View.OnClickListener {
		private FamilyList.Family family;

		public UpdateClick(FamilyList.Family family) {
			this.family = family;
		}

		@Override
		public void onClick(View v) {
			// With a non-Activity context the click does nothing; otherwise the result returns to
			// that Activity under request code 11.
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				activity.startActivityForResult(AddMedicineChestActivity.actionToView(context, family), 11);
			}
		}

	}

}
