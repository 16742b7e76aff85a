package com.daldania.doctor.lock;

import android.content.Context;

/**
 * 手势密码工具：DoctorApplication 创建并持有。图案存于偏好 lock_key，开关存于 gusture_key
 * （LockSetupActivity、GustureActivity 写入，CommonUtil 读取）。
 */
public class LockPatternUtils {

	private Context context;

	public LockPatternUtils(Context context) {
		this.context = context;
	}
}
