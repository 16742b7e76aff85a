/*
 * Plain record with public fields whose data list holds further RecordBean items, so one type
 * describes both the outer response and each entry in it.
 */
package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

public class RecordBean {

    public List<RecordBean> data = new ArrayList<RecordBean>();
    public String content;
    public String caseId;

    public String jobTitle;
    public int sex ;
    public String addTime;


}
