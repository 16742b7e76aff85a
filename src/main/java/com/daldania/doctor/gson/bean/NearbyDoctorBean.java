package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

public class NearbyDoctorBean {
	public String doctorAvatar;//医生头像
	public String doctorName;//医生姓名
	public String doctorTitle;//医生职称
	public String doctorLevel;//医生等级 
	public String hospitalName;//医院
	public String departmentName;//科室
	/**
	 * An int; no unit is attached in this class.
	 */
	public int distance;//距离
	public String ghDoctorId;
	public String peopleNumber;//服务人数
	public String praiseNumber;//点赞数
	/**
	 * Kept as text, so compare it against "0" and "1" as strings, not as numbers.
	 */
	public String supportServices;//是否支持病情咨询 0 不支持 1支持
	
	public String lettersNumber;//私信数
	
	/**
	 * The same type is reused for the entries. The list starts empty.
	 */
	public List<NearbyDoctorBean> data = new ArrayList<NearbyDoctorBean>();
}
