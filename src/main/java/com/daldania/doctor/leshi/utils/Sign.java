/*
 * Signs a request by hashing its sorted query parameters; the single static method keeps no state
 * between calls.
 */
package com.daldania.doctor.leshi.utils;

import com.daldania.doctor.leshi.net.URLEnCodeRequestParams;

import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Signs a cloud request: the MD5 (lower-case hex) of its query parameters, sorted by name and
 * joined as name + value.
 */
public class Sign {

	public static String signature(URLEnCodeRequestParams params) {
		// Sorting a new list leaves the order inside params untouched.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.getQueryStringParams());
		Collections.sort(pairs, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				// String.compareTo orders by code unit, so "B" precedes "a"; equal names keep
				// their order because the sort is stable.
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : pairs) {
			// There is no separator: the pairs b=2 and a=1 give "a1b2".
			sb.append(p.getName()).append(p.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
