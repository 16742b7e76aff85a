/*
 * Binds question beans to list rows and reuses row views through a view holder. Each row shows the
 * question content, a formatted add time, a reply count with one of two backgrounds, and an unread
 * label. Building the adapter clears the static unread flag on UserFragment. Binding any row whose
 * isReaded value is "1" sets the flag again, so it reflects the rows bound since the last adapter
 * was built.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.fragment.tab.UserFragment;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.TimeFormatUtil;

import java.util.Date;
import java.util.List;

public class QuestionCollectionAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<QuestionBean> list;

    public QuestionCollectionAdapter(Context context,List<QuestionBean> list){
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        // Reset here so that only rows bound by this adapter can set the flag back to true in
        // getView.
        UserFragment.isUnReaded = false;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ViewHolder{
        private LinearLayout image;
        private TextView title;
        private TextView time;
        private TextView replyCount;
        private TextView unreadText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.question_collection_item, null);
            viewHolder.image = (LinearLayout) convertView.findViewById(R.id.question_item_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.question_item_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.question_item_time);
            viewHolder.replyCount = (TextView) convertView.findViewById(R.id.question_reply_text);
            viewHolder.unreadText = (TextView) convertView.findViewById(R.id.unread_text);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(list.get(position).getContent());
        String date = list.get(position).getAddTime();
        if(!TextUtils.isEmpty(date)){
            // addTime is treated as seconds since the epoch and multiplied by 1000 to get
            // milliseconds, e.g. "1500000000" becomes 1500000000000 ms; a non-numeric value throws
            // NumberFormatException here.
            date= TimeFormatUtil.formatToMDHMS(new Date(Long.valueOf(date)*1000));
        }
        viewHolder.time.setText(date);
        // parseInt throws if the reply count is not numeric; 0 selects the noreply01 background
        // and any other value selects reply01.
        int replyCount = Integer.parseInt(list.get(position).getReplyCount());
        if(replyCount==0){
            viewHolder.image.setBackgroundResource(R.drawable.noreply01);
        }else{
            viewHolder.image.setBackgroundResource(R.drawable.reply01);
        }
        viewHolder.replyCount.setText(list.get(position).getReplyCount());

        String isReaded = list.get(position).getIsReaded();
        // A value of "1" is what shows the 未读 label and raises the fragment's unread flag.
        if(StringUtil.isNotEmpty(isReaded)&&isReaded.equals("1")){
            viewHolder.unreadText.setText("未读");
            UserFragment.isUnReaded =true;
        }else {
            // Cleared explicitly because a recycled row may still carry the label from an earlier
            // position.
            viewHolder.unreadText.setText("");
        }



        return convertView;
    }

}
