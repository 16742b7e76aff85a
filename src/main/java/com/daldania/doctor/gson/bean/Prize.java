/*
 * Holds one prize reply: result and description strings plus a PrizeContent carrying a prize id
 * and info text, all reachable only through plain accessors.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 获取活动中的奖品
 * 
 */
public class Prize implements Serializable {

    private static final long serialVersionUID = -1338299092662133815L;
    private String result;
    private String description;
    private PrizeContent data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PrizeContent getData() {
        return data;
    }

    public void setData(PrizeContent data) {
        this.data = data;
    }

    /**
     * Declares no serialVersionUID, so Java computes one from the class shape, and any change to
     * its members changes that id for stored or sent instances.
     */
    public static class PrizeContent implements Serializable {
        private String prizeId;
        private String prizeInfo;

        public String getPrizeId() {
            return prizeId;
        }

        public void setPrizeId(String prizeId) {
            this.prizeId = prizeId;
        }

        public String getPrizeInfo() {
            return prizeInfo;
        }

        public void setPrizeInfo(String prizeInfo) {
            this.prizeInfo = prizeInfo;
        }

    }

}
