/*
 * One-method callback that receives the expert content once it has loaded.
 */
package com.daldania.doctor.education.impl;

import com.daldania.doctor.gson.bean.Expert;

/**
 * 名医堂详情获取成功后的回调
 */
public interface ExpertGetExpetContentListener {

	void success(Expert.ExpertContent ec);
}
