/*
 * A department name node whose data and child lists start empty rather than null and nest further
 * DepartmentBean nodes.
 */
package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

public class DepartmentBean {
    public String departmentName;
    public List<DepartmentBean> data = new ArrayList<DepartmentBean>();
    public List<DepartmentBean> child = new ArrayList<DepartmentBean>();
}
