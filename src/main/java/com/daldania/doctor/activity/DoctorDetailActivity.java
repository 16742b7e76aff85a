/*
 * Loads one doctor's profile by the id passed under DOCTOR_INFO and fills a detail screen with it.
 * onCreate builds the avatar options and calls requestDoctorInfo, which switches the screen to its
 * loading state and sends the token and id through the base class's sendHttpRequest; the base
 * class then calls back readSuccess or readError. A valid response is parsed into the doctor
 * field, which showDoctorView, createSubjects and createSchedules read to fill the text fields,
 * the specialty slots and the schedule grid. Every switch between the progress, content and
 * failure views goes through the handler's three message codes, and tapping the failure text sends
 * the request again.
 */
package com.daldania.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.base.BaseActivity;
import com.daldania.doctor.gson.bean.Doctor;
import com.daldania.doctor.gson.bean.Speciality;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.JSONHelper;
import com.daldania.doctor.util.MyLog;
import com.daldania.doctor.util.StringUtil;
import com.daldania.doctor.view.Progressly;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.doctor)
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key; the caller puts the doctor id here as a String, and onCreate reads it with
	 * getStringExtra, so a missing extra leaves doctorId null.
	 */
	public static String DOCTOR_INFO= "doctor info";
	
	/**
	 * Same instance as this activity, set in onCreate and passed to ErrorUtil when the response is
	 * validated.
	 */
	private Context context;
	
	@ViewInject(R.id.doctor_load_fail) private TextView failView;
	@ViewInject(R.id.doctor_progress) private Progressly progressly;
	@ViewInject(R.id.doctor_view) private ScrollView doctorView;
	/**
	 * Hidden as a whole when the doctor has no schedules string.
	 */
	@ViewInject(R.id.schedules_layout)private LinearLayout schedulesLayout;
	
	@ViewInject(R.id.doctor_image) private ImageView doctorImage;
	@ViewInject(R.id.doctor_name) private TextView doctorName;
	@ViewInject(R.id.doctor_title) private TextView doctorTitle;
	@ViewInject(R.id.doctor_hospital) private TextView doctorHos;
	@ViewInject(R.id.doctor_subject)private TextView doctorSubject;
	@ViewInject(R.id.doctor_detail) private TextView doctorDetail;
	
	/**
	 * Schedule grid cells: the first digit in each name matches the tens digit and the second the
	 * units digit of the codes decoded in createSchedules, for seven columns of three cells.
	 */
	@ViewInject(R.id.tab1_1) private ImageView tab1_1;
	@ViewInject(R.id.tab1_2) private ImageView tab1_2;
	@ViewInject(R.id.tab1_3) private ImageView tab1_3;
	@ViewInject(R.id.tab2_1) private ImageView tab2_1;
	@ViewInject(R.id.tab2_2) private ImageView tab2_2;
	@ViewInject(R.id.tab2_3) private ImageView tab2_3;
	@ViewInject(R.id.tab3_1) private ImageView tab3_1;
	@ViewInject(R.id.tab3_2) private ImageView tab3_2;
	@ViewInject(R.id.tab3_3) private ImageView tab3_3;
	@ViewInject(R.id.tab4_1) private ImageView tab4_1;
	@ViewInject(R.id.tab4_2) private ImageView tab4_2;
	@ViewInject(R.id.tab4_3) private ImageView tab4_3;
	@ViewInject(R.id.tab5_1) private ImageView tab5_1;
	@ViewInject(R.id.tab5_2) private ImageView tab5_2;
	@ViewInject(R.id.tab5_3) private ImageView tab5_3;
	@ViewInject(R.id.tab6_1) private ImageView tab6_1;
	@ViewInject(R.id.tab6_2) private ImageView tab6_2;
	@ViewInject(R.id.tab6_3) private ImageView tab6_3;
	@ViewInject(R.id.tab7_1) private ImageView tab7_1;
	@ViewInject(R.id.tab7_2) private ImageView tab7_2;
	@ViewInject(R.id.tab7_3) private ImageView tab7_3;
	
	/**
	 * Six specialty slots, filled in list order by createSubjects, which reveals line1 together
	 * with the first slot and line2 together with the fourth.
	 */
	@ViewInject(R.id.tab1) private LinearLayout tab1;
	@ViewInject(R.id.tab2) private LinearLayout tab2;
	@ViewInject(R.id.tab3) private LinearLayout tab3;
	@ViewInject(R.id.tab4) private LinearLayout tab4;
	@ViewInject(R.id.tab5) private LinearLayout tab5;
	@ViewInject(R.id.tab6) private LinearLayout tab6;
	
	@ViewInject(R.id.tab1_title) private TextView tab1_title;
	@ViewInject(R.id.tab1_count) private TextView tab1_count;
	@ViewInject(R.id.tab2_title) private TextView tab2_title;
	@ViewInject(R.id.tab2_count) private TextView tab2_count;
	@ViewInject(R.id.tab3_title) private TextView tab3_title;
	@ViewInject(R.id.tab3_count) private TextView tab3_count;
	@ViewInject(R.id.tab4_title) private TextView tab4_title;
	@ViewInject(R.id.tab4_count) private TextView tab4_count;
	@ViewInject(R.id.tab5_title) private TextView tab5_title;
	@ViewInject(R.id.tab5_count) private TextView tab5_count;
	@ViewInject(R.id.tab6_title) private TextView tab6_title;
	@ViewInject(R.id.tab6_count) private TextView tab6_count;
	
	@ViewInject(R.id.line1) private LinearLayout line1;
	@ViewInject(R.id.line2) private LinearLayout line2;
	
	private String doctorId;
	/**
	 * Set only by a successful parse in readSuccess; showDoctorView and the two create methods
	 * read it and expect it to be non-null.
	 */
	private Doctor doctor;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 0：加载成功 1：加载中 2：加载失败
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressly.setVisibility(View.GONE);
				failView.setVisibility(View.GONE);
				doctorView.setVisibility(View.VISIBLE);
				break;
			case 1:
				progressly.setVisibility(View.VISIBLE);
				doctorView.setVisibility(View.GONE);
				failView.setVisibility(View.GONE);
				break;
			case 2:
				progressly.setVisibility(View.GONE);
				doctorView.setVisibility(View.GONE);
				failView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context = DoctorDetailActivity.this;
		doctorId = getIntent().getStringExtra(DOCTOR_INFO);
		// The same circle icon is used while loading, for an empty avatar URL and on failure;
		// images are cached in memory and on disk, follow EXIF orientation and are drawn with
		// rounded corners of radius 80.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_doctor_circle)
		.showImageForEmptyUri(R.drawable.icon_doctor_circle)
		.showImageOnFail(R.drawable.icon_doctor_circle)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(80))
		.build();
		// The request is started last, once doctorId and options are set, because the request and
		// the success path use them.
		requestDoctorInfo();
	}
	
	private void requestDoctorInfo() {
		// Loading state comes first, so a retry from the failure view hides that view before the
		// new request goes out.
		handler.sendEmptyMessage(1);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CommonUtil.getUserToken());
		params.addBodyParameter("ghDoctorId", doctorId);
		sendHttpRequest("http://api.doctor.example/DoctorApi/V1_9/Doctor/getDoctor/", params, null);
	}
	
	@Override
	protected void readError(HttpException exception, String url) {
		super.readError(exception, url);
		// Any network error ends on the failure view, where a tap calls requestDoctorInfo again.
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void readSuccess(String result, String url) {
		super.readSuccess(result, url);
		MyLog.i("医生信息：" + result);
		// Every path that misses the early return below ends in message 2: an empty result, failed
		// validation, empty data, a null parse result or any exception.
		if (StringUtil.isNotEmpty(result)) {
			try {
				if (ErrorUtil.validateResult(context, result)) {
					String data = (String) JSONHelper.getField(result,"data", 0);
					if (StringUtil.isNotEmpty(data)) {
						doctor = new Gson().fromJson(data,Doctor.class);
						if(doctor!=null){
							// Message 0 is queued before the views are filled; if showDoctorView
							// then throws, the catch falls through to message 2, which is handled
							// after 0, so the failure view is what stays shown.
							handler.sendEmptyMessage(0);
							showDoctorView();
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(2);
	}
	
	private void showDoctorView(){
		imageLoader = ImageLoader.getInstance();
		// Screen title is the doctor's name followed by a fixed suffix.
		this.mTitleHelper.setTitleTvString(doctor.doctorName + "医生的诊室");
		imageLoader.displayImage(doctor.doctorAvatar, doctorImage, options);
		doctorName.setText(doctor.doctorName);
		doctorTitle.setText(doctor.doctorTitle);
		doctorHos.setText(doctor.hospitalName);
		doctorSubject.setText(doctor.departmentName);
		doctorDetail.setText(doctor.doctorDescription);
		// Specialties are filled before the schedule, so if a schedule entry throws, the specialty
		// slots are already set when readSuccess switches to the failure view.
		createSubjects();
		createSchedules();
	}
	
	private void createSchedules() {
		// A comma-separated list of two-digit codes; for example "11,23,72" marks tab1_1, tab2_3
		// and tab7_2. Cells are only switched on here, never reset.
		String schedules = doctor.schedules;
		LogUtils.i("值班表：" + schedules);
		if (StringUtil.isEmpty(schedules)) {
			schedulesLayout.setVisibility(View.GONE);
		}else{
			String[] schArray = schedules.split(",");
			List<String> schList = Arrays.asList(schArray);
			for(String str : schList){
				// parseInt does not accept surrounding spaces or empty text, so an entry like "
				// 12", or the empty piece in "11,,12", throws NumberFormatException, which reaches
				// the catch in readSuccess.
				int time = Integer.parseInt(str);
				// Codes outside 11-13, 21-23 and so on up to 71-73 match no case and are skipped.
				switch (time) {
				case 11:
					tab1_1.setBackgroundResource(R.color.video_itembg);
					tab1_1.setImageResource(R.drawable.icon_g);
					break;
				case 12:
					tab1_2.setBackgroundResource(R.color.video_itembg);
					tab1_2.setImageResource(R.drawable.icon_g);
					break;
				case 13:
					tab1_3.setBackgroundResource(R.color.video_itembg);
					tab1_3.setImageResource(R.drawable.icon_g);
					break;
				case 21:
					tab2_1.setBackgroundResource(R.color.video_itembg);
					tab2_1.setImageResource(R.drawable.icon_g);
					break;
				case 22:
					tab2_2.setBackgroundResource(R.color.video_itembg);
					tab2_2.setImageResource(R.drawable.icon_g);
					break;
				case 23:
					tab2_3.setBackgroundResource(R.color.video_itembg);
					tab2_3.setImageResource(R.drawable.icon_g);
					break;
				case 31:
					tab3_1.setBackgroundResource(R.color.video_itembg);
					tab3_1.setImageResource(R.drawable.icon_g);
					break;
				case 32:
					tab3_2.setBackgroundResource(R.color.video_itembg);
					tab3_2.setImageResource(R.drawable.icon_g);
					break;
				case 33:
					tab3_3.setBackgroundResource(R.color.video_itembg);
					tab3_3.setImageResource(R.drawable.icon_g);
					break;
				case 41:
					tab4_1.setBackgroundResource(R.color.video_itembg);
					tab4_1.setImageResource(R.drawable.icon_g);
					break;
				case 42:
					tab4_2.setBackgroundResource(R.color.video_itembg);
					tab4_2.setImageResource(R.drawable.icon_g);
					break;
				case 43:
					tab4_3.setBackgroundResource(R.color.video_itembg);
					tab4_3.setImageResource(R.drawable.icon_g);
					break;
				case 51:
					tab5_1.setBackgroundResource(R.color.video_itembg);
					tab5_1.setImageResource(R.drawable.icon_g);
					break;
				case 52:
					tab5_2.setBackgroundResource(R.color.video_itembg);
					tab5_2.setImageResource(R.drawable.icon_g);
					break;
				case 53:
					tab5_3.setBackgroundResource(R.color.video_itembg);
					tab5_3.setImageResource(R.drawable.icon_g);
					break;
				case 61:
					tab6_1.setBackgroundResource(R.color.video_itembg);
					tab6_1.setImageResource(R.drawable.icon_g);
					break;
				case 62:
					tab6_2.setBackgroundResource(R.color.video_itembg);
					tab6_2.setImageResource(R.drawable.icon_g);
					break;
				case 63:
					tab6_3.setBackgroundResource(R.color.video_itembg);
					tab6_3.setImageResource(R.drawable.icon_g);
					break;
				case 71:
					tab7_1.setBackgroundResource(R.color.video_itembg);
					tab7_1.setImageResource(R.drawable.icon_g);
					break;
				case 72:
					tab7_2.setBackgroundResource(R.color.video_itembg);
					tab7_2.setImageResource(R.drawable.icon_g);
					break;
				case 73:
					tab7_3.setBackgroundResource(R.color.video_itembg);
					tab7_3.setImageResource(R.drawable.icon_g);
					break;
				}
			}
		}
	}
	
	private void createSubjects(){
		// Only the first six entries have a slot; index 6 and above fall through the switch. For
		// example, three specialties fill tab1 to tab3 and reveal line1 only, while four or more
		// also reveal line2.
		List<Speciality> specialities = doctor.speciality;
		for(int i=0 ;i< specialities.size();i++){
			Speciality speciality = specialities.get(i);
			String title = speciality.diseaseName;
			// For example, a questionNumber of 12 is shown as "(12)".
			String count = "(" + speciality.questionNumber + ")";
			switch (i) {
			case 0:
				line1.setVisibility(View.VISIBLE);
				tab1.setVisibility(View.VISIBLE);
				tab1_title.setText(title);
				tab1_count.setText(count);
				break;
			case 1:
				tab2.setVisibility(View.VISIBLE);
				tab2_title.setText(title);
				tab2_count.setText(count);
				break;
			case 2:
				tab3.setVisibility(View.VISIBLE);
				tab3_title.setText(title);
				tab3_count.setText(count);
				break;
			case 3:
				line2.setVisibility(View.VISIBLE);
				tab4.setVisibility(View.VISIBLE);
				tab4_title.setText(title);
				tab4_count.setText(count);
				break;
			case 4:
				tab5.setVisibility(View.VISIBLE);
				tab5_title.setText(title);
				tab5_count.setText(count);
				break;
			case 5:
				tab6.setVisibility(View.VISIBLE);
				tab6_title.setText(title);
				tab6_count.setText(count);
				break;
			}
		}
	}

	@Override
	@OnClick({R.id.doctor_load_fail})
	public void onClick(View v) {
		// Only the failure view is registered for clicks, so this single case is the retry path.
		switch (v.getId()) {
		case R.id.doctor_load_fail:
			requestDoctorInfo();
			break;
		}	
	}

}
