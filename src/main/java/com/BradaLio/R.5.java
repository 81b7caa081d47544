package com.BradaLio;

public final class R {

    public static final class id {
        public static final int author_frist_upload_zip_edittext=0x7f0a00ee;
        public static final int author_frist_upload_zip_spinner=0x7f0a00ef;
        public static final int author_image1_back=0x7f0a006a;
        public static final int author_item_author=0x7f0a00f8;
        public static final int author_item_country=0x7f0a00f9;
        public static final int author_item_iconLayout=0x7f0a00f6;
        public static final int author_item_number=0x7f0a00f7;
        public static final int author_item_opus=0x7f0a00fa;
        public static final int author_list=0x7f0a00ba;
        public static final int author_monry_bao=0x7f0a0106;
        public static final int author_monry_bao_back=0x7f0a0107;
        public static final int author_monry_bao_title=0x7f0a0108;
        public static final int author_opus=0x7f0a00b6;
        public static final int author_select_show_image_imageview=0x7f0a0455;
        public static final int author_summary=0x7f0a00b9;
        public static final int author_summarylayout=0x7f0a00b8;
        public static final int author_title=0x7f0a00b2;
        public static final int author_txt=0x7f0a00d6;;
        public static final int authorfragment_list=0x7f0a00f4;
        public static final int authorlist_item_layout=0x7f0a00f5;
        public static final int authorspace=0x7f0a00fd;
        public static final int authorspace_and_uploadmanager_back=0x7f0a00fc;
        public static final int authorspace_and_uploadmanager_linear=0x7f0a00fe;
        public static final int authorspace_and_uploadmanager_mygridview=0x7f0a0105;

        public static final int authorspace_and_uploadmanager_name=0x7f0a0101;
        public static final int authorspace_and_uploadmanager_penname=0x7f0a00ff;
        public static final int authorspace_and_uploadmanager_qq=0x7f0a0102;
        public static final int authorspace_and_uploadmanager_school=0x7f0a0104;
        public static final int authorspace_and_uploadmanager_sex=0x7f0a0100;
        public static final int authorspace_and_uploadmanager_tel=0x7f0a0103;

        public static final int authorspace_layout=0x7f0a00fb;
        public static final int avatarimage=0x7f0a08c5;

        public static final int awardlist_list=0x7f0a0056;
        public static final int awardrecord_list=0x7f0a005b;

        public static final int back=0x7f0a008e;
        public static final int back2top_img=0x7f0a0190;

        public static final int backBtn=0x7f0a03a8;
        public static final int backTextBottom=0x7f0a06d3;
        public static final int backTextLeft=0x7f0a06d0;
        public static final int backTextRight=0x7f0a06d2;
        public static final int backTextTop=0x7f0a06d1;
        public static final int backlayout=0x7f0a0391;
        public static final int banner_gallery=0x7f0a011b;
        public static final int banner_radiogroup=0x7f0a011e;
        public static final int banner_textview=0x7f0a011d;
        public static final int banner_txtlayout=0x7f0a011c;
        public static final int battery=0x7f0a073a;

        public static final int becomevip_back=0x7f0a010a;
        public static final int becomevip_btn1=0x7f0a010c;
        public static final int becomevip_btn2=0x7f0a010e;
        public static final int becomevip_btn3=0x7f0a0110;
        public static final int becomevip_btn4=0x7f0a0113;
        public static final int becomevip_btn5=0x7f0a0115;
        public static final int becomevip_btn6=0x7f0a0112;
        public static final int becomevip_btn7=0x7f0a0118;
        public static final int becomevip_btn8=0x7f0a011a;
        public static final int beizhu_txt=0x7f0a0526;
        public static final int biaoqian_txt=0x7f0a0215;
        public static final int biaoqing1=0x7f0a0781;
        public static final int biaoqing10=0x7f0a078a;
        public static final int biaoqing11=0x7f0a078b;
        public static final int biaoqing12=0x7f0a078c;
        public static final int biaoqing13=0x7f0a078d;
        public static final int biaoqing14=0x7f0a078e;
        public static final int biaoqing15=0x7f0a078f;
        public static final int biaoqing16=0x7f0a0790;
        public static final int biaoqing17=0x7f0a0791;
        public static final int biaoqing18=0x7f0a0792;
        public static final int biaoqing19=0x7f0a0793;
        public static final int biaoqing2=0x7f0a0782;
        public static final int biaoqing20=0x7f0a0794;
        public static final int biaoqing21=0x7f0a0795;
        public static final int biaoqing22=0x7f0a0796;
        public static final int biaoqing23=0x7f0a0797;
        public static final int biaoqing24=0x7f0a0798;
        public static final int biaoqing25=0x7f0a0799;
        public static final int biaoqing26=0x7f0a079a;
        public static final int biaoqing27=0x7f0a079b;
        public static final int biaoqing28=0x7f0a079c;
        public static final int biaoqing29=0x7f0a079d;
        public static final int biaoqing3=0x7f0a0783;
        public static final int biaoqing30=0x7f0a079e;
        public static final int biaoqing4=0x7f0a0784;
        public static final int biaoqing5=0x7f0a0785;
        public static final int biaoqing6=0x7f0a0786;
        public static final int biaoqing7=0x7f0a0787;
        public static final int biaoqing8=0x7f0a0788;
        public static final int biaoqing9=0x7f0a0789;
        public static final int big_sai_gridview=0x7f0a04e4;
        public static final int big_sai_i_want_go=0x7f0a04e5;
        public static final int big_sai_main_linear=0x7f0a04e1;


        public static final int birthday=0x7f0a0594;
        public static final int bold=0x7f0a000a;
        public static final int book=0x7f0a04bb;
        public static final int bookName=0x7f0a0543;
        public static final int bookWindow=0x7f0a0541;

        public static final int bookshoptab_layout=0x7f0a08c6;
        public static final int bottom1=0x7f0a0120;
        public static final int bottom2=0x7f0a0125;
        public static final int bottom2_edit=0x7f0a012b;
        public static final int bottom2_selectall=0x7f0a0127;
        public static final int bottom_circle_h=0x7f0a0757;
        public static final int bottom_circle_v=0x7f0a0775;
        public static final int bottom_cutpage_h=0x7f0a075c;
        public static final int bottom_cutpage_v=0x7f0a0778;
        public static final int bottom_hidpage_h=0x7f0a0753;
        public static final int bottom_hidpage_v=0x7f0a0771;
        public static final int bottom_hmode_v=0x7f0a0773;
        public static final int bottom_layout=0x7f0a04b8;
        public static final int bottom_light_h=0x7f0a0758;
        public static final int bottom_light_v=0x7f0a0776;
        public static final int bottom_note_h=0x7f0a0759;
        public static final int bottom_note_v=0x7f0a0777;
        public static final int bottom_root_h=0x7f0a0751;
        public static final int bottom_root_v=0x7f0a076f;
        public static final int bottom_share_h=0x7f0a075b;
        public static final int bottom_share_v=0x7f0a077b;
        public static final int bottom_showpage_h=0x7f0a0754;
        public static final int bottom_showpage_v=0x7f0a0772;
        public static final int bottom_submiterror_h=0x7f0a075d;
        public static final int bottom_submiterror_v=0x7f0a0779;
        public static final int bottom_touch_h=0x7f0a0756;
        public static final int bottom_touch_v=0x7f0a0774;
        public static final int bottom_tucao_h=0x7f0a075a;
        public static final int bottom_tucao_v=0x7f0a077a;
        public static final int bottom_view=0x7f0a012c;
        public static final int bottom_vmode_h=0x7f0a0755;
        public static final int bqPager=0x7f0a0674;
        public static final int browserProgressBar=0x7f0a013e;
        public static final int browser_back=0x7f0a013b;
        public static final int browser_error=0x7f0a013f;
        public static final int browser_layout=0x7f0a013a;
        public static final int browser_mainWeb=0x7f0a013d;
        public static final int browser_title=0x7f0a013c;

        public static final int bt=0x7f0a006b;
        public static final int btn_refresh=0x7f0a00a1;
        public static final int button1=0x7f0a0432;
        public static final int button_line=0x7f0a004d;


        public static final int button_nexttime=0x7f0a0036;

        public static final int button_prise=0x7f0a0034;

        public static final int button_tucao=0x7f0a0035;



        public static final int buy_tickets_layout=0x7f0a0140;
        public static final int buy_tickets_notice_txt=0x7f0a014c;
        public static final int buytickets_add=0x7f0a0147;
        public static final int buytickets_affirmbuy=0x7f0a014a;
        public static final int buytickets_back=0x7f0a0142;
        public static final int buytickets_buy=0x7f0a014b;
        public static final int buytickets_edittext=0x7f0a0144;
        public static final int buytickets_enterPhone=0x7f0a0149;
        public static final int buytickets_remove=0x7f0a0145;
        public static final int buytickets_title=0x7f0a0143;
        public static final int buytickets_top=0x7f0a0141;
        public static final int buytickets_total=0x7f0a0146;
        public static final int buytickets_totalprice=0x7f0a0148;
        public static final int cancel_txt=0x7f0a0223;;

        public static final int cancleBtn=0x7f0a03ac;
        public static final int carondetail_last_time=0x7f0a0174;
        public static final int carondetail_last_time_2=0x7f0a01d7;
        public static final int carton_cut_read=0x7f0a0157;
        public static final int carton_cut_read_2=0x7f0a01b9;
        public static final int carton_imglayout=0x7f0a0155;
        public static final int carton_imglayout_2=0x7f0a01b7;
        public static final int carton_school=0x7f0a0162;


        public static final int carton_school_2=0x7f0a01c5;
        public static final int carton_vip_buy_all=0x7f0a019c;
        public static final int carton_vip_buy_one=0x7f0a019b;
        public static final int carton_vip_opus_name=0x7f0a019a;
        public static final int carton_vip_opusimage=0x7f0a0199;
        public static final int cartondetail_author=0x7f0a0159;
        public static final int cartondetail_author_2=0x7f0a01bb;
        public static final int cartondetail_back=0x7f0a0151;
        public static final int cartondetail_back_2=0x7f0a01a9;
        public static final int cartondetail_continfoLayout=0x7f0a016b;
        public static final int cartondetail_detaillayout=0x7f0a0168;

        public static final int cartondetail_detaillayout_2=0x7f0a01cc;

        public static final int cartondetail_detailtxt=0x7f0a0169;
        public static final int cartondetail_detailtxt_2=0x7f0a01cd;
        public static final int cartondetail_down=0x7f0a0172;
        public static final int cartondetail_down_2=0x7f0a01d5;
        public static final int cartondetail_download_item_layout=0x7f0a0192;
        public static final int cartondetail_download_item_money=0x7f0a0195;
        public static final int cartondetail_download_item_txt=0x7f0a0193;
        public static final int cartondetail_downtxt=0x7f0a0173;
        public static final int cartondetail_downtxt_2=0x7f0a01d6;
        public static final int cartondetail_more=0x7f0a016a;
        public static final int cartondetail_more_2=0x7f0a01ce;
        public static final int cartondetail_online=0x7f0a0170;
        public static final int cartondetail_online_2=0x7f0a01d3;


        public static final int cartondetail_onlinetxt=0x7f0a0171;
        public static final int cartondetail_onlinetxt_2=0x7f0a01d4;
        public static final int cartondetail_orderimg=0x7f0a016e;
        public static final int cartondetail_orderimg_2=0x7f0a01d1;
        public static final int cartondetail_orderlayout=0x7f0a016c;
        public static final int cartondetail_orderlayout_2=0x7f0a01cf;
        public static final int cartondetail_ordertxt=0x7f0a016d;
        public static final int cartondetail_ordertxt_2=0x7f0a01d0;
        public static final int cartondetail_read_free=0x7f0a0177;
        public static final int cartondetail_read_free_layout=0x7f0a0176;
        public static final int cartondetail_read_hua=0x7f0a017a;
        public static final int cartondetail_read_hualayout=0x7f0a0178;
        public static final int cartondetail_read_juan=0x7f0a017d;
        public static final int cartondetail_read_juanlayout=0x7f0a017b;
        public static final int cartondetail_read_layout=0x7f0a0175;
        public static final int cartondetail_read_more=0x7f0a0185;
        public static final int cartondetail_read_more_2=0x7f0a01ae;
        public static final int cartondetail_read_morelayout=0x7f0a0184;
        public static final int cartondetail_read_morelayout_2=0x7f0a01ad;
        public static final int cartondetail_read_other=0x7f0a0183;
        public static final int cartondetail_read_otherlayout=0x7f0a0181;
        public static final int cartondetail_read_pian=0x7f0a0180;
        public static final int cartondetail_read_pianlayout=0x7f0a017e;
        public static final int cartondetail_refrash=0x7f0a0189;

        public static final int cartondetail_refrash_2=0x7f0a01b2;
        public static final int cartondetail_share=0x7f0a0153;

        public static final int cartondetail_share_2=0x7f0a01ab;
        public static final int cartondetail_star_layout=0x7f0a0156;
        public static final int cartondetail_star_layout_2=0x7f0a01b8;
        public static final int cartondetail_title=0x7f0a0152;
        public static final int cartondetail_title_2=0x7f0a01aa;

        public static final int cartoon_item_divider=0x7f0a062e;
        public static final int cartoon_item_txt=0x7f0a062c;
        public static final int cartoon_linearlayout=0x7f0a062b;
        public static final int cartoon_more_img=0x7f0a062d;
        public static final int cartoon_vip_author=0x7f0a019d;

        public static final int cartoon_vip_back=0x7f0a0196;
        public static final int cartoon_vip_buy_btn=0x7f0a01a2;

        public static final int cartoon_vip_contentname=0x7f0a019f;
        public static final int cartoon_vip_dredge_vip=0x7f0a01a3;

        public static final int cartoon_vip_more_opus=0x7f0a01a4;

        public static final int cartoon_vip_opus_price=0x7f0a01a0;
        public static final int cartoon_vip_opustype=0x7f0a019e;
        public static final int cartoon_vip_recommendlist=0x7f0a01a5;

        public static final int cartoon_vip_serialize_to=0x7f0a01a1;
        public static final int cartoon_vip_share=0x7f0a0198;
        public static final int cartoon_vip_title=0x7f0a0197;

        public static final int cartoondetail_changelayout=0x7f0a016f;
        public static final int cartoondetail_changelayout_2=0x7f0a01d2;


        public static final int cartoondetail_chatlayout=0x7f0a0123;
        public static final int cartoondetail_chatlayout_2=0x7f0a01c6;
        public static final int cartoondetail_chattxt=0x7f0a0124;
        public static final int cartoondetail_collect=0x7f0a0164;
        public static final int cartoondetail_collect_2=0x7f0a01c8;
        public static final int cartoondetail_collecttxt=0x7f0a0165;
        public static final int cartoondetail_collecttxt_2=0x7f0a01c9;
        public static final int cartoondetail_commentlayout=0x7f0a0121;
        public static final int cartoondetail_commenttxt=0x7f0a0122;
        public static final int cartoondetail_contentlayout=0x7f0a014f;


        public static final int cartoondetail_contentlayout_2=0x7f0a01a7;

        public static final int cartoondetail_download_layout=0x7f0a012a;
        public static final int cartoondetail_download_txt=0x7f0a0129;
        public static final int cartoondetail_expand_lv=0x7f0a01ac;

        public static final int cartoondetail_grid=0x7f0a01d8;
        public static final int cartoondetail_layout=0x7f0a014e;
        public static final int cartoondetail_layout_2=0x7f0a01a6;


        public static final int cartoondetail_nextlayout=0x7f0a0188;
        public static final int cartoondetail_nextlayout_2=0x7f0a01b1;
        public static final int cartoondetail_read=0x7f0a0166;
        public static final int cartoondetail_read_2=0x7f0a01ca;
        public static final int cartoondetail_readtxt=0x7f0a0167;
        public static final int cartoondetail_readtxt_2=0x7f0a01cb;
        public static final int cartoondetail_recommend__item_name=0x7f0a01da;
        public static final int cartoondetail_recommend_item_imgLayout=0x7f0a01d9;
        public static final int cartoondetail_recommendlayout=0x7f0a0186;
        public static final int cartoondetail_recommendlayout_2=0x7f0a01af;
        public static final int cartoondetail_recommendlist=0x7f0a018a;
        public static final int cartoondetail_recommendlist_2=0x7f0a01b3;
        public static final int cartoondetail_remindtxt=0x7f0a018f;
        public static final int cartoondetail_scrollview=0x7f0a0154;
        public static final int cartoondetail_select_txt=0x7f0a0128;
        public static final int cartoondetail_selectall_layout=0x7f0a0126;
        public static final int cartoondetail_title_layout=0x7f0a0150;


        public static final int cartoondetail_title_layout_2=0x7f0a01a8;
        public static final int cartoonname=0x7f0a047b;
        public static final int category_txt=0x7f0a07fe;
        public static final int cchat_replay_detail_line=0x7f0a0244;
        public static final int cchatdetail_item_voice_time=0x7f0a0262;


        public static final int center=0x7f0a000d;
        public static final int center_view=0x7f0a03d1;
        public static final int chance_txt1=0x7f0a04ae;
        public static final int chance_txt2=0x7f0a04af;

        public static final int charge_back=0x7f0a01dc;
        public static final int charge_btn1=0x7f0a01de;
        public static final int charge_btn2=0x7f0a01e0;

        public static final int charge_btn3=0x7f0a01e2;


        public static final int charge_btn6=0x7f0a01e4;

        public static final int charge_layout=0x7f0a01db;
        public static final int charge_name1=0x7f0a01dd;
        public static final int charge_name2=0x7f0a01df;
        public static final int charge_name3=0x7f0a01e1;
        public static final int charge_name6=0x7f0a01e3;
        public static final int chargetype_Alipay=0x7f0a01e9;
        public static final int chargetype_Gamecard=0x7f0a01ed;
        public static final int chargetype_SP=0x7f0a01eb;
        public static final int chargetype_back=0x7f0a01e7;
        public static final int chargetype_title=0x7f0a01e8;
        public static final int chargetype_topbanner=0x7f0a01e6;
        public static final int chargetype_weixin=0x7f0a01ef;
        public static final int chargetypeselect_layout=0x7f0a01e5;
        public static final int chat=0x7f0a04bf;
        public static final int chat_back=0x7f0a01f2;


        public static final int chat_bottom_text=0x7f0a01f9;
        public static final int chat_detail_layout=0x7f0a0245;
        public static final int chat_detail_pull_down_view=0x7f0a024c;
        public static final int chat_dirives=0x7f0a021c;
        public static final int chat_edittext=0x7f0a0669;
        public static final int chat_footer_layout=0x7f0a0217;
        public static final int chat_framelayout=0x7f0a05fd;
        public static final int chat_horline=0x7f0a01f5;
        public static final int chat_huifu_img_layout=0x7f0a021a;
        public static final int chat_huifu_one_info_layout=0x7f0a0218;
        public static final int chat_huifu_username=0x7f0a0219;
        public static final int chat_layout=0x7f0a05fe;
        public static final int chat_list_item_chatname=0x7f0a01fd;
        public static final int chat_list_item_content=0x7f0a020b;
        public static final int chat_list_item_delimg=0x7f0a0203;
        public static final int chat_list_item_dellayout=0x7f0a0202;
        public static final int chat_list_item_frollayout=0x7f0a01fb;
        public static final int chat_list_item_headLayout=0x7f0a01fe;
        public static final int chat_list_item_img1=0x7f0a020d;

        public static final int chat_list_item_img2=0x7f0a020e;
        public static final int chat_list_item_img3=0x7f0a020f;
        public static final int chat_list_item_img_layout=0x7f0a020c;
        public static final int chat_list_item_layout=0x7f0a01fa;
        public static final int chat_list_item_name=0x7f0a01ff;
        public static final int chat_list_item_responseimg=0x7f0a0208;

        public static final int chat_list_item_responselayout=0x7f0a0207;

        public static final int chat_list_item_responsetxt=0x7f0a0209;
        public static final int chat_list_item_time=0x7f0a0201;


        public static final int chat_list_item_title=0x7f0a020a;

        public static final int chat_list_item_vip=0x7f0a0200;
        public static final int chat_list_item_voice_layout=0x7f0a0210;
        public static final int chat_list_item_voice_length_layout=0x7f0a0211;
        public static final int chat_list_item_voice_time=0x7f0a0212;
        public static final int chat_list_item_zanimg=0x7f0a0205;


        public static final int chat_list_item_zanlayout=0x7f0a0204;

        public static final int chat_list_item_zantxt=0x7f0a0206;
        public static final int chat_mark_flowlayout=0x7f0a0216;


        public static final int chat_mark_layout=0x7f0a0214;


        public static final int chat_mark_pulldown=0x7f0a021e;
        public static final int chat_more_layout=0x7f0a0603;
        public static final int chat_not_huifu_txt=0x7f0a021b;
        public static final int chat_pager=0x7f0a08c9;
        public static final int chat_popupwindow_item_text=0x7f0a0224;
        public static final int chat_post_layout=0x7f0a01f8;
        public static final int chat_remind=0x7f0a01f7;
        public static final int chat_replay_detail_content=0x7f0a0240;
        public static final int chat_replay_detail_delimg=0x7f0a0239;
        public static final int chat_replay_detail_head=0x7f0a0235;
        public static final int chat_replay_detail_header_layout=0x7f0a0234;
        public static final int chat_replay_detail_layout=0x7f0a0225;
        public static final int chat_replay_detail_name=0x7f0a0236;


        public static final int chat_replay_detail_responseimg=0x7f0a023e;
        public static final int chat_replay_detail_responselayout=0x7f0a023d;
        public static final int chat_replay_detail_responsetxt=0x7f0a023f;
        public static final int chat_replay_detail_time=0x7f0a0238;


        public static final int chat_replay_detail_vip=0x7f0a0237;
        public static final int chat_replay_detail_voice_layout=0x7f0a0241;
        public static final int chat_replay_detail_voice_length_layout=0x7f0a0242;
        public static final int chat_replay_detail_voice_time=0x7f0a0243;
        public static final int chat_replay_detail_zan=0x7f0a023a;
        public static final int chat_replay_detail_zanimg=0x7f0a023b;
        public static final int chat_replay_detail_zantxt=0x7f0a023c;
        public static final int chat_result_more_title_layout=0x7f0a0534;
        public static final int chat_tabs=0x7f0a08c8;
        public static final int chat_title=0x7f0a01f3;
        public static final int chat_topbanner=0x7f0a01f1;
        public static final int chat_txt1=0x7f0a05ff;
        public static final int chat_txt2=0x7f0a0601;
        public static final int chatcount=0x7f0a0163;
        public static final int chatcount_2=0x7f0a01c7;
        public static final int chatdetail_back=0x7f0a0247;
        public static final int chatdetail_biaoqing_layout=0x7f0a0256;
        public static final int chatdetail_bottom_imgandbiaoqing_layout=0x7f0a0253;
        public static final int chatdetail_bottom_layout=0x7f0a0252;
        public static final int chatdetail_bqPager=0x7f0a0257;
        public static final int chatdetail_content=0x7f0a025f;
        public static final int chatdetail_edittext=0x7f0a024e;
        public static final int chatdetail_emoji_h_list=0x7f0a0259;
        public static final int chatdetail_emoji_radiogroup=0x7f0a0258;
        public static final int chatdetail_head=0x7f0a025a;

        public static final int chatdetail_horline=0x7f0a024b;
        public static final int chatdetail_item_content=0x7f0a0271;
        public static final int chatdetail_item_delimg=0x7f0a0464;
        public static final int chatdetail_item_floor=0x7f0a0268;
        public static final int chatdetail_item_headLayout=0x7f0a0264;
        public static final int chatdetail_item_responseimg=0x7f0a045e;
        public static final int chatdetail_item_time=0x7f0a0267;
        public static final int chatdetail_item_title=0x7f0a025e;
        public static final int chatdetail_item_vip=0x7f0a0266;
        public static final int chatdetail_item_voice_layout=0x7f0a0272;
        public static final int chatdetail_item_voice_length_layout=0x7f0a0273;
        public static final int chatdetail_item_voice_time=0x7f0a0274;
        public static final int chatdetail_layout=0x7f0a0263;
        public static final int chatdetail_line=0x7f0a0465;
        public static final int chatdetail_list_item_delimg=0x7f0a026a;
        public static final int chatdetail_list_item_dellayout=0x7f0a0269;
        public static final int chatdetail_list_item_responseimg=0x7f0a026f;
        public static final int chatdetail_list_item_responselayout=0x7f0a026e;
        public static final int chatdetail_list_item_responsetxt=0x7f0a0270;
        public static final int chatdetail_list_item_zanimg=0x7f0a026c;

        public static final int chatdetail_list_item_zanlayout=0x7f0a026b;

        public static final int chatdetail_list_item_zantxt=0x7f0a026d;
        public static final int chatdetail_mark_flowlayout=0x7f0a045c;

        public static final int chatdetail_name=0x7f0a025b;

        public static final int chatdetail_remind=0x7f0a024d;

    }
}
