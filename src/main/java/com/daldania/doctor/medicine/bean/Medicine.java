/*
 * Serializable Gson bean holding a medicine's basic record. It carries the numeric id, company,
 * brand and common-name ids, pinyin, drug name, specifications, attributes, price, approval
 * number, producer, content, comment count, URLs and other int fields. Nested CommonName,
 * Companies and Brand objects are included too. The class has no setters, so its values come from
 * deserialization.
 */
package com.daldania.doctor.medicine.bean;

import java.io.Serializable;

public class Medicine implements Serializable {
	/**
	 * Unlike the string id fields, this numeric id falls back to 0 when the JSON omits it.
	 */
	private int id;
	private String companiesId;
	private String companiesBrandId;
	private String commonNameId;
	private int commentNumber;
	private String pinyin;
	private int isNotic;
	private int madeFrom;
	private int medicine;
	private String content;
	private String producter;
	private String h5Url;
	private String drugName;
	private String specifications;
	private String attributes;
	private float price;
	private String approvalNumber;
	private String buyUrl;
	private CommonName commonName;
	private Companies companies;
	private Brand brand;

	public int getId() {
		return id;
	}

	public String getPinyin() {
		return pinyin;
	}

	public int getIsNotic() {
		return isNotic;
	}

	public int getMadeFrom() {
		return madeFrom;
	}

	public int getMedicine() {
		return medicine;
	}

	public String getCompaniesId() {
		return companiesId;
	}

	public String getCompaniesBrandId() {
		return companiesBrandId;
	}

	public String getCommonNameId() {
		return commonNameId;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public String getContent() {
		return content;
	}

	public String getProducter() {
		return producter;
	}

	public CommonName getCommonName() {
		return commonName;
	}

	public Companies getCompanies() {
		return companies;
	}

	public Brand getBrand() {
		return brand;
	}

	/**
	 * ChestAdapter skips entries whose drug name is null or empty when listing a member's
	 * medicines.
	 */
	public String getDrugName() {
		return drugName;
	}

	public String getSpecifications() {
		return specifications;
	}

	public String getAttributes() {
		return attributes;
	}

	public float getPrice() {
		return price;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public String getH5Url() {
		return h5Url;
	}

	public String getApprovalNumber() {
		return approvalNumber;
	}

}
