/*
 * Holds the parameter-name strings used as keys in HTTP request bodies, so every request builder
 * spells each field the same way; PopularDiseaseView, for example, posts the user token under
 * TOKEN.
 */
package com.daldania.doctor.medicine.util;

public class HttpRequest {

	public static final String ACT = "act";

	public static final String MEMBER_ID = "memberId";

	public static final String MEDICINE = "medicine";

	public static final String MEDICARE_DRUG = "medicareDrug";

	public static final String TYPE = "type";

	public static final String ANONYMOUS = "anonymous";

	public static final String IS_NOTIC = "isNotic";

	public static final String TOKEN = "token";

	public static final String KEYWORD = "keyword";

	/**
	 * The constant name differs from the key sent: this one goes out as departmentId.
	 */
	public static final String DEPART_MENT_ID = "departmentId";

	/**
	 * Sent as companiesBrandId, not brandId.
	 */
	public static final String BRAND_ID = "companiesBrandId";

	public static final String DRUG_ID = "drugId";

	public static final String COMMENT_ID = "commentId";

	public static final String LABELARR = "labelArr";

	public static final String CONTENT = "content";

	public static final String MADE_FROM = "madeFrom";

	public static final String USER_ID = "userId";

	public static final String BODY_PART_ID = "bodyPartId";

	public static final String COMMENT_SORT = "commentSort";

	public static final String HOME_BASIC_DRUGS = "homeBasicDrugs";

	public static final String PAGE = "page";

	public static final String SPECIAL_CATEGORY_ID = "specialCategoryId";
	
	/**
	 * PAGE, CUR_PAGE, LIMIT and PAGE_SIZE are four distinct keys with distinct wire names.
	 */
	public static final String CUR_PAGE = "curPage";
	public static final String LIMIT = "limit";
	
	public static final String PAGE_SIZE = "pageSize";
	
	public static final String APPROVAL_NUMBER = "approvalNumber";
}
