package com.zalvivel.shalarm;

public final class R {

    public static final class anim {
        public static final int menuhide = 2130968576;
        public static final int menushow = 2130968577;
        public static final int slide_left_in = 2130968578;
        public static final int slide_left_out = 2130968579;
        public static final int slide_right_in = 2130968580;
        public static final int slide_right_out = 2130968581;
    }

    public static final class attr {
        public static final int activeDot = 2130771974;
        public static final int civ_border_color = 2130771970;
        public static final int civ_border_overlay = 2130771971;
        public static final int civ_border_width = 2130771969;
        public static final int civ_fill_color = 2130771972;
        public static final int dotCount = 2130771973;
        public static final int dotDrawable = 2130771975;
        public static final int dotSpacing = 2130771976;
        public static final int dotType = 2130771978;
        public static final int gdPageIndicatorStyle = 2130771968;
        public static final int gravity = 2130771977;
        public static final int round_tv_color = 2130771979;
        public static final int round_tv_corner_size = 2130771980;
    }

    public static final class color {
        public static final int black = 2131099648;
        public static final int darkgray = 2131099649;
        public static final int darkgreen = 2131099650;
        public static final int gray = 2131099651;
        public static final int orange = 2131099652;
        public static final int red = 2131099653;
        public static final int text_gray = 2131099654;
        public static final int text_pink = 2131099655;
        public static final int transparent = 2131099656;
        public static final int transplate_white = 2131099657;
        public static final int white = 2131099658;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int horizontal = 2131165186;
        public static final int split_line = 2131165187;
        public static final int vertical = 2131165188;
    }

    public static final class drawable {
        public static final int app_logo = 2130837504;
        public static final int arrow_down = 2130837505;
        public static final int bg = 2130837506;
        public static final int bg_dialog_bottom_left = 2130837507;
        public static final int bg_dialog_bottom_right = 2130837508;
        public static final int bg_portrait = 2130837509;
        public static final int bg_tip = 2130837510;
        public static final int bgnew = 2130837511;
        public static final int btn_alarm_disable = 2130837512;
        public static final int btn_alarm_off = 2130837513;
        public static final int btn_alarm_on = 2130837514;
        public static final int btn_answer = 2130837515;
        public static final int btn_answer_on = 2130837516;
        public static final int btn_back = 2130837517;
        public static final int btn_back_off = 2130837518;
        public static final int btn_back_on = 2130837519;
        public static final int btn_hang_on = 2130837520;
        public static final int btn_hang_up = 2130837521;
        public static final int btn_hang_up_on = 2130837522;
        public static final int btn_login_out1 = 2130837523;
        public static final int btn_on1 = 2130837524;
        public static final int btn_quiet = 2130837525;
        public static final int btn_quiet_on = 2130837526;
        public static final int btn_speakerphone = 2130837527;
        public static final int btn_speakerphone_on = 2130837528;
        public static final int btn_ylbj = 2130837529;
        public static final int btn_ylbj_on = 2130837530;
        public static final int btn_zabj = 2130837531;
        public static final int btn_zabj_on = 2130837532;
        public static final int default_m_104 = 2130837533;
        public static final int font_dialog_white_selector = 2130837534;
        public static final int gd_page_indicator_dot = 2130837535;
        public static final int gd_page_indicator_dot_normal_focused = 2130837536;
        public static final int gd_page_indicator_dot_normal_normal = 2130837537;
        public static final int gd_page_indicator_dot_normal_pressed = 2130837538;
        public static final int gd_page_indicator_dot_selected = 2130837539;
        public static final int gd_page_indicator_dot_selected_focused = 2130837540;
        public static final int gd_page_indicator_dot_selected_normal = 2130837541;
        public static final int gd_page_indicator_dot_selected_pressed = 2130837542;
        public static final int ic_done = 2130837543;
        public static final int ic_ing = 2130837544;
        public static final int ic_launcher = 2130837545;
        public static final int ic_loading_white_01 = 2130837546;
        public static final int ic_loading_white_02 = 2130837547;
        public static final int ic_loading_white_03 = 2130837548;
        public static final int ic_loading_white_04 = 2130837549;
        public static final int ic_loading_white_05 = 2130837550;
        public static final int ic_loading_white_06 = 2130837551;
        public static final int ic_loading_white_07 = 2130837552;
        public static final int ic_loading_white_08 = 2130837553;
        public static final int ic_loading_white_09 = 2130837554;
        public static final int ic_loading_white_10 = 2130837555;
        public static final int ic_loading_white_11 = 2130837556;
        public static final int ic_loading_white_12 = 2130837557;
        public static final int ic_stat_notify_msg = 2130837558;
        public static final int ic_wait = 2130837559;
        public static final int icon_busy = 2130837560;
        public static final int icon_call_off = 2130837561;
        public static final int icon_call_time = 2130837562;
        public static final int icon_default_img = 2130837563;
        public static final int icon_filter_off = 2130837564;
        public static final int icon_filter_on = 2130837565;
        public static final int icon_loc = 2130837566;
        public static final int icon_location = 2130837567;
        public static final int icon_lock = 2130837568;
        public static final int icon_lock_on = 2130837569;
        public static final int icon_login_on = 2130837570;
        public static final int icon_luyin = 2130837571;
        public static final int icon_luyin_on = 2130837572;
        public static final int icon_network1 = 2130837573;
        public static final int icon_network2 = 2130837574;
        public static final int icon_network3 = 2130837575;
        public static final int icon_network4 = 2130837576;
        public static final int icon_network5 = 2130837577;
        public static final int icon_network6 = 2130837578;
        public static final int icon_network_error = 2130837579;
        public static final int icon_nobody = 2130837580;
        public static final int icon_setting_on = 2130837581;
        public static final int icon_sound_on = 2130837582;
        public static final int icon_tg_off = 2130837583;
        public static final int icon_tg_on = 2130837584;
        public static final int icon_tips = 2130837585;
        public static final int icon_user = 2130837586;
        public static final int icon_user_on = 2130837587;
        public static final int loading = 2130837588;
        public static final int loading_for_android6 = 2130837589;
        public static final int logo = 2130837590;
        public static final int pic_no_portrait = 2130837591;
        public static final int pic_portrait = 2130837592;
        public static final int pic_tu = 2130837593;
        public static final int pic_tumoren = 2130837594;
        public static final int selector_bg = 2130837595;
        public static final int selector_btn_alarm = 2130837596;
        public static final int selector_btn_answer = 2130837597;
        public static final int selector_btn_filter = 2130837598;
        public static final int selector_btn_hang_up = 2130837599;
        public static final int selector_btn_login = 2130837600;
        public static final int selector_btn_loginout = 2130837601;
        public static final int selector_btn_quiet = 2130837602;
        public static final int selector_btn_record = 2130837603;
        public static final int selector_btn_speaker_phone = 2130837604;
        public static final int selector_btn_storke = 2130837605;
        public static final int selector_btn_storke_press = 2130837606;
        public static final int selector_btn_toggle = 2130837607;
        public static final int selector_btn_ylbj = 2130837608;
        public static final int selector_btn_zabj = 2130837609;
        public static final int selector_dialog_bottom = 2130837610;
        public static final int selector_dialog_middle = 2130837611;
        public static final int selector_dialog_title = 2130837612;
        public static final int selector_text_color = 2130837613;
        public static final int shape_round_coner = 2130837614;
        public static final int shape_stroke_off = 2130837615;
        public static final int shape_stroke_on = 2130837616;
        public static final int tips_bg = 2130837617;
    }

    public static final class id {
        public static final int action_settings = 2131427432;
        public static final int body = 2131427421;
        public static final int bottom = 2131427328;
        public static final int bottomer = 2131427412;
        public static final int btnAlarm = 2131427420;
        public static final int btnAnswer = 2131427381;
        public static final int btnCancle = 2131427403;
        public static final int btnConfirm = 2131427397;
        public static final int btnExit = 2131427384;
        public static final int btnFilter = 2131427411;
        public static final int btnHangUp = 2131427380;
        public static final int btnLogin = 2131427389;
        public static final int btnQuiet = 2131427378;
        public static final int btnReject = 2131427379;
        public static final int btnSpeakerphone = 2131427377;
        public static final int btnYlbj = 2131427339;
        public static final int btnZabj = 2131427338;
        public static final int btn_ok = 2131427428;
        public static final int btn_topbar_back = 2131427414;
        public static final int btn_topbar_menu = 2131427417;
        public static final int center = 2131427329;
        public static final int center_horizontal = 2131427330;
        public static final int center_vertical = 2131427331;
        public static final int civUserPortrait = 2131427371;
        public static final int crmTimer = 2131427372;
        public static final int day = 2131427425;
        public static final int edInputName = 2131427398;
        public static final int edLocation = 2131427337;
        public static final int edName = 2131427385;
        public static final int edPassword = 2131427388;
        public static final int flContent = 2131427368;
        public static final int hour = 2131427426;
        public static final int im_back = 2131427415;
        public static final int ivImg = 2131427342;
        public static final int ivName = 2131427382;
        public static final int ivNetworkStatus = 2131427375;
        public static final int ivPassword = 2131427387;
        public static final int ivRight = 2131427418;
        public static final int ivStatus = 2131427345;
        public static final int left = 2131427332;
        public static final int llContractPhone = 2131427348;
        public static final int llHavecall = 2131427365;
        public static final int llPhoneOperate = 2131427376;
        public static final int llTobecall = 2131427360;
        public static final int llUncall = 2131427362;
        public static final int lv = 2131427410;
        public static final int message = 2131427393;
        public static final int minus = 2131427427;
        public static final int month = 2131427424;
        public static final int multiple = 2131427335;
        public static final int name = 2131427429;
        public static final int negativeButton = 2131427395;
        public static final int pBar = 2131427430;
        public static final int positiveButton = 2131427394;
        public static final int right = 2131427333;
        public static final int rlEndTime = 2131427401;
        public static final int rlLoginOut = 2131427391;
        public static final int rlPassword = 2131427386;
        public static final int rlReason = 2131427404;
        public static final int rlRecord1 = 2131427351;
        public static final int rlRecord2 = 2131427353;
        public static final int rlStartTime = 2131427399;
        public static final int single = 2131427336;
        public static final int split_line = 2131427422;
        public static final int tgDuty = 2131427390;
        public static final int tips_loading_msg = 2131427431;
        public static final int title = 2131427392;
        public static final int top = 2131427334;
        public static final int tvAddress = 2131427355;
        public static final int tvAlarmTip = 2131427340;
        public static final int tvAlarmTip2 = 2131427341;
        public static final int tvAllBusy = 2131427407;
        public static final int tvCall = 2131427350;
        public static final int tvCallLength = 2131427419;
        public static final int tvCallTimeLength = 2131427370;
        public static final int tvContractInfo = 2131427349;
        public static final int tvDialogueStatus = 2131427374;
        public static final int tvEmpty = 2131427413;
        public static final int tvEndTime = 2131427402;
        public static final int tvHandleResult = 2131427359;
        public static final int tvHandleTime = 2131427358;
        public static final int tvHandleUser = 2131427357;
        public static final int tvHavecall = 2131427366;
        public static final int tvHavecallNum = 2131427367;
        public static final int tvMsg = 2131427396;
        public static final int tvName = 2131427383;
        public static final int tvNetworkError = 2131427409;
        public static final int tvNobodyAnswer = 2131427408;
        public static final int tvNotChoose = 2131427406;
        public static final int tvReason = 2131427405;
        public static final int tvRecordLength1 = 2131427352;
        public static final int tvRecordLength2 = 2131427354;
        public static final int tvStartTime = 2131427400;
        public static final int tvStatus = 2131427369;
        public static final int tvStudentId = 2131427347;
        public static final int tvTalkTime = 2131427373;
        public static final int tvTime = 2131427344;
        public static final int tvTobecall = 2131427361;
        public static final int tvUncall = 2131427363;
        public static final int tvUncallNum = 2131427364;
        public static final int tvUserName = 2131427343;
        public static final int tvWorkplace = 2131427346;
        public static final int tv_topbar_title = 2131427416;
        public static final int wb = 2131427356;
        public static final int year = 2131427423;
    }

    public static final class layout {
        public static final int activity_alarm = 2130903040;
        public static final int activity_alarm_detail = 2130903041;
        public static final int activity_alarm_list = 2130903042;
        public static final int activity_alarm_uncall_detail = 2130903043;
        public static final int activity_dialogue = 2130903044;
        public static final int activity_exit = 2130903045;
        public static final int activity_login = 2130903046;
        public static final int activity_main = 2130903047;
        public static final int activity_security_setting = 2130903048;
        public static final int dialog_custom_alert = 2130903049;
        public static final int dialog_have_call_alert = 2130903050;
        public static final int dialog_havecall = 2130903051;
        public static final int dialog_loading_with_button_alert = 2130903052;
        public static final int dialog_uncall = 2130903053;
        public static final int dialog_uncall_reason = 2130903054;
        public static final int fragment_havecall = 2130903055;
        public static final int fragment_tobecall = 2130903056;
        public static final int fragment_uncall = 2130903057;
        public static final int header = 2130903058;
        public static final int item_empty_view = 2130903059;
        public static final int item_havecall = 2130903060;
        public static final int item_tobecall = 2130903061;
        public static final int item_uncall = 2130903062;
        public static final int popup_select_date_time = 2130903063;
        public static final int sort_item = 2130903064;
        public static final int update_notification = 2130903065;
        public static final int view_tips_loading2 = 2130903066;
    }

    public static final class menu {
        public static final int main = 2131361792;
    }

    public static final class raw {
        public static final int avchat_all_busy = 2131034112;
        public static final int avchat_connecting = 2131034113;
        public static final int avchat_no_response = 2131034114;
        public static final int avchat_peer_busy = 2131034115;
        public static final int avchat_peer_reject = 2131034116;
        public static final int avchat_ring = 2131034117;
        public static final int msg = 2131034118;
    }

    public static final class string {
        public static final int action_settings = 2131230720;
        public static final int answerAlarm = 2131230721;
        public static final int app_name = 2131230722;
        public static final int avchat_call = 2131230723;
        public static final int avchat_notification = 2131230724;
        public static final int callCloud = 2131230725;
        public static final int getAlarmInfo = 2131230726;
        public static final int getAlarmInfoList = 2131230727;
        public static final int getUserInfo = 2131230728;
        public static final int hangUpCloud = 2131230729;
        public static final int hello = 2131230730;
        public static final int hello_world = 2131230731;
        public static final int isAlarmInfo = 2131230732;
        public static final int isTheBell = 2131230733;
        public static final int login = 2131230734;
        public static final int noAnswerAlarm = 2131230735;
        public static final int outLogin = 2131230736;
        public static final int securictyManager = 2131230737;
        public static final int server_url = 2131230738;
        public static final int server_url_test = 2131230739;
        public static final int title_activity_exit = 2131230740;
        public static final int updateTime = 2131230741;
        public static final int uploadFile = 2131230742;
    }

    public static final class style {
        public static final int ActionSheetDialog = 2131296256;
        public static final int AppBaseTheme = 2131296257;
        public static final int AppTheme = 2131296258;
        public static final int Dialog = 2131296259;
        public static final int PageIndicator = 2131296260;
        public static final int Theme_CustomTheme = 2131296261;
        public static final int loadingDialogStyle = 2131296262;
        public static final int popwin_anim_style = 2131296263;
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 3;
        public static final int[] CircleImageView = {R.attr.civ_border_width, R.attr.civ_border_color, R.attr.civ_border_overlay, R.attr.civ_fill_color};
        public static final int PageIndicator_activeDot = 1;
        public static final int PageIndicator_dotCount = 0;
        public static final int PageIndicator_dotDrawable = 2;
        public static final int PageIndicator_dotSpacing = 3;
        public static final int PageIndicator_dotType = 5;
        public static final int PageIndicator_gravity = 4;
        public static final int[] PageIndicator = {R.attr.dotCount, R.attr.activeDot, R.attr.dotDrawable, R.attr.dotSpacing, R.attr.gravity, R.attr.dotType};
        public static final int round_textview_round_tv_color = 0;
        public static final int round_textview_round_tv_corner_size = 1;
        public static final int[] round_textview = {R.attr.round_tv_color, R.attr.round_tv_corner_size};
    }

    public static final class update_id {
        public static final int ivLogo = 2131492864;
        public static final int pbDownload = 2131492865;
        public static final int tvProcess = 2131492866;
    }
}
