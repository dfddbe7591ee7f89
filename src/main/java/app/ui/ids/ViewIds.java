/*
 * Holds the integer ids of views as named constants. Each value is fixed, and code looks views up
 * by these names rather than by the numbers. The class is final with a private constructor, so it
 * only serves as a namespace for its static fields. Three fields get their values in the static
 * initializer instead of on their own lines, which changes how Java treats them.
 */
package app.ui.ids;

/**
 * Values increase strictly from one field to the next in declaration order, so no two fields share
 * an id. A new entry needs a value that no other field already uses.
 */
public final class ViewIds {
    /**
     * Fields with an inline constant value are compile-time constants. The compiler copies them
     * into the classes that use them, and they can serve as switch case labels.
     */
    public static final int action0 = 0x7f09003f;
    public static final int action_bar = 0x7f090040;
    public static final int action_bar_activity_content = 0x7f090041;
    public static final int action_bar_container = 0x7f090042;
    public static final int action_bar_root = 0x7f090043;
    public static final int action_bar_spinner = 0x7f090044;
    public static final int action_bar_subtitle = 0x7f090045;
    public static final int action_bar_title = 0x7f090046;
    public static final int action_context_bar = 0x7f090048;
    public static final int action_divider = 0x7f090049;
    public static final int action_menu_divider = 0x7f09004b;
    public static final int action_menu_presenter = 0x7f09004c;
    public static final int action_mode_bar = 0x7f09004d;
    public static final int action_mode_bar_stub = 0x7f09004e;
    public static final int action_mode_close_button = 0x7f09004f;
    public static final int activity_chooser_view_content = 0x7f090052;
    public static final int alertTitle = 0x7f090059;
    public static final int always = 0x7f09005b;
    public static final int beginning = 0x7f09005f;
    public static final int buttonPanel = 0x7f09006f;
    public static final int cancel_action = 0x7f090072;
    public static final int checkbox = 0x7f09007b;
    public static final int chronometer = 0x7f090082;
    public static final int collapseActionView = 0x7f090087;
    public static final int contentPanel = 0x7f09008c;
    public static final int custom = 0x7f09008e;
    public static final int customPanel = 0x7f09008f;
    public static final int decor_content_parent = 0x7f090093;
    public static final int default_activity_button = 0x7f090094;
    public static final int disableHome = 0x7f09009d;
    public static final int edit_query = 0x7f0900a0;
    public static final int end = 0x7f0900a2;
    public static final int end_padder = 0x7f0900a3;
    public static final int expand_activities_button = 0x7f0900a7;
    public static final int expanded_menu = 0x7f0900a8;
    public static final int home = 0x7f0900bd;
    public static final int homeAsUp = 0x7f0900be;
    public static final int icon = 0x7f0900c0;
    public static final int ifRoom = 0x7f0900c6;
    public static final int image = 0x7f0900c7;
    public static final int info = 0x7f0900cd;
    public static final int line1 = 0x7f0900f2;
    public static final int line3 = 0x7f0900f3;
    public static final int listMode = 0x7f0900f4;
    public static final int list_item = 0x7f0900f5;
    /**
     * A blank final that is assigned in the static block, so it is not a compile-time constant. It
     * is read from this class when the program runs, and it cannot be a switch case label.
     */
    public static final int llProgress;
    public static final int media_actions = 0x7f090111;
    public static final int middle = 0x7f090115;
    public static final int multiply = 0x7f090133;
    public static final int never = 0x7f090141;
    public static final int none = 0x7f090143;
    public static final int normal = 0x7f090144;
    public static final int parentPanel = 0x7f09014e;
    /**
     * Blank final with the same treatment as llProgress. Its name is used exactly as spelled here,
     * so callers must spell it the same way.
     */
    public static final int progreeTextView;
    public static final int progress_circular = 0x7f090165;
    public static final int progress_horizontal = 0x7f090166;
    public static final int radio = 0x7f090168;
    /**
     * Blank final with the same treatment as llProgress, assigned in the static block.
     */
    public static final int rotateloading;
    public static final int screen = 0x7f090189;
    public static final int scrollIndicatorDown = 0x7f09018b;
    public static final int scrollIndicatorUp = 0x7f09018c;
    public static final int scrollView = 0x7f09018d;
    public static final int search_badge = 0x7f09018f;
    public static final int search_bar = 0x7f090190;
    public static final int search_button = 0x7f090191;
    public static final int search_close_btn = 0x7f090192;
    public static final int search_edit_frame = 0x7f090193;
    public static final int search_go_btn = 0x7f090194;
    public static final int search_mag_icon = 0x7f090195;
    public static final int search_plate = 0x7f090196;
    public static final int search_src_text = 0x7f090197;
    public static final int search_voice_btn = 0x7f090198;
    public static final int select_dialog_listview = 0x7f09019a;
    public static final int shortcut = 0x7f09019c;
    public static final int showCustom = 0x7f09019d;
    public static final int showHome = 0x7f09019e;
    public static final int showTitle = 0x7f09019f;
    public static final int spacer = 0x7f0901a8;
    public static final int split_action_bar = 0x7f0901a9;
    public static final int src_atop = 0x7f0901ac;
    public static final int src_in = 0x7f0901ad;
    public static final int src_over = 0x7f0901ae;
    public static final int status_bar_latest_event_content = 0x7f0901b9;
    public static final int submit_area = 0x7f0901bc;
    public static final int tabMode = 0x7f0901bd;
    public static final int text = 0x7f0901cd;
    public static final int text2 = 0x7f0901ce;
    public static final int textSpacerNoButtons = 0x7f0901d0;
    public static final int time = 0x7f0901dd;
    public static final int title = 0x7f0901de;
    public static final int title_template = 0x7f0901e0;
    public static final int topPanel = 0x7f0901e4;
    public static final int up = 0x7f090222;
    public static final int useLogo = 0x7f090223;
    public static final int withText = 0x7f09022c;
    public static final int wrap_content = 0x7f09022f;

    static {
        // Each blank final must be assigned exactly once before class initialization ends, or the
        // class will not compile. The three values keep the ascending order of the fields around
        // them.
        llProgress = 0x7f0900f7;
        progreeTextView = 0x7f090164;
        rotateloading = 0x7f09017d;
    }

    /**
     * Private so that nothing can create an instance. All members are static.
     */
    private ViewIds() {
    }
}
