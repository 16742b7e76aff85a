/*
 * Shows a paged list of doctors that the user can filter by department and city and open for
 * details. On create it reads intent extras, builds the menus from cached department and city
 * JSON, and requests page 1 of doctors. Unless opened from the converge entry, it also fetches
 * fresh department and city lists, which rebuild the menus and overwrite the cache. Every response
 * comes back through readSuccess, which routes it by request URL. The paging state, curpage and
 * totalPage, is shared by the refresh callbacks and the result handler, and mHandler turns message
 * codes into progress, failure or last-page feedback.
 */
package com.daldania.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewActivity;
import com.daldania.doctor.adapter.NearbyDoctorAdapter;
import com.daldania.doctor.datacollect.CollectPostData;
import com.daldania.doctor.datacollect.CollectUtil;
import com.daldania.doctor.gson.bean.CityBean;
import com.daldania.doctor.gson.bean.DepartmentBean;
import com.daldania.doctor.gson.bean.NearbyDoctorBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.DisplayUtils;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.Progressly;
import com.daldania.doctor.view.popupwindow.SubjectMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：附近医生
 */
public class NearbyDoctorActivity extends BasePullToListViewActivity implements View.OnClickListener, SubjectMenu.OnSubjectMenuItemClickListener, AdapterView.OnItemClickListener,
        Progressly.OnRefreshClickListener {

    /*** 查询关键字 key_word*/
    private static final String INTENT_KEYWORD = "intent_keyword";
    private static final String INTENT_FROM_CONVERGE = "from_converge";
    private static final String INTENT_DEPARTMENT_ID = "department_id";
    private final String TAG = NearbyDoctorActivity.class.getSimpleName();

    /**
     * Next page to request, starting at 1; it is raised only after a page brings back at least one
     * doctor, and it is reset to 1 whenever the list must be replaced rather than extended.
     */
    private int curpage = 1;
    /**
     * Page count reported by the server; until the first response arrives, the value 2 lets a
     * pull-up request page 2.
     */
    private int totalPage = 2;
    /**
     * Department name sent with each non-converge request; it stays empty until the user picks one
     * from the menu.
     */
    private String currentSubject = "";
    private String currentCity = "";

    private RadioGroup radioGroup;
    private RadioButton subjectButton, cityButton, nearbyButton;

    private List<String> departmentFirstList = new ArrayList<String>();
    /**
     * Each row i holds the child names of departmentFirstList entry i, so a menu click
     * (firstIndex, secondIndex) can index both structures directly.
     */
    private String[][] departmentSubList = {};
    private SubjectMenu subjectMenu;

    private List<String> cityFirstList = new ArrayList<String>();
    /**
     * Parallel to cityFirstList in the same way that departmentSubList is parallel to
     * departmentFirstList.
     */
    private String[][] citySubList = {};
    private SubjectMenu cityMenu;

    private List<NearbyDoctorBean> doctorList = new ArrayList<NearbyDoctorBean>();
    private ListView listView;
    private Progressly progressly;
    private NearbyDoctorAdapter adapter;

    /**
     * Keys under which the raw department and city JSON are cached in shared preferences and read
     * back on the next launch.
     */
    private int state = 0;
    private final String TAG_CITY = "doctor_list_city";
    private final String TAG_SUBJECT = "doctor_list_subject";
    private Context context;

    /*** 是否来自汇聚入口 */
    private boolean isFromConverge = false;
    private String keyWord;
    private String departmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        keyWord = getIntent().getStringExtra(INTENT_KEYWORD);
        isFromConverge = getIntent().getBooleanExtra(INTENT_FROM_CONVERGE, false);
        departmentId = getIntent().getStringExtra(INTENT_DEPARTMENT_ID);
        initView();
        MyLog.i("isFromConverge-----------" + isFromConverge);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.medicine_list;
    }

    @Override
    protected String setLastUpdatedLabel() {
        return TAG;
    }

    /*** @param key_word 查询关键字*/
    public static Intent actionToView(Context context, String key_word, String department_id, boolean isFromCatagory) {
        Intent intent = new Intent(context, NearbyDoctorActivity.class);
        intent.putExtra(INTENT_KEYWORD, key_word);
        intent.putExtra(INTENT_FROM_CONVERGE, isFromCatagory);
        intent.putExtra(INTENT_DEPARTMENT_ID, department_id);
        return intent;
    }

    @Override
    protected void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.medicine_top_group);
        subjectButton = (RadioButton) findViewById(R.id.comment);
        cityButton = (RadioButton) findViewById(R.id.brand);
        nearbyButton = (RadioButton) findViewById(R.id.multi);
        progressly = (Progressly) findViewById(R.id.progressly);
        subjectButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);

        // The city button shows the application's current city when one is known, and otherwise
        // falls back to a generic label.
        subjectButton.setText("科室");
        if (getApplication() instanceof DoctorApplication) {
            DoctorApplication application = (DoctorApplication) getApplication();
            currentCity = application.city;
            cityButton.setText(currentCity);
        }
        if (StringUtil.isEmpty(currentCity)) {
            cityButton.setText("城市");
        }
        dismissProgressDialog();
        nearbyButton.setText("离我最近");
        nearbyButton.setVisibility(View.GONE);

        // Both directions are enabled: pulling down reloads page 1 and pulling up appends the next
        // page.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        /** list初始化*/
        listView = getListView();
        listView.setBackgroundColor(getResources().getColor(R.color.color_back_gray));
        listView.setDividerHeight(DisplayUtils.pxTodip(24, context));
        adapter = new NearbyDoctorAdapter(context, doctorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        /** 读取本地缓存*/
        String cityJson = SharedPreferencesUtils.getSavedJson(context, TAG_CITY);
        String subJson = SharedPreferencesUtils.getSavedJson(context, TAG_SUBJECT);
        initCityList(cityJson);
        initDepartmentSubList(subJson);

        CollectPostData.eventCollect(context, "nearDocView");
        MobclickAgent.onEvent(context, "unearDocView");
        getDoctorList();
        // This keyword title is kept only for converge launches; otherwise it is replaced on the
        // next lines.
        mTitleHelper.setTitleTvString(keyWord + "推荐的医生");
        if (!isFromConverge) {
            mTitleHelper.setTitleTvString("附近的医生");
            radioGroup.setVisibility(View.VISIBLE);

            // 异步请求接口，尽快在界面显示。
            getCityList();
            getDepartmentList();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until both menus exist, which happens only after both the city and
        // department JSON, cached or fetched, have been parsed.
        if (subjectMenu == null || cityMenu == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment:
                subjectMenu.showOrDismissPopupWindow(v);

                CollectPostData.eventCollect(context, "nearOfficeType");
                MobclickAgent.onEvent(context, "unearOfficeType");
                break;
            case R.id.brand:
                cityMenu.showOrDismissPopupWindow(v);

                CollectPostData.eventCollect(context, "nearCity");
                MobclickAgent.onEvent(context, "unearCity");
                break;
        }
    }

    private void showPopupWindow(SubjectMenu menu, boolean isShow, View v) {
        if (!isShow) {
            menu.dismissPopupWindow();
        } else {
            menu.showPopupWindow(v);
        }
    }

    /**
     * 请求医生列表
     */
    private void getDoctorList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        params.addBodyParameter("curpage", String.valueOf(curpage));
        params.addBodyParameter("cityName", currentCity);
        if (getApplication() instanceof DoctorApplication) {
            DoctorApplication application = (DoctorApplication) getApplication();
            params.addBodyParameter("longitude", application.longtitude);
            params.addBodyParameter("latitude", application.latitude);
            params.addBodyParameter("gpsCityName", application.city);
        }
        if (isFromConverge) {
            params.addBodyParameter("departmentName", departmentId);
        } else {
            params.addBodyParameter("departmentName", currentSubject);
        }
        sendHttpRequest("https://api.example/DoctorApi/V1_9/Doctor/doctorList", params, "");
    }

    private void getDepartmentList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        sendHttpRequest("https://api.example/DoctorApi/V1_9/Doctor/departmentList", params, "");
    }

    private void getCityList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CommonUtil.getUserToken());
        sendHttpRequest("https://api.example/DoctorApi/V1_9/Doctor/cityList", params, "");
    }

    @Override
    protected void readSuccess(String result, String url) {
        if (url.equals("https://api.example/DoctorApi/V1_9/Doctor/doctorList")) {
            requestDoctorSuccess(result);
        } else if (url.equals("https://api.example/DoctorApi/V1_9/Doctor/departmentList")) {
            requestListSuccess(0, result);
        } else {
            requestListSuccess(1, result);
        }
    }

    @Override
    protected void readError(HttpException e, String s) {
        super.readError(e, s);
        // -1 falls through to the handler's last branch, which shows the tap-to-reload failure
        // state. It is only shown while no doctors are listed.
        if (doctorList.isEmpty()) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    /**
     * Handles a doctor page. A valid result first updates totalPage, and on page 1 it empties the
     * list. A non-empty page is then appended, curpage goes up, and success is reported. An empty
     * page shows the no-data message, and an empty page or an invalid result falls through to the
     * base error report.
     */
    private void requestDoctorSuccess(String result) {
        if (ErrorUtil.validateResult(context, result)) {
            NearbyDoctorBean doctorBean = JSONHelper.getObject(result, NearbyDoctorBean.class);
            Integer pages = (Integer) JSONHelper.getField(result, "totalpage", 1);
            MyLog.i("doc===============" + result);
            if (pages != null) {
                totalPage = pages;
            }

            // curpage is still 1 here only for the first load, a pull-down, a filter change or a
            // retry, so the old rows are dropped before the new page is added.
            if (curpage == 1) {
                doctorList.removeAll(doctorList);
                adapter.notifyDataSetChanged();
            }
            if (doctorBean != null && !doctorBean.data.isEmpty()) {
                doctorList.addAll(doctorBean.data);
                adapter.notifyDataSetChanged();
                curpage++;
                mHandler.sendEmptyMessage(1);
                super.readSuccess(result, "");
                return;
            } else if (doctorBean != null && doctorBean.data.size() == 0) {
                progressly.setProgress(true, "暂无数据");
            }
        }
        super.readError(result, "");
    }

    /**
     * flag 0 means department data and any other value means city data; only results that pass
     * validation are parsed and cached.
     */
    private void requestListSuccess(int flag, String result) {
        if (ErrorUtil.validateResult(context, result)) {
            if (flag == 0) {
                initDepartmentSubList(result);
                SharedPreferencesUtils.saveJson(context, TAG_SUBJECT, result);
            } else {
                initCityList(result);
                SharedPreferencesUtils.saveJson(context, TAG_CITY, result);
            }
        }
    }

    /**
     * 把科室数据加入列表
     *
     * @param result
     */
    private void initDepartmentSubList(String result) {
        if (StringUtil.isEmpty(result)) {
            return;
        }
        DepartmentBean outerDepartment = JSONHelper.getObject(result, DepartmentBean.class);
        int size = outerDepartment.data.size();
        departmentFirstList.removeAll(departmentFirstList);
        for (DepartmentBean departmentBean : outerDepartment.data) {
            departmentFirstList.add(departmentBean.departmentName);
        }
        departmentSubList = new String[size][];
        for (int i = 0; i < size; i++) {
            DepartmentBean inner_departmentBean = outerDepartment.data.get(i);
            int subSize = inner_departmentBean.child.size();
            List<String> subList = new ArrayList<String>();
            for (DepartmentBean innerBean : inner_departmentBean.child) {
                subList.add(innerBean.departmentName);
            }
            departmentSubList[i] = subList.toArray(new String[subSize]);
        }
        subjectMenu = new SubjectMenu(this.getApplicationContext(), 0, radioGroup, departmentFirstList, departmentSubList);
        subjectMenu.setOnSubjectMenuItemClickListener(this);
    }

    /**
     * 添加地区数据
     *
     * @param data
     */
    private void initCityList(String data) {
        if (StringUtil.isEmpty(data)) {
            return;
        }
        CityBean provinceBean = JSONHelper.getObject(data, CityBean.class);
        int size = provinceBean.data.size();
        citySubList = new String[size][];
        cityFirstList.removeAll(cityFirstList);
        for (CityBean cityBean : provinceBean.data) {
            cityFirstList.add(cityBean.cityName);
        }
        citySubList = new String[size][];
        for (int i = 0; i < size; i++) {
            CityBean cityBean = provinceBean.data.get(i);
            int subSize = cityBean.child.size();
            List<String> subList = new ArrayList<String>();
            for (CityBean subCityBean : cityBean.child) {
                subList.add(subCityBean.cityName);
            }
            citySubList[i] = subList.toArray(new String[subSize]);
        }

        cityMenu = new SubjectMenu(this.getApplicationContext(), 1, radioGroup, cityFirstList, citySubList);
        cityMenu.setOnSubjectMenuItemClickListener(this);
    }

    @Override
    public void onSubjectMenuItemClickListener(int subjectType, int firstIndex, int secondIndex) {
        curpage = 1;
        switch (subjectType) {
            case 0:
                currentSubject = departmentSubList[firstIndex][secondIndex];
                if (currentSubject.equals("全部")) {
                    currentSubject = departmentFirstList.get(firstIndex);
                }
                subjectButton.setText(currentSubject);
                progressly.setProgress(false);
                listView.setSelection(0);

                CollectPostData.eventCollect(context, "nearOfficeListse", CollectUtil.setMapVal("name", currentSubject));
                MobclickAgent.onEventValue(context, "unearOfficeListse", CollectUtil.getMapVal(), 0);

                setRefreshing();
                break;
            default:
                currentCity = citySubList[firstIndex][secondIndex];
                if (currentCity.equals("全部")) {
                    currentCity = cityFirstList.get(firstIndex);
                }
                cityButton.setText(currentCity);
                progressly.setProgress(false);
                listView.setSelection(0);

                CollectPostData.eventCollect(context, "nearCityListSe", CollectUtil.setMapVal("name", currentCity));
                MobclickAgent.onEventValue(context, "unearCityListSe", CollectUtil.getMapVal(), 0);

                setRefreshing();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        // Positions here are one ahead of doctorList, so row position 1 maps to doctorList.get(0).
        intent.putExtra(DoctorDetailActivity.DOCTOR_INFO, doctorList.get(position - 1).ghDoctorId);
        if (isFromConverge) {
            // 友盟统计
            CollectUtil.setMapVal("id", doctorList.get(position - 1).ghDoctorId);
            MobclickAgent.onEventValue(context, "umoreDocList", CollectUtil.getMapVal(), 0);

            // These calls add keys to the map filled by setMapVal above, so the collected event
            // carries the id together with these fields.
            CollectUtil.setMapValNotClear("position", String.valueOf(position));
            CollectUtil.setMapValNotClear("keyword", departmentId);
            CollectPostData.eventCollect(context, "moreDocList", CollectUtil.getMapVal());
        } else {
            // 友盟统计
            CollectUtil.setMapVal("id", doctorList.get(position - 1).ghDoctorId);
            MobclickAgent.onEventValue(context, "unearDocList", CollectUtil.getMapVal(), 0);

            CollectUtil.setMapValNotClear("docName", doctorList.get(position - 1).doctorName);
            CollectUtil.setMapValNotClear("hospital", doctorList.get(position - 1).hospitalName);
            CollectPostData.eventCollect(context, "nearDocList", CollectUtil.getMapVal());
        }
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        curpage = 1;
        getDoctorList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // With totalPage 3, loading pages 1 to 3 leaves curpage at 4, so a further pull-up only
        // shows the last-page toast and stops the refresh.
        if (curpage > totalPage) {
            mHandler.sendEmptyMessage(2);
        } else {
            getDoctorList();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, the radio buttons are reset so that the nearby button is
        // the checked one.
        subjectButton.setChecked(false);
        cityButton.setChecked(false);
        nearbyButton.setChecked(true);
    }

    @Override
    public void onRefreshClick() {
        curpage = 1;
        getDoctorList();
    }

    /**
     * Message codes: 1 hides the progress view after a page has loaded, 2 shows the last-page
     * toast and ends the refresh, and any other value shows the tap-to-reload failure state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressly.setProgress(false);
            } else if (msg.what == 2) {
                showToast("当前已是最后一页");
                stopRefresh();
            } else {
                progressly.setProgress(true, "数据加载失败，点击刷新");
            }
        }
    };
}
