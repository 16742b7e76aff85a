package com.daldania.doctor.medicine.bean;

/**
 * Status fields shared by the response beans that extend this class: result and description of
 * the common response envelope, com.daldania.doctor.gson.bean.BaseBean.
 */
public class BaseBean extends com.daldania.doctor.gson.bean.BaseBean {
}
