package com.BradaLio;

/**
 * Resource identifier constants for the menu, raw, string, style, styleable and xml groups.
 */
public final class R {
    public static final class menu {
        public static final int exchange_adward=0x7f0d0000;
        public static final int exchange_record=0x7f0d0001;
        public static final int note=0x7f0d0002;
        public static final int recent_show_buy_tickets=0x7f0d0003;
        public static final int recent_show_query_tickets=0x7f0d0004;
        public static final int recent_show_tickets_details=0x7f0d0005;
        public static final int transparency=0x7f0d0006;
        public static final int up_load_pic=0x7f0d0007;
        public static final int up_load_works=0x7f0d0008;
    }
    public static final class raw {
        public static final int release=0x7f060000;
    }
    public static final class string {
        public static final int AboutMe=0x7f080066;
        public static final int AboutMe_birthday=0x7f080065;
        public static final int AboutMe_from=0x7f080064;
        public static final int AboutMe_mobi=0x7f08006a;
        public static final int AboutMe_modou=0x7f080069;
        public static final int AboutMe_nickname=0x7f080062;
        public static final int AboutMe_sex=0x7f080063;
        public static final int AboutMe_show_collect=0x7f08006b;
        public static final int AboutMe_show_review=0x7f08006c;
        public static final int AboutMe_sign=0x7f080068;
        public static final int AboutMe_type=0x7f080067;
        public static final int D_is_loading=0x7f0800a2;
        public static final int D_is_processing=0x7f0800a5;
        public static final int Feedback=0x7f08005a;
        public static final int Feedback_content=0x7f08005b;
        public static final int Feedback_content_hint=0x7f08005c;
        public static final int Feedback_notice_one=0x7f08005d;
        public static final int Feedback_notice_two=0x7f08005e;
        public static final int Feedback_phone_hint=0x7f080060;
        public static final int Feedback_qq_hint=0x7f08005f;
        public static final int aboutus=0x7f080075;
        public static final int action_settings=0x7f080016;
        public static final int api_url=0x7f080021;
        public static final int app_name=0x7f08000d;
        public static final int app_name2=0x7f08000e;
        public static final int app_pid=0x7f08001e;
        public static final int app_share=0x7f080057;
        public static final int app_shareWithUrl=0x7f080056;
        public static final int app_sid=0x7f08001f;
        public static final int btn_cancel=0x7f080035;
        public static final int btn_exit=0x7f080036;
        public static final int btn_ok=0x7f080019;
        public static final int btn_yes=0x7f080034;
        public static final int buy_opus=0x7f0800ac;
        public static final int cancel=0x7f080002;
        public static final int cancel_install_alipay=0x7f080009;
        public static final int cancel_install_msp=0x7f080008;
        public static final int com_facebook_loading=0x7f0800ef;
        public static final int commit=0x7f080061;
        public static final int confirm_title=0x7f080000;
        public static final int cont_id=0x7f080025;
        public static final int content_description_icon=0x7f080003;
        public static final int copyright=0x7f08006e;
        public static final int copyrightstr=0x7f080018;
        public static final int corelib_D_data_recovering=0x7f08008d;
        public static final int corelib_D_is_downloading=0x7f08008c;
        public static final int corelib_T_download_soft_fail=0x7f08008e;
        public static final int cp_constf=0x7f08001b;
        public static final int deserror=0x7f08003a;
        public static final int down_apk=0x7f080022;
        public static final int download=0x7f080006;
        public static final int download_fail=0x7f080007;
        public static final int ensure=0x7f080001;
        public static final int expiry_dialog_info=0x7f080014;
        public static final int expiry_dialog_share_info=0x7f080015;
        public static final int f=0x7f080020;
        public static final int forgetPwd=0x7f080073;
        public static final int game_commit=0x7f08007b;
        public static final int game_continue=0x7f080079;
        public static final int game_review=0x7f08007a;
        public static final int hello_world=0x7f0800ab;
        public static final int image_description=0x7f080017;
        public static final int install_alipay=0x7f08000c;
        public static final int install_msp=0x7f08000b;
        public static final int load_noMore=0x7f0800a6;
        public static final int locally_installed=0x7f080023;
        public static final int login=0x7f08006f;
        public static final int login_thrid=0x7f080074;
        public static final int media_audio=0x7f080026;
        public static final int media_image=0x7f080028;
        public static final int media_video=0x7f080027;
        public static final int menu_autoplay=0x7f08003f;
        public static final int menu_back=0x7f080043;
        public static final int menu_comment=0x7f080041;
        public static final int menu_imagescale=0x7f080046;
        public static final int menu_jump=0x7f080040;
        public static final int menu_left2right=0x7f080044;
        public static final int menu_morebook=0x7f080042;
        public static final int menu_right2left=0x7f080045;
        public static final int menu_savewallpaper=0x7f08003e;
        public static final int menu_screenchange=0x7f080047;
        public static final int menu_share=0x7f08003d;
        public static final int modou1000=0x7f0800a8;
        public static final int modou1500=0x7f0800a9;
        public static final int modou2000=0x7f0800aa;
        public static final int modou500=0x7f0800a7;
        public static final int msg_book_not_found=0x7f08004c;
        public static final int msg_book_play_over=0x7f08004d;
        public static final int msg_cannot_autoplay=0x7f080051;
        public static final int msg_cannot_play=0x7f080054;
        public static final int msg_cant_save_wallpaper=0x7f08004e;
        public static final int msg_exit_bookplayer=0x7f080049;
        public static final int msg_exit_fullscreen=0x7f08004a;
        public static final int msg_exiting=0x7f080055;
        public static final int msg_reach_bookcover=0x7f080052;
        public static final int msg_reach_bookend=0x7f080053;
        public static final int msg_save_settings=0x7f080038;
        public static final int msg_save_wallpaper_fail=0x7f080050;
        public static final int msg_save_wallpaper_to=0x7f08004f;
        public static final int msg_savewallpaper=0x7f080059;
        public static final int msg_switch_offline=0x7f080039;
        public static final int msg_video_format_error=0x7f08004b;
        public static final int opus_S_area=0x7f08002f;
        public static final int opus_S_author=0x7f08002e;
        public static final int opus_S_current_read=0x7f080032;
        public static final int opus_S_current_updata=0x7f080033;
        public static final int opus_S_load_fail=0x7f08002c;
        public static final int opus_S_no_author=0x7f080029;
        public static final int opus_S_no_goods=0x7f08002a;
        public static final int opus_S_no_relevant_opus=0x7f08002b;
        public static final int opus_S_not_read=0x7f080031;
        public static final int opus_S_representative_opus=0x7f080030;
        public static final int opus_S_uploader=0x7f08002d;
        public static final int opus_id=0x7f080024;
        public static final int page_prompt=0x7f080048;
        public static final int phoneORmail=0x7f080071;
        public static final int phone_language=0x7f08001c;
        public static final int play_D_release_res=0x7f080095;
        public static final int play_S_err_file_path=0x7f080096;
        public static final int play_S_err_get_net_content=0x7f080099;
        public static final int play_S_err_parser_net_content=0x7f08009a;
        public static final int play_S_err_play_path=0x7f080097;
        public static final int play_S_err_save_path=0x7f080098;
        public static final int play_S_is_cover=0x7f08009c;
        public static final int play_S_is_end=0x7f08009d;
        public static final int play_S_is_read_next=0x7f08009e;
        public static final int play_S_net_cont_uncomplete=0x7f08009b;
        public static final int play_S_no_relevant_cont=0x7f08009f;
        public static final int play_S_page_load_fail=0x7f0800a0;
        public static final int play_S_share=0x7f0800a1;
        public static final int play_T_cont_uncomplete=0x7f080090;
        public static final int play_T_err_cont=0x7f08008f;
        public static final int play_T_native_cont_unsupport=0x7f080091;
        public static final int play_T_page_decompressing_fail=0x7f080094;
        public static final int play_T_res_buffering=0x7f080093;
        public static final int play_T_res_load_fail=0x7f080092;
        public static final int player_loading=0x7f08003b;
        public static final int player_play=0x7f08003c;
        public static final int processing=0x7f080005;
        public static final int pull_to_refresh_pull_label=0x7f0800b4;
        public static final int pull_to_refresh_refreshing_label=0x7f0800b6;
        public static final int pull_to_refresh_release_label=0x7f0800b5;
        public static final int pull_to_refresh_tap_label=0x7f0800b7;
        public static final int pwd=0x7f080072;
        public static final int recent_show_details_comment=0x7f080089;
        public static final int recent_show_tickets_price=0x7f08008a;
        public static final int recent_show_title=0x7f080088;
        public static final int redo=0x7f08000a;
        public static final int refresh=0x7f080004;
        public static final int register=0x7f080070;
        public static final int register_cancle=0x7f080078;
        public static final int register_local_album=0x7f080077;
        public static final int register_photograph=0x7f080076;
        public static final int register_protocol=0x7f0800b0;
        public static final int report_guide=0x7f0800af;
        public static final int rmb=0x7f08008b;
        public static final int root_S_voice_find_hint=0x7f08006d;
        public static final int sdcarderror=0x7f080037;
        public static final int self_D_confirm_logoff=0x7f080080;
        public static final int self_D_login=0x7f080081;
        public static final int self_D_reg=0x7f080082;
        public static final int self_D_submit_wait=0x7f08007f;
        public static final int self_T_err_email=0x7f080085;
        public static final int self_T_err_password=0x7f080086;
        public static final int self_T_err_phonenum=0x7f08001d;
        public static final int self_T_net_err=0x7f080083;
        public static final int self_T_sync_err=0x7f080084;
        public static final int share_message=0x7f080058;
        public static final int shelf_D_is_Sorting_data=0x7f0800a4;
        public static final int shelf_D_is_searching=0x7f0800a3;
        public static final int shelf_T_no_sdcard=0x7f080087;
        public static final int submit_wait=0x7f08007e;
        public static final int tab_dingyue=0x7f080012;
        public static final int tab_fenglei=0x7f080010;
        public static final int tab_manhua=0x7f08000f;
        public static final int tab_sousuo=0x7f080011;
        public static final int tab_wode=0x7f080013;
        public static final int title_activity_history=0x7f0800ae;
        public static final int title_activity_transparency=0x7f0800ad;
        public static final int umeng_example_home_btn_plus=0x7f0800e8;
        public static final int umeng_socialize_back=0x7f0800bb;
        public static final int umeng_socialize_cancel_btn_str=0x7f0800eb;
        public static final int umeng_socialize_comment=0x7f0800b9;
        public static final int umeng_socialize_comment_detail=0x7f0800ba;
        public static final int umeng_socialize_content_hint=0x7f0800ea;
        public static final int umeng_socialize_friends=0x7f0800bd;
        public static final int umeng_socialize_img_des=0x7f0800ed;
        public static final int umeng_socialize_laiwang_default_content=0x7f0800b3;
        public static final int umeng_socialize_login=0x7f0800c8;
        public static final int umeng_socialize_login_qq=0x7f0800c7;
        public static final int umeng_socialize_msg_hor=0x7f0800c3;
        public static final int umeng_socialize_msg_min=0x7f0800c2;
        public static final int umeng_socialize_msg_sec=0x7f0800c1;
        public static final int umeng_socialize_near_At=0x7f0800bc;
        public static final int umeng_socialize_network_break_alert=0x7f0800b8;
        public static final int umeng_socialize_send=0x7f0800be;
        public static final int umeng_socialize_send_btn_str=0x7f0800ec;
        public static final int umeng_socialize_share=0x7f0800ee;
        public static final int umeng_socialize_share_content=0x7f0800c6;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0800e7;
        public static final int umeng_socialize_text_authorize=0x7f0800ca;
        public static final int umeng_socialize_text_choose_account=0x7f0800c9;
        public static final int umeng_socialize_text_comment_hint=0x7f0800ce;
        public static final int umeng_socialize_text_douban_key=0x7f0800e4;
        public static final int umeng_socialize_text_friend_list=0x7f0800cf;
        public static final int umeng_socialize_text_laiwang_dynamic_key=0x7f0800b2;
        public static final int umeng_socialize_text_laiwang_key=0x7f0800b1;
        public static final int umeng_socialize_text_loading_message=0x7f0800de;
        public static final int umeng_socialize_text_login_fail=0x7f0800cd;
        public static final int umeng_socialize_text_qq_key=0x7f0800e1;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0800e2;
        public static final int umeng_socialize_text_renren_key=0x7f0800e3;
        public static final int umeng_socialize_text_sina_key=0x7f0800e0;
        public static final int umeng_socialize_text_tencent_key=0x7f0800df;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0800d1;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0800d4;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0800d2;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0800d3;
        public static final int umeng_socialize_text_ucenter=0x7f0800cc;
        public static final int umeng_socialize_text_unauthorize=0x7f0800cb;
        public static final int umeng_socialize_text_visitor=0x7f0800d0;
        public static final int umeng_socialize_text_waitting=0x7f0800d5;
        public static final int umeng_socialize_text_waitting_message=0x7f0800dd;
        public static final int umeng_socialize_text_waitting_qq=0x7f0800da;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0800db;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0800dc;
        public static final int umeng_socialize_text_waitting_share=0x7f0800e9;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0800d6;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0800d7;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0800d8;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0800d9;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0800e6;
        public static final int umeng_socialize_text_weixin_key=0x7f0800e5;
        public static final int umeng_socialize_tip_blacklist=0x7f0800bf;
        public static final int umeng_socialize_tip_loginfailed=0x7f0800c0;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0800c4;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0800c5;
        public static final int user_login=0x7f08007d;
        public static final int user_sign=0x7f08007c;
        public static final int wap=0x7f08001a;
    }
    public static final class style {
        public static final int AlertDialog=0x7f090002;
        public static final int AlertDialogCustom=0x7f09000e;
        public static final int AnimationDialogTheme1=0x7f090016;
        public static final int AnimationDialogTheme2=0x7f090015;
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int CustomDialog=0x7f090006;
        public static final int CustomDialogNotBackground=0x7f090007;
        public static final int HelpDialog=0x7f09000a;
        public static final int MenuDialogTheme=0x7f090014;
        public static final int BradaLioDialogTheme=0x7f090012;
        public static final int ProgressBar_style=0x7f09000b;
        public static final int RatingBar=0x7f090009;
        public static final int ShopSearchDialogTheme2=0x7f090013;
        public static final int Theme_Transparent=0x7f09000f;
        public static final int Theme_UMDefault=0x7f090020;
        public static final int Theme_UMDialog=0x7f09001f;
        public static final int effectAnimation=0x7f090004;
        public static final int fulldialog=0x7f09000c;
        public static final int loading_dialog=0x7f090011;
        public static final int loginDialog=0x7f09000d;
        public static final int myDownloadProgressBar=0x7f090008;
        public static final int myRadioButton1=0x7f090003;
        public static final int myRadioButton2=0x7f090005;
        public static final int popupwindw_style=0x7f090010;
        public static final int umeng_socialize_action_bar_item_im=0x7f090018;
        public static final int umeng_socialize_action_bar_item_tv=0x7f090019;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f090017;
        public static final int umeng_socialize_dialog_anim_fade=0x7f09001d;
        public static final int umeng_socialize_dialog_animations=0x7f09001c;
        public static final int umeng_socialize_popup_dialog=0x7f09001b;
        public static final int umeng_socialize_popup_dialog_anim=0x7f09001a;
        public static final int umeng_socialize_shareboard_animation=0x7f09001e;
        public static final int umeng_socialize_divider=0x7f090021;
        public static final int umeng_socialize_list_item=0x7f090022;
        public static final int umeng_socialize_edit_padding=0x7f090023;
    }
    public static final class styleable {
        public static final int[] ArcProgress = {
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f
        };
        public static final int ArcProgress_arc_angle = 1;
        public static final int ArcProgress_arc_bottom_text = 11;
        public static final int ArcProgress_arc_bottom_text_size = 12;
        public static final int ArcProgress_arc_finished_color = 5;
        public static final int ArcProgress_arc_max = 3;
        public static final int ArcProgress_arc_progress = 0;
        public static final int ArcProgress_arc_stroke_width = 2;
        public static final int ArcProgress_arc_suffix_text = 8;
        public static final int ArcProgress_arc_suffix_text_padding = 10;
        public static final int ArcProgress_arc_suffix_text_size = 9;
        public static final int ArcProgress_arc_text_color = 7;
        public static final int ArcProgress_arc_text_size = 6;
        public static final int ArcProgress_arc_unfinished_color = 4;
        public static final int[] CircularProgress = {
            0x7f010033
        };
        public static final int CircularProgress_borderWidth = 0;
        public static final int[] MSExpandGridView = {
            0x7f01000f, 0x7f010010, 0x7f010011
        };
        public static final int MSExpandGridView_numColumns = 0;
        public static final int MSExpandGridView_verticalSpacing = 1;
        public static final int MSExpandGridView_horizontalSpacing = 2;
        public static final int[] MsHorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010022
        };
        public static final int MsHorizontalListView_android_fadingEdgeLength = 0;
        public static final int MsHorizontalListView_android_divider = 1;
        public static final int MsHorizontalListView_android_requiresFadingEdge = 2;
        public static final int MsHorizontalListView_dividerWidth = 3;
        public static final int[] PagerSlidingTabStrip = {
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021
        };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int[] ShimmerView = {
            0x7f010000
        };
        public static final int ShimmerView_reflectionColor = 0;
        public static final int[] SlidingMenu = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e
        };
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int[] TagFlowLayout = {
            0x7f010030, 0x7f010031, 0x7f010032
        };
        public static final int TagFlowLayout_auto_select_effect = 0;
        public static final int TagFlowLayout_max_select = 1;
        public static final int TagFlowLayout_gravity = 2;
        public static final int[] shadow = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016
        };
        public static final int shadow_text = 0;
        public static final int shadow_textColor = 1;
        public static final int shadow_textSize = 2;
        public static final int shadow_textStyle = 3;
        public static final int shadow_shadowColor = 4;
    }
    public static final class xml {
        public static final int widget_provider=0x7f050000;
    }
}
