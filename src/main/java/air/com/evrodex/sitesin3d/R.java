package air.com.evrodex.sitesin3d;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int alignment_marker_color = 0x7f070000;
        public static final int opaque_blue = 0x7f070002;
        public static final int white_transparent = 0x7f070001;
    }
    public static final class dimen {
        public static final int alignment_marker_height = 0x7f080000;
        public static final int alignment_marker_thickness = 0x7f080001;
        public static final int transition_bottom_bar_height = 0x7f080002;
    }
    public static final class drawable {
        public static final int air_72px_mobile_eula = 0x7f020000;
        public static final int banner = 0x7f020001;
        public static final int home = 0x7f020002;
        public static final int icon = 0x7f020003;
        public static final int mp_warning_32x32_n = 0x7f020004;
        public static final int ouya_icon = 0x7f020005;
        public static final int quantum_ic_close_white_24 = 0x7f020006;
        public static final int quantum_ic_settings_white_24 = 0x7f020007;
        public static final int rippleable = 0x7f020008;
        public static final int transition = 0x7f020009;
        public static final int vr_icon = 0x7f02000a;
        public static final int vr_icon_background = 0x7f02000b;
    }
    public static final class id {
        public static final int CertificateDetails = 0x7f0b0015;
        public static final int Footer = 0x7f0b0014;
        public static final int Header = 0x7f0b000e;
        public static final int Line1 = 0x7f0b0013;
        public static final int Line2 = 0x7f0b0016;
        public static final int NegativeButton = 0x7f0b0019;
        public static final int NeutralButton = 0x7f0b0018;
        public static final int PositiveButton = 0x7f0b001a;
        public static final int ROW1 = 0x7f0b000f;
        public static final int ROW2 = 0x7f0b0011;
        public static final int ServerName = 0x7f0b0012;
        public static final int TrustQuestion = 0x7f0b0017;
        public static final int WarningImage = 0x7f0b0010;
        public static final int adview = 0x7f0b0000;
        public static final int back_button = 0x7f0b001c;
        public static final int button_cancel = 0x7f0b000d;
        public static final int button_ok = 0x7f0b000c;
        public static final int divider = 0x7f0b0022;
        public static final int empty = 0x7f0b000b;
        public static final int file_save_button = 0x7f0b0008;
        public static final int file_save_label = 0x7f0b0007;
        public static final int file_save_name = 0x7f0b0009;
        public static final int file_save_panel = 0x7f0b0006;
        public static final int filecheck = 0x7f0b0005;
        public static final int filename = 0x7f0b0003;
        public static final int filepath = 0x7f0b0004;
        public static final int gvr_view = 0x7f0b0002;
        public static final int list = 0x7f0b000a;
        public static final int transition_bottom_frame = 0x7f0b0020;
        public static final int transition_frame = 0x7f0b001b;
        public static final int transition_icon = 0x7f0b001e;
        public static final int transition_question_text = 0x7f0b0021;
        public static final int transition_switch_action = 0x7f0b0023;
        public static final int transition_text = 0x7f0b001f;
        public static final int transition_top_frame = 0x7f0b001d;
        public static final int ui_alignment_marker = 0x7f0b0025;
        public static final int ui_back_button = 0x7f0b0024;
        public static final int ui_layout = 0x7f0b0001;
        public static final int ui_settings_button = 0x7f0b0026;
    }
    public static final class layout {
        public static final int activity_static_page = 0x7f040000;
        public static final int back_button = 0x7f040001;
        public static final int common_ui = 0x7f040002;
        public static final int expandable_chooser_row = 0x7f040003;
        public static final int expandable_multiple_chooser_row = 0x7f040004;
        public static final int main = 0x7f040005;
        public static final int multiple_file_selection_panel = 0x7f040006;
        public static final int settings_button = 0x7f040007;
        public static final int ssl_certificate_warning = 0x7f040008;
        public static final int transition_view = 0x7f040009;
        public static final int ui_layer = 0x7f04000a;
        public static final int ui_layer_with_portrait_support = 0x7f04000b;
    }
    public static final class mipmap {
        public static final int icon = 0x7f030000;
    }
    public static final class raw {
        public static final int adobelogo = 0x7f060000;
        public static final int debugger = 0x7f060001;
        public static final int debuginfo = 0x7f060002;
        public static final int icon = 0x7f060003;
        public static final int mms_cfg = 0x7f060004;
        public static final int rgba8888 = 0x7f060005;
        public static final int ss_cfg = 0x7f060006;
        public static final int ss_sgn = 0x7f060007;
        public static final int startga = 0x7f060008;
    }
    public static final class string {
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO = 0x7f090021;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR = 0x7f09001f;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE = 0x7f09001e;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING = 0x7f090020;
        public static final int IDA_CERTIFICATE_DETAILS = 0x7f090043;
        public static final int IDA_CURL_INTERFACE_ALLSESS = 0x7f09003d;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE = 0x7f090042;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG = 0x7f090040;
        public static final int IDA_CURL_INTERFACE_NOSESS = 0x7f09003a;
        public static final int IDA_CURL_INTERFACE_OK = 0x7f09003b;
        public static final int IDA_CURL_INTERFACE_SERVER = 0x7f09003e;
        public static final int IDA_CURL_INTERFACE_THISSESS = 0x7f090039;
        public static final int IDA_CURL_INTERFACE_TRUSTSER = 0x7f09003f;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2 = 0x7f09003c;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT = 0x7f090041;
        public static final int IDA_CURL_SSL_SECURITY_WARNING = 0x7f090038;
        public static final int app_name = 0x7f09001d;
        public static final int app_version = 0x7f090022;
        public static final int application_name = 0x7f090017;
        public static final int audio_files = 0x7f090028;
        public static final int back_button_content_description = 0x7f090000;
        public static final int button_cancel = 0x7f090019;
        public static final int button_continue = 0x7f09001a;
        public static final int button_exit = 0x7f090024;
        public static final int button_install = 0x7f090023;
        public static final int button_install_air_from_playstore = 0x7f090036;
        public static final int button_no = 0x7f09001c;
        public static final int button_ok = 0x7f09002b;
        public static final int button_yes = 0x7f09001b;
        public static final int cancel_button = 0x7f090001;
        public static final int dialog_button_got_it = 0x7f090002;
        public static final int dialog_button_open_help_center = 0x7f090003;
        public static final int dialog_message_incompatible_phone = 0x7f090004;
        public static final int dialog_message_no_cardboard = 0x7f090005;
        public static final int dialog_title = 0x7f090006;
        public static final int dialog_title_incompatible_phone = 0x7f090007;
        public static final int dialog_title_vr_core_not_enabled = 0x7f090008;
        public static final int dialog_title_vr_core_not_installed = 0x7f090009;
        public static final int dialog_title_warning = 0x7f09000a;
        public static final int dialog_vr_core_not_enabled = 0x7f09000b;
        public static final int dialog_vr_core_not_installed = 0x7f09000c;
        public static final int empty_file_list = 0x7f09002c;
        public static final int file_download = 0x7f090026;
        public static final int file_save_as = 0x7f090025;
        public static final int file_upload = 0x7f090027;
        public static final int flash_browser_plugin = 0x7f090018;
        public static final int go_to_playstore_button = 0x7f09000d;
        public static final int go_to_vr_listeners_settings_button = 0x7f09000e;
        public static final int gvr_vr_mode_component = 0x7f09000f;
        public static final int image_files = 0x7f090029;
        public static final int no_browser_text = 0x7f090010;
        public static final int place_your_phone_into_cardboard = 0x7f090011;
        public static final int place_your_viewer_into_viewer_format = 0x7f090012;
        public static final int settings_button_content_description = 0x7f090013;
        public static final int setup_button = 0x7f090014;
        public static final int switch_viewer_action = 0x7f090015;
        public static final int switch_viewer_prompt = 0x7f090016;
        public static final int text_air_missing_header = 0x7f090034;
        public static final int text_air_missing_text = 0x7f090035;
        public static final int text_dont_show_again = 0x7f090037;
        public static final int text_gamepreview_loading = 0x7f090031;
        public static final int text_gamepreview_loading_error = 0x7f090032;
        public static final int text_install_gamepreview_app = 0x7f090033;
        public static final int text_install_runtime = 0x7f09002f;
        public static final int text_runtime_on_external_storage = 0x7f090030;
        public static final int text_runtime_required = 0x7f09002e;
        public static final int title_adobe_air = 0x7f09002d;
        public static final int video_files = 0x7f09002a;
    }
    public static final class style {
        public static final int GvrDialogTheme = 0x7f0a0000;
        public static final int NoSystemUI = 0x7f0a0001;
        public static final int UiButton = 0x7f0a0002;
        public static final int VrActivityTheme = 0x7f0a0003;
        public static final int Theme_NoShadow = 0x7f0a0004;
    }
    public static final class xml {
        public static final int provider_paths = 0x7f050000;
    }
}
