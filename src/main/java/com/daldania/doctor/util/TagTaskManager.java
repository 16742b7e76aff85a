/*
 * Adds or deletes the "newsPush" push tag on a background thread through the PushAgent held by
 * MainActivity. The type argument chooses the action: 2 adds the tag and 3 deletes it. The tag
 * manager's result string is returned, or null on any exception.
 */
package com.daldania.doctor.util;

import android.os.AsyncTask;

import com.lidroid.xutils.util.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.daldania.doctor.activity.MainActivity;

public class TagTaskManager extends AsyncTask<Void, Void, String> {
	private PushAgent pushAgent;
	private int type;

	public TagTaskManager(int type) {
		// MainActivity.mPushAgent is read once, when the task is constructed.
		this.pushAgent = MainActivity.mPushAgent;
		this.type = type;
	}

	@Override
	protected void onPostExecute(String result) {
		//result表示tag操作结果
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String resultMsg = null;
		TagManager.Result result = null;
		try {
			// With any type other than 2 or 3, result stays null, so the toString call throws
			// inside the try and the task returns null.
			switch (type) {
			case 2:
				// 添加标签
				LogUtils.i("添加资讯");
				result = pushAgent.getTagManager().add("newsPush");
				break;
			case 3:
				// 删除标签
				LogUtils.i("删除资讯");
				result = pushAgent.getTagManager().delete("newsPush");
				break;
			}
			//result表示tag操作结果
			LogUtils.i("标签：" + result.toString());
			resultMsg = result.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return resultMsg;
	}
}
