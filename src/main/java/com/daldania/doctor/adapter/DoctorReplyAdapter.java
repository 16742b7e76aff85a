/*
 * Shows replied questions by title in expert_question_item rows. Inflation and view lookup come
 * from SimpleBaseAdapter, and each row also carries its ReplyContent under the key_tag tag.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.SimpleBaseAdapter;
import com.daldania.doctor.gson.bean.DoctorReply;

import java.util.List;

/**
 * 医生已回复的问题列表（医生主页、名医堂已回复共用）
 */
public class DoctorReplyAdapter extends SimpleBaseAdapter<DoctorReply.ReplyContent> {

	public DoctorReplyAdapter(Context context, List<DoctorReply.ReplyContent> list) {
		super(context, list);
	}

	@Override
	public int getItemResource() {
		return R.layout.expert_question_item;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		DoctorReply.ReplyContent content = getItem(position);
		((TextView) holder.getView(R.id.title)).setText(content.getTitle());
		// 已回复列表点击时从这里取出问题
		convertView.setTag(R.string.key_tag, content);
		return convertView;
	}
}
