/*
 * Collects the string keys and integer codes shared across the app: intent extra and preference
 * keys, broadcast action names, SQL for three single-column history tables, and small sets of
 * codes grouped as nested interfaces. Fields in an interface are implicitly public, static and
 * final, so each nested group acts as a namespace. Most string values are opaque keys. What
 * matters is that the code writing a value and the code reading it use the same constant; changing
 * a value orphans anything already stored under the old one.
 */
package com.daldania.doctor.constant;

import android.os.Environment;

public class Constants {
    /**
     * Preference key whose stored value RecommendAdapter parses as an integer screen width. The
     * value's spelling must stay the same as the one used by the code that saves it.
     */
    public static final String SCRREN_WIDTH = "SCRREN_WIDTH";

    public static final int RESULT_SUCCESS = 1000;

    /**
     * The package prefix keeps this action distinct from broadcast actions outside the app.
     */
    public static final String CUSTOMER_BROADCAST = "com.daldania.doctor.customer";

    public static final String MAIN_BROADCAST = "com.daldania.doctor.main";

    /**
     * Some key values contain spaces; a key is only compared as a whole string, so spaces do not
     * matter.
     */
    public static final String FROM_PUSH = "is from push";

    public static final String FROM_MAIN = "from_main";

    public static final String IS_SHOW = "is show red";
    public static final String HEALTH_TYPE_ID = "healthTypeId";
	public static final String HEALTH_TAG_ID = "HEALTH_TAG_ID";
    public static final String HEALTHREPORTTYPE_ID = "HEALTHREPORTTYPE_ID";

    /**
     * The number is part of the key, so changing it makes any flag saved under the old key
     * unreadable under the new one.
     */
    public static final String IS_FIRST_OPEN_APP = "isFirstOpenApp15";

    public static final String EXPERT_BEAN = "EXPERT_BEAN";
    public static final String DOCTOR_ID = "DOCTOR_ID";
    public static final String EXPERT_ID = "EXPERT_ID";
    public static final String BBS_ID = "bbsId";
    public static final String HEALTH_REPORT_ID = "healthReportId";
    public static final String QUESTION_ID = "questionId";
    public static final String QUESTION_FROM_TYPE = "question_from_type";

    public static final String CHANGE_NEWS_PUSH_SETTINGS = "change news push settings";
    public static final String CHANGE_REPLY_PUSH_SETTINGS = "change reply push settings";

    public static final String HEADBAR_TITLE = "headbar_title";
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_ONLY_WEIXIN = "share_only_weixin";
    public static final String WEB_URL = "web_url";
    public static final String WEB_PIC_URL = "share_pic";
    public static final String VIDEO_PIC = "video_share_pic";

    /** 视频分类搜索 **/
    public static final String VIDEO_CLASSIFY_LIST = "video_classify";
    public static final String VIDEO_CLASSIFY_NAME = "video_classify_name";
    public static final String VIDEO_CLASSIFY_ID = "video_classify_id";
    public static final String VIDEO_CLASSIFY_DATA = "video_classify_data";
    public static final String HOME_AD_TYPE = "home_ad_type";

    public static final String VIDEO_SEARCH_KEY = "video_search_key";

    /** 首页的手势密码 **/
    public final static String USER_INFO = "user_info";
    public final static String GUSTURE_KEY = "gusture_key";
    public final static String LOCK_KEY = "lock_key";

    public final static String TB_DRUG_NAME = "find_db";
    /**
     * IF NOT EXISTS lets this statement run repeatedly without error once the table exists. The
     * table name is written out literally and must match the value of TB_DRUG_NAME.
     */
    public final static String CREATE_FIND_TABLE = "create table IF NOT EXISTS find_db(id integer primary key autoincrement,key varchar(50));";

    public final static String TB_QUESTION_NAME = "ask_db";
    /**
     * Same shape as the table above; ask_db must match the value of TB_QUESTION_NAME.
     */
    public final static String CREATE_ASK_TABLE = "create table IF NOT EXISTS ask_db(id integer primary key autoincrement,key varchar(50));";

    public final static String TB_MEDICINE_SEARCH_HISTORY = "medicine_search_history";
    /**
     * Unlike the two tables above, key here is TEXT NOT NULL, so inserting a null key fails the
     * constraint.
     */
    public final static String CREATE_MEDICINE_SEARCH_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS medicine_search_history ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,key TEXT NOT NULL )";

    /**
     * QUESTION_TYPE has the value question_id, which differs from the top-level QUESTION_ID value
     * questionId, so the two never collide as keys.
     */
    public interface AskInfoDB {
        public final static String KEYWORD = "ask_keyword";
        public final static String SEARCH_CONTENT = "search_content";
        public final static String SEARCH_ID = "ask_search_id";
        public final static String QUESTION_NAME = "question_name";
        public final static String QUESTION_TYPE = "question_id";
        public final static String KITINFO = "kit_info";
        public final static String KITINFO_ID = "kit_info_id";
        public final static String DRUG_URL = "drug_url";
        public final static String DRUG_NAME = "drug_name";
        public final static String DRUG_BOOL = "drug_bool";
    }

    /**
     * Only two status levels are named, 1 and 4; the values 2 and 3 have no name here.
     */
    public interface STATUS {
        int STATUS_NORMAL = 1;
        int STATUS_SERIOUS = 4;
    }

    public interface Sex {
        int MAN = 1;
        int WOMAN = 2;
    }

    /**
     * 0 selects multiple choice and 1 selects single choice.
     */
    public interface SelectType {
        int MUTIL_CHOOSE = 0;
        int SINGLE_CHOOSE = 1;
    }

    public interface Action {

        /** 添加 **/
        String ADD = "add";
        /** 删除 **/
        String DELETE = "del";
    }

    public static final String DETAIL_PIC = "detail_pic";
    public static final String DETAIL_TITLE = "detail_title";

    // 存放缓存图片的目录
    public static final String IMG_SDCARD_PATH = Environment
            .getExternalStorageDirectory() + "/com.daldania.doctor/";

    /**
     * A bare file name with no directory part.
     */
    public final static String CAMERA_TEMP = "camera_temp.jpg";

    public static final String ACTIVITY_ID = "activity_id";
    public static final String ARCITLE_TITLE = "activity_title";

    public static final String USER_PRIZE_ID = "user_prize_id";

    public static final String KEYWORD = "keyword";

    public static final String PUSH_PERIODS_TYPE = "specialType";
    public static final String PUSH_PERIODS_ID = "species";

    /**
     * Tag codes 2 and 3; this class defines no tag with the value 1.
     */
    public final static int ADD_NEWS_TAG = 2;
    public final static int CLEAR_NEWS_TAG = 3;

    public static final String USER_KEY = "YOUR_USER_KEY";

    public final static int DATABASE_VERSION = 1;

    /** 登陆名 **/
    public final static String SP_YAOWANG_USERNAME = "yaowang_username";
    /** 登陆token **/
    public final static String SP_YAOWANG_TOKEN = "yaowang_token";
    /** 登陆昵称 **/
    public final static String SP_YAOWANG_NICKNAME = "yaowang_nickname";
    /**
     * Preference key stored alongside the login name, token and nickname keys above.
     */
    public final static String SP_YAOWANG_SECURITY = "yaowang_security";
    /** 设备唯一标识 **/
    public final static String SP_UUID = "uuid";

    /**
     * Preference key with the value sp_update_time.
     */
    public final static String SP_UPDATE_TIME = "sp_update_time";

    /** 纬度-经度 **/
    public final static String SP_LOCATION_LATITUDE = "location_atitude";
    public final static String SP_LOCATION_LONGITUDE = "location_longitude";

    /** 登陆类型 **/
    public final static String SP_LOGIN_TYPE = "login_type";
    /** 开放平台登陆类型 **/
    public final static String SP_OPENLOGIN_TYPE = "openlogin_type";

    /**
     * Only the value 1 is named in this group.
     */
    public interface MedicineComment {
        public final static int GOOD = 1;
    }


}
