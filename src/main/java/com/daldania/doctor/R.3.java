package com.daldania.doctor;

public final class R {

	public static final class drawable {

		public static final int letv_pl_play_controller_right_btn_normal = 0x7f0201a3;

		public static final int letv_pl_play_controller_right_btn_selected = 0x7f0201a4;

		public static final int letv_pl_play_controller_share = 0x7f0201a5;

		public static final int letv_pl_play_controller_share_disable = 0x7f0201a6;

		public static final int letv_pl_play_controller_share_normal = 0x7f0201a7;

		public static final int letv_pl_play_controller_share_selected = 0x7f0201a8;

		public static final int letv_pl_play_controller_volume_bg = 0x7f0201a9;

		public static final int letv_pl_play_controller_volume_thumb = 0x7f0201aa;

		public static final int letv_pl_play_hd_bg = 0x7f0201ab;

		public static final int letv_pl_play_icon_time_bar_ball = 0x7f0201ac;

		public static final int letv_pl_play_inoperable = 0x7f0201ad;

		public static final int letv_pl_play_nor = 0x7f0201ae;

		public static final int letv_pl_play_parent_selecter = 0x7f0201af;

		public static final int letv_pl_play_press = 0x7f0201b0;

		public static final int letv_pl_play_progress_style = 0x7f0201b1;

		public static final int letv_pl_play_selecter = 0x7f0201b2;

		public static final int letv_pl_play_skip = 0x7f0201b3;

		public static final int letv_pl_player_episode_content_bg = 0x7f0201b4;

		public static final int letv_pl_player_high_bg = 0x7f0201b5;

		public static final int letv_pl_player_list_bgcolor = 0x7f0201b6;

		public static final int letv_pl_player_low_bg = 0x7f0201b7;

		public static final int letv_pl_player_three_bg = 0x7f0201b8;

		public static final int letv_pl_player_three_bg_normal = 0x7f0201b9;

		public static final int letv_pl_player_three_bg_selected = 0x7f0201ba;

		public static final int letv_pl_player_to_pip_01 = 0x7f0201bb;

		public static final int letv_pl_player_to_pip_02 = 0x7f0201bc;

		public static final int letv_pl_player_to_pip_selector = 0x7f0201bd;

		public static final int letv_pl_poster_defualt_pic = 0x7f0201be;

		public static final int letv_pl_poster_pic_light = 0x7f0201bf;

		public static final int letv_pl_progress_bg = 0x7f0201c0;

		public static final int letv_pl_progress_holo_light = 0x7f0201c1;

		public static final int letv_pl_progress_secondary = 0x7f0201c2;

		public static final int letv_pl_progress_seek = 0x7f0201c3;

		public static final int letv_pl_progressbar = 0x7f0201c4;

		public static final int letv_pl_pulltorefresh_down_arrow = 0x7f0201c5;

		public static final int letv_pl_pulltorefresh_up_arrow = 0x7f0201c6;

		public static final int letv_pl_recommend_default = 0x7f0201c7;

		public static final int letv_pl_red_white_text_selecter = 0x7f0201c8;

		public static final int letv_pl_request_error = 0x7f0201c9;

		public static final int letv_pl_rounded_edittext = 0x7f0201ca;

		public static final int letv_pl_rounded_edittext_white = 0x7f0201cb;

		public static final int letv_pl_search_list_item_selector = 0x7f0201cc;

		public static final int letv_pl_seek_bg = 0x7f0201cd;

		public static final int letv_pl_seek_front = 0x7f0201ce;

		public static final int letv_pl_seek_holo_light = 0x7f0201cf;

		public static final int letv_pl_seek_primary = 0x7f0201d0;

		public static final int letv_pl_seek_thumb = 0x7f0201d1;

		public static final int letv_pl_setting_center_selecter = 0x7f0201d2;

		public static final int letv_pl_setting_right_arrow = 0x7f0201d3;

		public static final int letv_pl_shape_rounded_rectangle = 0x7f0201d4;

		public static final int letv_pl_shape_square = 0x7f0201d5;

		public static final int letv_pl_share_controller_download_disable = 0x7f0201d6;

		public static final int letv_pl_slide_toggle = 0x7f0201d7;

		public static final int letv_pl_slide_toggle_off = 0x7f0201d8;

		public static final int letv_pl_sound_one = 0x7f0201d9;

		public static final int letv_pl_sound_seekbar_style = 0x7f0201da;

		public static final int letv_pl_sound_three = 0x7f0201db;

		public static final int letv_pl_sound_two = 0x7f0201dc;

		public static final int letv_pl_sound_zero = 0x7f0201dd;

		public static final int letv_pl_spinner_style = 0x7f0201de;

		public static final int letv_pl_tab_selected_holo = 0x7f0201df;

		public static final int letv_pl_tab_selected_pressed_holo = 0x7f0201e0;

		public static final int letv_pl_tab_unselected_focused_holo = 0x7f0201e1;

		public static final int letv_pl_tab_unselected_holo = 0x7f0201e2;

		public static final int letv_pl_tab_unselected_pressed_holo = 0x7f0201e3;

		public static final int letv_pl_text_blue_selection = 0x7f0201e4;

		public static final int letv_pl_text_blue_white_selection = 0x7f0201e5;

		public static final int letv_pl_tip_collect = 0x7f0201e6;

		public static final int letv_pl_tip_download = 0x7f0201e7;

		public static final int letv_pl_title_bg = 0x7f0201e8;

		public static final int letv_pl_top_line = 0x7f0201e9;

		public static final int letv_pl_tosat_icon = 0x7f0201ea;

		public static final int letv_pl_user_icon_back_selecter = 0x7f0201eb;

		public static final int letv_pl_ver_seekbar_style = 0x7f0201ec;

		public static final int letv_pl_vip_introduce_bg = 0x7f0201ed;

		public static final int letv_pl_volume_icon = 0x7f0201ee;

		public static final int letv_pl_volumn_bg = 0x7f0201ef;

		public static final int letv_pl_volumn_front = 0x7f0201f0;

		public static final int letv_pl_volumn_primary = 0x7f0201f1;

		public static final int letv_pl_webview_progress_style = 0x7f0201f2;

		public static final int letv_pl_white_blue_text_selecter = 0x7f0201f3;

		public static final int letv_web_pre = 0x7f0201f4;

		public static final int letv_web_refresh = 0x7f0201f5;

		public static final int line_s = 0x7f0201f6;

		public static final int list_item = 0x7f02026a;

		public static final int list_selected = 0x7f0201f7;

		public static final int loading = 0x7f0201f8;

		public static final int lock_welcome_bg = 0x7f0201f9;

		public static final int login_auto_check = 0x7f0201fa;

		public static final int login_c1 = 0x7f0201fb;

		public static final int login_edit = 0x7f0201fc;

		public static final int lv_item_gary_selector = 0x7f0201fd;

		public static final int lv_item_medicine_selector = 0x7f0201fe;

		public static final int lv_item_selector = 0x7f0201ff;

		public static final int main_selector = 0x7f020200;

		public static final int medical_selector = 0x7f020201;

		public static final int medicine_comment_usefull_xin = 0x7f020202;

		public static final int medicine_search_selector = 0x7f020203;

		public static final int medicine_search_white_selector = 0x7f020204;

		public static final int medicine_tab_item_selector = 0x7f020205;

		public static final int middle_know_icon = 0x7f020206;

		public static final int middle_question_icon = 0x7f020207;

		public static final int middle_tab_bg = 0x7f020208;

		public static final int middle_tab_press = 0x7f020273;

		public static final int middle_tab_unpress = 0x7f020274;

		public static final int news_icon = 0x7f020209;

		public static final int noreply01 = 0x7f02020a;

		public static final int open_eye = 0x7f02020b;

		public static final int p_01 = 0x7f02020c;

		public static final int p_02 = 0x7f02020d;

		public static final int patient = 0x7f02020e;

		public static final int pic_add = 0x7f02020f;

		public static final int pictures_select_icon = 0x7f020210;

		public static final int pop_item_bg_selector = 0x7f020211;

		public static final int prize_delete_selector = 0x7f020212;

		public static final int prize_enter = 0x7f020213;

		public static final int protecte_btn = 0x7f020214;

		public static final int pwd_box = 0x7f020215;

		public static final int question = 0x7f020216;

		public static final int question_btn0 = 0x7f020217;

		public static final int question_btn1 = 0x7f020218;

		public static final int question_btn_selector = 0x7f020219;

		public static final int radio_great_help_selector = 0x7f02021a;

		public static final int radio_little_help_selector = 0x7f02021b;

		public static final int radio_no_help_selector = 0x7f02021c;

		public static final int radiobtn_ask_selector = 0x7f02021d;

		public static final int radiobtn_case_selector = 0x7f02021e;

		public static final int register_btn = 0x7f02021f;

		public static final int register_btn_click = 0x7f020220;

		public static final int register_selector = 0x7f020221;

		public static final int reply01 = 0x7f020222;

		public static final int right_arrow = 0x7f020223;

		public static final int scrollbar_handle_vertical = 0x7f020224;

		public static final int search_bg = 0x7f020225;

		public static final int search_color = 0x7f020226;

		public static final int search_icon = 0x7f020227;

		public static final int set01 = 0x7f020228;

		public static final int set02 = 0x7f020229;

		public static final int settings_selector = 0x7f02022a;

		public static final int shape_bg_date = 0x7f02022b;

		public static final int shape_bg_rect = 0x7f02022c;

		public static final int shape_bg_round_case_radiobtn_checked = 0x7f02022d;

		public static final int shape_bg_round_case_radiobtn_unchecked = 0x7f02022e;

		public static final int shape_bg_round_click = 0x7f02022f;

		public static final int shape_bg_round_expert_online = 0x7f020230;

		public static final int shape_bg_round_expert_online_btn = 0x7f020231;

		public static final int shape_bg_round_expert_past = 0x7f020232;

		public static final int shape_bg_round_expert_qiangda = 0x7f020233;

		public static final int shape_bg_round_expert_qiangda_btn = 0x7f020234;

		public static final int shape_bg_round_radiobtn_checked = 0x7f020235;

		public static final int shape_bg_round_radiobtn_unchecked = 0x7f020236;

		public static final int shape_bg_round_unclick = 0x7f020237;

		public static final int shape_bg_round_upload_btn_defalut = 0x7f020238;

		public static final int shape_bg_round_upload_btn_pressed = 0x7f020239;

		public static final int shape_common_btn_pressed = 0x7f02023a;

		public static final int shape_common_btn_unpressed = 0x7f02023b;

		public static final int shape_gray_bg_round_click = 0x7f02023c;

		public static final int shape_gray_bg_round_expert_past = 0x7f02023d;

		public static final int shape_gray_bg_round_tv = 0x7f02023e;

		public static final int shape_gray_bg_round_unclick = 0x7f02023f;

		public static final int shape_line = 0x7f020240;

		public static final int skin_color_button = 0x7f020241;

		public static final int skin_common_btn_green_disable = 0x7f020242;

		public static final int skin_common_btn_green_normal = 0x7f020243;

		public static final int skin_common_btn_green_pressed = 0x7f020244;

		public static final int skin_common_btn_red_disabled = 0x7f020245;

		public static final int skin_common_btn_red_pressed = 0x7f020246;

		public static final int skin_common_btn_red_unpressed = 0x7f020247;

		public static final int so_hot = 0x7f020248;

		public static final int switch_thumb = 0x7f020249;

		public static final int tab_edu_select = 0x7f02024a;

		public static final int tab_edu_unselect = 0x7f02024b;

		public static final int tab_home_select = 0x7f02024c;

		public static final int tab_home_unselect = 0x7f02024d;

		public static final int tab_medical_select = 0x7f02024e;

		public static final int tab_medical_unselect = 0x7f02024f;

		public static final int tab_user_selector = 0x7f020250;

		public static final int tab_user_unselector = 0x7f020251;

		public static final int tag_shape = 0x7f020252;

		public static final int take_video_btn = 0x7f020275;

		public static final int take_video_btn_press = 0x7f020276;

		public static final int text_blue_gary_selector = 0x7f020253;

		public static final int text_blue_lightblue_selector = 0x7f020254;

		public static final int text_dark_gary_white_selector = 0x7f020255;

		public static final int text_selector = 0x7f020256;

		public static final int text_topbutton_selector = 0x7f020257;

		public static final int text_white_gary_selector = 0x7f020258;

		public static final int toast_bg = 0x7f020259;

		public static final int top_line_bg = 0x7f02025a;

		public static final int trans = 0x7f020268;

		public static final int transparent = 0x7f02026b;

		public static final int txt_radiobtn_selector = 0x7f02025b;

		public static final int type_shape = 0x7f02025c;

		public static final int upload_btn = 0x7f02025d;

		public static final int user_bg = 0x7f02025e;

		public static final int user_selector = 0x7f02025f;

		public static final int video_checkout_selecter = 0x7f020260;

		public static final int video_loading = 0x7f020261;

		public static final int video_tab_more_selector = 0x7f020262;

		public static final int video_tab_words_selector = 0x7f020263;

		public static final int video_upload_cancel_btn = 0x7f020264;

		public static final int web_probar = 0x7f020265;

		public static final int welcome = 0x7f020266;

		public static final int white = 0x7f020269;

		public static final int xlistview_arrow = 0x7f020267;
	}

	public static final class id {

		public static final int FrameLayout1 = 0x7f060040;

		public static final int GridView1 = 0x7f06007d;

		public static final int LinearLayout01 = 0x7f060079;

		public static final int LinearLayout1 = 0x7f060292;

		public static final int RelativeLayout1 = 0x7f060295;

		public static final int TextView = 0x7f0601bd;

		public static final int about_dortor = 0x7f06031d;

		public static final int about_text_f = 0x7f060036;

		public static final int about_version = 0x7f060035;

		public static final int accordion = 0x7f060027;

		public static final int activity_image = 0x7f060038;

		public static final int add_case_addimg_btn = 0x7f060052;

		public static final int add_case_age_et = 0x7f06004c;

		public static final int add_case_age_rg = 0x7f06004d;

		public static final int add_case_content_et = 0x7f060050;

		public static final int add_case_img_gv = 0x7f060056;

		public static final int add_case_man_rb = 0x7f06004a;

		public static final int add_case_month_rb = 0x7f06004f;

		public static final int add_case_name_et = 0x7f060048;

		public static final int add_case_save_btn = 0x7f060057;

		public static final int add_case_sex_rg = 0x7f060049;

		public static final int add_case_sv = 0x7f060047;

		public static final int add_case_woman_rb = 0x7f06004b;

		public static final int add_case_year_rb = 0x7f06004e;

		public static final int add_record = 0x7f06027a;

		public static final int add_text = 0x7f060055;

		public static final int add_tv = 0x7f0601a5;

		public static final int agree_box = 0x7f0602c8;

		public static final int anim_group_view = 0x7f06009b;

		public static final int animation_view = 0x7f060243;

		public static final int arrow = 0x7f060114;

		public static final int arrow_img = 0x7f06011c;

		public static final int ask_group_view = 0x7f060066;

		public static final int ask_image = 0x7f060054;

		public static final int ask_title = 0x7f0600b3;

		public static final int assort_layout = 0x7f060156;

		public static final int attach_view = 0x7f06023b;

		public static final int back = 0x7f0602f2;

		public static final int bg_prize = 0x7f0600a0;

		public static final int both = 0x7f060012;

		public static final int bottom = 0x7f060001;

		public static final int bottomButton = 0x7f060132;

		public static final int bottomLayout = 0x7f060123;

		public static final int brand = 0x7f060259;

		public static final int brand_item_gridview = 0x7f060081;

		public static final int brand_listview = 0x7f060085;

		public static final int brightness_layout = 0x7f0601ff;

		public static final int brightness_verseekbar = 0x7f060200;

		public static final int btn = 0x7f060351;

		public static final int btn_addphoto = 0x7f06029a;

		public static final int btn_album = 0x7f0602eb;

		public static final int btn_ask = 0x7f060255;

		public static final int btn_askDoctor = 0x7f06029d;

		public static final int btn_back = 0x7f060245;

		public static final int btn_camera = 0x7f0602ec;

		public static final int btn_cancel = 0x7f0602ed;

		public static final int btn_clear = 0x7f060266;

		public static final int btn_evaluation = 0x7f0602a6;

		public static final int btn_manage = 0x7f060239;

		public static final int btn_open = 0x7f06017f;

		public static final int btn_search = 0x7f060248;

		public static final int btn_send = 0x7f06029c;

		public static final int btn_submit = 0x7f060075;

		public static final int btn_sure = 0x7f060065;

		public static final int btn_update = 0x7f060238;

		public static final int button_layout = 0x7f06003d;

		public static final int buy_btn = 0x7f06024e;

		public static final int cache_arrow = 0x7f06031b;

		public static final int cache_size_text = 0x7f06031c;

		public static final int cancel_btn = 0x7f06005b;

		public static final int cancle_item = 0x7f0600d0;

		public static final int case_detail_modify_btn = 0x7f06030a;

		public static final int case_detial_gv = 0x7f060309;

		public static final int case_image = 0x7f060087;

		public static final int case_text = 0x7f060307;

		public static final int center = 0x7f060008;

		public static final int center_horizontal = 0x7f060006;

		public static final int center_vertical = 0x7f060004;

		public static final int change_btn = 0x7f0600b0;

		public static final int changed_linear_layout = 0x7f0601a6;

		public static final int check_update = 0x7f060315;

		public static final int child_checkbox = 0x7f0602d4;

		public static final int child_grid = 0x7f0602df;

		public static final int child_image = 0x7f0602d3;

		public static final int child_text = 0x7f0602ee;

		public static final int chk = 0x7f060032;

		public static final int circle = 0x7f06000e;

		public static final int clear_button = 0x7f0602ce;

		public static final int clear_cache = 0x7f06031a;

		public static final int clear_cancel = 0x7f06008f;

		public static final int clear_confrim = 0x7f06008e;

		public static final int clear_dialog = 0x7f06008b;

		public static final int clear_text = 0x7f06008c;

		public static final int clip_horizontal = 0x7f06000b;

		public static final int clip_vertical = 0x7f06000a;

		public static final int cname_layout = 0x7f0600ad;

		public static final int cname_text = 0x7f0600ae;

		public static final int code_view = 0x7f0602c2;

		public static final int collect_type = 0x7f060092;

		public static final int collection_progress = 0x7f060270;

		public static final int collection_title = 0x7f060090;

		public static final int collections_warm = 0x7f060271;

		public static final int comment = 0x7f060258;

		public static final int comment_bar_btn = 0x7f060094;

		public static final int comment_bar_ly = 0x7f06034e;

		public static final int comment_bar_tv = 0x7f060093;

		public static final int comment_bottom_view = 0x7f060253;

		public static final int comment_btn = 0x7f060254;

		public static final int comment_edit = 0x7f060116;

		public static final int comment_input_btn = 0x7f060099;

		public static final int comment_input_et = 0x7f060098;

		public static final int comment_input_iv = 0x7f060097;

		public static final int comment_input_ly = 0x7f060095;

		public static final int comment_input_topview = 0x7f060096;

		public static final int comment_layout = 0x7f060337;

		public static final int comment_menu_item_1 = 0x7f06009d;

		public static final int comment_menu_item_2 = 0x7f06009e;

		public static final int comment_menu_item_3 = 0x7f06009f;

		public static final int comment_menu_item_group = 0x7f06009c;

		public static final int comment_menu_view = 0x7f06009a;

		public static final int comment_no_data = 0x7f060336;

		public static final int comment_send_btn = 0x7f060338;

		public static final int commit_btn = 0x7f06005c;

		public static final int commit_view = 0x7f06005a;

		public static final int confirm_btn = 0x7f0602e1;

		public static final int container = 0x7f060041;

		public static final int content = 0x7f0600a5;

		public static final int contentLayout = 0x7f060250;

		public static final int content_frame = 0x7f06002f;

		public static final int content_line = 0x7f0600cd;

		public static final int content_txt = 0x7f06025c;

		public static final int coupons_text = 0x7f0600a1;

		public static final int coverView = 0x7f060128;

		public static final int coverWapper = 0x7f060127;

		public static final int cubein = 0x7f06001e;

		public static final int cubeout = 0x7f06001f;

		public static final int current_version_text = 0x7f060319;

		public static final int customer_headbar = 0x7f0600ac;

		public static final int date_content_layout = 0x7f0600c5;

		public static final int date_layout = 0x7f0600c4;

		public static final int date_tv = 0x7f0600c6;

		public static final int delete_item = 0x7f0600cf;

		public static final int delete_text = 0x7f0602bd;

		public static final int delete_title_text = 0x7f0600ce;

		public static final int detailplay_full_controller = 0x7f0601c2;

		public static final int disabled = 0x7f06000f;

		public static final int diseaseView = 0x7f060262;

		public static final int disease_headbar = 0x7f0600d1;

		public static final int disease_view = 0x7f060263;

		public static final int distans = 0x7f06010b;

		public static final int divider = 0x7f060233;

		public static final int divider0 = 0x7f06025f;

		public static final int divider1 = 0x7f060260;

		public static final int divider_top = 0x7f060232;

		public static final int doctorNameView = 0x7f060148;

		public static final int doctor_detail = 0x7f0600f0;

		public static final int doctor_hospital = 0x7f0600da;

		public static final int doctor_image = 0x7f0600d7;

		public static final int doctor_load_fail = 0x7f060108;

		public static final int doctor_name = 0x7f0600d9;

		public static final int doctor_progress = 0x7f060107;

		public static final int doctor_subject = 0x7f0600db;

		public static final int doctor_title = 0x7f0600d8;

		public static final int doctor_view = 0x7f0600d6;

		public static final int double_list_container = 0x7f0601a9;

		public static final int dragTopLayout = 0x7f060126;

		public static final int drag_top_layout = 0x7f060249;

		public static final int drug_ly = 0x7f060067;

		public static final int drug_search_view = 0x7f060076;

		public static final int drugs_iv = 0x7f060193;

		public static final int drugs_layout = 0x7f060192;

		public static final int edit_group_view = 0x7f060115;

		public static final int edit_view = 0x7f06023d;

		public static final int edu_headbar = 0x7f0602e5;

		public static final int edu_img_iv = 0x7f0600c8;

		public static final int edu_item_title = 0x7f06011b;

		public static final int edu_num1_tv = 0x7f0600cb;

		public static final int edu_num2_tv = 0x7f0600cc;

		public static final int edu_tag_tv = 0x7f0600ca;

		public static final int edu_title_tv = 0x7f0600c9;

		public static final int edu_vg = 0x7f06011e;

		public static final int elv = 0x7f060231;

		public static final int enter_image = 0x7f0602ba;

		public static final int episode_expandable = 0x7f0601ed;

		public static final int episode_gridview = 0x7f0601ec;

		public static final int episode_listview = 0x7f0601ee;

		public static final int error = 0x7f060219;

		public static final int errorTxt = 0x7f06021b;

		public static final int et_age = 0x7f060073;

		public static final int et_ask = 0x7f06029b;

		public static final int et_drug = 0x7f060068;

		public static final int et_name = 0x7f06005d;

		public static final int et_question = 0x7f060069;

		public static final int et_question_replenish = 0x7f0601a4;

		public static final int et_search = 0x7f060246;

		public static final int et_year = 0x7f060062;

		public static final int expan_listview = 0x7f0600d4;

		public static final int expert_iv = 0x7f060137;

		public static final int expert_layout = 0x7f060131;

		public static final int expert_line = 0x7f060136;

		public static final int expert_name_tv = 0x7f060138;

		public static final int expert_title_tv = 0x7f060139;

		public static final int expertise_content_tv = 0x7f06013b;

		public static final int explain_bottom_view = 0x7f060251;

		public static final int explain_menu_btn = 0x7f060252;

		public static final int explain_txt = 0x7f06014d;

		public static final int family_item_view = 0x7f06014f;

		public static final int favorite_headbar = 0x7f06026e;

		public static final int feed_headbar = 0x7f060152;

		public static final int feed_layout = 0x7f0600c2;

		public static final int feed_phone = 0x7f060154;

		public static final int feedback_btn = 0x7f060155;

		public static final int feedback_et = 0x7f060153;

		public static final int fill = 0x7f060009;

		public static final int fill_horizontal = 0x7f060007;

		public static final int fill_vertical = 0x7f060005;

		public static final int find_pasword_btn = 0x7f060164;

		public static final int firstListView = 0x7f06010c;

		public static final int first_add = 0x7f060053;
	}
}
