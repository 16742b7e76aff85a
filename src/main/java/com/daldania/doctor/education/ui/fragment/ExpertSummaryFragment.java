/*
 * Shows the expert's introduction: subject, name with job title, hospital, department id and
 * description. Content comes from the host activity, cast to ExpertDetailListener, read once when
 * the view is created and replaced whenever the registered callback fires. Both paths end in
 * setContent, which fills the text views and does nothing while content is null. Touches on the
 * scroll view are reported to the host through its onScroll.
 */
package com.daldania.doctor.education.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseFragment;
import com.daldania.doctor.education.impl.ExpertDetailListener;
import com.daldania.doctor.education.impl.ExpertGetExpetContentListener;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.view.Progressly;

/**
 * 名医堂 -- 名医介绍
 **/
public class ExpertSummaryFragment extends BaseFragment {
    private static final String TAG = "ExpertSummaryFragment";
    private Context mContext;
    private Progressly pProgressly;
    private ScrollView mScrollView;
    private TextView doctorNameView; // 医生姓名+职称
    private TextView hospitalNameView; // 医院
    private TextView goodView; // 二级科室id
    private TextView titleView;
    private TextView summaryContentView; // 名医介绍内容

    private ExpertDetailListener mExpertDetailListener;
    private Expert.ExpertContent mExpertContent;

    public static ExpertSummaryFragment newInstance() {
        ExpertSummaryFragment fragment = new ExpertSummaryFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mExpertDetailListener = (ExpertDetailListener) activity;
        // The host activity must implement ExpertDetailListener, or this cast throws
        // ClassCastException. The callback stores the new content and rewrites the text views at
        // once.
        mExpertDetailListener.setOnExpertGetExpetContentListener(new ExpertGetExpetContentListener(){
            @Override
            public void success(Expert.ExpertContent ec) {
                mExpertContent = ec;
                setContent();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mContext = this.getActivity();
        View mainview = inflater.inflate(R.layout.expert_summary, container, false);
        return mainview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pProgressly = (Progressly) view.findViewById(R.id.progress);
        titleView = (TextView) view.findViewById(R.id.titleView);
        doctorNameView = (TextView) view.findViewById(R.id.doctorNameView); // 医生姓名 职称
        hospitalNameView = (TextView) view.findViewById(R.id.hospitalNameView); // 医院
        goodView = (TextView) view.findViewById(R.id.goodView); // 科室
        summaryContentView = (TextView) view.findViewById(R.id.summaryContentView); // 介绍内容
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        // Each touch is reported to the host, and returning false lets the scroll view still
        // scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mExpertDetailListener.onScroll(mScrollView);
                return false;
            }
        });
        // Content the host already holds fills the views right away; later updates arrive through
        // the callback.
        mExpertContent = mExpertDetailListener.getContent();
        setContent();
    }

    /**
     * 设置名医简介内容
     **/
    private void setContent() {
        // While content is null the views keep their layout text.
        if (null != mExpertContent) {
            String title = getNewText(mExpertContent.getSubject());
            String doctorName = getNewText(mExpertContent.getRealName()) + "  "
                    + getNewText(mExpertContent.getJobTitle()); // 医生姓名 职称
            String hospital = getNewText(mExpertContent.getHospital()); // 所在医院
            // The department id is concatenated directly, not passed through getNewText like the
            // other fields.
            String good = "科室 ：" + mExpertContent.getGoodTypeId(); // 二级科室id
            String content = getNewText(mExpertContent.getDescription()); // 简介
            titleView.setText(title);
            doctorNameView.setText(doctorName);
            hospitalNameView.setText(hospital);
            goodView.setText(good);
            summaryContentView.setText(content);
        }
    }
    
    private String getNewText(String text){
        // Null or empty text becomes two spaces. For example, a missing job title leaves the name
        // followed by four spaces.
        return TextUtils.isEmpty(text) ? "  " : text;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
