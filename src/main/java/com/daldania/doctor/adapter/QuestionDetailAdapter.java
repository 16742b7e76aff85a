/*
 * Shows a question's conversation in a ListView, picking one of several row layouts from each
 * message's msg_type. getItemViewType maps msg_type to a layout constant. getView inflates or
 * reuses a view holder for that layout, hides its optional parts, then fills it in a second switch
 * from the message's time, text, picture URLs and flags. Taps on pictures open
 * ScanPictureActivity, portrait taps open DoctorDetailActivity, and the ask and evaluate buttons
 * call into the hosting QuestionDetailActivity, which the context must be. Voice answers play
 * through a static SpeexPlayer from DiskLruCache paths, with mPosition, mAnim and audioImageView
 * tracking the playing row.
 */
package com.daldania.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gauss.recorder.SpeexPlayer;
import com.gauss.speex.encode.SpeexDecoder;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.daldania.doctor.R;
import com.daldania.doctor.activity.DoctorDetailActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.ScanPictureActivity;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.daldania.doctor.util.DiskLruCache;
import com.daldania.doctor.util.ImageUtil;
import com.daldania.doctor.util.MyAudioManager;
import com.daldania.doctor.util.TimeFormatUtil;
import com.daldania.doctor.view.MTextView;
import com.daldania.doctor.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuestionDetailAdapter extends BaseAdapter {
	private List<MessageInfo> infos;
	private LayoutInflater mInflater;
	private Context context;
	private String userId;
	/**
	 * Row layout constants returned by getItemViewType. They must stay in the range 0 to 9,
	 * because getViewTypeCount returns 10 and ListView expects each type to be below that count.
	 */
	public static final int VALUE_LEFT = 0;
	public static final int VALUE_RIGHT = 1;
	public static final int VALUE_LEFT_RELATED = 2;
	public static final int VALUE_LEFT_INFO = 3;
	public static final int VALUE_LEFT_SUBMIT_SUCCESS = 4;
	public static final int VALUE_LEFT_AUDIO = 5;
	public static final int VALUE_RIGHT_COUPONS = 8;
	public static final int QUESTION_CONTENT = 9;
	/**
	 * The voice icon whose animation was last started. A second tap on the same row sets it back
	 * to the static icon.
	 */
	private ImageView audioImageView;
	/**
	 * List position of the row last tapped to play audio. A later tap compares it with its own
	 * position to choose between stop and play.
	 */
	private int mPosition;
	/**
	 * Frame animation of the row that is playing. It is stopped by a second tap, by LoadHandler on
	 * message 1 and by overListener when playback ends.
	 */
	private AnimationDrawable mAnim;
	/**
	 * Size passed to setTextSize on the MTextView of each info row on every bind.
	 */
	private int textSize = 16;
	/**
	 * Options for message photos: the same loading drawable is used while loading, for an empty
	 * URL and on failure, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options1;
	/**
	 * Options for doctor portraits: the round doctor icon is the placeholder, and
	 * RoundedBitmapDisplayer(50) rounds the corners with a 50 px radius.
	 */
	private DisplayImageOptions options2;



	/**
	 * Keeps the given list itself, so callers change rows by editing that list and calling
	 * notifyDataSetChanged. userId must be non-null, because getView calls userId.equals for left
	 * and right rows.
	 */
	public QuestionDetailAdapter(Context context, List<MessageInfo> infos, String userId) {
		this.infos = infos;
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.userId = userId;
		this.options1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true).considerExifParams(true).build();
		this.options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_doctor_circle)
		.showImageForEmptyUri(R.drawable.icon_doctor_circle)
		.showImageOnFail(R.drawable.icon_doctor_circle)
		.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(50)).build();
		// Opens the "audio" cache directory. mDiskCache later turns a message's voice source into
		// a local file path for playback. The size argument 20971520 equals 20 × 1024 × 1024.
		File cacheDir =  DiskLruCache.getDiskCacheDir(context, "audio");
		mDiskCache = DiskLruCache.openCache(context, cacheDir, 20971520L);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int i) {
		return infos.get(i);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not tied to message identity.
		return position;
	}
	
	/**
	 * Works in two passes. The first branch on the view type inflates or reuses the holder and
	 * resets it. The second switch binds this message's data into it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MessageInfo info = infos.get(position);
		int type = getItemViewType(position);
		
		// Only the holder for this row's type becomes non-null. The second switch uses the same
		// type value, so it reads only that holder.
		ViewHolderLeft viewHolderLeft = null;
		ViewHolderRight viewHolderRight = null;
		ViewHolderLeftRelated viewholderLeftRelated = null;
		ViewHolderCoupons vhCoupons = null;
		ViewHolderLeftInfo viewholderLeftInfo = null;
		ViewHolderLeftTip viewholderLeftTip = null;
		if (type == VALUE_LEFT) {
			// ListView gives back only convertViews made for the same view type, so the tag cast
			// in the else branch matches the holder created here.
			if (convertView == null) {
				viewHolderLeft = new ViewHolderLeft();
				convertView = mInflater.inflate(R.layout.question_detail_left_item, null);
				viewHolderLeft.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolderLeft.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolderLeft.ivPortrait = (ImageView)convertView.findViewById(R.id.iv_portrait);
				viewHolderLeft.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolderLeft.ivPhoto0 = (ImageView) convertView.findViewById(R.id.iv_photo0);
				viewHolderLeft.ivPhoto1 = (ImageView) convertView.findViewById(R.id.iv_photo1);
				viewHolderLeft.ivPhoto2 = (ImageView) convertView.findViewById(R.id.iv_photo2);
				viewHolderLeft.btnAsk = (Button)convertView.findViewById(R.id.btn_ask);
				viewHolderLeft.btnEvaluation = (Button)convertView.findViewById(R.id.btn_evaluation);
				viewHolderLeft.tvEvalGreatHelp = (TextView)convertView.findViewById(R.id.tv_eval_greathelp);
				viewHolderLeft.tvEvalLittleHelp = (TextView)convertView.findViewById(R.id.tv_eval_littlehelp);
				viewHolderLeft.tvEvalNoHelp = (TextView)convertView.findViewById(R.id.tv_eval_nohelp);
				viewHolderLeft.layoutDate = (LinearLayout)convertView.findViewById(R.id.layout_date);
				viewHolderLeft.layoutPhoto = (LinearLayout)convertView.findViewById(R.id.layout_photos);
				viewHolderLeft.tvTipJur = (TextView) convertView.findViewById(R.id.tv_tip_jurisdiction);
				viewHolderLeft.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
				viewHolderLeft.audioPlay= (ImageView)convertView.findViewById(R.id.iv_audio_play);
				viewHolderLeft.audioProBar = (ProgressBar) convertView.findViewById(R.id.probar_audio);

				viewHolderLeft.ivPhoto0.setClickable(true);
				viewHolderLeft.ivPhoto1.setClickable(true);
				viewHolderLeft.ivPhoto2.setClickable(true);
				convertView.setTag(viewHolderLeft);
			} else {
				viewHolderLeft = (ViewHolderLeft) convertView.getTag();
			}
			// A recycled row may still show photos, ratings, buttons, a date or a tip from an
			// earlier message. Everything optional is hidden here, and the second switch shows
			// only what this message needs.
			viewHolderLeft.layoutPhoto.setVisibility(View.GONE);
			viewHolderLeft.ivPhoto0.setVisibility(View.GONE);
			viewHolderLeft.ivPhoto1.setVisibility(View.GONE);
			viewHolderLeft.ivPhoto2.setVisibility(View.GONE);
			viewHolderLeft.tvEvalGreatHelp.setVisibility(View.GONE);
			viewHolderLeft.tvEvalLittleHelp.setVisibility(View.GONE);
			viewHolderLeft.tvEvalNoHelp.setVisibility(View.GONE);
			viewHolderLeft.btnAsk.setVisibility(View.GONE);
			viewHolderLeft.btnEvaluation.setVisibility(View.GONE);
			viewHolderLeft.layoutDate.setVisibility(View.GONE);
			viewHolderLeft.tvTipJur.setVisibility(View.GONE);
			viewHolderLeft.tvContent.setVisibility(View.GONE);
			viewHolderLeft.audioPlay.setVisibility(View.GONE);
			// Puts back the static icon, because a recycled row may still hold the playing
			// animation drawable.
			viewHolderLeft.audioPlay.setImageResource(R.drawable.icon_yp3);
			viewHolderLeft.layoutContent.setClickable(false);
			// An empty or null answer mode is replaced with a space. equals can then run without a
			// null check and never matches "1".
			String answerMode=info.getAnswerMode();
			if(TextUtils.isEmpty(answerMode)){
				answerMode=" ";
			}
			// Answer mode "1" marks a voice answer. Its content layout, play icon, progress bar
			// and voice source go to MyAudioManager.displayAudio.
			if(answerMode.equals("1")){
				MyAudioManager.from(context).displayAudio(viewHolderLeft.layoutContent,viewHolderLeft.audioPlay, viewHolderLeft.audioProBar, info.getVoiceSrc());
			}
			// Tapping the portrait opens the doctor detail page, passing the message's ghDoctorId
			// under DOCTOR_INFO.
			if(viewHolderLeft.ivPortrait!=null){
				viewHolderLeft.ivPortrait.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.i("医生id:"+info.getGhDoctorId());
						Intent intentDoctorTitlePage = new Intent(context, DoctorDetailActivity.class);
						intentDoctorTitlePage.putExtra(DoctorDetailActivity.DOCTOR_INFO, info.getGhDoctorId());
						context.startActivity(intentDoctorTitlePage);
					}
				});

			}

		}else if (VALUE_RIGHT == type) {
			if (convertView == null) {
				viewHolderRight = new ViewHolderRight();
				convertView = mInflater.inflate(R.layout.question_detail_right_item, null);
				viewHolderRight.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolderRight.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolderRight.ivPhoto0 = (ImageView) convertView.findViewById(R.id.iv_photo0);
				viewHolderRight.ivPhoto1 = (ImageView) convertView.findViewById(R.id.iv_photo1);
				viewHolderRight.ivPhoto2 = (ImageView) convertView.findViewById(R.id.iv_photo2);
				viewHolderRight.ivPhoto3 = (ImageView) convertView.findViewById(R.id.iv_photo3);
				viewHolderRight.ivPhoto4 = (ImageView) convertView.findViewById(R.id.iv_photo4);
				viewHolderRight.ivPhoto5 = (ImageView) convertView.findViewById(R.id.iv_photo5);
				viewHolderRight.ivPhoto6 = (ImageView) convertView.findViewById(R.id.iv_photo6);
				viewHolderRight.ivPhoto7 = (ImageView) convertView.findViewById(R.id.iv_photo7);
				viewHolderRight.ivPhoto8 = (ImageView) convertView.findViewById(R.id.iv_photo8);
				viewHolderRight.layoutDate = (LinearLayout)convertView.findViewById(R.id.layout_date);
				viewHolderRight.layoutPhotos = (LinearLayout)convertView.findViewById(R.id.layout_photos);
				viewHolderRight.layoutPhotos1 = (LinearLayout)convertView.findViewById(R.id.layout_photos1);
				viewHolderRight.layoutPhotos2 = (LinearLayout)convertView.findViewById(R.id.layout_photos2);
				viewHolderRight.tvTipJur = (TextView) convertView.findViewById(R.id.tv_tip_jurisdiction);
				viewHolderRight.layoutContent = (LinearLayout) convertView.findViewById(R.id.layout_content);
				viewHolderRight.mGV=(MyGridView)convertView.findViewById(R.id.gv_image);
				viewHolderRight.ivPhoto0.setClickable(true);
				viewHolderRight.ivPhoto1.setClickable(true);
				viewHolderRight.ivPhoto2.setClickable(true);
				viewHolderRight.ivPhoto3.setClickable(true);
				viewHolderRight.ivPhoto4.setClickable(true);
				viewHolderRight.ivPhoto5.setClickable(true);
				viewHolderRight.ivPhoto6.setClickable(true);
				viewHolderRight.ivPhoto7.setClickable(true);
				viewHolderRight.ivPhoto8.setClickable(true);
				convertView.setTag(viewHolderRight);
			} else {
				viewHolderRight = (ViewHolderRight) convertView.getTag();
			}
			// Hides all nine photo slots, their three row layouts, the date and the no-permission
			// tip before binding, for the same recycling reason as in left rows.
			viewHolderRight.layoutPhotos.setVisibility(View.GONE);
			viewHolderRight.layoutPhotos1.setVisibility(View.GONE);
			viewHolderRight.layoutPhotos2.setVisibility(View.GONE);
			viewHolderRight.ivPhoto0.setVisibility(View.GONE);
			viewHolderRight.ivPhoto1.setVisibility(View.GONE);
			viewHolderRight.ivPhoto2.setVisibility(View.GONE);
			viewHolderRight.ivPhoto3.setVisibility(View.GONE);
			viewHolderRight.ivPhoto4.setVisibility(View.GONE);
			viewHolderRight.ivPhoto5.setVisibility(View.GONE);
			viewHolderRight.ivPhoto6.setVisibility(View.GONE);
			viewHolderRight.ivPhoto7.setVisibility(View.GONE);
			viewHolderRight.ivPhoto8.setVisibility(View.GONE);
			viewHolderRight.layoutDate.setVisibility(View.GONE);
			viewHolderRight.tvTipJur.setVisibility(View.GONE);
		} 
		
		else if(VALUE_LEFT_RELATED == type){
			if (convertView == null) {
				viewholderLeftRelated = new ViewHolderLeftRelated();
				convertView = mInflater.inflate(R.layout.question_detail_left_related_item, null);
				viewholderLeftRelated.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewholderLeftRelated.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewholderLeftRelated.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
				viewholderLeftRelated.layoutDate = (LinearLayout) convertView.findViewById(R.id.layout_date);
				convertView.setTag(viewholderLeftRelated);
			} else {
				viewholderLeftRelated = (ViewHolderLeftRelated) convertView.getTag();
			}       
		}

		else if(VALUE_LEFT_INFO == type){
			if (convertView == null) {
				viewholderLeftInfo = new ViewHolderLeftInfo();
				convertView = mInflater.inflate(R.layout.question_detail_left_info_item, null);
				viewholderLeftInfo.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewholderLeftInfo.tvContent = (MTextView)convertView.findViewById(R.id.tv_content);
				viewholderLeftInfo.tvDetail = (TextView)convertView.findViewById(R.id.tv_detail);
				viewholderLeftInfo.pic = (ImageView)convertView.findViewById(R.id.pic);
				viewholderLeftInfo.layoutDate = (LinearLayout) convertView.findViewById(R.id.layout_date);
				convertView.setTag(viewholderLeftInfo);
			} else {
				viewholderLeftInfo = (ViewHolderLeftInfo) convertView.getTag();
			}       
		}
		
		else if(VALUE_LEFT_SUBMIT_SUCCESS == type){
			if (convertView == null) {
				viewholderLeftTip = new ViewHolderLeftTip();
				convertView = mInflater.inflate(R.layout.question_detail_left_tip_item, null);
				viewholderLeftTip.remindText = (TextView) convertView.findViewById(R.id.remind_textv);
				// Saves the tip text from the layout once, at inflate time, so later binds can
				// restore it after a special message has replaced it.
				viewholderLeftTip.defaultText = viewholderLeftTip.remindText.getText();
				convertView.setTag(viewholderLeftTip);
			} else {
				viewholderLeftTip = (ViewHolderLeftTip) convertView.getTag();
			}       
		}
		
		else if(VALUE_RIGHT_COUPONS == type){
			if (convertView == null) {
				vhCoupons = new ViewHolderCoupons();
				convertView = mInflater.inflate(R.layout.coupons, null);
				vhCoupons.bgPrize =(RelativeLayout) convertView.findViewById(R.id.bg_prize);
				vhCoupons.couponsText=(TextView) convertView.findViewById(R.id.coupons_text);
				convertView.setTag(vhCoupons);
			} else {
				vhCoupons = (ViewHolderCoupons) convertView.getTag();
			}
			// setPadding works in pixels: 30 px left and right, 5 px top and bottom.
			vhCoupons.couponsText.setPadding(30, 5, 30, 5);
		}
		
		// add_time holds seconds and is multiplied by 1000 into milliseconds before formatting.
		// For example, "1500000000" becomes a Date at 1500000000000 ms. A non-numeric string
		// throws NumberFormatException here. Related and info rows skip this step and show the raw
		// string.
		String add_time = TextUtils.isEmpty(info.getAdd_time()) ? "" : info.getAdd_time();
		if(!TextUtils.isEmpty(add_time) && VALUE_LEFT_RELATED != type && VALUE_LEFT_INFO != type){
			Date date = new Date(Long.valueOf(add_time) * 1000);
			add_time = TimeFormatUtil.formatToMDHMS(date);
		}
		String user_name = TextUtils.isEmpty(info.getUser_name()) ? "" : info.getUser_name();
		String content = info.getContent();
		// Each slot defaults to "" so missing pictures fail the isEmpty checks below and stay
		// hidden. With four pictures, pic0 to pic3 are filled and pic4 to pic8 stay "". Pictures
		// after index 8 get no slot but are still added to imagePaths.
		String pic0 = "";
		String pic1 = "";
		String pic2 = "";
		String pic3 = "";
		String pic4 = "";
		String pic5 = "";
		String pic6 = "";
		String pic7 = "";
		String pic8 = "";
		String[] pics=info.getAtt_pic();
		if(pics!=null&&pics.length>0){
			pic0 = pics[0];
		}
		if(pics!=null&&pics.length>1){
			pic1 = pics[1];
		}
		if(pics!=null&&pics.length>2){
			pic2 = pics[2];
		}
		if(pics!=null&&pics.length>3){
			pic3 = pics[3];
		}
		if(pics!=null&&pics.length>4){
			pic4 = pics[4];
		}
		if(pics!=null&&pics.length>5){
			pic5 = pics[5];
		}
		if(pics!=null&&pics.length>6){
			pic6 = pics[6];
		}
		if(pics!=null&&pics.length>7){
			pic7 = pics[7];
		}
		if(pics!=null&&pics.length>8){
			pic8 = pics[8];
		}
		// Holds every picture of the message with its index, so the viewer can page through all of
		// them whichever one was tapped.
		final ArrayList<ImageInfo> imagePaths = new ArrayList<ImageInfo>();
		if(pics!=null&&pics.length>0){
			for(int i = 0; i < pics.length; i++){
				imagePaths.add(new ImageInfo(i,"",pics[i]));
			}
		}
		// Local click listener that captures imagePaths and context. clickPosition is both the
		// slot number and the index into imagePaths, so tapping ivPhoto2 opens the viewer at index
		// 2. The title comes from QuestionDetailActivity, and is_delete is false.
		class PicOnclikListener implements View.OnClickListener {
			private int clickPosition;
			public PicOnclikListener(int position){
				clickPosition = position;
			}
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ScanPictureActivity.class);
				intent.putExtra("image_path", imagePaths);
				intent.putExtra("current_index", clickPosition);
				intent.putExtra("title_name", ((QuestionDetailActivity)context).getTitleString());
				intent.putExtra("is_delete", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		}
		
		// Read once here. The evaluation and ask logic in the left branch uses them.
		int is_evaluate = info.getIs_evaluate();
		int additionalEnabled = info.getAdditionalEnabled();
		int evaluate = info.getEvaluate();
		switch (type) {
		case VALUE_LEFT:
			viewHolderLeft.ivPhoto0.setOnClickListener(new PicOnclikListener(0));
			viewHolderLeft.ivPhoto1.setOnClickListener(new PicOnclikListener(1));
			viewHolderLeft.ivPhoto2.setOnClickListener(new PicOnclikListener(2));
			// Type 2 messages get the blue bubble and the doctor's avatar. Type 4 messages get the
			// orange bubble and a fixed remind icon. Only type 2 rows show a date, and only when
			// showDate is set.
			if(2 == info.getMsg_type()){
				viewHolderLeft.layoutContent.setBackgroundResource(R.drawable.bg_msg_left_blue);
				// An empty avatar becomes "". options2 then shows the round doctor placeholder
				// through showImageForEmptyUri.
				String url=TextUtils.isEmpty(info.getAvatar_thumb())? "":info.getAvatar_thumb();
				ImageLoader.getInstance().displayImage(url.trim(), viewHolderLeft.ivPortrait,options2);
			}else if(4 == info.getMsg_type()){
				viewHolderLeft.layoutContent.setBackgroundResource(R.drawable.bg_msg_left_orange);
				viewHolderLeft.ivPortrait.setImageResource(R.drawable.icon_remind);
			}
			if(2 == info.getMsg_type()){
				if(info.isShowDate()) {
					viewHolderLeft.layoutDate.setVisibility(View.VISIBLE);
					viewHolderLeft.tvDate.setText(add_time);
				}
			}
			
			String answerMode = info.getAnswerMode();
			if(TextUtils.isEmpty(answerMode)){
				answerMode=" ";
			}
			if(answerMode.equals("1")){
				viewHolderLeft.audioPlay.setVisibility(View.VISIBLE);
				final ImageView mImageView= viewHolderLeft.audioPlay;
				// Tapping the same row while its animation runs stops the animation, resets the
				// icon, stops the player with audio mode 0 and rebinds. Any other tap rebinds
				// first, records the position, then starts this row's animation and playback.
				viewHolderLeft.layoutContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPosition == position && mAnim != null && mAnim.isRunning()) {
							mAnim.stop();
							if(audioImageView!=null){
								audioImageView.setImageResource(R.drawable.icon_yp3);
							}
							//停止播放声音
							if (splayer != null) {
								MyAudioManager.setMode(context, 0);
								splayer.stopPlay();
							}
							notifyDataSetChanged();
						} else {
							// The rebind sets every voice icon back to icon_yp3. The animation is
							// applied 50 ms later in the posted runnable so it lands on the icon
							// after this reset.
							notifyDataSetChanged();
							mPosition = position;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// The ico_audio_play resource must be an animation list,
									// because the drawable is cast to AnimationDrawable right
									// after.
									mImageView.setImageResource(R.anim.ico_audio_play);
									AnimationDrawable anim = (AnimationDrawable) mImageView.getDrawable();
									mAnim = anim;
									anim.start();
									audioImageView= mImageView;
									// Plays the cached local file for this message's voice source.
									// playAudion stops any player already running before it starts
									// the new one.
									playAudion(mDiskCache.createFilePath(info.getVoiceSrc()));
								}
							}, 50);
						}
					}
				});
			}else{
				// Text answers show the content text and hide the audio progress bar that a voice
				// row may have left visible.
				viewHolderLeft.tvContent.setVisibility(View.VISIBLE);
				viewHolderLeft.audioProBar.setVisibility(View.GONE);
			}
			viewHolderLeft.tvName.setText(user_name);
			// fromHtml(...).toString() turns the HTML into plain text and drops its styling. Right
			// rows keep the Spanned result instead.
			if(TextUtils.isEmpty(content)){
				content = "";
			}else{
				content = Html.fromHtml(content).toString();
			}
			viewHolderLeft.tvContent.setText(content);
			
			// Pictures show only when the viewer's userId matches the message's userId. Any other
			// viewer sees just the no-permission tip, and only when pictures exist.
			if(!userId.equals(info.getUserId())){
				if(null != pics && pics.length != 0){
					viewHolderLeft.tvTipJur.setVisibility(View.VISIBLE);
				}
			}else{
				if(null != pics && pics.length != 0){
					viewHolderLeft.layoutPhoto.setVisibility(View.VISIBLE);
				}
				if(!TextUtils.isEmpty(pic0)){
					viewHolderLeft.ivPhoto0.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(pic0, viewHolderLeft.ivPhoto0,options1);
				}
				if(!TextUtils.isEmpty(pic1)){
					viewHolderLeft.ivPhoto1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(pic1, viewHolderLeft.ivPhoto1,options1);
				}
				if(!TextUtils.isEmpty(pic2)){
					viewHolderLeft.ivPhoto2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(pic2, viewHolderLeft.ivPhoto2,options1);
				}
				// showButton gates the whole rating and ask area. With is_evaluate 0 the evaluate
				// button stays hidden and the label for evaluate 1, 2 or 3 shows, while other
				// values show no label. Any non-zero is_evaluate shows the evaluate button
				// instead.
				if(info.isShowButton()){
					if(is_evaluate == 0){
						viewHolderLeft.btnEvaluation.setVisibility(View.GONE);
						// This runs during binding, so setQuestionOvertime is called each time
						// such a row is bound, not only once.
						if(2 == info.getMsg_type() && 0 == additionalEnabled){
							((QuestionDetailActivity)context).setQuestionOvertime();
						}
						switch (evaluate) {
						case 1:
							viewHolderLeft.tvEvalGreatHelp.setVisibility(View.VISIBLE);
							break;
						case 2:
							viewHolderLeft.tvEvalLittleHelp.setVisibility(View.VISIBLE);
							break;
						case 3:
							viewHolderLeft.tvEvalNoHelp.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}else{
						viewHolderLeft.btnEvaluation.setVisibility(View.VISIBLE);
					}
					// The ask button shows only when additionalEnabled is exactly 1.
					if(1 == additionalEnabled){
						viewHolderLeft.btnAsk.setVisibility(View.VISIBLE);
					}
				}
			}
			// The follow-up goes to the root message: a parentId of "0" sends the message's own
			// id, otherwise the parentId. For example, parentId "0" and id "57" call
			// addAnswer("57"), and parentId "12" calls addAnswer("12").
			viewHolderLeft.btnAsk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String id="";
					if("0".equals(info.getParentId())){
						id=info.getId();
					}else{
						id=info.getParentId();
					}
					((QuestionDetailActivity)context).addAnswer(id);
				}
			});
			viewHolderLeft.btnEvaluation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((QuestionDetailActivity)context).addEvaluate(info.getId());
				}
			});
			break;

		case VALUE_RIGHT:
			// Right rows have nine slots, indexes 0 to 8, each opening the viewer at its own
			// index.
			viewHolderRight.ivPhoto0.setOnClickListener(new PicOnclikListener(0));
			viewHolderRight.ivPhoto1.setOnClickListener(new PicOnclikListener(1));
			viewHolderRight.ivPhoto2.setOnClickListener(new PicOnclikListener(2));
			viewHolderRight.ivPhoto3.setOnClickListener(new PicOnclikListener(3));
			viewHolderRight.ivPhoto4.setOnClickListener(new PicOnclikListener(4));
			viewHolderRight.ivPhoto5.setOnClickListener(new PicOnclikListener(5));
			viewHolderRight.ivPhoto6.setOnClickListener(new PicOnclikListener(6));
			viewHolderRight.ivPhoto7.setOnClickListener(new PicOnclikListener(7));
			viewHolderRight.ivPhoto8.setOnClickListener(new PicOnclikListener(8));
			// Right rows cover every msg_type that getItemViewType does not map elsewhere, but
			// only msg_type 0 shows its date.
			if(info.getMsg_type() == 0){
				viewHolderRight.layoutDate.setVisibility(View.VISIBLE);
				viewHolderRight.tvDate.setText(add_time);
			}
			if(!userId.equals(info.getUserId())){
				if(null != pics && pics.length != 0){
					viewHolderRight.tvTipJur.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolderRight.tvTipJur.setVisibility(View.GONE);
				// All three photo row layouts are shown once any picture exists. Each slot then
				// shows only if its URL is non-empty, so four pictures fill slots 0 to 3.
				if(null != pics && pics.length != 0){
					viewHolderRight.layoutPhotos.setVisibility(View.VISIBLE);
					viewHolderRight.layoutPhotos1.setVisibility(View.VISIBLE);
					viewHolderRight.layoutPhotos2.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(pic0)){
						viewHolderRight.ivPhoto0.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic0, viewHolderRight.ivPhoto0,options1);
					}
					if(!TextUtils.isEmpty(pic1)){
						viewHolderRight.ivPhoto1.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic1, viewHolderRight.ivPhoto1,options1);
					}
					if(!TextUtils.isEmpty(pic2)){
						viewHolderRight.ivPhoto2.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic2, viewHolderRight.ivPhoto2,options1);
					}
					
					if(!TextUtils.isEmpty(pic3)){
						viewHolderRight.ivPhoto3.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic3, viewHolderRight.ivPhoto3,options1);
					}
					if(!TextUtils.isEmpty(pic4)){
						viewHolderRight.ivPhoto4.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic4, viewHolderRight.ivPhoto4,options1);
					}
					if(!TextUtils.isEmpty(pic5)){
						viewHolderRight.ivPhoto5.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic5, viewHolderRight.ivPhoto5,options1);
					}if(!TextUtils.isEmpty(pic6)){
						viewHolderRight.ivPhoto6.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic6, viewHolderRight.ivPhoto6,options1);
					}
					if(!TextUtils.isEmpty(pic7)){
						viewHolderRight.ivPhoto7.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic7, viewHolderRight.ivPhoto7,options1);
					}if(!TextUtils.isEmpty(pic8)){
						viewHolderRight.ivPhoto8.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(pic8, viewHolderRight.ivPhoto8,options1);
					}
				}
			}
			
			// Keeps the Spanned result from fromHtml, so HTML styling shows in the user's own
			// bubble.
			viewHolderRight.tvContent.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
			break;
			
		case VALUE_LEFT_RELATED:
			// Related rows show add_time exactly as stored, with no timestamp conversion.
			if(TextUtils.isEmpty(info.getAdd_time())){
				viewholderLeftRelated.layoutDate.setVisibility(View.GONE);
			}else{
				viewholderLeftRelated.layoutDate.setVisibility(View.VISIBLE);
				viewholderLeftRelated.tvDate.setText(info.getAdd_time());
			}
			viewholderLeftRelated.tvContent.setText(TextUtils.isEmpty(info.getContent()) ? "" : Html.fromHtml(info.getContent()));
			// A missing count becomes "0". A count of "3" is displayed as "3个回答".
			viewholderLeftRelated.tvCount.setText(new StringBuilder(String.valueOf(TextUtils.isEmpty(info.getCount()) ? "0" : info.getCount())).append("个回答").toString());
			break;
			
		case VALUE_LEFT_INFO:
			if(TextUtils.isEmpty(info.getAdd_time())){
				viewholderLeftInfo.layoutDate.setVisibility(View.GONE);
			}else{
				viewholderLeftInfo.layoutDate.setVisibility(View.VISIBLE);
				viewholderLeftInfo.tvDate.setText(info.getAdd_time());
			}
			// The info row shows plain text from fromHtml, then the fixed info colour and textSize
			// are set on every bind.
			viewholderLeftInfo.tvContent.setMText(TextUtils.isEmpty(info.getContent()) ? "" : Html.fromHtml(info.getContent()).toString());
			viewholderLeftInfo.tvContent.setTextColor(context.getResources().getColor(R.color.color_info_context));
			viewholderLeftInfo.tvContent.setTextSize(textSize);
			viewholderLeftInfo.tvDetail.setText(TextUtils.isEmpty(info.getDetail()) ? "" : Html.fromHtml(info.getDetail()).toString());
			// Only the first attached picture is shown in an info row. With no pictures the image
			// view is hidden.
			String attPic[] = info.getAtt_pic();
			if(attPic!=null&&attPic.length>0){
				viewholderLeftInfo.pic.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(info.getAtt_pic()[0], viewholderLeftInfo.pic,options1);
			} else{
				viewholderLeftInfo.pic.setVisibility(View.GONE);
			}
			break;
			
		case VALUE_LEFT_SUBMIT_SUCCESS:
			// Only special submissions replace the remind text. Otherwise the layout's own text is
			// restored.
			if(info.getIsSpecial()==1){
				viewholderLeftTip.remindText.setText("请耐心等候医生回复");
			}else{
				viewholderLeftTip.remindText.setText(viewholderLeftTip.defaultText);
			}
			break;
			
		// Coupon and question content rows bind no message data here.
		case VALUE_RIGHT_COUPONS:
			break;
			
		case QUESTION_CONTENT:
			break;

		default:
			break;
		}
		return convertView;
	}
	

	/**
	 * Maps msg_type to a layout: 2 and 4 go to VALUE_LEFT, 5 to VALUE_LEFT_RELATED, 6 to
	 * VALUE_LEFT_INFO, 7 to VALUE_LEFT_SUBMIT_SUCCESS, 8 to VALUE_RIGHT_COUPONS and 9 to
	 * QUESTION_CONTENT. Any other value, such as 0, 1 or 3, goes to VALUE_RIGHT.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageInfo info=infos.get(position);
		int type=info.getMsg_type();
		if(2==type||4==type){
			return VALUE_LEFT;
		}else if(6==type){
			return VALUE_LEFT_INFO;
		}else if(5==type){
			return VALUE_LEFT_RELATED;
		}else if(7==type){
			return VALUE_LEFT_SUBMIT_SUCCESS;
		}else if(8==type){
			return VALUE_RIGHT_COUPONS;
		}else if(9==type){
			return QUESTION_CONTENT;
		}else{
			return VALUE_RIGHT;
		}
	}

	@Override
	public int getViewTypeCount() {
		
		// Ten covers every type value from 0 to 9 that getItemViewType can return.
		return 10;
	}

	/**
	 * Holds the left layout's views, looked up once at inflate and stored in the row's tag for
	 * reuse.
	 */
	class ViewHolderLeft {
		TextView tvDate;
		ImageView ivPortrait;
		LinearLayout layoutDate;
		TextView tvName;
		LinearLayout layoutContent;
		TextView tvContent;
		//录音播放
		ImageView audioPlay;
		ProgressBar audioProBar;
		
		ImageView ivPhoto0;
		ImageView ivPhoto1;
		ImageView ivPhoto2;
		LinearLayout layoutPhoto;
		Button btnAsk;
		Button btnEvaluation;
		
		TextView tvEvalGreatHelp;
		TextView tvEvalLittleHelp;
		TextView tvEvalNoHelp;
		
		// 没有权限查看提示
        TextView tvTipJur;
	}
	
	/**
	 * Holds the right layout's views: nine photo slots spread over three row layouts, plus the
	 * date, content and no-permission tip.
	 */
	class ViewHolderRight {
		TextView tvDate;
		LinearLayout layoutDate;
		LinearLayout layoutContent;
		TextView tvContent;
		
		ImageView ivPhoto0;
		ImageView ivPhoto1;
		ImageView ivPhoto2;
		ImageView ivPhoto3;
		ImageView ivPhoto4;
		ImageView ivPhoto5;
		ImageView ivPhoto6;
		ImageView ivPhoto7;
		ImageView ivPhoto8;
		
		MyGridView mGV;
		LinearLayout layoutPhotos;
		LinearLayout layoutPhotos1;
		LinearLayout layoutPhotos2;
		
        // 没有权限查看提示
        TextView tvTipJur;
	}
	
	class ViewHolderLeftRelated {
		TextView tvDate;
		LinearLayout layoutDate;
		TextView tvContent;
		TextView tvCount;
	}
	
	class ViewHolderLeftInfo {
		TextView tvDate;
		MTextView tvContent;
		TextView tvDetail;
		ImageView pic;
		LinearLayout layoutDate;
	}
	
	/**
	 * Holds the tip text view and the layout's own text, so that text can be restored on
	 * rebinding.
	 */
	class ViewHolderLeftTip {
		TextView remindText;
		CharSequence defaultText;
	}
	
	class ViewHolderCoupons {
		RelativeLayout bgPrize;
		TextView couponsText;
	}
	
	/**
	 * splayer is static, so all adapter instances share one player, and starting playback here
	 * stops whatever any instance was playing. The mode is set to 0 after a stop and to 2 before
	 * the new player starts.
	 */
	private void playAudion(String fileName) {
		if (splayer != null) {
			splayer.stopPlay();
			MyAudioManager.setMode(context, 0);
		}
		MyAudioManager.setMode(context, 2);
		splayer = new SpeexPlayer(fileName, overListener, new LoadHandler());
		splayer.startPlay();
	}
	
	public interface BackLisenter {
		public void backClick();
	}
	
	/**
	 * Created inside playAudion, which runs on the main thread, so messages arrive there. Message
	 * 1 stops the animation and rebinds, which puts every voice icon back to static. Other
	 * messages are ignored.
	 */
	class LoadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mAnim.stop();
					notifyDataSetChanged();
					break;

				default:
					break;
				}
		}
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise the device data directory
	 * path.
	 */
	public String getSDPath() {
		String sdDir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		else
		{
			sdDir = Environment.getDataDirectory().toString();
		}
		return sdDir;
	}
	
	/**
	 * xUtils callback that shows a loaded bitmap rounded by ImageUtil.getRoundBitmap. A null
	 * bitmap leaves the view unchanged, and a failed load shows the round doctor icon.
	 */
	BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new BitmapLoadCallBack<ImageView>() {
	    @Override
	    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
	        BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
	    	if(bitmap != null){
	    		container.setImageBitmap(ImageUtil.getRoundBitmap(bitmap));
	    	}
				
	    }
	    @Override
	    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	    	container.setImageResource(R.drawable.icon_doctor_circle);
	    }
	};
    //播放结束回调
	SpeexDecoder.PlayOverListener overListener = new SpeexDecoder.PlayOverListener() {
		
		// Called when playback finishes. It stops only the animation, so the icon stays on its
		// current frame until the next rebind.
		@Override
		public void playOver(boolean over) {
			if(over){
				mAnim.stop();
			}
		}
	};
	/**
	 * Static, so it outlives any single adapter and is shared by all of them.
	 */
	public static SpeexPlayer splayer;
	/**
	 * Opened in the constructor. The voice click handler reads it to find local paths for voice
	 * sources.
	 */
	public DiskLruCache mDiskCache;
}
