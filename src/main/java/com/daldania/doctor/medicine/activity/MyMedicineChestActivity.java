/*
 * Shows the user's family members as medicine chests. Rows come from a local cache first and are
 * then refreshed from the server, and each list or delete response writes the adapter back to the
 * cache. A tap opens that member's medicine list. A long press asks for confirmation and then
 * deletes the member on the server. A click on the footer opens the add screen, and a successful
 * add triggers a new fetch.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BasePullToListViewActivity;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.medicine.adapter.ChestAdapter;
import com.daldania.doctor.medicine.bean.BaseBean;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.util.FamilyChestManager;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.ToastUtils;
import com.daldania.doctor.view.CusDialog;

import java.util.List;

public class MyMedicineChestActivity extends BasePullToListViewActivity implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {

    public static final int REQUESTCODE = 11;

    private static final String URL_FAMILY_LIST = "http://api.medicine.example/DrugApi/Drug01/Family/list";
    private static final String URL_FAMILY_DEL = "http://api.medicine.example/DrugApi/Drug01/Family/delete";

    private ChestAdapter adapter;

    private ListView lv;

    /**
     * True only between onCreate and the first onResume, so that resume doesn't reload what
     * initView has just loaded.
     */
    private boolean isCreate = false;

    /**
     * Remembers the id sent in the last delete request, so readSuccess can find the row to remove.
     */
    private String familyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as returning from a member's list, rebuild the list from the cache.
        if(!isCreate){
            initFamilyList();
        }
        isCreate = false;
    }

    public static Intent actionToActivity(Context context) {
        Intent intent = new Intent(context, MyMedicineChestActivity.class);
        return intent;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitle("我的药箱");

        mPullListView.setBackgroundColor(getResources().getColor(R.color.color_back_gray));

        lv = getListView();
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        // The header is added to the list, so row positions are offset by getHeaderViewsCount in
        // the click handlers.
        lv.addHeaderView(getHeaderView(), null, false);
        lv.addFooterView(getFooterView());

        adapter = new ChestAdapter(this, null, true);

        mPullListView.setAdapter(adapter);

        initFamilyList();

    }

    private View getHeaderView() {

        return LayoutInflater.from(this).inflate(R.layout.my_medicine_head, null);
    }

    private View getFooterView() {

        View footerView = LayoutInflater.from(this).inflate(R.layout.medicine_chest_add, null);

        footerView.setOnClickListener(footerListener);

        return footerView;
    }

    View.OnClickListener footerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code REQUESTCODE is matched in onActivityResult to refetch after an add.
            startActivityForResult(AddMedicineChestActivity.actionToView(MyMedicineChestActivity.this), REQUESTCODE);

        }
    };

    private void doRequest() {
        RequestParams params = new RequestParams();
        String userId = CommonUtil.getUserId(this);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", CommonUtil.getUserToken(userId));
        sendHttpRequest(URL_FAMILY_LIST, params, "");
    }

    private void doRequest_del(String familyId) {
        RequestParams params = new RequestParams();
        String userId = CommonUtil.getUserId(this);
        this.familyId = familyId;
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("memberId", familyId);
        params.addBodyParameter("token", CommonUtil.getUserToken(userId));
        sendHttpRequest(URL_FAMILY_DEL, params, "家庭成员删除中...");
    }


    @Override
    protected void readSuccess(String json, String Url) {
        super.readSuccess(json, Url);

        if (URL_FAMILY_LIST.equals(Url)) {
            FamilyList familyList = JSONHelper.getObject(json, FamilyList.class);
            if(familyList.data != null && familyList.data.size() != 0){
                List<FamilyList.Family> families = familyList.data;
                adapter.replaceAll(families);
                FamilyChestManager.saveCache(this, adapter);
            }
        } else if (URL_FAMILY_DEL.equals(Url)) {
            ToastUtils.show(this,"删除成功");
            for (int i = 0; i < adapter.getCount(); i++) {
                if(adapter.getItem(i).familyId.equals(familyId)){
                    adapter.remove(i);
                    break;
                }
            }
            FamilyChestManager.saveCache(this, adapter);

        }
    }

    @Override
    protected void readError(String json, String Url) {
        super.readError(json, Url);

        BaseBean baseBean = JSONHelper.getObject(json, BaseBean.class);

        if (URL_FAMILY_DEL.equals(Url)) {
            if(baseBean != null && !TextUtils.isEmpty(baseBean.description)){
                ToastUtils.show(this,baseBean.description);
            }else{
                ToastUtils.show(this,"删除失败");
            }
        }
    }

    /**
     * The negative button carries the confirm label and runs the deletion. The positive button
     * only closes the dialog.
     */
    private void doRequest_del(final FamilyList.Family family){
        CusDialog.Builder builder = new CusDialog.Builder(this);
        builder.setMessage("确定删除该家庭成员？");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doRequest_del(family.familyId);
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected boolean isPullDownEnabled() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);

        doRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FamilyList.Family family = adapter.getItem(position - lv.getHeaderViewsCount());
        if(family != null)
            startActivity(MyMedicineListActivity.actionToView(this, family));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FamilyList.Family family = adapter.getItem(position - lv.getHeaderViewsCount());
        if(family != null){
            // the default family ("0") cannot be deleted
            if(!"0".equals(family.familyId)){
                doRequest_del(family);
            }
        }
        // Returning true consumes the long press, so it doesn't also count as a tap.
        return true;
    }

    /**
     * An empty cache is seeded with the default family and saved, then the list is fetched.
     * Otherwise the cached rows are shown, and a fetch runs only during creation or when the cache
     * holds a single entry.
     */
    private void initFamilyList(){
        List<FamilyList.Family> list = FamilyChestManager.getCache(this);
        if(list == null || list.size() == 0){
            adapter.addDefaultFamily();
            FamilyChestManager.saveCache(this, adapter);
            doRequest();
        }else{
            adapter.replaceAll(list);
            if(isCreate || list.size() == 1){
                doRequest();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 11 && resultCode == RESULT_OK){
            doRequest();
        }
    }

}
