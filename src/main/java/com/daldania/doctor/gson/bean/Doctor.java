/*
 * Public-field holder for one doctor's display details, all of them strings including doctorId,
 * plus a speciality list that starts empty rather than null.
 */
package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生
 */
public class Doctor {
	public String doctorAvatar;// 医生头像
	public String doctorName;// 医生姓名
	public String doctorTitle;// 医生职称
	public String doctorLevel; // 医生等级
	public String doctorDescription;// 医生描述
	public String hospitalName;// 医院
	public String departmentName;// 科室
	public String schedules;// 门诊时间
	public String doctorId;
	public List<Speciality> speciality = new ArrayList<Speciality>();
}
