/*
 * Holds the client's server addresses as string constants, each built by appending a path to one
 * of a few base prefixes: DOCTOR_URL, BASE_URL (built from BASE_DOMAIN), and the private medicine
 * and search bases, plus a few addresses written out in full. Every field is a static final String
 * set from literals and other constants, so each is a compile-time constant that Java copies into
 * the classes using it; after changing a value, those classes must be recompiled as well.
 */
package com.daldania.doctor.constant;

/**
 * Only static constants are declared here, so nothing needs an instance and nothing changes at run
 * time.
 */
public class UrlConstants {
    // 打开医生端
	public static final String DOCTOR_URL 							= "http://m.pharmacy.example/DoctorApi/V1_9/Doctor";
	
	// 打开老的产品列表
	public static final String MEDICINE_MALL						="http://m.pharmacy.example";

	/**
	 * Spelled out in full on the same host as MEDICINE_MALL rather than derived from it, so moving
	 * that host means editing both lines.
	 */
	public static final String PATIENT_CLUB = "http://m.pharmacy.example/bbs";
	
	/*** base server URL ***/
	public static final String BASE_DOMAIN = "api.pharmacy.example";
	public static final String BASE_URL = "http://" + BASE_DOMAIN + "/Api/Ask19/";			// 正式
	
	
	// 首页
	public static final String HOME_LIST						=BASE_URL+"Index/homeNews";
	
	
	/*** list of 健康资讯(Information Of Health) ***/
	public static final String HOME_INFO	= BASE_URL+"Index/homeNews";//健康资讯详情
	/**
	 * Goes to the Special controller, the same one the expert-service constants below use, not the
	 * Question controller.
	 */
	public static final String DOCTOR_REPLY	= BASE_URL+"Special/getQuestionList";//医生回答
	  
	/*** list of question ***/
	public static final String TYPE_QUESTION 									= BASE_URL+"Question/getTypeQuestion";// 按部位提问
	/**
	 * Uses the Index controller even though it sits among the Question endpoints.
	 */
	public static final String SEARCH_QUESTION 									= BASE_URL+"Index/searchQuestion";
	public static final String QUESTION_DETAIL									= BASE_URL+"Question/detail";
	public static final String QUESTION_ADDEVALUATE									= BASE_URL+"Question/addEvaluate";// 添加评价
	public static final String QUESTION_ADDANSWER 								= BASE_URL+"Question/addAnswer";// 添加回答
	public static final String QUESTION_ADDSUPPLEMENT 							= BASE_URL+"Question/addSupplement";//追问
	public static final String QUESTION_DRUG 									= BASE_URL+"Question/getDrugQuestion";// 用药疑虑()
	/**
	 * Points to Question/loginPromptSetting.
	 */
	public static final String MESSGAE_URL										= BASE_URL+"Question/loginPromptSetting";
	public static final String DELETE_QUESTION									= BASE_URL+"Question/deteleQuestion";//删除问题
	public static final String MY_QUESTIONS_URL									= BASE_URL+"Question/getUserQuestion";
	public static final String MY_EXPERT_QUESTIONS_URL							= BASE_URL+"Special/getUserQuestionList";
	/**
	 * Single-image upload on the Index controller; the multi-image variant below is a different
	 * endpoint on the Case controller.
	 */
	public static final String UPLOD_PIC										= BASE_URL+"Index/picUpload";//上传病例上传图片
	public static final String CASE_UPLOD_PIC									= BASE_URL+"Case/picUpload";//上传病例上传图片(多图)
	/**
	 * Lower-case name, but still a public constant like the rest.
	 */
	public static final String submit_question									= BASE_URL+"Index/submitQuestion";   
	/*** 专家服务 ***/
	public static final String EXPERTS_KESHILIST								= BASE_URL+"Special/keshiList"; 
	/**
	 * Shares the Special controller with EXPERTS_KESHILIST and DOCTOR_REPLY.
	 */
	public static final String EXPERTS_ONLINE									= BASE_URL+"Special/expertsOnline";
	public static final String EXPERTS_DETAIL									= BASE_URL+"Special/expertsDetail";
	
	/***HEALTH REPORT***/
	public static final String HEALTHREPORT_FAVORITE_CHECK					 =BASE_URL+"HealthReportFavorite/check";//文章是否被收藏
	
	/*** 视频 ***/
	public static final String ADD_VIDEO = BASE_URL+"Video/addVideo";                               
	public static final String MY_VIDEO_LIST = BASE_URL +"Video/myVideoList";
	public static final String VIDEO_SEARCH =BASE_URL +"Video/videoSearch";
	public static final String VIDEO_DETAIL=BASE_URL +"Video/videoDetail";
	/**
	 * Uses the VideoCarousel controller, while the two lines below share VideoGetClass.
	 */
	public static final String VIDEO_HOME_PAGE=BASE_URL +"VideoCarousel/carouselPictures";
	public static final String VIDEO_HOME_LIST=BASE_URL +"VideoGetClass/getClass";
	public static final String VIDEO_HOME_TITLE=BASE_URL +"VideoGetClass/categroyList";
	public static final String CLASSIFY_VIDEO_LIST=BASE_URL +"Video/videoList";
	/**
	 * VIDEO_DISCUSS_LIST and ADD_VIDEO_DISCUSS further down both use the VideoDiscuss controller.
	 */
	public static final String VIDEO_DISCUSS_LIST=BASE_URL +"VideoDiscuss/index";
	// 广告页
	public static final String AD_PAGES=BASE_URL +"index/carouselPictures";
	/*** 用药咨询 ***/
	public static final String KITINFO_QUESTION								=BASE_URL +"Question/getQuetionType"; // 提问类型(不需要登录)
	/**
	 * Drug/getDrugType is on BASE_URL, not on the separate medicine host declared further down.
	 */
	public static final String KITINFO_DRUG										=BASE_URL +"Drug/getDrugType"; // 药物类型(不需要登录)
	
	/*** 注册登录，用户中心  ***/
	public static final String LOGIN_URL										=BASE_URL +"user/login"; // 登录URL
	/**
	 * A separate login endpoint next to LOGIN_URL, on the same user controller.
	 */
	public static final String LOGIN_OPEN_URL									=BASE_URL +"user/openLogin";
	public static final String REGISTER_URL= BASE_URL+"user/register";//注册URL
	public static final String FEED_BACK_URL	=BASE_URL + "Feedback/add";//意见反馈
	public static final String VALIDATE_CODE_URL                                = BASE_URL+"user/phoneVerification";// 手机验证
	/**
	 * The controller segment is written "User" here but "user" on nearby lines; each path is sent
	 * exactly as written.
	 */
	public static final String PASSWORD_CODE_URL								= BASE_URL+"User/passwordVerification"; // 密码验证
	public static final String					CHANGE_PASSWORD_URL				= BASE_URL+"User/changePassword";;//修改密码
	public static final String					LOGOUT							= BASE_URL+"user/logout";;//退出登录接口
	public static final String					SYN_USER						= BASE_URL+"user/synchronizeUser";	//当我进去后，同步用户，有的话，登录成功，没有的话，产生一个，值都是0
	/**
	 * Uses BASE_URL's Doctor controller, not DOCTOR_URL.
	 */
	public static final String 	 USER_INFO_URL =BASE_URL + "Doctor/userInfo";
	public static final String INIT_APP = BASE_URL +"App/initApp";

	/***健康档案  ***/
	public static final String HOME_HEALTH_AREA	           		=BASE_URL+"App/specialArea";
	/*** list of otherUrl ***/
	public static final String VERSION_UPDATE                 			= BASE_URL + "Other/versionUpdate";	// 版本更新URL
	/**
	 * Built on DOCTOR_URL and, unlike the others, ends in "/", giving
	 * ".../DoctorApi/V1_9/Doctor/getDoctor/", so any text appended to it becomes a further path
	 * segment.
	 */
	public static final String DOCTOR_INFO 										= DOCTOR_URL+"/getDoctor/";//医生详情
	/**
	 * Built on DOCTOR_URL, so it goes to the m.pharmacy.example host, e.g.
	 * ".../DoctorApi/V1_9/Doctor/doctorList".
	 */
	public static final String NEARBY_DOCTOR_LIST           					= DOCTOR_URL+"/doctorList";//附近医生列表
	
	public static final String URL_UPDATE_USER_INFO = BASE_URL +"User/updateUserInfo";//修改用户信息
	
	/**
	 * This and DEPARTMENT_LIST also go through DOCTOR_URL.
	 */
	public static final String CITY_LIST= DOCTOR_URL+"/cityList"; 
	public static final String DEPARTMENT_LIST= DOCTOR_URL+"/departmentList"; 

	/** 病历记录 */
	public static final String MY_RECORDS_LIST = BASE_URL +"Case/getList";
	/**
	 * These four share the Case controller with CASE_UPLOD_PIC.
	 */
	public static final String ADD_CASE = BASE_URL + "Case/add";
	public static final String MODIFY_CASE = BASE_URL + "Case/edit";
	public static final String CASE_DETAIL = BASE_URL + "Case/getInfo";
	public static final String DELETE_RECORD = BASE_URL + "Case/delete";
	//social-share-分享统计
	public static final String SHARE_LOG = BASE_URL +"Share/shareLog";
	//======================medicine===================
	private static final String BASE_URL_MEDICINE =   "http://drugs.pharmacy.example/DrugApi/Drug01";
	/**
	 * BASE_URL_MEDICINE has no trailing slash, so every path added to it starts with "/", e.g.
	 * ".../DrugApi/Drug01/Drug/list"; adding a path without the slash would merge the two
	 * segments.
	 */
	public static final String URL_MEDICINE_LIST              = BASE_URL_MEDICINE+"/Drug/list";
	public static final String URL_CATEGORY_DEPARTMENT        = BASE_URL_MEDICINE+"/Category/department";
	public static final String URL_CATEGORY_BODYPART          = BASE_URL_MEDICINE+"/Category/bodyPart";
	public static final String URL_CATEGORY_APPINDEX          = BASE_URL_MEDICINE+"/Category/appIndex";
	public static final String URL_MEDICINE_BRAND_LIST        = BASE_URL_MEDICINE+"/CompaniesBrand/list";
	public static final String URL_MEDICINE_PRICE             = BASE_URL_MEDICINE+"/Drug/getDrugPrice";//药品价格
	/**
	 * Written out in full under Drug192 rather than built on BASE_URL_MEDICINE (Drug01), so
	 * changing that base does not change this address.
	 */
	public static final String URL_MEDICINE_DETAIL            = "http://drugs.pharmacy.example/DrugApi/Drug192/Drug/detail";//药品详情
	/**
	 * Drug collections live on the medicine host, apart from the Favicons collection endpoints on
	 * BASE_URL.
	 */
	public static final String URL_COLLECT_DRUG               = BASE_URL_MEDICINE+"/Collection/add";//药品收藏
	public static final String URL_DELETE_COLLECT_DRUG        = BASE_URL_MEDICINE+"/Collection/delete";//删除药品收藏
	public static final String URL_COLLECTION_LIST            = BASE_URL_MEDICINE+"/Collection/list";//药品收藏列表
	public static final String URL_COMMENT_LIST            = BASE_URL_MEDICINE+"/Comment/get";//评论列表
	public static final String URL_ADD_COMMENT            = BASE_URL_MEDICINE+"/Comment/add";//添加评论
	public static final String URL_LABEL_LIST 			 = BASE_URL_MEDICINE+"/Label/list";
	public static final String URL_USEFUL            = BASE_URL_MEDICINE+"/Comment/useful";//点击有用
	/**
	 * These three Family endpoints also sit on the medicine host.
	 */
	public static final String URL_FAMLILY_LIST            = BASE_URL_MEDICINE+"/Family/list";//家庭联系人列表
	public static final String URL_FAMLILY_OPPT            = BASE_URL_MEDICINE+"/Family/oppt";//添加家庭联系人
	public static final String URL_FAMLILY_DELETE            = BASE_URL_MEDICINE+"/Family/delete";//删除家庭联系人

	/**
	 * Private, so only the constants below can use this search base.
	 */
	private static final String BASE_URL_SEARCH = "http://search.pharmacy.example/YaopinApi/Search";
	public static final String URL_SEARCH_RELATION            = BASE_URL_SEARCH+"/relation";
	/**
	 * The bare search base, with no further path.
	 */
	public static final String URL_SEARCH_DRUG                = BASE_URL_SEARCH;
	/**
	 * Gives the same address as URL_SEARCH_RELATION plus "?type=name", but written out in full, so
	 * changing BASE_URL_SEARCH does not change it.
	 */
	public static final String URL_SEARCH_DRUG_WITH_NAME = "http://search.pharmacy.example/YaopinApi/Search/relation?type=name";
	public static final String EDUCATION_LIST = BASE_URL + "HealthReport/firstPageList";//健康教育列表
	public static final String SEND_COMMENT = BASE_URL + "HealthReport/addDiscuss";//发表评论
	public static final String TOPTIC_LIST = BASE_URL + "HealthReport/goodRecommended";//专题推荐
	/**
	 * Points to its own www host and shares no base with the other constants.
	 */
	public static final String PUSH_SETTINGS = "http://www.pharmacy.example/yao/index.php/app/setUmengDeviceInfo";
	/**
	 * The three Prize endpoints share one controller on BASE_URL.
	 */
	public static final String MY_PRIZE_LIST = BASE_URL+"Prize/myPrizeList";// 获取用户中心-我的奖品列表
	public static final String GET_PRIZE = BASE_URL+"Prize/activatePrize";// 领取奖品，填写联系方式
	public static final String DELETE_MY_PRIZE = BASE_URL+"Prize/deletePrize";// 删除我的奖品
	// 我的收藏
	public static final String MY_COLLECTIONS= BASE_URL+"Favicons/index";// 获取收藏列表
	/**
	 * All four collection endpoints use the Favicons controller.
	 */
	public static final String CANCLE_COLLECTION = BASE_URL+"Favicons/delete";// 取消收藏
	public static final String ADD_COLLECTION = BASE_URL+"Favicons/add";// 添加收藏
	public static final String CHECK_COLLECTION = BASE_URL+"Favicons/check";// 验证收藏
	public static final String ADD_VIDEO_DISCUSS =BASE_URL +"VideoDiscuss/add";//添加视频评论
	public static final String DISEASE_INFO=BASE_URL+"Disease/detail";// 疾病百科详情
	/**
	 * Uses the App controller, like INIT_APP and HOME_HEALTH_AREA.
	 */
	public static final String RECORD_READ_TIME=BASE_URL+"App/viewRecord";// 记录该手机今天是否已记录阅读推荐文章
}
