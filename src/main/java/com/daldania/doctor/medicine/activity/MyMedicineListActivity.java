/*
 * Shows one family member's saved medicines as a paged, pull-to-refresh list, and lets the user
 * delete entries. The member arrives as a serialized extra through actionToView, and initView
 * fills the header and starts the first list request. Responses come back through readSuccess or
 * readError, told apart by URL, and update the shared adapter, the count text and whether more
 * pages can load. A long press stores the chosen row in mBaseMedicine and opens a confirm dialog.
 * The dialog callback sends the delete, and the delete's success handler removes that same stored
 * row locally.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.daldania.doctor.R;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.bean.BaseBean;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.MyMedicineList;
import com.daldania.doctor.medicine.util.DialogUtils;
import com.daldania.doctor.medicine.util.FamilyChestManager;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMedicineListActivity extends BaseMedicineListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogUtils.NormalDialogClickListener {

    private static final String FAMILY_STR = "family";
    /**
     * Filled in by ViewUtils.inject in onCreate, so it is null until then.
     */
    @ViewInject(R.id.pull_to_listview)
    private PullToRefreshListView refreshListView;
    private ListView lv;
    @ViewInject(R.id.iv)
    private ImageView iv;
    @ViewInject(R.id.tv_title)
    private TextView titleTv;
    @ViewInject(R.id.tv_content)
    private TextView contentTv;
    /**
     * Set only from the intent extra. When it is null, initView skips the header and the first
     * request.
     */
    private FamilyList.Family family;
    private String mMemberId;
    private List<BaseMedicine> mBaseMedicineList;
    /**
     * Row picked by the last long press. It is kept across the dialog and the delete round trip so
     * readSuccess knows which row to drop.
     */
    private BaseMedicine mBaseMedicine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because initView dereferences the injected views.
        ViewUtils.inject(this);

        initView();
    }

    /**
     * 布局Id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.my_medicine_list_activity;
    }

    @Override
    protected void initView() {
        super.initView();

        // Default title. It is replaced with the member's name below when a family extra is
        // present.
        setTitle("我的药箱");

        // Listeners go on the inner ListView, not the pull wrapper, so the positions they get
        // include header rows.
        lv = refreshListView.getRefreshableView();
        //子条目点击监听器
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        family = (FamilyList.Family) getIntent().getSerializableExtra(FAMILY_STR);

        if (null != family) {
            //所添加的家庭成员的ID
            mMemberId = family.familyId;
            String name = family.name;
            int sex = family.sex;
            List<BaseMedicine> medicineList = family.collectionList;

            int medicineCnt = 0;

            if (null != medicineList) {
                medicineCnt = medicineList.size();
            }

            titleTv.setText(TextUtils.isEmpty(name) ? "" : name);
            //显示药品个数
            contentTv.setText(getMedicineCountTips(medicineCnt));

            // Sex code 2 picks the female icon and 1 the male icon. Any other value, including 0,
            // falls back to the default avatar.
            if (2 == sex) {
                iv.setImageResource(R.drawable.icon_woman);
            } else if (1 == sex) {
                iv.setImageResource(R.drawable.icon_man);
            } else {
                iv.setImageResource(R.drawable.icon_mrtx);
            }

            // Built from the label text rather than from name, so an empty or null name gives a
            // title with only the suffix.
            setTitle(titleTv.getText().toString() + "的药箱");

            //获取药箱数据
            doReq();
        }
    }

    private void doReq() {
        sendHttpRequest("http://api.drugstore.example/DrugApi/Drug01/Collection/list", getRequestParams(), "");
    }

    @Override
    protected RequestParams getRequestParams() {
        // Adds the member id and the current paging state to the base parameters. The delete
        // request also starts from these, so it carries the same fields.
        RequestParams params = super.getRequestParams();
        params.addBodyParameter("userId", getUserId_2());
        params.addBodyParameter("memberId", family.familyId);
        params.addBodyParameter("page", String.valueOf(mPage));
        params.addBodyParameter("pageSize", String.valueOf(mPageSize));

        return params;
    }

    /**
     * List responses fill or extend the adapter, and delete responses drop the stored row. The
     * super call comes last, so any base handling sees the adapter already updated.
     */
    @Override
    protected void readSuccess(String result, String url) {
        if ("http://api.drugstore.example/DrugApi/Drug01/Collection/list".equals(url)) {
            MyMedicineList myMedicineList = MyMedicineList.fromJson(result);
            MyMedicineList.Data data = myMedicineList.getData();

            // Page 1 means a fresh load or pull-down, so the old rows are cleared before the new
            // ones are appended.
            if (1 == mPage) {
                mAadapter.removeAll();
            }

            if (null != data && null != data.getBaseMedicineList() && 0 != data.getBaseMedicineList().size()) {
                mAadapter.addAll(data.getBaseMedicineList());
                // The count shown is the server's total, not the number of rows loaded so far.
                contentTv.setText(getMedicineCountTips(data.getCount()));

                // Paging stays on only while a page returns at least one item. An empty page turns
                // pull-up loading off.
                setIsPagePlus(true);
            } else {
                setIsPagePlus(false);
            }
        } else if ("http://api.drugstore.example/DrugApi/Drug01/Collection/delete".equals(url)) {
            mBaseMedicineList = mAadapter.getData();
            // Removal uses the list's own matching of the stored object, so it only takes effect
            // if that object is still present in the adapter's data.
            if (null != mBaseMedicine && (null != mBaseMedicineList && !mBaseMedicineList.isEmpty())) {
                //从数据集合中移除已删除的药品
                mBaseMedicineList.remove(mBaseMedicine);

                // The surviving rows are copied into a new list before replaceAll, so the adapter
                // receives a separate list rather than the one just edited.
                List<BaseMedicine> list = new ArrayList<>();
                list.addAll(mBaseMedicineList);

                // After a delete, the count text uses the loaded list's size rather than a server
                // total. The medicine is then also removed from the member's locally stored chest
                // by its id, if the row has a medicine.
                mAadapter.replaceAll(list);

                //显示药品个数
                contentTv.setText(getMedicineCountTips(list.size()));
                //本地数据删除一项
                if (null != mBaseMedicine.getMedicine())
                FamilyChestManager.removeMedicine(this, family, mBaseMedicine.getMedicine().getId());
            }
        }
        //调用父类的回调方法
        super.readSuccess(result, url);
    }

    @Override
    protected boolean successVisibility() {
        // The success and fail checks are exact opposites: content is shown only when the adapter
        // holds at least one row.
        return (mAadapter.getData() != null && !mAadapter.getData().isEmpty());
    }

    @Override
    protected boolean failVisibility() {
        return (mAadapter.getData() == null || mAadapter.getData().isEmpty());
    }

    @Override
    protected CharSequence changedSuccessProgressTips() {
        String tips1 = "暂无数据<br/>";
        String tips2 = "可到药品页面添加药品";

        // Joins the two lines with an HTML break and colours only the second part with the yellow
        // stroke colour.
        CharSequence tips = CommonUtil.highLightText(this, tips1 + tips2, tips2, getResources().getColor(R.color.yellow_stroke));

        return tips;
    }

    /**
     * 重新刷新
     */
    @Override
    public void onRefreshClick() {
        super.onRefreshClick();

        //获取药箱数据
        doReq();
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);

        // The error body is parsed for a server description. An unparsable or empty one leaves
        // promptMsg empty, and the generic text is used instead.
        BaseBean baseBean = JSONHelper.getObject(result, BaseBean.class);
        String promptMsg = "";
        if (null != baseBean && !TextUtils.isEmpty(baseBean.description)) {
            promptMsg = baseBean.description;
        }

        if ("http://api.drugstore.example/DrugApi/Drug01/Collection/list".equals(url)) {//药箱列表
            // A failed first page clears stale rows, and any list failure stops further paging.
            if (1 == mPage) {
                mAadapter.removeAll();
            }

            setIsPagePlus(false);
        } else if ("http://api.drugstore.example/DrugApi/Drug01/Collection/delete".equals(url)) {//删除药品
            //提示用户删除失败
            showToast(!TextUtils.isEmpty(promptMsg) ? promptMsg : "删除失败" );
        }

    }

    @Override
    protected void sendPullDownMessage() {
        super.sendPullDownMessage();

        doReq();
    }

    @Override
    protected void sendPullUpMessage() {
        super.sendPullUpMessage();

        doReq();
    }

    public static Intent actionToView(Context context, FamilyList.Family family) {
        Intent intent = new Intent(context, MyMedicineListActivity.class);
        // Family is passed as a Serializable extra under the same key that initView reads.
        intent.putExtra(FAMILY_STR, family);
        return intent;
    }

    /**
     * 子条目点击监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //减去头布局数量，得到数据集合中的位置
        BaseMedicine baseMedicine = (BaseMedicine) mAadapter.getItem(position - lv.getHeaderViewsCount());

        //跳转到药品详细页面
        if (null != baseMedicine && null != baseMedicine.getMedicine()) {
            // Positions include header views, so the lookup subtracts the header count: with one
            // header, tapped position 1 maps to item 0. Only rows that have a medicine open the
            // detail screen, keyed by the medicine's id.
            startActivity(MedicineDetailActivity.actionToView(this, baseMedicine.getMedicine().getId()));
        }
    }

    private void sendDeleteMedicineRequest(String drugId) {
        RequestParams params = getRequestParams();
        params.addBodyParameter("userId", getUserId_2());
        params.addBodyParameter("memberId", mMemberId);
        params.addBodyParameter("drugId", drugId);

        // Unlike the list request, this passes a progress message, so a submitting indicator shows
        // while the delete runs.
        sendHttpRequest("http://api.drugstore.example/DrugApi/Drug01/Collection/delete", params, getString(R.string.submiting));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //减去头布局数量，得到数据集合中的位置
        BaseMedicine baseMedicine = (BaseMedicine) mAadapter.getItem(position - lv.getHeaderViewsCount());

        //弹出删除药品的确认对话框
        if (null != baseMedicine && null != baseMedicine.getMedicine()) {
            // The row is stored before the dialog opens because the dialog callback gets no item.
            // A later long press overwrites it.
            mBaseMedicine = baseMedicine;

            DialogUtils.showNormalDialog(this,
                    getString(R.string.medicine_delete_tips),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    this);
        }

        // Returning true consumes the long press, so the same touch does not also trigger
        // onItemClick.
        return true;
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        if (null != mBaseMedicine) {
            // The delete is sent from the negative-button callback, while the positive callback
            // only dismisses. The stored row was checked for a medicine when it was saved.
            sendDeleteMedicineRequest(String.valueOf(mBaseMedicine.getMedicine().getId()));
        }

        dialog.dismiss();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private String getMedicineCountTips(int count) {
        // Fills the count into the formatted string resource, for example a count of 3 in place of
        // its placeholder.
        return getString(R.string.medicine_count_tips, count);
    }
}
