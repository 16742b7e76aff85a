/*
 * Carries the result of a login. The outer bean, extending BaseBean, holds a nested data object
 * with the user's id and name, plus a further nested umengDeviceInfo object of six integer flags.
 * Each level is reached through the one above, as in
 * bean.getData().getUmengDeviceInfo().getIs_push(). Any level may be null, so that chain needs a
 * check at each step.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

public class LoginBean extends BaseBean implements Serializable {

	/**
	 * Fixed so stored serialized logins stay compatible after recompiling; changing it makes old
	 * copies fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3300405641351342686L;
	public LoginBean.data data;

	public LoginBean.data getData() {
		return data;
	}

	public void setData(LoginBean.data data) {
		this.data = data;
	}

	/**
	 * Serializable together with its inner class, so the whole login result can be serialized.
	 * Neither declares a serialVersionUID, so editing their fields changes the computed one.
	 */
	public static class data implements Serializable {
		public LoginBean.data.umengDeviceInfo umengDeviceInfo;
		public String userId;// 用户id
		public String userName;// 用户name

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public LoginBean.data.umengDeviceInfo getUmengDeviceInfo() {
			return umengDeviceInfo;
		}

		public void setUmengDeviceInfo(
				LoginBean.data.umengDeviceInfo umengDeviceInfo) {
			this.umengDeviceInfo = umengDeviceInfo;
		}

		/**
		 * Each flag is 0 when the object is created and never set; the setters store any int
		 * without a range check.
		 */
		public static class umengDeviceInfo implements Serializable {
			public int is_push;// 是否推送
			public int is_sound;// 声音
			public int is_shake;// 震动
			public int is_remind_push;// 闹钟
			public int is_remind_sound;// 声音
			public int is_remind_shake;// 震动

			public int getIs_push() {
				return is_push;
			}

			public void setIs_push(int is_push) {
				this.is_push = is_push;
			}

			public int getIs_sound() {
				return is_sound;
			}

			public void setIs_sound(int is_sound) {
				this.is_sound = is_sound;
			}

			public int getIs_shake() {
				return is_shake;
			}

			public void setIs_shake(int is_shake) {
				this.is_shake = is_shake;
			}

			public int getIs_remind_push() {
				return is_remind_push;
			}

			public void setIs_remind_push(int is_remind_push) {
				this.is_remind_push = is_remind_push;
			}

			public int getIs_remind_sound() {
				return is_remind_sound;
			}

			public void setIs_remind_sound(int is_remind_sound) {
				this.is_remind_sound = is_remind_sound;
			}

			public int getIs_remind_shake() {
				return is_remind_shake;
			}

			public void setIs_remind_shake(int is_remind_shake) {
				this.is_remind_shake = is_remind_shake;
			}

		}
	}
}
