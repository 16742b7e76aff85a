// Stand-in for the Umeng push SDK, written for this project: a push message with its extra map.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public Map<String, String> extra = new HashMap<String, String>();
}
