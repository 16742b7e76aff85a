/*
 * Hosts the app's main screen: a FragmentTabHost with five bottom tabs built from three parallel
 * arrays, plus a separate ask-doctor button. onCreate restores saved user data, enables push and
 * registers three broadcast receivers, records the screen size, builds the tabs, starts an update
 * check and sets up the statistics channel. onDestroy unregisters the same receivers and clears
 * the shared user state. A red-dot view follows the current user's reply flag on resume and
 * MainReceiver broadcasts in between, and Back must be pressed twice within two seconds to finish.
 */
package com.daldania.doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.constant.ChannelConstants;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.education.ui.fragment.EducationFragment;
import com.daldania.doctor.fragment.tab.HomeFragment;
import com.daldania.doctor.fragment.tab.UserFragment;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.medicine.fragment.MedicineMainFragment;
import com.daldania.doctor.receiver.NetRecevier;
import com.daldania.doctor.receiver.PushRecevier;
import com.daldania.doctor.util.CheckUpdate;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.FragmentTabHost;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static reference to the running instance, set in onCreate and set back to null in onDestroy;
     * the tab listener and onClick use it for analytics and to start AskDoctorActivity.
     */
    public static Context context; // 上下文

    private DoctorApplication app;
    @ViewInject(R.id.tabhost)
    private FragmentTabHost mTabHost;
    @ViewInject(R.id.tab_question_layout)
    private LinearLayout askLinearLayout;
    @ViewInject(R.id.new_warm)
    private ImageView newWarm;
    /**
     * Each receiver registered in startReceiver is unregistered in onDestroy, so any receiver
     * added to one method must be added to the other.
     */
    private NetRecevier netReceiver = new NetRecevier();
    private PushRecevier pushRecevier = new PushRecevier();
    public static PushAgent mPushAgent;
    private MainReceiver showReceiver = new MainReceiver();

    // Tab数组
    private Class fragmentArray[] = {HomeFragment.class,
            EducationFragment.class, Fragment.class,
            MedicineMainFragment.class, UserFragment.class};

    // 选中时图标数组
    private int iconArray[] = {R.drawable.main_selector,
            R.drawable.find_selector, R.drawable.find_selector,
            R.drawable.medical_selector, R.drawable.user_selector};

    // Tab选项卡的文字
    private String titleArray[] = {"首页", "发现", "提问", "用药", "我的"};

    /**
     * Zero until the first back press; after that, the time of the last press that showed the exit
     * toast.
     */
    private long curTime;// 记录按下返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = (DoctorApplication) getApplication();
        ViewUtils.inject(this);
        // Saved user data is loaded before the receivers and the tabs are set up.
        app.getSavedUserData(app);
        startReceiver();

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        int screenWidth = mDisplayMetrics.widthPixels;
        // Screen size goes into CollectUtil's static fields, and the width is also saved to
        // preferences as a string under "SCRREN_WIDTH", so code that reads it must use that same
        // key.
        CollectUtil.phoneWidth = screenWidth;
        CollectUtil.phoneHeight = mDisplayMetrics.heightPixels;
        SharedPreferencesUtils.saveJson(this, "SCRREN_WIDTH", screenWidth + "");

        setHideTitle(View.GONE);
        setupTabView();

        // 检查是否更新
        CheckUpdate checkUpdate = new CheckUpdate(MainActivity.this, 1);
        checkUpdate.checkForUpdate();

        initChannel();// 统计频道初始化
    }

    /**
     * 初始化tabview
     */
    private void setupTabView() {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.container);
        // A null divider drawable removes the separators between the tab indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        // fragmentArray, iconArray and titleArray are indexed together, so they must stay the same
        // length; the loop count comes from fragmentArray alone. The third entry is a plain
        // Fragment, and each titleArray entry also serves as its tab's tag.
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // 给每个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
                    .setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        // The tag passed in is the titleArray entry, compared here by exact text; the question tab
        // ("提问") has no branch, so switching to it sends no event from this listener.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String s) {

                if (s.equals("首页")) {
                    MobclickAgent.onEvent(context, "umainButtom");
                    CollectPostData.eventCollect(context, "mainButtom");
                } else if (s.equals("发现")) {
                    MobclickAgent.onEvent(context, "umainBottomFind");
                    CollectPostData.eventCollect(context, "mainBottomFind");
                } else if (s.equals("用药")) {
                    MobclickAgent.onEvent(context, "umainUseDrug");
                    CollectPostData.eventCollect(context, "mainUseDrug");
                } else if (s.equals("我的")) {
                    MobclickAgent.onEvent(context, "umainBottomUser");
                    CollectPostData.eventCollect(context, "mainBottomUser");
                }
            }
        });
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated with a null parent, so each indicator is a new view with its own icon selector
        // and label.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_bottom_nav,
                null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        imageView.setImageResource(iconArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.tv_icon);
        textView.setText(titleArray[index]);
        return view;
    }

    // 开启推送并注册广播接收器
    private void startReceiver() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        // The cached device token is taken from the push registration id only when the token is
        // still empty and an id is already available; otherwise the token is left unchanged.
        if (StringUtil.isEmpty(TempConstants.device_token)
                && StringUtil.isNotEmpty(mPushAgent.getRegistrationId())) {// 友盟
            TempConstants.device_token = mPushAgent.getRegistrationId();
        }
        CommonUtil.setPushTag(); // 绑定友盟推送标签
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, mFilter);
        IntentFilter loginFilter = new IntentFilter();
        // PushRecevier receives only intents whose action is one of these two strings.
        loginFilter.addAction("change reply push settings");
        loginFilter.addAction("change news push settings");
        registerReceiver(pushRecevier, loginFilter);
        IntentFilter showFilter = new IntentFilter();
        // MainReceiver listens on this action to show or hide the red dot.
        showFilter.addAction("com.daldania.doctor.main");
        registerReceiver(showReceiver, showFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netReceiver);// 销毁网络广播接收器
        unregisterReceiver(pushRecevier);// 销毁新消息推送信的广播接收器
        unregisterReceiver(showReceiver);
        // Shared login state is reset: the user becomes an empty User and userId null, so later
        // reads see a logged-out state.
        TempConstants.user = new User(); // 将用户设置为空
        TempConstants.userId = null;
        context = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or a press more than 2000 ms after the stored time, shows the toast
            // and restarts the window. A second press 1500 ms later clears CollectUtil's UUId and
            // zreQuest and finishes. A press exactly 2000 ms later matches neither branch, so
            // nothing happens and curTime stays the same.
            if (curTime == 0
                    || (System.currentTimeMillis() - curTime) > 2 * 1000) {// 隔两秒后再按时显示Toast
                curTime = System.currentTimeMillis();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, "再按一次退出易诊", 0).show();

            } else if (curTime != 0
                    && (System.currentTimeMillis() - curTime) < 2 * 1000) {// 2秒内再按退出
                CollectUtil.UUId = ""; // 用户退出时UUId置空
                CollectUtil.zreQuest = 0;
                finish();
            }
        } else
            flag = super.onKeyDown(keyCode, event);
        // For Back the method returns false without calling super, so super.onKeyDown does not run
        // its Back handling here; other keys return the result of super.
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The dot shows only when a user id is set and the user's isNewReply is nonzero; with no
        // user id it stays hidden.
        if (StringUtil.isNotEmpty(TempConstants.userId)) {
            if (TempConstants.user.getIsNewReply() == 0) {
                newWarm.setVisibility(View.GONE);
            } else {
                newWarm.setVisibility(View.VISIBLE);
            }
        } else {
            newWarm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent.onPause pairs with the onResume call above for session statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    @OnClick(R.id.tab_question_layout)
    public void onClick(View v) {
        MobclickAgent.onEvent(context, "umainBottomAskDoc");
        CollectPostData.eventCollect(context, "mainBottomAskDoc");
        // The ask button opens AskDoctorActivity, a separate screen, instead of switching to a tab
        // fragment.
        Intent askIntent = new Intent(context, AskDoctorActivity.class);
        startActivity(askIntent);
    }

    private void initChannel() {// 初始化统计渠道
        // Channel setup runs only while no channel id has been set.
        if (StringUtil.isEmpty(ChannelConstants.USER_CHANNEL_ID)) {
            app.initChannel();
        }

    }

    /**
     * Shows or hides the red dot on "com.daldania.doctor.main" broadcasts. A missing "is show
     * red" extra counts as false and hides the dot.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isShow = intent.getBooleanExtra("is show red", false);
                if (isShow) {
                    newWarm.setVisibility(View.VISIBLE);
                } else
                    newWarm.setVisibility(View.GONE);
            }
        }
    }
}
