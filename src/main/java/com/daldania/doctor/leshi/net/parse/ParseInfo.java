package com.daldania.doctor.leshi.net.parse;

import com.daldania.doctor.leshi.entity.BaseBean;

import org.json.JSONObject;

/**
 * Turns the data of a reply into a bean.
 */
public interface ParseInfo {

	BaseBean parseJSON(JSONObject result);
}
