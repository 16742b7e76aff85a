/*
 * Binds discussion entries to list rows showing commenter name, date and text, and masks names
 * that look like an email address or a phone number. Rows are reused through a ViewHolder stored
 * as the view's tag. The list passed to the constructor is the one the count and rows are read
 * from.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.entity.DiscussBean;
import com.daldania.doctor.util.FormatUtil;
import com.daldania.doctor.util.TimeFormatUtil;

import java.util.List;

/**
 * 视频播放里面的讨论
 * 
 */
public class AdapterForComment extends YYBaseAdapter<DiscussBean> {

    /**
     * Only the reference is stored, so getCount and getExView always read the caller's current
     * list contents.
     */
    private List<DiscussBean> commentData;

    public AdapterForComment(Context context, List<DiscussBean> commentData) {
        super(context);
        this.commentData = commentData;
    }

    @Override
    public int getCount() {
        return commentData.size();
    }

    private class ViewHolder {
        TextView commenter;
        TextView content;
        TextView date;
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        final DiscussBean bComment = commentData.get(position);
        // A new row is inflated only when there is no reused view; either way the holder comes
        // back from the tag a few lines down.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.video_player_comment_fragment_item,
                    null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.commenter = (TextView) convertView
                    .findViewById(R.id.video_player_commenter_tv_id);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.video_player_content_item_tv_id);
            viewHolder.date = (TextView) convertView.findViewById(R.id.video_player_date_tv_item_id);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        String commernter = bComment.getUserName();
        // 判断是否为邮箱地址，是则保留前两位和@之后的字符，中间字符用*号代替；
        if (FormatUtil.isEmail(commernter)) {
            String str = commernter.substring(2, commernter.indexOf("@"));
            String subStr = "";
            for (int i = 0; i < str.length(); i++) {
                subStr = subStr + "*";
            }
            commernter = commernter.substring(0, 2)
                    + subStr
                    + commernter.substring(commernter.indexOf("@"), commernter
                            .length());
        } else if (FormatUtil.isPhoneNumber(commernter)) {
            // 判断是否为手机号，是则保留前四位，后七位用*号代替；
            commernter = commernter.substring(0, 4) + "*******";
        }
        // Phone numbers matched above keep their first four characters plus exactly seven
        // asterisks, whatever their length; "13812345678" becomes "1381*******".
        viewHolder.commenter.setText(commernter);
        // The create time is scaled by 1000 as seconds to milliseconds, and the 1000l literal
        // makes the product a long.
        viewHolder.date.setText(TimeFormatUtil.getCurYYYY_MM_DD(bComment.getCreateTime() * 1000l));
        viewHolder.content.setText(bComment.getDiscussDesc());
        return convertView;
    }

}
