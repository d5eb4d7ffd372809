package com.huawei.agconnect.crash;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int emui_color_gray_1 = 0x7f060057;
        public static final int emui_color_gray_10 = 0x7f060058;
        public static final int emui_color_gray_7 = 0x7f060059;
        public static final int upsdk_blue_text_007dff = 0x7f0600b4;
        public static final int upsdk_category_button_select_pressed = 0x7f0600b5;
        public static final int upsdk_color_gray_1 = 0x7f0600b6;
        public static final int upsdk_color_gray_10 = 0x7f0600b7;
        public static final int upsdk_color_gray_7 = 0x7f0600b8;
        public static final int upsdk_white = 0x7f0600b9;
    }

    public static final class dimen {
        private dimen() {}

        public static final int upsdk_margin_l = 0x7f070141;
        public static final int upsdk_margin_m = 0x7f070142;
        public static final int upsdk_margin_xs = 0x7f070143;
        public static final int upsdk_master_body_2 = 0x7f070144;
        public static final int upsdk_master_subtitle = 0x7f070145;
    }

    public static final class drawable {
        private drawable() {}

        public static final int upsdk_btn_emphasis_normal_layer = 0x7f080145;
        public static final int upsdk_cancel_bg = 0x7f080146;
        public static final int upsdk_cancel_normal = 0x7f080147;
        public static final int upsdk_cancel_pressed_bg = 0x7f080148;
        public static final int upsdk_third_download_bg = 0x7f080149;
        public static final int upsdk_update_all_button = 0x7f08014a;
    }

    public static final class id {
        private id() {}

        public static final int action = 0x7f090044;
        public static final int allsize_textview = 0x7f09006f;
        public static final int appsize_textview = 0x7f090076;
        public static final int cancel_bg = 0x7f0900d4;
        public static final int cancel_imageview = 0x7f0900d5;
        public static final int content_layout = 0x7f0900fc;
        public static final int content_textview = 0x7f0900fd;
        public static final int divider = 0x7f090119;
        public static final int download_info_progress = 0x7f09011a;
        public static final int enable_service_text = 0x7f090130;
        public static final int hms_message_text = 0x7f09015e;
        public static final int hms_progress_bar = 0x7f09015f;
        public static final int hms_progress_text = 0x7f090160;
        public static final int name_layout = 0x7f0901de;
        public static final int name_textview = 0x7f0901df;
        public static final int scroll_layout = 0x7f090234;
        public static final int size_layout = 0x7f09024f;
        public static final int third_app_dl_progress_text = 0x7f090299;
        public static final int third_app_dl_progressbar = 0x7f09029a;
        public static final int third_app_warn_text = 0x7f09029b;
        public static final int version_layout = 0x7f0902da;
        public static final int version_textview = 0x7f0902db;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_endisable_service = 0x7f0c0021;
        public static final int hms_download_progress = 0x7f0c004d;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0c0094;
        public static final int upsdk_ota_update_view = 0x7f0c0095;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f100039;
        public static final int hms_abort = 0x7f100085;
        public static final int hms_abort_message = 0x7f100086;
        public static final int hms_base_google = 0x7f100087;
        public static final int hms_base_vmall = 0x7f100088;
        public static final int hms_bindfaildlg_message = 0x7f100089;
        public static final int hms_bindfaildlg_title = 0x7f10008a;
        public static final int hms_cancel = 0x7f10008b;
        public static final int hms_check_failure = 0x7f10008c;
        public static final int hms_check_no_update = 0x7f10008d;
        public static final int hms_checking = 0x7f10008e;
        public static final int hms_confirm = 0x7f10008f;
        public static final int hms_download_failure = 0x7f100090;
        public static final int hms_download_no_space = 0x7f100091;
        public static final int hms_download_retry = 0x7f100092;
        public static final int hms_downloading = 0x7f100093;
        public static final int hms_downloading_loading = 0x7f100094;
        public static final int hms_downloading_new = 0x7f100095;
        public static final int hms_gamebox_name = 0x7f100096;
        public static final int hms_install = 0x7f100097;
        public static final int hms_install_message = 0x7f100098;
        public static final int hms_retry = 0x7f100099;
        public static final int hms_update = 0x7f10009a;
        public static final int hms_update_continue = 0x7f10009b;
        public static final int hms_update_message = 0x7f10009c;
        public static final int hms_update_message_new = 0x7f10009d;
        public static final int hms_update_nettype = 0x7f10009e;
        public static final int hms_update_title = 0x7f10009f;
        public static final int push_cat_body = 0x7f1000d5;
        public static final int push_cat_head = 0x7f1000d6;
        public static final int upsdk_app_dl_installing = 0x7f10012e;
        public static final int upsdk_app_download_info_new = 0x7f10012f;
        public static final int upsdk_app_size = 0x7f100130;
        public static final int upsdk_app_version = 0x7f100131;
        public static final int upsdk_cancel = 0x7f100132;
        public static final int upsdk_checking_update_prompt = 0x7f100133;
        public static final int upsdk_choice_update = 0x7f100134;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f100135;
        public static final int upsdk_detail = 0x7f100136;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f100137;
        public static final int upsdk_install = 0x7f100138;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f100139;
        public static final int upsdk_ota_app_name = 0x7f10013a;
        public static final int upsdk_ota_cancel = 0x7f10013b;
        public static final int upsdk_ota_force_cancel_new = 0x7f10013c;
        public static final int upsdk_ota_notify_updatebtn = 0x7f10013d;
        public static final int upsdk_ota_title = 0x7f10013e;
        public static final int upsdk_storage_utils = 0x7f10013f;
        public static final int upsdk_store_url = 0x7f100140;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f100141;
        public static final int upsdk_third_app_dl_install_failed = 0x7f100142;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f100143;
        public static final int upsdk_update_check_no_new_version = 0x7f100144;
        public static final int upsdk_updating = 0x7f100145;
    }

    public static final class style {
        private style() {}

        public static final int upsdkDlDialog = 0x7f11023b;
    }
}
