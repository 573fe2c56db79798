package com.belledor.dialer;

public final class R {

    public static final class array {
        public static int t9lookup = 2130903040;
        public static int vibrationLengthValues = 2130903041;
        public static int vibrationLengths = 2130903042;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099694;
        public static int colorPrimary = 2131099695;
        public static int colorPrimaryDark = 2131099696;
        public static int gris_claro = 2131099743;
        public static int navigationBarColor = 2131100397;
        public static int textColorPrimary = 2131100420;
        public static int transparent = 2131100423;
        public static int windowBackground = 2131100424;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int custom_tab_layout_height = 2131165279;
        public static int tab_label = 2131165975;
        public static int tab_max_width = 2131165976;
        public static int tab_padding_bottom = 2131165977;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int btn_dial = 2131230845;
        public static int custom_button = 2131230850;
        public static int dial_backspace = 2131230856;
        public static int dial_num_0 = 2131230857;
        public static int dial_num_1 = 2131230858;
        public static int dial_num_2 = 2131230859;
        public static int dial_num_3 = 2131230860;
        public static int dial_num_4 = 2131230861;
        public static int dial_num_5 = 2131230862;
        public static int dial_num_6 = 2131230863;
        public static int dial_num_7 = 2131230864;
        public static int dial_num_8 = 2131230865;
        public static int dial_num_9 = 2131230866;
        public static int dial_num_ast = 2131230867;
        public static int dial_num_numeral = 2131230868;
        public static int green_circle = 2131230869;
        public static int green_circle_pressed = 2131230870;
        public static int ic_account_circle_24dp = 2131230871;
        public static int ic_answer_button_background = 2131230872;
        public static int ic_backspace = 2131230874;
        public static int ic_backspace_white = 2131230875;
        public static int ic_btn_0 = 2131230876;
        public static int ic_btn_1 = 2131230877;
        public static int ic_btn_2 = 2131230878;
        public static int ic_btn_3 = 2131230879;
        public static int ic_btn_4 = 2131230880;
        public static int ic_btn_5 = 2131230881;
        public static int ic_btn_6 = 2131230882;
        public static int ic_btn_7 = 2131230883;
        public static int ic_btn_8 = 2131230884;
        public static int ic_btn_9 = 2131230885;
        public static int ic_btn_ast = 2131230886;
        public static int ic_btn_numeral = 2131230887;
        public static int ic_call = 2131230888;
        public static int ic_call_end = 2131230889;
        public static int ic_call_incoming_24dp = 2131230890;
        public static int ic_call_missed_24dp = 2131230891;
        public static int ic_call_outgoing_24dp = 2131230892;
        public static int ic_call_white = 2131230893;
        public static int ic_circle = 2131230894;
        public static int ic_dialpad_gray = 2131230897;
        public static int ic_dialpad_white = 2131230898;
        public static int ic_hangup_button_background = 2131230899;
        public static int ic_launcher_foreground = 2131230901;
        public static int ic_phone_24dp = 2131230909;
        public static int ic_phone_white_24dp = 2131230910;
        public static int ic_recent_gray = 2131230911;
        public static int ic_recent_white = 2131230912;
        public static int red_circle = 2131230985;
        public static int red_circle_pressed = 2131230986;

        private drawable() {
        }
    }

    public static final class id {
        public static int Button0 = 2131296259;
        public static int Button1 = 2131296260;
        public static int Button2 = 2131296261;
        public static int Button3 = 2131296262;
        public static int Button4 = 2131296263;
        public static int Button5 = 2131296264;
        public static int Button6 = 2131296265;
        public static int Button7 = 2131296266;
        public static int Button8 = 2131296267;
        public static int Button9 = 2131296268;
        public static int ButtonCall = 2131296269;
        public static int ButtonDelete = 2131296270;
        public static int ButtonHash = 2131296271;
        public static int ButtonStar = 2131296272;
        public static int ContraintLayoutDialPad = 2131296274;
        public static int ContraintLayoutText = 2131296275;
        public static int EditTextPhoneNumber = 2131296276;
        public static int Row1 = 2131296280;
        public static int Row2 = 2131296281;
        public static int Row3 = 2131296282;
        public static int Row4 = 2131296283;
        public static int buttonAnswer = 2131296375;
        public static int buttonHangup = 2131296376;
        public static int callsRV = 2131296380;
        public static int dialerConstraintLayout = 2131296429;
        public static int guideline4 = 2131296487;
        public static int icon = 2131296494;
        public static int iconRY = 2131296495;
        public static int imgContactPhoto = 2131296501;
        public static int imgDial = 2131296502;
        public static int imgIncomingCall = 2131296503;
        public static int imgMissedCall = 2131296504;
        public static int imgOutgoingCall = 2131296505;
        public static int imgType = 2131296506;
        public static int noCallsRecentCL = 2131296598;
        public static int noCallsRecentTxt = 2131296599;
        public static int rLayout = 2131296646;
        public static int tabs = 2131296720;
        public static int textDisplayName = 2131296736;
        public static int textDuration = 2131296737;
        public static int textStatus = 2131296742;
        public static int txtCallTime = 2131296769;
        public static int txtPhoneNumber = 2131296770;
        public static int viewSeparator = 2131296777;
        public static int viewpager = 2131296784;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_call = 2131492892;
        public static int activity_main = 2131492893;
        public static int fragment_dialer = 2131492910;
        public static int fragment_recent = 2131492911;
        public static int template_recent_calls = 2131492973;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int all_service_request = 2131820571;
        public static int app_name = 2131820573;
        public static int but_cancel = 2131820581;
        public static int but_continue = 2131820582;
        public static int calling_call_state = 2131820583;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820588;
        public static int connecting_call_state = 2131820590;
        public static int contact_has_no_phone_number = 2131820591;
        public static int day_ago = 2131820592;
        public static int days_ago = 2131820593;
        public static int default_web_client_id = 2131820594;
        public static int disconnected_call_state = 2131820595;
        public static int firebase_database_url = 2131820601;
        public static int gcm_defaultSenderId = 2131820602;
        public static int google_api_key = 2131820603;
        public static int google_app_id = 2131820604;
        public static int google_crash_reporting_api_key = 2131820605;
        public static int google_storage_bucket = 2131820606;
        public static int hour_ago = 2131820608;
        public static int hours_ago = 2131820609;
        public static int incoming_call_state = 2131820611;
        public static int minute_ago = 2131820651;
        public static int minutes_ago = 2131820652;
        public static int no_calls_recent = 2131820715;
        public static int project_id = 2131820721;
        public static int second_ago = 2131820726;
        public static int seconds_ago = 2131820727;
        public static int unknown_call_number = 2131820731;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_CallScreen = 2131886092;
        public static int DialerButton = 2131886372;
        public static int DialerButtonBackSpace = 2131886373;
        public static int Dialog_River_shield = 2131886374;
        public static int MyMaterialTheme = 2131886395;
        public static int SignButton = 2131886489;

        private style() {
        }
    }

    private R() {
    }
}
