/*
 * A city name node whose data and child lists start empty rather than null and nest further
 * CityBean nodes.
 */
package com.daldania.doctor.gson.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {
    public String cityName;
    public List<CityBean> data = new ArrayList<CityBean>();
    public List<CityBean> child = new ArrayList<CityBean>();
}
