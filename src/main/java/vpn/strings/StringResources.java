/*
 * Gives fixed int values names, one per text entry, so other code can use a name instead of a raw
 * number. The class has no methods and no mutable state. Every member is a static final int set
 * from a literal, which makes each one a compile-time constant. The Java compiler copies such
 * constants into every class that uses them, so any class that still reads an old value must be
 * recompiled before it sees a new one. The values are all different and rise strictly in the same
 * order as the names. Comparing the names by character code gives the same order as comparing the
 * values.
 */
package vpn.strings;

/**
 * The class is final and has only a private constructor, so it can't be subclassed or instantiated
 * from outside. Its constants are read statically, for example StringResources.connect, which
 * gives 2131820620 wherever it is compiled in.
 */
public final class StringResources {

    /**
     * This is the smallest value in the table, 2131820544. It is the only name that starts with an
     * uppercase letter. Uppercase letters have lower character codes than lowercase ones, so
     * putting it first still keeps name order and value order the same.
     */
    public static final int Update = 2131820544;
    /**
     * The abc_ run has 27 constants with consecutive values from 2131820545 to 2131820571. With
     * the constant above and abi_mismatch below, the first 29 values, 2131820544 to 2131820572,
     * have no gaps.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    public static final int abi_mismatch = 2131820572;
    /**
     * The values jump here from 2131820572 to 2131820576. From this point on, two neighbouring
     * constants can differ by more than one, so no value can be worked out by adding one to the
     * value above it.
     */
    public static final int allowed_vpn_apps_info = 2131820576;
    public static final int app_name = 2131820579;
    public static final int app_no_longer_exists = 2131820580;
    public static final int appbar_scrolling_view_behavior = 2131820581;
    public static final int auth_username = 2131820582;
    public static final int bottom_sheet_behavior = 2131820584;
    public static final int building_configration = 2131820589;
    public static final int built_by = 2131820590;
    public static final int cannotparsecert = 2131820593;
    public static final int character_counter_content_description = 2131820595;
    public static final int character_counter_overflowed_content_description = 2131820596;
    public static final int character_counter_pattern = 2131820597;
    public static final int chip_text = 2131820598;
    public static final int clear_text_end_icon_content_description = 2131820600;
    public static final int config_error_found = 2131820619;
    public static final int connect = 2131820620;
    public static final int connected = 2131820622;
    public static final int connecting = 2131820623;
    public static final int custom_route_format_error = 2131820627;
    public static final int debug_build = 2131820630;
    public static final int deprecated_tls_remote = 2131820632;
    public static final int disallowed_vpn_apps_info = 2131820636;
    public static final int dns_add_error = 2131820637;
    public static final int dns_server_info = 2131820638;
    public static final int down_fail = 2131820640;
    public static final int error = 2131820644;
    /**
     * By character code, '1' (49) sorts before '_' (95). So error1 (2131820645) falls between
     * error (2131820644) and error_icon_content_description (2131820646), and name order still
     * matches value order.
     */
    public static final int error1 = 2131820645;
    public static final int error_icon_content_description = 2131820646;
    public static final int error_rsa_sign = 2131820647;
    /**
     * This constant and its _completed partner have adjacent values, 2131820648 and 2131820649.
     * The same is true of the two getting_ pairs below. Nothing in the class links the members of
     * a pair, so the difference of one has no meaning by itself, and each value is reached only
     * through its own name.
     */
    public static final int establishing_vpn_connection = 2131820648;
    public static final int establishing_vpn_connection_completed = 2131820649;
    public static final int exposed_dropdown_menu_content_description = 2131820650;
    public static final int fab_transformation_scrim_behavior = 2131820651;
    public static final int fab_transformation_sheet_behavior = 2131820652;
    public static final int getproxy_error = 2131820667;
    public static final int getting_app_details = 2131820668;
    public static final int getting_app_details_completed = 2131820669;
    public static final int getting_connection_details = 2131820670;
    public static final int getting_connection_details_completed = 2131820671;
    public static final int help = 2131820678;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820680;
    public static final int icon_content_description = 2131820681;
    public static final int ignore_multicast_route = 2131820682;
    public static final int init_fail = 2131820684;
    public static final int initing = 2131820685;
    public static final int internet_is_not_available = 2131820686;
    public static final int ip_add_error = 2131820687;
    public static final int ip_looks_like_subnet = 2131820688;
    public static final int ip_not_cidr = 2131820689;
    public static final int ipv4_format_error = 2131820690;
    public static final int item_view_role_description = 2131820691;
    public static final int jelly_keystore_alphanumeric_bug = 2131820692;
    /**
     * Names are compared by character code, not ignoring case. 'C' (67) comes before 'c' (99), so
     * keyChainAccessError (2131820693) comes before keychain_access (2131820694).
     */
    public static final int keyChainAccessError = 2131820693;
    public static final int keychain_access = 2131820694;
    public static final int keychain_nocacert = 2131820695;
    public static final int last_openvpn_tun_config = 2131820696;
    public static final int latest_update = 2131820698;
    public static final int local_ip_info = 2131820699;
    public static final int material_slider_range_end = 2131820700;
    public static final int material_slider_range_start = 2131820701;
    public static final int minidump_generated = 2131820702;
    public static final int missing_ca_certificate = 2131820703;
    public static final int missing_certificates = 2131820704;
    public static final int missing_tlsauth = 2131820705;
    public static final int mobile_info = 2131820706;
    /**
     * The mtrl_ run has 35 constants with consecutive values from 2131820707 to 2131820741. Within
     * it, the names follow character-code order segment by segment. For example, a11y comes before
     * announce because '1' sorts before 'n'.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820707;
    public static final int mtrl_chip_close_icon_content_description = 2131820708;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820709;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820710;
    public static final int mtrl_picker_a11y_next_month = 2131820711;
    public static final int mtrl_picker_a11y_prev_month = 2131820712;
    public static final int mtrl_picker_announce_current_selection = 2131820713;
    public static final int mtrl_picker_cancel = 2131820714;
    public static final int mtrl_picker_confirm = 2131820715;
    public static final int mtrl_picker_date_header_selected = 2131820716;
    public static final int mtrl_picker_date_header_title = 2131820717;
    public static final int mtrl_picker_date_header_unselected = 2131820718;
    public static final int mtrl_picker_day_of_week_column_header = 2131820719;
    public static final int mtrl_picker_invalid_format = 2131820720;
    public static final int mtrl_picker_invalid_format_example = 2131820721;
    public static final int mtrl_picker_invalid_format_use = 2131820722;
    public static final int mtrl_picker_invalid_range = 2131820723;
    public static final int mtrl_picker_navigate_to_year_description = 2131820724;
    public static final int mtrl_picker_out_of_range = 2131820725;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820726;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820727;
    public static final int mtrl_picker_range_header_selected = 2131820728;
    public static final int mtrl_picker_range_header_title = 2131820729;
    public static final int mtrl_picker_range_header_unselected = 2131820730;
    public static final int mtrl_picker_save = 2131820731;
    public static final int mtrl_picker_text_input_date_hint = 2131820732;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820733;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820734;
    public static final int mtrl_picker_text_input_day_abbr = 2131820735;
    public static final int mtrl_picker_text_input_month_abbr = 2131820736;
    public static final int mtrl_picker_text_input_year_abbr = 2131820737;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820738;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820739;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820740;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820741;
    /**
     * After the mtrl_ run the table skips 2131820742. netstatus takes 2131820743, and the next two
     * gaps are smaller than the one before pkcs12_file_encryption_key.
     */
    public static final int netstatus = 2131820743;
    public static final int no_allowed_app = 2131820746;
    public static final int no_ca_cert_selected = 2131820747;
    public static final int no_error_found = 2131820750;
    public static final int no_keystore_cert_selected = 2131820751;
    public static final int no_vpn_support_image = 2131820753;
    public static final int not_show_more = 2131820754;
    public static final int notifcation_title = 2131820757;
    public static final int notifcation_title_notconnect = 2131820758;
    public static final int nought_alwayson_warning = 2131820759;
    public static final int official_build = 2131820760;
    public static final int opentun_no_ipaddr = 2131820770;
    public static final int password = 2131820771;
    public static final int password_toggle_content_description = 2131820772;
    public static final int path_password_eye = 2131820773;
    public static final int path_password_eye_mask_strike_through = 2131820774;
    public static final int path_password_eye_mask_visible = 2131820775;
    public static final int path_password_strike_through = 2131820776;
    public static final int permission_icon_app = 2131820777;
    public static final int permission_revoked = 2131820778;
    /**
     * This is the widest gap in the table. The value goes from 2131820778 for permission_revoked
     * to 2131820820 here, so the 41 values from 2131820779 to 2131820819 are not used by any
     * constant in this class.
     */
    public static final int pkcs12_file_encryption_key = 2131820820;
    public static final int please_wait = 2131820823;
    public static final int private_key_password = 2131820826;
    public static final int prompt = 2131820828;
    public static final int pw_request_dialog_prompt = 2131820830;
    public static final int pw_request_dialog_title = 2131820831;
    public static final int remote_no_server_selected = 2131820835;
    public static final int remote_trust = 2131820836;
    public static final int remote_warning = 2131820837;
    public static final int remove_vpn_query = 2131820838;
    public static final int reread_log = 2131820839;
    public static final int route_not_cidr = 2131820840;
    public static final int route_not_netip = 2131820841;
    public static final int route_rejected = 2131820842;
    public static final int routes_debug = 2131820843;
    public static final int routes_info_excl = 2131820844;
    public static final int routes_info_incl = 2131820845;
    public static final int save_password = 2131820853;
    public static final int screen_nopersistenttun = 2131820855;
    public static final int screenoff_pause = 2131820856;
    public static final int search_menu_title = 2131820857;
    public static final int service_restarted = 2131820861;
    public static final int session_ipv4string = 2131820862;
    public static final int session_ipv6string = 2131820863;
    public static final int shortcut_profile_notfound = 2131820865;
    public static final int show_password = 2131820866;
    /**
     * The state_ run has 22 constants with consecutive values from 2131820891 to 2131820912. They
     * are constant expressions, so they can be used as case labels in a switch. Because no two are
     * equal, such a switch can list all of them without any duplicate labels.
     */
    public static final int state_add_routes = 2131820891;
    public static final int state_assign_ip = 2131820892;
    public static final int state_auth = 2131820893;
    public static final int state_auth_failed = 2131820894;
    public static final int state_connected = 2131820895;
    public static final int state_connecting = 2131820896;
    public static final int state_disconnected = 2131820897;
    public static final int state_exiting = 2131820898;
    public static final int state_get_config = 2131820899;
    public static final int state_nonetwork = 2131820900;
    public static final int state_noprocess = 2131820901;
    public static final int state_reconnecting = 2131820902;
    public static final int state_resolve = 2131820903;
    public static final int state_screenoff = 2131820904;
    public static final int state_tcp_connect = 2131820905;
    public static final int state_user_vpn_password = 2131820906;
    public static final int state_user_vpn_password_cancelled = 2131820907;
    public static final int state_user_vpn_permission = 2131820908;
    public static final int state_user_vpn_permission_cancelled = 2131820909;
    public static final int state_userpause = 2131820910;
    public static final int state_wait = 2131820911;
    public static final int state_waitconnectretry = 2131820912;
    /**
     * status_bar_notification_info_overflow and statusline_bytecount come after every state_ name.
     * This is because 'e' sorts before 'u' after "stat", and "status_" sorts before "statusl"
     * because '_' (95) comes before 'l' (108).
     */
    public static final int status_bar_notification_info_overflow = 2131820914;
    public static final int statusline_bytecount = 2131820915;
    public static final int tun_error_helpful = 2131820925;
    public static final int tun_open_error = 2131820926;
    public static final int unhandled_exception = 2131820934;
    public static final int unhandled_exception_context = 2131820935;
    public static final int unknown_state = 2131820936;
    public static final int using_proxy = 2131820941;
    public static final int vpn_launch_title = 2131820945;
    public static final int warn_no_dns = 2131820946;
    /**
     * This is the largest value, 2131820947. The 208 constants here spread their distinct values
     * over the 404 numbers from 2131820544 to 2131820947, so about half of that range has no name
     * in this class.
     */
    public static final int your_app_version = 2131820947;

    /**
     * This is the only constructor, and it is empty and private. Code outside the class can't
     * create a StringResources object, so the constants are the only way in.
     */
    private StringResources() {}
}
