/*
 * Shows a list of category tags with checkboxes and lets the user pick at most three. Each bind
 * restores the checkbox from selectedTag, because reused rows keep the previous row's checked
 * state. A row click toggles its checkbox and updates selectedTag and count together. After each
 * accepted change the whole selection is reported to the DialogCallBack. Rows come from the base
 * class through getList and getItem.
 */
package com.daldania.doctor.leshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.entity.ClassifyBean;
import com.daldania.doctor.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 视频分类标签选择对话框的适配器
 * 
 */
public class AdapterForDialog extends YYBaseAdapter<ClassifyBean> {
    private class ViewHolder {
        private LinearLayout parentView;
        private TextView textView;
    }

    /**
     * 记录选中的标签
     */
    private List<ClassifyBean> selectedTag = new LinkedList<ClassifyBean>();
    /**
     * Number of checked tags, kept in step with selectedTag by the click handler; the three-tag
     * limit reads this value rather than the list size.
     */
    private int count = 0;
    /**
     * May be null; the click handler checks before calling it.
     */
    private DialogCallBack dialogCallBack;

    public AdapterForDialog(Context context, DialogCallBack dialogCallBack) {
        super(context);
        this.dialogCallBack = dialogCallBack;

    }

    @Override
    protected View getExView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.video_tag_dialog_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.video_tag_dialog_item_tv_id);
            viewHolder.parentView = (LinearLayout) convertView
                    .findViewById(R.id.video_tag_dialog_item_parent_view);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.textView.setText(((ClassifyBean) getList().get(position)).getTitle());
        ((CheckBox) convertView.findViewById(R.id.video_tag_dialog_item_cb_id))
                .setChecked(selectedTag.contains(getList().get(position)));
        // A new listener is set on every bind so that it captures this row's position, not that of
        // a row the view showed earlier.
        viewHolder.parentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // v is the clicked parentView, and findViewById only searches v and its
                // descendants, so the checkbox has to be inside that layout.
                final CheckBox checkBox = (CheckBox) v
                        .findViewById(R.id.video_tag_dialog_item_cb_id);
                // 只可选三个
                if (count >= 3 && !checkBox.isChecked()) {
                    // A fourth unchecked row is refused with a toast, but unchecking is still
                    // allowed at the limit.
                    ToastUtils.show(context, "最多只可选择3个分类");
                } else {
                    ClassifyBean bTag = (ClassifyBean) getItem(position);
                    if (!checkBox.isChecked()) {
                        // The contains check keeps duplicates out of the list, while count still
                        // goes up on every check.
                        if (!selectedTag.contains(bTag)) {
                            selectedTag.add(bTag);
                        }
                        count++;
                        checkBox.setChecked(true);
                    } else {
                        // Unchecking lowers count and removes the tag, the mirror of the branch
                        // above.
                        checkBox.setChecked(false);
                        count--;
                        if (selectedTag.contains(bTag)) {
                            selectedTag.remove(bTag);
                        }
                    }
                    // The field itself is passed, not a copy, so the receiver sees later changes
                    // to the selection.
                    if (dialogCallBack != null) {
                        dialogCallBack.selected(selectedTag);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Called with the full current selection after every accepted check or uncheck.
     */
    public interface DialogCallBack {
        void selected(List<ClassifyBean> selectedTag);
    }
}
