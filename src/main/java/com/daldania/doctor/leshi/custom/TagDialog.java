/*
 * Shows a themed dialog with a grid of ClassifyBean tags, backed by an AdapterForDialog that gets
 * the caller's DialogCallBack. The constructor only stores its arguments. The layout, views,
 * adapter and button listener are all set up in onCreate. The action button only dismisses the
 * dialog, so results reach the caller through the callback given to the adapter.
 */
package com.daldania.doctor.leshi.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.daldania.doctor.R;
import com.daldania.doctor.leshi.adapter.AdapterForDialog;
import com.daldania.doctor.leshi.entity.ClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class TagDialog extends Dialog {
    private Context currentContext;
    private GridView tagGridView;
    private List<ClassifyBean> tagList = new ArrayList<ClassifyBean>();
    private AdapterForDialog.DialogCallBack dialogCallBack;
    private Button submitBtn;

    /**
     * Stores the callback and tag list. Nothing is inflated here, so the views exist only after
     * onCreate has run.
     */
    public TagDialog(Context context, int theme, AdapterForDialog.DialogCallBack dialogCallBack, List<ClassifyBean> tagList) {
        super(context, theme);
        this.currentContext = context;
        this.dialogCallBack = dialogCallBack;
        this.tagList = tagList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findView, and findView must run before setAdapter
        // and setEvent. Otherwise the grid and button fields are still null when they are used.
        setContentView(R.layout.video_tag_dialog_layout);
        findView();
        setAdapter();
        setEvent();
    }

    private void setEvent() {
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setAdapter() {
        AdapterForDialog adapterForDialog = new AdapterForDialog(this.currentContext, this.dialogCallBack);
        // The tags are appended to a new adapter on each onCreate, so showing a recreated dialog
        // starts from the current tagList.
        adapterForDialog.appendToList(this.tagList);
        this.tagGridView.setAdapter(adapterForDialog);
    }

    private void findView() {
        this.tagGridView = (GridView) findViewById(R.id.video_index_tag_fragment_id);
        this.submitBtn = (Button) findViewById(R.id.video_tag_dialog_action_btn_id);
    }
}
