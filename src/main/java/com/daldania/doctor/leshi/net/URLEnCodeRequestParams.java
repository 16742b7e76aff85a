package com.daldania.doctor.leshi.net;

import com.lidroid.xutils.http.RequestParams;

/**
 * Parameters of a cloud or video API call; they travel URL-encoded in the query string.
 * interfaceName names the API, so the reply can be parsed for it.
 */
public class URLEnCodeRequestParams extends RequestParams {

	public String interfaceName;
}
