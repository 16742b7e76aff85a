/*
 * Hosts the question list fragment in R.id.questions and adds a title button that opens
 * AskDoctorActivity. Each creation records a view event with both analytics tools. Any non-null
 * result from a started screen is forwarded to the fragment, whatever the request code.
 */
package com.daldania.doctor.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.user.fragment.QuestionsFragment;

/**
 * 
 * @Description:我的提问管理界面
 *
 */
public class MyQuestionsActivity extends BaseActivity {
	private QuestionsFragment questionsFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_questions);
		mTitleHelper.setTitleTvString("我的提问");
		mTitleHelper.setOtherBtnText("提问", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent askDoctor = new Intent(getApplicationContext(),AskDoctorActivity.class);
				startActivity(askDoctor);
			}
		});
		questionsFragment = QuestionsFragment.newInstance();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		fragmentTransaction.replace(R.id.questions, questionsFragment);
		fragmentTransaction.commit();
		MobclickAgent.onEvent(this, "umyAskView");
		CollectPostData.eventCollect(this, "myAskView");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The fragment decides from the returned intent how to update its list.
			questionsFragment.updateData(data);
		}
	}
}
