/*
 * A mutable record for one probed address. Every field has a setter, so the record is filled field
 * by field rather than parsed in one step. code, cost and size default to 0, so a record that was
 * never filled reads as status 0 after 0 ms.
 */
package com.daldania.doctor.gson.bean;

/**
 * 网络检测中一个地址的结果
 */
public class NetworkingBean {

	private String url;
	private String urlName;
	private String ip;
	private int code;// http状态码
	private long cost;// 耗时（毫秒）
	private long size;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlName() {
		return urlName;
	}

	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getCost() {
		return cost;
	}

	public void setCost(long cost) {
		this.cost = cost;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
