/*
 * Parses a JSON response into a list of SpecialAreaInfo entries and writes itself back to JSON.
 * Both directions go through JSONHelper.
 */
package com.daldania.doctor.gson.bean;

import com.daldania.doctor.util.JSONHelper;

import java.io.Serializable;
import java.util.List;

public class SpecialArea extends BaseBean {
    private static final long serialVersionUID = 1L;

    public List<SpecialAreaInfo> data;

    public static class SpecialAreaInfo implements Serializable{
        private static final long serialVersionUID = 1L;

        public String specialId;
        public String specialName;
        public String specialImage;
        public String position;
        public String url;
    }

    /**
     * Gives the same object as fromJson_2, but typed as BaseBean so callers that handle beans in
     * general can use it.
     */
    public static BaseBean fromJson(String json) {
        SpecialArea ret = fromJson_2(json);
        return ret;
    }

    @Override
    public String toJson() {
        return JSONHelper.getStringFromObject(this);
    }

    public static SpecialArea fromJson_2(String json) {
        return JSONHelper.getObject(json, SpecialArea.class);
    }
}
