package com.daldania.doctor;

public final class R {

    public static final class string {
        public static final int share_title_letvstar = 0x7f0900eb;
        public static final int share_title_qzoom = 0x7f0900ed;
        public static final int share_title_renren = 0x7f0900e9;
        public static final int share_title_sina = 0x7f0900e8;
        public static final int share_title_tencent = 0x7f0900ec;
        public static final int share_title_weixin = 0x7f0900ea;
        public static final int share_user_address = 0x7f090103;
        public static final int share_vip_Cantshare = 0x7f09012c;
        public static final int share_weixin_binding = 0x7f0900e2;
        public static final int share_weixin_title = 0x7f0900dc;
        public static final int shareactivity_lestar_fail = 0x7f090114;
        public static final int shareactivity_lestar_ok = 0x7f090115;
        public static final int shareactivity_qzone_fail = 0x7f090111;
        public static final int shareactivity_qzone_ok = 0x7f090110;
        public static final int shareactivity_renren_fail = 0x7f090112;
        public static final int shareactivity_renren_ok = 0x7f090113;
        public static final int shareactivity_sina_fail = 0x7f09010d;
        public static final int shareactivity_sina_ok = 0x7f09010c;
        public static final int shareactivity_tencent_fail = 0x7f09010e;
        public static final int shareactivity_tencent_ok = 0x7f09010f;
        public static final int sina_weibo_unbind = 0x7f090125;
        public static final int submit_error = 0x7f0901e1;
        public static final int submiting = 0x7f0901a6;
        public static final int system_busy = 0x7f0901ce;
        public static final int system_error = 0x7f0901cb;
        public static final int tab_title_collect = 0x7f090014;
        public static final int tab_title_download = 0x7f090013;
        public static final int tab_title_local = 0x7f090011;
        public static final int tab_title_record = 0x7f090012;
        public static final int tencent_weibo_unbind = 0x7f090126;
        public static final int text_customer_remind = 0x7f0901e4;
        public static final int text_loading = 0x7f0901a5;
        public static final int three_screen_1080p = 0x7f09019a;
        public static final int three_screen_SD = 0x7f09019b;
        public static final int three_screen_cancel = 0x7f09019d;
        public static final int three_screen_cannot_find_target = 0x7f090195;
        public static final int three_screen_comments_tag = 0x7f090199;
        public static final int three_screen_currvideo_nosource = 0x7f090192;
        public static final int three_screen_currvideo_unsupport_down = 0x7f090190;
        public static final int three_screen_currvideo_unsupport_push = 0x7f09018f;
        public static final int three_screen_loading = 0x7f090193;
        public static final int three_screen_loading_succeed = 0x7f090194;
        public static final int three_screen_netconnect_failed = 0x7f09019f;
        public static final int three_screen_no_net = 0x7f09019e;
        public static final int three_screen_ok = 0x7f09019c;
        public static final int three_screen_pushvideo_down_failed = 0x7f090198;
        public static final int three_screen_pushvideo_down_succeed = 0x7f090197;
        public static final int three_screen_pushvideo_play_succeed = 0x7f090196;
        public static final int three_screen_pushvideo_toplay = 0x7f09018e;
        public static final int three_screen_select_downcontent = 0x7f090191;
        public static final int three_screen_video_push = 0x7f09018d;
        public static final int tip_collect_null_line1 = 0x7f09001e;
        public static final int tip_collect_null_line2 = 0x7f09001f;
        public static final int tip_collect_null_line3 = 0x7f090020;
        public static final int tip_del_all_dialog = 0x7f090022;
        public static final int tip_del_local_all_dialog = 0x7f090023;
        public static final int tip_download_error = 0x7f090024;
        public static final int tip_download_null_line1 = 0x7f09001b;
        public static final int tip_download_null_line2 = 0x7f09001c;
        public static final int tip_download_null_line3 = 0x7f09001d;
        public static final int tip_pwd_request_outtime = 0x7f090173;
        public static final int tip_record_null = 0x7f09001a;
        public static final int tip_scan_null_toast = 0x7f090021;
        public static final int tip_text_less_than_10 = 0x7f090200;
        public static final int tip_text_more_than_300 = 0x7f090201;
        public static final int toast_add_download_info_error = 0x7f09017a;
        public static final int toast_add_download_ok = 0x7f09017b;
        public static final int toast_favorite_cancel = 0x7f090027;
        public static final int toast_favorite_cancel_failed = 0x7f090028;
        public static final int toast_favorite_failed = 0x7f090026;
        public static final int toast_favorite_ok = 0x7f090025;
        public static final int toast_local_file_no = 0x7f090038;
        public static final int toast_login_ok = 0x7f090147;
        public static final int toast_modification_ok = 0x7f090172;
        public static final int toast_net_error = 0x7f090049;
        public static final int toast_net_not_wifi = 0x7f09017c;
        public static final int toast_net_null = 0x7f090158;
        public static final int toast_sdcard_low = 0x7f09017e;
        public static final int toast_sdcard_no = 0x7f09017d;
        public static final int token_error = 0x7f0901bc;
        public static final int token_out_time = 0x7f0901bd;
        public static final int tomorrow = 0x7f0901e2;
        public static final int try_agin = 0x7f090188;
        public static final int un_konw_comment = 0x7f090228;
        public static final int unbind = 0x7f090152;
        public static final int uncollected = 0x7f0901ca;
        public static final int unknown_error = 0x7f0901b7;
        public static final int unlog_warm = 0x7f0901f3;
        public static final int update_asynctask_downloading = 0x7f09004e;
        public static final int update_error = 0x7f0901e5;
        public static final int update_finish = 0x7f09004c;
        public static final int update_finish_install = 0x7f09004d;
        public static final int update_is_new = 0x7f090202;
        public static final int update_nothing = 0x7f090203;
        public static final int updatedownloadasynctask_download = 0x7f090050;
        public static final int user_unexit = 0x7f0901cf;
        public static final int video_cancel_upload = 0x7f0901ee;
        public static final int video_start_upload = 0x7f0901ed;
        public static final int vip_introduction = 0x7f09015e;
        public static final int vipchannellistactivity_hot = 0x7f090044;
        public static final int vipchannellistactivity_new = 0x7f090043;
        public static final int w_medicine = 0x7f090220;
        public static final int weibo_followers = 0x7f09010b;
        public static final int weixin = 0x7f09011e;
        public static final int weixin_unbind = 0x7f090128;
        public static final int widget_alarm_un_set_up_time = 0x7f0901e3;
        public static final int will_buy = 0x7f090222;
        public static final int xlistview_footer_hint_normal = 0x7f0901da;
        public static final int xlistview_footer_hint_ready = 0x7f0901db;
        public static final int xlistview_footer_load_all = 0x7f0901dc;
        public static final int xlistview_header_complete_loading = 0x7f0901d9;
        public static final int xlistview_header_hint_loading = 0x7f0901d8;
        public static final int xlistview_header_hint_normal = 0x7f0901d6;
        public static final int xlistview_header_hint_ready = 0x7f0901d7;
        public static final int xlistview_header_last_time = 0x7f0901b0;
    }

    public static final class style {
        public static final int About_item_line = 0x7f0a005a;
        public static final int About_item_text = 0x7f0a0059;
        public static final int AgreeCheckboxTheme = 0x7f0a0051;
        public static final int AnimBottom = 0x7f0a0057;
        public static final int AnimationEnterActivity = 0x7f0a002c;
        public static final int AppBaseTheme = 0x7f0a0047;
        public static final int AppTheme = 0x7f0a0048;
        public static final int ButtonGreen = 0x7f0a0074;
        public static final int ButtonRed = 0x7f0a0075;
        public static final int Dialog_Fullscreen = 0x7f0a0034;
        public static final int Dialog_MaskLayer = 0x7f0a0033;
        public static final int LoadingDialog_Fullscreen = 0x7f0a0035;
        public static final int MyDialogStyleBottom = 0x7f0a0058;
        public static final int PwdCheckboxTheme = 0x7f0a004f;
        public static final int TableCountText = 0x7f0a005e;
        public static final int TableText = 0x7f0a005c;
        public static final int TableTitleText = 0x7f0a005d;
        public static final int ThemeActivity = 0x7f0a003f;
        public static final int ThemeEnterActivity = 0x7f0a002b;
        public static final int add_drug_to_family_gridview = 0x7f0a0069;
        public static final int brand_item_gridview = 0x7f0a0068;
        public static final int check_box = 0x7f0a006d;
        public static final int comment_btn_send = 0x7f0a0071;
        public static final int comment_edit_text = 0x7f0a006c;
        public static final int common_btn_style = 0x7f0a0054;
        public static final int cus_dialog = 0x7f0a0050;
        public static final int dialog_theme = 0x7f0a0056;
        public static final int editText_gary = 0x7f0a006b;
        public static final int expert_button = 0x7f0a006e;
        public static final int expert_line_grey = 0x7f0a0070;
        public static final int expert_past_title = 0x7f0a006f;
        public static final int found_tab_bottom = 0x7f0a004e;
        public static final int gradeRatingBar = 0x7f0a003e;
        public static final int gridview = 0x7f0a0066;
        public static final int home_headview_menu = 0x7f0a0073;
        public static final int horizontal_line = 0x7f0a0063;
        public static final int inquiry_doctor_text = 0x7f0a0049;
        public static final int layout_full_wrap = 0x7f0a0052;
        public static final int letter_gridview = 0x7f0a0067;
        public static final int letv_11_54bceb = 0x7f0a0027;
        public static final int letv_16_aeaeae = 0x7f0a0043;
        public static final int letv_16_ececec = 0x7f0a0028;
        public static final int letv_19_9a9a9a = 0x7f0a0031;
        public static final int letv_19_e6e6e6 = 0x7f0a0032;
        public static final int letv_20_d8d8d8 = 0x7f0a0026;
        public static final int letv_22_ececec = 0x7f0a0041;
        public static final int letv_application_theme = 0x7f0a002a;
        public static final int letv_channel_filter_txt = 0x7f0a0029;
        public static final int letv_channel_txt_15_ff393939 = 0x7f0a0008;
        public static final int letv_my_null_tip_text = 0x7f0a0045;
        public static final int letv_pay_main_text = 0x7f0a0042;
        public static final int letv_text_11_ff969696 = 0x7f0a000b;
        public static final int letv_text_11_ffdfdfdf = 0x7f0a000a;
        public static final int letv_text_13_blue_white = 0x7f0a0037;
        public static final int letv_text_13_ff00a0e9 = 0x7f0a0015;
        public static final int letv_text_13_ff393939 = 0x7f0a000f;
        public static final int letv_text_13_ff5c5c5c = 0x7f0a0030;
        public static final int letv_text_13_ff969696 = 0x7f0a002f;
        public static final int letv_text_13_ffa1a1a1 = 0x7f0a0010;
        public static final int letv_text_13_ffdfdfdf = 0x7f0a000d;
        public static final int letv_text_13_ffdfdfdf_shadow = 0x7f0a000e;
        public static final int letv_text_13_ffeaeaea = 0x7f0a001f;
        public static final int letv_text_13_ffececec = 0x7f0a0020;
        public static final int letv_text_13_fff6f6f6 = 0x7f0a0016;
        public static final int letv_text_13_ffffffff = 0x7f0a0017;
        public static final int letv_text_13_gray_blue = 0x7f0a0024;
        public static final int letv_text_13_green_white = 0x7f0a0038;
        public static final int letv_text_13_main_white = 0x7f0a0023;
        public static final int letv_text_13_red_white = 0x7f0a003c;
        public static final int letv_text_13_white_blue = 0x7f0a0025;
        public static final int letv_text_14_ff00a0e9 = 0x7f0a0018;
        public static final int letv_text_14_ff969696 = 0x7f0a0019;
        public static final int letv_text_14_ffffffff = 0x7f0a001a;
        public static final int letv_text_15_blue_white_style = 0x7f0a003a;
        public static final int letv_text_15_blue_white_unenable = 0x7f0a0039;
        public static final int letv_text_15_ff000000 = 0x7f0a001d;
        public static final int letv_text_15_ff00a0e9 = 0x7f0a001c;
        public static final int letv_text_15_ff393939 = 0x7f0a0007;
        public static final int letv_text_15_ff5c5c5c = 0x7f0a0021;
        public static final int letv_text_15_ff969696 = 0x7f0a001b;
        public static final int letv_text_15_ffa1a1a1 = 0x7f0a0014;
        public static final int letv_text_15_ffececec = 0x7f0a001e;
        public static final int letv_text_15_red_white = 0x7f0a003d;
        public static final int letv_text_16_blue_white = 0x7f0a0046;
        public static final int letv_text_17_blue_white = 0x7f0a003b;
        public static final int letv_text_18_ff393939 = 0x7f0a002d;
        public static final int letv_text_18_ff616161 = 0x7f0a002e;
        public static final int letv_text_18_ffdfdfdf = 0x7f0a0011;
        public static final int letv_text_18_ffdfdfdf_shadow = 0x7f0a0000;
        public static final int letv_text_18_ffffffff_shadow = 0x7f0a0001;
        public static final int letv_text_20_ff5c5c5c = 0x7f0a0004;
        public static final int letv_text_20_ffffffff = 0x7f0a0003;
        public static final int letv_text_21_ff000000 = 0x7f0a0005;
        public static final int letv_text_21_ff393939 = 0x7f0a0006;
        public static final int letv_text_21_ffa1a1a1 = 0x7f0a0009;
        public static final int letv_text_28_ffbababa = 0x7f0a0022;
        public static final int letv_text_30_bold_shadow_ffffff = 0x7f0a0002;
        public static final int letv_text_30_ffdfdfdf = 0x7f0a0012;
        public static final int letv_text_30_ffdfdfdf_shadow = 0x7f0a0013;
        public static final int letv_text_8_ffffffff = 0x7f0a000c;
        public static final int listview = 0x7f0a005f;
        public static final int livemybook_btn_style = 0x7f0a0044;
        public static final int login_grey_font = 0x7f0a0053;
        public static final int main_tab_bottom = 0x7f0a004b;
        public static final int medicine_comment_menu_item = 0x7f0a0062;
        public static final int medicine_list_popwin_anim_style = 0x7f0a0072;
        public static final int medicine_tab_item = 0x7f0a0060;
        public static final int medicine_vertical_line = 0x7f0a0065;
        public static final int middle_tab = 0x7f0a004c;
        public static final int multi_search_txt_btn = 0x7f0a0061;
        public static final int myDialogTheme = 0x7f0a004a;
        public static final int popwin_anim_style = 0x7f0a0036;
        public static final int question_item_time = 0x7f0a004d;
        public static final int radiobtn_blue = 0x7f0a006a;
        public static final int setting_interval_text = 0x7f0a005b;
        public static final int share_icon = 0x7f0a0040;
        public static final int upload_btn_style = 0x7f0a0055;
        public static final int vertical_line = 0x7f0a0064;
    }

    public static final class styleable {
        public static final int CYTextView_lineSpacingExtra = 0x00000004;
        public static final int CYTextView_textColor = 0x00000003;
        public static final int CYTextView_textSize = 0x00000002;
        public static final int CYTextView_textwidth = 0x00000000;
        public static final int CYTextView_typeface = 0x00000001;
        public static final int CircleFlowIndicator_activeColor = 0x00000000;
        public static final int CircleFlowIndicator_activeType = 0x00000007;
        public static final int CircleFlowIndicator_centered = 0x00000003;
        public static final int CircleFlowIndicator_fadeOut = 0x00000005;
        public static final int CircleFlowIndicator_inactiveColor = 0x00000001;
        public static final int CircleFlowIndicator_inactiveType = 0x00000006;
        public static final int CircleFlowIndicator_indexSpacing = 0x00000004;
        public static final int CircleFlowIndicator_indicatorType = 0x00000008;
        public static final int CircleFlowIndicator_radius = 0x00000002;
        public static final int CircleFlowIndicator_snap = 0x00000009;
        public static final int DragTopLayout_dtlCaptureTop = 0x00000005;
        public static final int DragTopLayout_dtlCollapseOffset = 0x00000000;
        public static final int DragTopLayout_dtlDragContentView = 0x00000004;
        public static final int DragTopLayout_dtlOpen = 0x00000002;
        public static final int DragTopLayout_dtlOverDrag = 0x00000001;
        public static final int DragTopLayout_dtlTopView = 0x00000003;
        public static final int JazzyViewPager_fadeEnabled = 0x00000001;
        public static final int JazzyViewPager_outlineColor = 0x00000003;
        public static final int JazzyViewPager_outlineEnabled = 0x00000002;
        public static final int JazzyViewPager_style = 0x00000000;
        public static final int LockPatternView_arrowGreenUp = 0x00000007;
        public static final int LockPatternView_arrowRedUp = 0x00000008;
        public static final int LockPatternView_aspect = 0x00000000;
        public static final int LockPatternView_btnNormal = 0x00000002;
        public static final int LockPatternView_btnTouched = 0x00000003;
        public static final int LockPatternView_circleGreen = 0x00000005;
        public static final int LockPatternView_circleNormal = 0x00000004;
        public static final int LockPatternView_circleRed = 0x00000006;
        public static final int LockPatternView_line = 0x00000001;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0x00000002;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 0x00000007;
        public static final int PagerSlidingTabStrip_pstsDividerWidth = 0x00000010;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0x00000000;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 0x00000003;
        public static final int PagerSlidingTabStrip_pstsIndicatorPaddingLeft = 0x00000004;
        public static final int PagerSlidingTabStrip_pstsIndicatorPaddingRight = 0x00000005;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 0x0000000b;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 0x0000000d;
        public static final int PagerSlidingTabStrip_pstsShowDivider = 0x0000000f;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 0x0000000c;
        public static final int PagerSlidingTabStrip_pstsTabMarginLeft = 0x00000009;
        public static final int PagerSlidingTabStrip_pstsTabMarginRight = 0x0000000a;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 0x00000008;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 0x0000000e;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 0x00000001;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 0x00000006;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0x00000010;
        public static final int PullToRefresh_ptrAnimationStyle = 0x0000000c;
        public static final int PullToRefresh_ptrDrawable = 0x00000006;
        public static final int PullToRefresh_ptrDrawableBottom = 0x00000012;
        public static final int PullToRefresh_ptrDrawableEnd = 0x00000008;
        public static final int PullToRefresh_ptrDrawableStart = 0x00000007;
        public static final int PullToRefresh_ptrDrawableTop = 0x00000011;
        public static final int PullToRefresh_ptrHeaderBackground = 0x00000001;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 0x00000003;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 0x0000000a;
        public static final int PullToRefresh_ptrHeaderTextColor = 0x00000002;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 0x0000000e;
        public static final int PullToRefresh_ptrMode = 0x00000004;
        public static final int PullToRefresh_ptrOverScroll = 0x00000009;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0x00000000;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 0x0000000f;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 0x0000000d;
        public static final int PullToRefresh_ptrShowIndicator = 0x00000005;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 0x0000000b;
        public static final int RoundedImageView_android_scaleType = 0x00000000;
        public static final int RoundedImageView_border_color = 0x00000003;
        public static final int RoundedImageView_border_width = 0x00000002;
        public static final int RoundedImageView_corner_radius = 0x00000001;
        public static final int RoundedImageView_mutate_background = 0x00000004;
        public static final int RoundedImageView_oval = 0x00000005;
        public static final int SwitchButton_frameDrawable = 0x00000000;
        public static final int SwitchButton_stateDrawable = 0x00000001;
        public static final int SwitchButton_stateMaskDrawable = 0x00000002;
        public static final int SwitchButton_sliderDrawable = 0x00000003;
        public static final int SwitchButton_withTextInterval = 0x00000004;
        public static final int ViewFlow_sidebuffer = 0x00000000;
        public static final int letv_pl_MyAbsSpinner_entries = 0x00000000;
        public static final int letv_pl_MyGallery_animatioDuration = 0x00000001;
        public static final int letv_pl_MyGallery_gravity = 0x00000000;
        public static final int letv_pl_MyGallery_spacing = 0x00000002;
        public static final int letv_pl_MyGallery_unselectedAlpha = 0x00000003;
        public static final int letv_pl_Theme_entries = 0x00000003;
        public static final int letv_pl_Theme_galleryStyle = 0x00000000;
        public static final int letv_pl_Theme_gravity = 0x00000002;
        public static final int letv_pl_Theme_spinnerStyle = 0x00000001;
        public static final int medicineChest_addEnabled = 0x00000000;
        public static final int medicineChest_manageEnabled = 0x00000003;
        public static final int medicineChest_title = 0x00000001;
        public static final int medicineChest_updateEnabled = 0x00000002;
        public static final int stretchedListView_android_divider = 0x00000000;
        public static final int stretchedListView_android_dividerHeight = 0x00000001;
        public static final int wordWrapView_horizontalSpacing = 0x00000000;
        public static final int wordWrapView_maxLines = 0x00000002;
        public static final int wordWrapView_verticalSpacing = 0x00000001;
        public static final int[] CYTextView = {
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043,
                0x7f010044
        };
        public static final int[] CircleFlowIndicator = {
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
                0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026
        };

        public static final int[] DragTopLayout = {
                0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053, 0x7f010054,
                0x7f010055
        };

        public static final int[] JazzyViewPager = {
                0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048
        };

        public static final int[] LockPatternView = {
                0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
                0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e
        };

        public static final int[] PagerSlidingTabStrip = {
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
                0x7f010016, 0x7f010017
        };

        public static final int[] PullToRefresh = {
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033,
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037,
                0x7f010038, 0x7f010039, 0x7f01003a
        };

        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f01003b, 0x7f01003c, 0x7f01003d,
                0x7f01003e, 0x7f01003f
        };

        public static final int[] SwitchButton = {
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c
        };

        public static final int[] ViewFlow = {
                0x7f010027
        };

        public static final int[] letv_pl_MyAbsSpinner = {
                0x7f010003
        };

        public static final int[] letv_pl_MyGallery = {
                0x7f010002, 0x7f010004, 0x7f010005, 0x7f010006
        };

        public static final int[] letv_pl_Theme = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };

        public static final int[] medicineChest = {
                0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c
        };

        public static final int[] stretchedListView = {
                0x01010129, 0x0101012a
        };

        public static final int[] wordWrapView = {
                0x7f01004d, 0x7f01004e, 0x7f01004f
        };
    }
}
