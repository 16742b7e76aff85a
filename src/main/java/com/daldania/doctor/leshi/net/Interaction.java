/*
 * Contract for request objects: send a plain, own-API or upload request, receive a parsed bean or
 * a BException, and cancel.
 */
package com.daldania.doctor.leshi.net;

import com.daldania.doctor.leshi.entity.BaseBean;
import com.daldania.doctor.leshi.exception.BException;

/**
 * Request Interaction inteface
 * 
 */
public interface Interaction {

	void request(URLEnCodeRequestParams params);

	void requestYW(URLEnCodeRequestParams params);
	
	void response(BaseBean object);
	
	void upload(URLEnCodeRequestParams params);
	
	void requestFail(BException e);
	
	void cancel();
	
}
