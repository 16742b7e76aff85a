/*
 * Callback that receives Messages dispatched by a handler, here HTTP results.
 */
package com.daldania.doctor.leshi.manager;

import android.os.Message;

/**
 * Handler Manager CallBack
 * 
 */
public interface HandlerCallBackListener {
	
	void obtainMsg(Message msg);
	
}
