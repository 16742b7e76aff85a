/*
 * Puts a set of private screens behind a gesture pattern. On create it loads the stored pattern
 * and reads an integer "type" extra from the launching intent. Each pattern the user finishes
 * drawing is compared with the stored one. A match records an unlock window in TempConstants,
 * opens the screen that type selects and closes this one. A mismatch marks the drawing as wrong
 * and shows an error toast, leaving input open for another try; the forgot link sends the user to
 * the login screen instead.
 */
package com.daldania.doctor.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.leshi.activity.MyVideoActivity;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.user.activity.GustureActivity;
import com.daldania.doctor.user.activity.LockSetupActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyCollectionsActivity;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.activity.MyQuestionsActivity;
import com.daldania.doctor.user.activity.MyRecordsActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.view.HeadBar;
import com.daldania.doctor.view.LockPatternView;
import com.daldania.doctor.view.LockPatternView.Cell;
import com.daldania.doctor.view.LockPatternView.DisplayMode;
import com.daldania.doctor.view.LockPatternView.OnPatternListener;

import java.util.List;

public class LockActivity extends Activity implements OnClickListener,OnPatternListener {
	private static final String TAG = "LockActivity";
	private Context context;
	private LockPatternView lockPatternView;
	/**
	 * Stored pattern, read only once in onCreate, so a change to the stored value while this
	 * screen is open is not seen until the activity is created again.
	 */
	private List<Cell> lockPattern;
	@ViewInject(R.id.lock_headbar)
	private HeadBar headBar;
	/**
	 * Picks the destination after a successful unlock, with cases 0 to 8 handled; a missing "type"
	 * extra gives 0, the questions screen.
	 */
	private int type = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        // Must run before headBar is used below, because headBar is filled only by its ViewInject
        // annotation and would still be null before injection.
        ViewUtils.inject(this);
        context = this;
        lockPattern = LockPatternView.stringToPattern(CommonUtil.getPatternString(context));
        
        headBar.setTitleTvString("手势密码绑定");
        // The return button is hidden, but the back key still closes the screen through onKeyDown.
        headBar.setReturnBtnGone(true);
        lockPatternView = (LockPatternView) this.findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        type = getIntent().getIntExtra("type", 0);
        context = this;
        MobclickAgent.onEvent(context, "privacyEnter");
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onPatternStart() {
		
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		
		// List equality needs the same size and equal cells in the same order, so the same cells
		// drawn in another order fail.
		if (pattern.equals(lockPattern)) {//解锁成功
		    TempConstants.startTime = System.currentTimeMillis();
		    // 10 * 60 * 1000 = 600000 ms, so the window ends ten minutes after this unlock; both
		    // times are set before the switch and so are updated even when type matches no case.
		    TempConstants.endTime = TempConstants.startTime + 10 * 60 * 1000; 
			// A type outside 0 to 8 matches no case, so nothing is started and this screen stays
			// open although the unlock times were already set.
			switch (type) {
			case 0:
				Intent intent = new Intent(context, MyQuestionsActivity.class);
				startActivity(intent);
				finish();
				break;
			case 1:
				Intent intent1 = new Intent(context, MyCollectionsActivity.class);
				startActivity(intent1);
				finish();
				break;
			case 2:
				Intent intent2 = new Intent(context, MyVideoActivity.class);
				startActivity(intent2);
				finish();
				break;
			case 3:
				Intent intent3 = new Intent(context, MyPrizesActivity.class);
				startActivity(intent3);
				finish();
				break;
			case 4:
			    Intent intent5 = new Intent(context, GustureActivity.class);
                startActivity(intent5);
                finish();
                break;
			case 5:
			    Intent intent6 = new Intent(context, LockSetupActivity.class);
                startActivity(intent6);
                finish();
                break;
			case 6:
	            Intent intent7 = new Intent(context, MyRecordsActivity.class);
                startActivity(intent7);
                finish();
                break;
			case 7:
	            Intent intent8 = new Intent(context,MyMedicineChestActivity.class);
	            startActivity(intent8);
	            finish();
	            break;
			case 8:
	            Intent intent9 = new Intent(context,ExpertDetailActivity.class);
	            // Forwards this screen's own expert_login extra unchanged (null when absent) along
	            // with is_Logged_In set to true.
	            intent9.putExtra("is_Logged_In", true);
	            String excode = getIntent().getStringExtra("expert_login");
	            intent9.putExtra("expert_login", excode);
	            startActivity(intent9);
	            finish();
	            break;
			}
		} else {//解锁失败 
			// Only the display mode changes and input is not disabled, so the user can redraw
			// straight away and the next draw goes through onPatternDetected again.
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error,Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * The OnClick annotation binds both ids to this method during ViewUtils.inject; no listener is
	 * set by hand.
	 */
	@OnClick({R.id.forgot_gusture,R.id.headbar_right_btn})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_gusture:
			
			// The lock screen finishes after starting login, so leaving the login screen does not
			// return here.
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.headbar_right_btn:
			finish();
			break;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can track time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
