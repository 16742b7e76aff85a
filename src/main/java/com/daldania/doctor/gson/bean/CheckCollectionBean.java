/*
 * Parses a collection-status reply into a CheckCollectionBean whose data holds a single Status
 * string. Both parse methods hand the text to JSONHelper.getObject with this class.
 */
package com.daldania.doctor.gson.bean;

import com.daldania.doctor.util.JSONHelper;

import java.io.Serializable;

public class CheckCollectionBean extends BaseBean {

    /**
     * 解析收藏状态的json
     * 
     * @param json
     *            json格式的数据
     * @return CheckCollectionBean对象
     */
    public static BaseBean fromJson(String json) {
        // Returns the same object as fromJson_2, but typed as BaseBean, so callers that need
        // getData must cast the result or call fromJson_2 directly.
        return fromJson_2(json);
    }

    private static final long serialVersionUID = -1159971119787698394L;
    private Status data;

    /**
     * @return the data
     */
    public Status getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(Status data) {
        this.data = data;
    }

    public static CheckCollectionBean fromJson_2(String json) {
        return JSONHelper.getObject(json, CheckCollectionBean.class);
    }

    public static class Status implements Serializable {

        private static final long serialVersionUID = -1446790195880219218L;
        /**
         * Kept as a String, so any comparison against status values is textual.
         */
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }

}
