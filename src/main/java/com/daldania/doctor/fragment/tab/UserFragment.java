/*
 * Drives the account tab: it shows who is signed in, keeps an unread-reply badge in step with the
 * app's bottom bar, and routes taps on each entry to its screen. On each resume it picks a
 * signed-out or signed-in layout through handler. When a user id is present, it also posts the id
 * and token to the server, stores the returned user in TempConstants.user and shared preferences,
 * and sets the badge from the user's new-reply flag. The badge state lives in isUnReaded, which
 * CustomerReceiver, requestUserInfo and onResume share, and each change is re-sent as a
 * "com.daldania.doctor.main" broadcast.
 */
package com.daldania.doctor.fragment.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.leshi.activity.MyVideoActivity;
import com.daldania.doctor.lock.CreateGesturePasswordActivity;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.user.activity.ChangePasswordActivity;
import com.daldania.doctor.user.activity.CustomerSettting;
import com.daldania.doctor.user.activity.FeedbackActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyCollectionsActivity;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.activity.MyQuestionsActivity;
import com.daldania.doctor.user.activity.MyRecordsActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.HeadBar;

public class UserFragment extends Fragment implements View.OnClickListener {

  /**
   * Hosting activity, set in onCreateView; the receiver is registered and later unregistered
   * through this same object, so both calls must use it.
   */
  private Context context;
  @ViewInject(R.id.new_warm)
  private ImageView newWarm;
  /**
   * Remembered badge state that onResume reapplies to newWarm; it starts false, so the badge stays
   * hidden until a broadcast or a server reply sets it.
   */
  private boolean isUnReaded = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the framework attaches the returned view itself.
    View view = inflater.inflate(R.layout.customer, container, false);
    context = this.getActivity();
    // Must run before the headerBar calls below: headerBar and the other @ViewInject fields stay
    // null until injection, and this call also binds the @OnClick ids to onClick.
    ViewUtils.inject(this, view);

    headerBar.setReturnBtnGone(true);
    headerBar.setBackgroundColor(R.color.medicine_tab_select);
    headerBar.setBottomLineShow(false);
    headerBar.setTitleTextColor(R.color.white);
    headerBar.setTitleTvString("我的");
    // Hands this fragment to the head bar's extra button; its taps arrive in onClick as
    // headbar_right_btn and open the settings screen.
    headerBar.setOtherBtnBg(R.drawable.settings_selector, "", this);

    IntentFilter showFilter = new IntentFilter();// 新的提醒通知
    showFilter.addAction("com.daldania.doctor.customer");
    // The receiver is registered each time the view is created and unregistered only in onDestroy.
    context.registerReceiver(customerReceiver, showFilter);

    return view;
  }

  /**
   * A field initializer runs at construction, so the receiver exists before onCreateView registers
   * it.
   */
  private CustomerReceiver customerReceiver = new CustomerReceiver();

  /**
   * Relays the red-dot flag from the "com.daldania.doctor.customer" broadcast to this tab's badge
   * and on to "com.daldania.doctor.main", keeping the bottom bar in step with this tab.
   */
  class CustomerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context content, Intent intent) {
      if (null != intent) {
        // A missing extra reads as false, so a bare broadcast hides the badge.
        boolean isShow = intent.getBooleanExtra("is show red", false);
        Intent i = new Intent("com.daldania.doctor.main");
        if (isShow) {
          isUnReaded = true;
          newWarm.setVisibility(View.VISIBLE);
          i.putExtra("is show red", true);
        } else {
          isUnReaded = false;
          newWarm.setVisibility(View.GONE);
          i.putExtra("is show red", false);
        }
        // Sent through the receiving context, so the bottom bar always gets the same value this
        // tab has just applied.
        content.sendBroadcast(i);
      }
    }
  }

  @ViewInject(R.id.cname_text)
  private TextView nameText;
  @ViewInject(R.id.cname_layout)
  private LinearLayout nameLayout;
  @ViewInject(R.id.change_btn)
  private Button changeBtn;
  @ViewInject(R.id.protecte_btn)
  private Button protecte_btn;

  /**
   * Created on the thread that builds the fragment. onResume queues what 0 (signed out) or 1
   * (signed in), so the layout changes run after onResume returns.
   */
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          // In the signed-out state the name row stays clickable so a tap opens login, and the
          // badge is cleared both here and on the bottom bar.
          nameText.setText("未登录");
          newWarm.setVisibility(View.GONE);
          nameLayout.setClickable(true);
          changeBtn.setVisibility(View.GONE);
          protecte_btn.setVisibility(View.GONE);
          Intent intent = new Intent("com.daldania.doctor.main");
          intent.putExtra("is show red", false);
          context.sendBroadcast(intent);
          break;
        case 1:
          // Shows the name from TempConstants.user as it stands when the message runs; a
          // successful server reply writes nameText again later.
          nameText.setText(TempConstants.user.getUserName());
          nameLayout.setClickable(false);
          // The change-password button is shown only when the user name passes CommonUtil.isPhone.
          if (CommonUtil.isPhone(TempConstants.user.getUserName())){
            changeBtn.setVisibility(View.VISIBLE);
          }
          protecte_btn.setVisibility(View.VISIBLE);
          break;
      }
    }
  };

  /**
   * Fetches the signed-in user's profile asynchronously with the stored token. The reply replaces
   * TempConstants.user, caches the raw JSON, and sets the badge and the bottom-bar broadcast from
   * the new-reply flag.
   */
  private void requestUserInfo() {
    RequestParams params = new RequestParams();
    String token = CommonUtil.getUserToken(TempConstants.userId);
    params.addBodyParameter("token", token);
    params.addBodyParameter("userId", TempConstants.userId);
    params.addBodyParameter("systemType", "1");
    params.addBodyParameter("appType", "2");
 
    MyHttpUtils httpUtils = new MyHttpUtils(context);
    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.pharmacy.example/Api/Ask19/Doctor/userInfo", params,
      new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException exception, String errorMsg) {
          // On failure the flag is cleared but newWarm is left as it is; the next onResume hides
          // it.
          ToastUtils.show(context, R.string.load_error);
          isUnReaded = false;
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
          String result = response.result;
         
          // Only a result that ErrorUtil.validateResult accepts is parsed; every other outcome
          // just clears the flag.
          if (ErrorUtil.validateResult(context, result)) {
            // The "data" field is expected to hold the user object as a JSON string, hence the
            // cast to String before Gson parses it.
            String data = (String) JSONHelper.getField(result, "data", 0);
            if (StringUtil.isNotEmpty(data)) {
              Gson gson = new Gson();
              TempConstants.user = gson.fromJson(data, User.class);
              // The raw JSON is kept under "user_info" alongside the in-memory copy.
              SharedPreferencesUtils.setParam(context, "user_info", data);
              nameText.setText(TempConstants.user.getUserName());
              // A new-reply value of 0 hides the badge; any other value, such as 1, shows it and
              // tells the bottom bar to show its dot.
              if (TempConstants.user.getIsNewReply() == 0) {
                newWarm.setVisibility(View.GONE);
                isUnReaded = false;
                // 发出广播通知，隐藏全局底栏红点
                Intent i = new Intent("com.daldania.doctor.main");
                i.putExtra("is show red", false);
                context.sendBroadcast(i);
              } else {
                newWarm.setVisibility(View.VISIBLE);
                isUnReaded = true;
                // 发出广播通知，显示全局底栏红点
                Intent i = new Intent("com.daldania.doctor.main");
                i.putExtra("is show red", true);
                context.sendBroadcast(i);
              }
            } else {
              // Empty data clears the flag without touching the badge view.
              isUnReaded = false;
            }
          } else {
            isUnReaded = false;
          }
        }
      });
  }
  
  /**
   * Every bound id lands here and is dispatched by id. Each private entry sends a signed-out user
   * to login, tagged with a "from" value. For a signed-in user it goes through LockActivity when
   * the lock window has expired and a gesture pattern exists; otherwise it opens the target screen
   * directly.
   */
  @OnClick({R.id.change_btn, R.id.my_questions_layout,
    R.id.my_collections_layout, R.id.my_video_layout, R.id.my_case_layout,
    R.id.my_history_layout, R.id.my_prizes_layout, R.id.share_layout,
    R.id.grade_layout, R.id.feed_layout, R.id.headbar_right_btn, R.id.cname_layout,
      R.id.protecte_btn})
  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.cname_layout:
        intent = new Intent(context, LoginActivity.class);
        MobclickAgent.onEvent(context, "userLogin");
        startActivity(intent);
        break;
      case R.id.protecte_btn:
        MobclickAgent.onEvent(context, "userPrivacy");
        // Unlike the other private entries, privacy ignores endTime: with the gesture lock on and
        // a pattern stored it always shows the lock (type 4); otherwise it opens pattern creation.
        if (CommonUtil.isOpenGusture(context) && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
          intent = new Intent(context, LockActivity.class);
          intent.putExtra("type", 4);
        } else {
          intent = new Intent(context, CreateGesturePasswordActivity.class);
        }
        if (null != intent){
          startActivity(intent);
        }
        break;
      case R.id.change_btn:
        intent = new Intent(context, ChangePasswordActivity.class);
        startActivity(intent);
        break;
      case R.id.my_questions_layout:
        MobclickAgent.onEvent(context, "umyAsk");
        CollectPostData.eventCollect(context, "myAsk");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyQuestionsActivity");
          startActivity(intent);
        } else {
          // Example: with endTime 1000 and the current time 2000, gesture on and a pattern stored,
          // LockActivity opens with type 0. With endTime 3000, MyQuestionsActivity opens directly.
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            // Each entry passes its own type: 0 questions, 1 collections, 2 video, 3 prizes, 6
            // records, 7 medicine chest, and 4 for privacy above.
            intent.putExtra("type", 0);
          } else {
            intent = new Intent(context, MyQuestionsActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }

        break;

      case R.id.my_collections_layout:
        MobclickAgent.onEvent(context, "umyCollect");
        CollectPostData.eventCollect(context, "myCollect");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyCollectionsActivity");
          startActivity(intent);
        } else {
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("type", 1);
          } else {
            intent = new Intent(context, MyCollectionsActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }
        break;
      case R.id.my_video_layout:
        MobclickAgent.onEvent(context, "umyVideo");
        CollectPostData.eventCollect(context, "myVideo");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyVideoActivity");
          startActivity(intent);
        } else {
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("type", 2);
          } else {
            intent = new Intent(context, MyVideoActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }
        break;
      case R.id.my_prizes_layout:
        MobclickAgent.onEvent(context, "umyPrize");
        CollectPostData.eventCollect(context, "myPrize");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyPrizeActivity");
          startActivity(intent);
        } else {
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("type", 3);
          } else {
            intent = new Intent(context, MyPrizesActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }

        break;
      case R.id.my_history_layout:
        //我的查询记录
        MobclickAgent.onEvent(context, "uelectronMedical");
        CollectPostData.eventCollect(context, "electronMedical");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyRecordsActivity");
          startActivity(intent);
        } else {
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("type", 6);
          } else {
            intent = new Intent(context, MyRecordsActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }
        break;
      case R.id.my_case_layout:
        //家庭药箱
        MobclickAgent.onEvent(context, "uhomeDrug");
        CollectPostData.eventCollect(context, "homeDrug");
        if (StringUtil.isEmpty(TempConstants.userId)) {
          intent = new Intent(context, LoginActivity.class);
          intent.putExtra("from", "MyCaseActivity");
          startActivity(intent);
        } else {
          if (TempConstants.endTime < System.currentTimeMillis() && CommonUtil.isOpenGusture(context)
                  && StringUtil.isNotEmpty(CommonUtil.getPatternString(context))) {
            intent = new Intent(context, LockActivity.class);
            intent.putExtra("type", 7);
          } else {
            intent = new Intent(context, MyMedicineChestActivity.class);
          }
          if (null != intent){
            startActivity(intent);
          }
        }
        break;
      case R.id.share_layout:
        intent = new Intent(context, MyShareActivity.class);
        // Asks the share screen for share_type 3.
        intent.putExtra("share_type", 3);
        MobclickAgent.onEvent(context, "ubegShare");
        CollectPostData.eventCollect(context, "begShare");
        startActivity(intent);
        break;

      case R.id.grade_layout:
        MobclickAgent.onEvent(context, "ubegPraise");
        CollectPostData.eventCollect(context, "begPraise");
        // No activity of its own: CommonUtil.startToMarket handles the rating entry.
        CommonUtil.startToMarket(context);
        break;
      case R.id.feed_layout:
        MobclickAgent.onEvent(context, "ubegSuggest");
        CollectPostData.eventCollect(context, "begSuggest");
        intent = new Intent(context, FeedbackActivity.class);
        startActivity(intent);
        break;
      case R.id.headbar_right_btn:
        MobclickAgent.onEvent(context, "userSetting");
        intent = new Intent(context, CustomerSettting.class);
        startActivity(intent);
        //相关设置
        break;

      default:
        break;
    }
  }

  /**
   * Declared down here but injected with the other fields by ViewUtils.inject in onCreateView.
   */
  @ViewInject(R.id.customer_headbar)
  private HeadBar headerBar;

  @Override
  public void onResume() {
    super.onResume();
    // Reapplies the remembered state, since broadcasts or replies may have changed isUnReaded
    // while the tab was not showing.
    if (!isUnReaded) {
      newWarm.setVisibility(View.GONE);
    } else {
      newWarm.setVisibility(View.VISIBLE);
    }
    Log.i("info", " user id = " + TempConstants.userId);
    if (StringUtil.isEmpty(TempConstants.userId)) {
      handler.sendEmptyMessage(0);
    } else {
      // The request is asynchronous, so message 1 is handled first with the current user; the
      // reply then updates the name and the badge.
      this.requestUserInfo();
      handler.sendEmptyMessage(1);
    }
    // Paired with onPageEnd in onPause so the analytics page time covers only the visible period.
    MobclickAgent.onPageStart("UserFragment");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("UserFragment");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Uses the same context the receiver was registered with; after this the tab no longer reacts
    // to badge broadcasts.
    context.unregisterReceiver(customerReceiver);
  }
}
