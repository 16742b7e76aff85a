/*
 * Describes one prize with a type number, a status number and five strings for id, type name,
 * validity date, name and URL. It is filled either field by field through the setters or in one
 * step through the seven-argument constructor. The no-argument constructor leaves the ints at 0
 * and the strings null.
 */
package com.daldania.doctor.gson.bean;

import java.io.Serializable;

/**
 * 奖品
 * 
 */
public class PrizeBean implements Serializable {

    public PrizeBean() {
    }

    /**
     * Arguments follow field order. The five String parameters can be swapped without a compile
     * error, so callers must keep prizeId, prizeTypename, validityDate, prizeName and prizeUrl in
     * this sequence.
     */
    public PrizeBean(int prizeType, int prizeStatus, String prizeId, String prizeTypename, String validityDate, String prizeName, String prizeUrl) {
        this.prizeType = prizeType;
        this.prizeStatus = prizeStatus;
        this.prizeId = prizeId;
        this.prizeTypename = prizeTypename;
        this.validityDate = validityDate;
        this.prizeName = prizeName;
        this.prizeUrl = prizeUrl;
    }

    private static final long serialVersionUID = 516371755690620468L;
    private int prizeType;
    private int prizeStatus;
    private String prizeId;
    private String prizeTypename;
    /**
     * Kept as text; this class never parses or checks the date.
     */
    private String validityDate;
    private String prizeName;
    private String prizeUrl;

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public int getPrizeStatus() {
        return prizeStatus;
    }

    public void setPrizeStatus(int prizeStatus) {
        this.prizeStatus = prizeStatus;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    /**
     * @return the prizeUrl
     */
    public String getPrizeUrl() {
        return prizeUrl;
    }

    /**
     * @param prizeUrl
     *            the prizeUrl to set
     */
    public void setPrizeUrl(String prizeUrl) {
        this.prizeUrl = prizeUrl;
    }

    /**
     * @return the prizeTypename
     */
    public String getPrizeTypename() {
        return prizeTypename;
    }

    /**
     * @param prizeTypename
     *            the prizeTypename to set
     */
    public void setPrizeTypename(String prizeTypename) {
        this.prizeTypename = prizeTypename;
    }

}
