package in.srain.cube.views.ptr;

public final class R {
    public static final class array {
        public static final int cube_photo_pick_options = 2131296256;
    }
    public static final class attr {
        public static final int dot_radius = 2130771977;
        public static final int dot_selected_color = 2130771980;
        public static final int dot_span = 2130771978;
        public static final int dot_unselected_color = 2130771979;
        public static final int more_action_dot_color = 2130771983;
        public static final int more_action_dot_radius = 2130771981;
        public static final int more_action_dot_span = 2130771982;
        public static final int ptr_content = 2130771969;
        public static final int ptr_duration_to_close = 2130771972;
        public static final int ptr_duration_to_close_header = 2130771973;
        public static final int ptr_header = 2130771968;
        public static final int ptr_keep_header_when_refresh = 2130771975;
        public static final int ptr_pull_to_fresh = 2130771974;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130771971;
        public static final int ptr_resistance = 2130771970;
        public static final int ptr_rotate_ani_time = 2130771976;
        public static final int scrollheaderframe_conent_container = 2130771985;
        public static final int scrollheaderframe_disable = 2130771987;
        public static final int scrollheaderframe_footer = 2130771986;
        public static final int scrollheaderframe_header = 2130771984;
        public static final int slider_banner_indicator = 2130771988;
        public static final int slider_banner_pager = 2130771989;
        public static final int slider_banner_time_interval = 2130771990;
    }
    public static final class color {
        public static final int card_background = 2131361792;
        public static final int card_shadow = 2131361793;
        public static final int cube_holo_blue_bright = 2131361794;
        public static final int cube_holo_blue_dark = 2131361795;
        public static final int cube_holo_blue_light = 2131361796;
        public static final int cube_holo_green_dark = 2131361797;
        public static final int cube_holo_green_light = 2131361798;
        public static final int cube_holo_orange_dark = 2131361799;
        public static final int cube_holo_orange_light = 2131361800;
        public static final int cube_holo_purple = 2131361801;
        public static final int cube_holo_red_dark = 2131361802;
        public static final int cube_holo_red_light = 2131361803;
        public static final int cube_mints_333333 = 2131361804;
        public static final int cube_mints_4d90fe = 2131361805;
        public static final int cube_mints_666666 = 2131361806;
        public static final int cube_mints_999999 = 2131361807;
        public static final int cube_mints_app_base_background = 2131361808;
        public static final int cube_mints_base_font_color = 2131361809;
        public static final int cube_mints_black = 2131361810;
        public static final int cube_mints_cccccc = 2131361811;
        public static final int cube_mints_f1f1f1 = 2131361812;
        public static final int cube_mints_main_color = 2131361813;
        public static final int cube_mints_white = 2131361814;
        public static final int lite_blue = 2131361815;
        public static final int window_background = 2131361816;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427328;
        public static final int activity_vertical_margin = 2131427329;
        public static final int cube_mints_content_view_padding = 2131427330;
        public static final int cube_mints_header_height = 2131427331;
    }
    public static final class drawable {
        public static final int cube_dialog_button = 2130837617;
        public static final int cube_material_card = 2130837618;
        public static final int cube_material_card_nos = 2130837619;
        public static final int cube_material_card_nos_pressed = 2130837620;
        public static final int cube_material_dialog_window = 2130837621;
        public static final int cube_mints_icon_top_back = 2130837622;
        public static final int cube_mints_update_progressbar = 2130837623;
        public static final int ic_launcher = 2130837652;
        public static final int ptr_rotate_arrow = 2130837750;
    }
    public static final class id {
        public static final int cube_dialog_bottom = 2131558566;
        public static final int cube_dialog_content_container = 2131558562;
        public static final int cube_dialog_message = 2131558565;
        public static final int cube_dialog_title = 2131558563;
        public static final int cube_mints_base_block_menu_item_title = 2131558567;
        public static final int cube_mints_base_list_menu_item_title = 2131558576;
        public static final int cube_mints_content_frame_content = 2131558569;
        public static final int cube_mints_content_frame_title_header = 2131558568;
        public static final int cube_views_load_more_default_footer_text_view = 2131558586;
        public static final int fragment_block_menu_block_list = 2131558570;
        public static final int iv_title_bar_left = 2131558572;
        public static final int ly_title_bar_center = 2131558573;
        public static final int ly_title_bar_left = 2131558571;
        public static final int ly_title_bar_right = 2131558575;
        public static final int material_background = 2131558561;
        public static final int message_content_view = 2131558564;
        public static final int ptr_classic_header_rotate_view = 2131558584;
        public static final int ptr_classic_header_rotate_view_header_last_update = 2131558583;
        public static final int ptr_classic_header_rotate_view_header_text = 2131558581;
        public static final int ptr_classic_header_rotate_view_header_title = 2131558582;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131558585;
        public static final int tv_title_bar_title = 2131558574;
        public static final int update_notification_icon = 2131558578;
        public static final int update_notification_layout = 2131558577;
        public static final int update_notification_progress = 2131558580;
        public static final int update_notification_text = 2131558579;
    }
    public static final class layout {
        public static final int cube_material_dialog = 2130903124;
        public static final int cube_mints_base_block_menu_item = 2130903125;
        public static final int cube_mints_base_content_frame_with_title_header = 2130903126;
        public static final int cube_mints_base_fragment_block_menu = 2130903127;
        public static final int cube_mints_base_header_bar_title = 2130903128;
        public static final int cube_mints_base_list_menu_item = 2130903129;
        public static final int cube_mints_update_notify = 2130903130;
        public static final int cube_ptr_classic_default_header = 2130903131;
        public static final int cube_ptr_simple_loading = 2130903132;
        public static final int cube_views_load_more_default_footer = 2130903133;
    }
    public static final class string {
        public static final int action_settings = 2131165203;
        public static final int app_name = 2131165204;
        public static final int cube_mints_exit_tip = 2131165193;
        public static final int cube_photo_can_not_open_album = 2131165194;
        public static final int cube_photo_can_not_use_camera = 2131165195;
        public static final int cube_photo_no_camera = 2131165196;
        public static final int cube_photo_no_enough_space = 2131165197;
        public static final int cube_ptr_hours_ago = 2131165192;
        public static final int cube_ptr_last_update = 2131165189;
        public static final int cube_ptr_minutes_ago = 2131165191;
        public static final int cube_ptr_pull_down = 2131165184;
        public static final int cube_ptr_pull_down_to_refresh = 2131165185;
        public static final int cube_ptr_refresh_complete = 2131165188;
        public static final int cube_ptr_refreshing = 2131165187;
        public static final int cube_ptr_release_to_refresh = 2131165186;
        public static final int cube_ptr_seconds_ago = 2131165190;
        public static final int cube_views_load_more_click_to_load_more = 2131165198;
        public static final int cube_views_load_more_error = 2131165199;
        public static final int cube_views_load_more_loaded_empty = 2131165200;
        public static final int cube_views_load_more_loaded_no_more = 2131165201;
        public static final int cube_views_load_more_loading = 2131165202;
        public static final int hello_world = 2131165205;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int CubeTheme_NoBackground = 2131230722;
        public static final int CubeTheme_NoTitleFullScreen = 2131230723;
        public static final int CubeTheme_NoWindowAniAndNoTitle = 2131230724;
        public static final int cube_material_dialog_content = 2131230725;
    }
    public static final class styleable {
        public static final int[] DotView = {2130771977, 2130771978, 2130771979, 2130771980};
        public static final int DotView_dot_radius = 0;
        public static final int DotView_dot_selected_color = 3;
        public static final int DotView_dot_span = 1;
        public static final int DotView_dot_unselected_color = 2;
        public static final int[] MoreActionView = {2130771981, 2130771982, 2130771983};
        public static final int MoreActionView_more_action_dot_color = 2;
        public static final int MoreActionView_more_action_dot_radius = 0;
        public static final int MoreActionView_more_action_dot_span = 1;
        public static final int[] PtrClassicHeader = {2130771976};
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int[] PtrFrameLayout = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        public static final int[] ScrollHeaderFrame = {2130771984, 2130771985, 2130771986, 2130771987};
        public static final int ScrollHeaderFrame_scrollheaderframe_conent_container = 1;
        public static final int ScrollHeaderFrame_scrollheaderframe_disable = 3;
        public static final int ScrollHeaderFrame_scrollheaderframe_footer = 2;
        public static final int ScrollHeaderFrame_scrollheaderframe_header = 0;
        public static final int[] SliderBanner = {2130771988, 2130771989, 2130771990};
        public static final int SliderBanner_slider_banner_indicator = 0;
        public static final int SliderBanner_slider_banner_pager = 1;
        public static final int SliderBanner_slider_banner_time_interval = 2;
    }
}
