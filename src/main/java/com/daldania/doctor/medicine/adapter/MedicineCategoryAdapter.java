/*
 * Feeds a two-level expandable list of medicine categories from the adapter's own list of
 * CategoryParent groups. The type given at construction picks each group's child list: 0 uses
 * subBodyPart and any other value uses subDepartment. getChild and getRealChildrenCount both apply
 * that choice, so hints, child rows and counts agree. addAll, setData and removeAll change the
 * list and then notify the view, and row views are reused through holders stored as view tags.
 */
package com.daldania.doctor.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.medicine.bean.CategoryList;
import com.daldania.doctor.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MedicineCategoryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LayoutInflater inflater;
	private List<CategoryList.CategoryParent> items;
	private int type;

	public MedicineCategoryAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<CategoryList.CategoryParent>();
		this.type = type;
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the passed list are not
	 * seen; a null list throws NullPointerException from ArrayList.addAll.
	 */
	public void addAll(List<CategoryList.CategoryParent> data) {
		items.addAll(data);
		notifyDataSetChanged();
	}

	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * The list is cleared before copying, so calling this twice with the same data does not
	 * duplicate groups.
	 */
	public void setData(List<CategoryList.CategoryParent> data) {
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public CategoryList.CategoryParent.CategorySub getChild(int groupPosition, int childPosition) {
		return type == 0 ? items.get(groupPosition).subBodyPart.get(childPosition) : items.get(groupPosition).subDepartment.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are the positions themselves, so group 2, child 3 reports child id 3.
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		CategoryList.CategoryParent.CategorySub item = getChild(groupPosition, childPosition);
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();

			convertView = inflater.inflate(R.layout.medicine_category_child_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv);
			holder.divider = convertView.findViewById(R.id.iv_divider);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Only the first child hides its divider; both branches set visibility because a reused
		// view may carry the other state.
		if (childPosition == 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.title.setText(item.name);
		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return type == 0 ? items.get(groupPosition).subBodyPart.size() : items.get(groupPosition).subDepartment.size();
	}

	@Override
	public CategoryList.CategoryParent getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CategoryList.CategoryParent item = getGroup(groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.medicine_category_group_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.hint = (TextView) convertView.findViewById(R.id.tv_hint);
			holder.ivJT = (ImageView) convertView.findViewById(R.id.iv_jt);
			holder.ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);
			holder.topDivider = convertView.findViewById(R.id.divider_top);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Only the first group shows its top divider, reset on every bind for the same reuse
		// reason.
		if (groupPosition == 0) {
			holder.topDivider.setVisibility(View.VISIBLE);
		} else {
			holder.topDivider.setVisibility(View.GONE);
		}

		int childCount = getRealChildrenCount(groupPosition);

		// An expanded group with children shows the expand image and the up arrow and hides the
		// hint. A collapsed group, or an expanded one with no children, shows the hint and the
		// down arrow.
		if (isExpanded && childCount > 0) {
			holder.ivExpand.setVisibility(View.VISIBLE);
			holder.hint.setVisibility(View.GONE);
			holder.ivJT.setImageResource(R.drawable.icon_jt_up);
		} else {
			holder.ivExpand.setVisibility(View.GONE);
			holder.hint.setVisibility(View.VISIBLE);
			holder.ivJT.setImageResource(R.drawable.icon_jt_bottom);
		}

		holder.title.setText(item.name);
		// The hint joins every child name of the selected type with two spaces, e.g. Head and Neck
		// give "Head  Neck"; with no children it is empty.
		StringBuffer sbHint = new StringBuffer();
		for (int i = 0; i < childCount; i++) {
			CategoryList.CategoryParent.CategorySub sub = getChild(groupPosition, i);
			if (i != 0)
				sbHint.append("  ");
			sbHint.append(sub.name);
		}
		holder.hint.setText(sbHint.toString());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	private static class GroupHolder {
		TextView title;
		TextView hint;
		View topDivider;
		ImageView ivJT;
		ImageView ivExpand;
	}

	private static class ChildHolder {
		TextView title;
		View divider;
	}

}
