/*
 * Shows the user's prizes: type name, name with a coloured status suffix, validity period, an
 * image panel chosen by prize type, and a button. Status 1 or 4 is styled as usable. Every other
 * status is styled as expired, with a button that starts a delete request. deletePrize posts
 * userId, token and prize id. Only a response that ErrorUtil accepts removes the captured
 * PrizeBean from the shared list and calls notifyDataSetChanged, which rebinds the visible rows.
 * Rows are recycled through a ViewHolder tag, so each branch sets the row background, button image
 * and click handling anew to undo the other branch.
 */
package com.daldania.doctor.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.daldania.doctor.R;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.PrizeBean;
import com.daldania.doctor.util.CommonUtil;
import com.daldania.doctor.util.ErrorUtil;
import com.daldania.doctor.util.MyHttpUtils;
import com.daldania.doctor.util.ToastUtils;

import java.util.List;

/**
 * 我的奖品适配器
 */
public class PrizeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PrizeBean> list;
	private Context context;

	class ViewHolder {
		private LinearLayout prizeLayout;
		private TextView prizeTypeName;
		private TextView prizeName;
		private TextView prizeTime;
		private ImageView prizeBtn;
		/**
		 * Taken from the freshly inflated row before any change, so usable rows can restore the
		 * layout's own background after an expired entry turned the row white.
		 */
		private Drawable defaultBackground;
	}

	public PrizeAdapter(Context context, List<PrizeBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row from the else branch must be one this method inflated, since the tag is cast
		// straight to ViewHolder.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.prize_item, null);
			viewHolder.defaultBackground = convertView.getBackground();
			viewHolder.prizeLayout = (LinearLayout) convertView
					.findViewById(R.id.prize_item_image);
			viewHolder.prizeTypeName = (TextView) convertView
					.findViewById(R.id.prize_type_name);
			viewHolder.prizeName = (TextView) convertView
					.findViewById(R.id.prize_name);
			viewHolder.prizeTime = (TextView) convertView
					.findViewById(R.id.prize_time);
			viewHolder.prizeBtn = (ImageView) convertView
					.findViewById(R.id.prize_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so no earlier entry's validity date survives recycling.
		viewHolder.prizeTime.setText("有效期：" + list.get(position).getValidityDate());
		int itemType = 0;
		itemType = list.get(position).getPrizeType();
		int isAvai = list.get(position).getPrizeStatus();
		// Status 4 adds a red "not activated" suffix, status 1 a green "activated" one; 0, 2, 3
		// and any other value go to the expired branch.
		if (isAvai == 1 || isAvai == 4) {
			CharSequence prizeName = null;
			if (isAvai == 4) {
				prizeName = Html.fromHtml("<html><body><font color='#666666'>"
						+ list.get(position).getPrizeName()
						+ "<font color='#FF0000'> (未激活)</font></body></html>");
			} else {
				prizeName = Html.fromHtml("<html><body><font color='#666666'>"
						+ list.get(position).getPrizeName()
						+ "</font><font color='#79d331'> (已激活)</font></body></html>");
			}
			viewHolder.prizeName.setText(prizeName);
			// Text colour is reset here because the expired branch shows a grey name; the HTML
			// font spans still colour the name and suffix.
			viewHolder.prizeName.setTextColor(context.getResources().getColor(R.color.color_home_item));
			// Restores the background captured at inflation, undoing the white that the expired
			// branch sets.
			convertView.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.prizeBtn
					.setBackgroundResource(R.drawable.prize_enter);
			// 复用的视图可能带有删除监听，有效奖品不可删除
			viewHolder.prizeBtn.setOnClickListener(null);
			// View.setOnClickListener marks the view clickable even when given null, so
			// clickability must be turned off afterwards.
			viewHolder.prizeBtn.setClickable(false);
			// Types 1 to 4 pick gift_01 to gift_04; any other value, 0 included, falls back to
			// gift_05, the same image expired rows use.
			switch (itemType) {
			case 1:
				viewHolder.prizeLayout
						.setBackgroundResource(R.drawable.gift_01);
				break;
			case 2:
				viewHolder.prizeLayout
						.setBackgroundResource(R.drawable.gift_02);
				break;
			case 3:
				viewHolder.prizeLayout
						.setBackgroundResource(R.drawable.gift_03);
				break;
			case 4:
				viewHolder.prizeLayout
						.setBackgroundResource(R.drawable.gift_04);
				break;
			default:
				viewHolder.prizeLayout
						.setBackgroundResource(R.drawable.gift_05);
				break;
			}
		} else {// 过期
			CharSequence prizeName = Html.fromHtml("<html><body><font color='#A1A1A1'>"
					+ list.get(position).getPrizeName()
					+ "</font><font color='#FF0000'> (过期)</font></body></html>");
			viewHolder.prizeName.setText(prizeName);
			// White replaces the inflated background until a usable entry is bound to this row
			// again.
			convertView
					.setBackgroundResource(R.color.white);
			viewHolder.prizeBtn
					.setBackgroundResource(R.drawable.prize_delete_selector);
			viewHolder.prizeLayout
					.setBackgroundResource(R.drawable.gift_05);
			// The listener captures the bind-time position, and deletePrize reads the list at that
			// index when tapped.
			viewHolder.prizeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePrize(position);
				}
			});
		}
		// Set after both branches because the type name does not depend on status.
		viewHolder.prizeTypeName.setText(list.get(position).getPrizeTypename());

		return convertView;
	}

	/**
	 * 删除过期奖品
	 * 
	 * @param position
	 */
	private void deletePrize(final int position) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", TempConstants.userId);
		// The token is looked up for the same user id sent in the request body.
		String token = CommonUtil.getUserToken(TempConstants.userId);
		params.addBodyParameter("token", token);
		// Kept as an object so the success callback removes this bean even if indexes have shifted
		// by the time the response arrives.
		final PrizeBean prize = list.get(position);
		params.addBodyParameter("userPrizeId", list.get(position).getPrizeId());
		LogUtils.i("当前的id:" + list.get(position).getPrizeId());
		MyHttpUtils http = new MyHttpUtils(context);
		// The response is handled asynchronously; nothing in the list changes until onSuccess
		// runs.
		http.send(HttpRequest.HttpMethod.POST, "https://xport.pharmacy.example/Api/Ask19/Prize/deletePrize", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the same toast as a rejected response, and the
						// list is left as is.
						ToastUtils.show(context, R.string.delete_fail);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i("删除返回结果：" + result);
						// A rejection leaves the list untouched, so the expired row stays.
						if (ErrorUtil.validateResult(context, result)) {
							ToastUtils.show(context, R.string.delete_success);
							// Removes the first element equal to the captured bean from the
							// caller's shared list, then notifyDataSetChanged lets the list view
							// re-query getCount and getView.
							list.remove(prize);
							notifyDataSetChanged();
						} else {
							ToastUtils.show(context, R.string.delete_fail);
						}
					}
				});
	}

}
