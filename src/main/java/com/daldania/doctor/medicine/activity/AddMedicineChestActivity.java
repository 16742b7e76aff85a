/*
 * Form for adding a family member or editing an existing one, with name, sex and age fields. When
 * the intent carries a Family extra, the form is filled from it and the stored age in months is
 * shown as either years or months. A family id of "0" locks the name field and sends the update to
 * a separate user-info endpoint. On confirm, doRequest validates the input, converts years to
 * months and posts the form. The response handlers report the outcome, and on success the screen
 * finishes with RESULT_OK.
 */
package com.daldania.doctor.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.ExtendBaseActivity;
import com.daldania.doctor.medicine.bean.BaseBean;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;

public class AddMedicineChestActivity extends ExtendBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.et_name)
    private EditText nameEt;

    @ViewInject(R.id.et_year)
    private EditText yearEt;

    @ViewInject(R.id.layout_sex)
    private RadioGroup sexRgroup;

    @ViewInject(R.id.layout_year)
    private RadioGroup yearRgroup;

    @ViewInject(R.id.btn_sure)
    private Button sureBtn;

    /**
     * Intent extra key shared by actionToView and initView; its presence switches the form from
     * add mode to edit mode.
     */
    private static final String FAMILY = "family";

    /**
     * Null in add mode and non-null in edit mode; it decides the title, the id parameter, the
     * endpoint, the progress text and the result toasts.
     */
    private FamilyList.Family info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_medicine_chest_activity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Binds the annotated fields; it has to run after setContentView in onCreate, or the views
        // it looks up do not exist yet.
        ViewUtils.inject(this);
        setTitle("添加新成员");
        info = (FamilyList.Family) getIntent().getSerializableExtra(FAMILY);
        if (info != null) {
            setTitle("修改成员");
            nameEt.setText(info.name);
            if("0".equals(info.familyId)){
            	nameEt.setEnabled(false);
            	nameEt.setFocusable(false);  
            	nameEt.setFocusableInTouchMode(false);
            }
            // age is stored in months
            int month = info.age;
            // Integer division drops the remainder, so 30 months is shown as "2" with the year
            // button checked, while 11 months is shown as "11" with the month button checked.
            yearEt.setText(month > 11 ? String.valueOf(month / 12) : String.valueOf(month ));
            if (month > 11) {
            	yearRgroup.check(R.id.rb_year);
			} else {
				 yearRgroup.check(R.id.rb_month);
			}
            if(info.sex != 0){
            	// Selects the sex button whose tag is the number as a string, so 2 selects the
            	// button tagged "2"; a sex of 0 leaves the layout's default selection.
            	sexRgroup.check(sexRgroup.findViewWithTag(String.valueOf(info.sex)).getId());
            }
        }
        // Listeners are attached only after prefilling, so the check() and setText() calls above
        // trigger neither the unit handler nor the age watcher.
        yearRgroup.setOnCheckedChangeListener(this);
        yearEt.addTextChangedListener(ageWatcher);
    }
    
    public static Intent actionToView(Context mContext) {
        Intent intent = new Intent(mContext, AddMedicineChestActivity.class);
        return intent;
    }

    /**
     * Builds the edit-mode intent by adding the member to the base intent under FAMILY.
     */
    public static Intent actionToView(Context mContext ,FamilyList.Family familyInfo){
    	Intent intent = actionToView(mContext);
    	intent.putExtra(FAMILY, familyInfo);
    	return intent; 
   }

    @OnClick(R.id.btn_sure)
    @Override
    public void onClick(View v) {
        doRequest();
    }

    /**
     * Checks run in order: name empty, name longer than 10, age empty, age at most 0, then more
     * than 120 years. Only the first failing check shows a toast, and nothing is sent in that
     * case.
     */
    private void doRequest() {
        String name = nameEt.getText().toString().trim();
        String ageStr = yearEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("您未输入称呼，请补充输入。");
        } else if(name.length() > 10){
        	showToast("称呼10个字符内，请删减"); 
        }else if (TextUtils.isEmpty(ageStr)) {
            showToast("您未输入年龄，请补充输入。");
        } else {
        	int age = Integer.valueOf(ageStr);
        	if(age <= 0){
        		showToast("请输入正确年龄。");
        		return ;
        	}
        	// The 120 limit applies only to years, because month entries are already held at 12 or
        	// below by the watcher and onCheckedChanged.
        	if(age > 120 && R.id.rb_year == yearRgroup.getCheckedRadioButtonId()){
        		showToast("年龄不能大于120岁");
        		return ;
        	}
        	// the server expects the age in months
        	if(R.id.rb_year == yearRgroup.getCheckedRadioButtonId()){
        		age = Integer.valueOf(ageStr) * 12;
        	}
            RequestParams params = new RequestParams();
            params.addBodyParameter("sex",sexRgroup.findViewById(sexRgroup.getCheckedRadioButtonId()).getTag().toString());
            params.addBodyParameter("userId",getUserId_2());
            params.addBodyParameter("name", name);
            params.addBodyParameter("age", String.valueOf(age));
            // "-1" marks a new record; in edit mode the existing family id is sent instead.
            params.addBodyParameter("id",info == null ? "-1" : info.familyId);
            params.addBodyParameter("agecategory", "2");
            params.addBodyParameter("token", CommonUtil.getUserToken(getUserId_2()));
            sendHttpRequest(getUrl(), params, getMessage());
        }
    }
    
    private String getUrl(){
    	// The member whose family id is "0" goes to the user-info endpoint, and every other add or
    	// edit goes to the family endpoint.
    	return info != null && "0".equals(info.familyId) ? "http://xport.example/Api/Ask19/User/updateUserInfo" : "http://apiypk.example/DrugApi/Drug01/Family/oppt";
    }

    private String getMessage(){
    	String id = "";
    	if(info != null ){
    		 id = info.familyId;
    	}
    	// An edit whose familyId is empty still gets the "adding" progress text, because only the
    	// id is tested here.
    	return TextUtils.isEmpty(id) ? "添加家庭成员中..." : "修改家庭成员信息中...";
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        if(info != null ){
        	showToast("修改成功");
        }else{
        	showToast("添加成功");
        }
        // RESULT_OK tells the caller that the member list changed; the screen then closes.
        setResult(RESULT_OK);
        this.finish();
        
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // Messages are chosen in this order: the server's description, then a message mapped by
        // ErrorUtil from any result other than 1000, then a generic add or modify failure. The
        // generic case also covers an unparsed response and a 1000 result with no description.
        BaseBean bean = JSONHelper.getObject(result, BaseBean.class);
        if (bean != null && !TextUtils.isEmpty(bean.description)) {
            showToast(bean.description);
        } else if (bean != null && TextUtils.isEmpty(bean.description) && bean.result != 1000) {
            showToast(ErrorUtil.eorrorInfo(this, String.valueOf(bean.result)));
        } else {
        	 if(info != null ){
        		 showToast("修改失败");
        	 }else{
        		 showToast("添加失败");
             }
        }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) group.findViewById(checkedId);
		// The isChecked test handles only the newly selected button. Months allow 2 digits and any
		// value above 12 is cut to "12"; years allow 3 digits.
		if(R.id.rb_month ==  checkedId && rb.isChecked()){
			yearEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
			if(!TextUtils.isEmpty(yearEt.getText().toString()) && Integer.valueOf(yearEt.getText().toString()) > 12){
				yearEt.setText("12");
			}
		}else if(R.id.rb_year ==  checkedId && rb.isChecked()){
			yearEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		}
	}
	
	/**
	 * Keeps the age field in range while typing. Calling setText here fires the watcher again, but
	 * the second pass sees "" or "12" and changes nothing.
	 */
	TextWatcher ageWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s.toString())){

				int age = Integer.valueOf(s.toString());
				// For example, "0" or "00" parses to 0 and clears the field, and "15" with months
				// checked becomes "12".
				if(age <= 0){
					yearEt.setText("");
				}else if(yearRgroup.getCheckedRadioButtonId() == R.id.rb_month && age > 12){
					yearEt.setText("12");
				}
				
			}
		}
	};
	
	
}
