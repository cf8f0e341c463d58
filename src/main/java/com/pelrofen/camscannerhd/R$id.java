/*
 * Holds the int resource IDs that the app's layouts and code share, one public static final field
 * per identifier. A layout names a view by identifier, and Java code passes the matching field
 * from here to Android calls such as View.findViewById, or compares it with View.getId() or a menu
 * item's ID in click and selection handlers. The class keeps no mutable state and needs no set-up
 * or call order; reading a field is its only use. The values have to agree with the compiled
 * resource table packaged with the app, so a hand-edited number would point lookups at a different
 * view or at none.
 */
package com.pelrofen.camscannerhd;

/**
 * Declares no constructor and no methods, so Java supplies a default public constructor; an
 * instance would carry no state, and callers read the fields through the class name as R$id.name.
 * Every field is a compile-time constant, so javac copies its literal value into each class that
 * reads it. After a value changes here, any class compiled against the old value keeps comparing
 * against the old number until it is rebuilt too.
 */
public final class R$id {
    /**
     * These four IDs are not in the order their names might suggest. torch is 2131296571, auto
     * 2131296572, on 2131296573 and off 2131296575, while ImageView02 sits in the gap at
     * 2131296574. Code that walks from one option to the next by adding 1 would reach ImageView02
     * after on, not off, so each option has to be looked up by its own field.
     */
    public static final int CheckedTextView_auto = 2131296572;
    public static final int CheckedTextView_off = 2131296575;
    public static final int CheckedTextView_on = 2131296573;
    public static final int CheckedTextView_torch = 2131296571;
    /**
     * ImageView00, ImageView01 and ImageView02 are 2131296567, 2131296569 and 2131296574. The
     * orientation IDs orientation_auto 2131296566, orientation_landscape 2131296568 and
     * orientation_portrait 2131296570 fill the gaps between them. The numeric suffix in these
     * names does not give a fixed spacing that index arithmetic could rely on.
     */
    public static final int ImageView00 = 2131296567;
    public static final int ImageView01 = 2131296569;
    public static final int ImageView02 = 2131296574;
    /**
     * LinearLayout01 (2131296330), linearLayout1 (2131296801) and linearLayout (2131297006) differ
     * only in case or suffix, but they are three separate constants with three different values.
     * Java names are case-sensitive, so findViewById(R$id.LinearLayout01) finds only a view whose
     * layout uses that exact identifier and returns nothing for one tagged linearLayout1.
     */
    public static final int LinearLayout01 = 2131296330;
    public static final int LinearLayout02 = 2131296340;
    public static final int LinearLayout_top_statusbar = 2131296900;
    /**
     * Layout is 2131296716, directly below step1 at 2131296717. It is the only name in this class
     * that is exactly the single capitalised word Layout, and it is distinct from the numbered
     * layout1 to layout5 fields further down.
     */
    public static final int Layout = 2131296716;
    public static final int RelativeLayout01 = 2131296561;
    /**
     * ScrollView01 (2131296329), scrollView (2131296508) and scrollView1 (2131296755) are three
     * distinct IDs. A lookup with the wrong one of them returns a different view, or no view,
     * without any compile error, because every one of them is a valid int.
     */
    public static final int ScrollView01 = 2131296329;
    /**
     * TextView03 holds 2131296386. It has no TextView01 or TextView02 sibling here, and it differs
     * from textView (2131297007), textView1 (2131296488) and textView_title (2131296604), so the
     * digits in its name give no position or count.
     */
    public static final int TextView03 = 2131296386;
    public static final int ac_desc = 2131296767;
    public static final int ac_input = 2131296768;
    public static final int account_basic = 2131296341;
    public static final int account_box_btn = 2131296366;
    public static final int account_desc = 2131296343;
    public static final int account_dropbox_btn = 2131296374;
    public static final int account_evernote_btn = 2131296380;
    public static final int account_gdoc_btn = 2131296370;
    public static final int account_info = 2131296342;
    public static final int account_list = 2131296358;
    public static final int account_premium = 2131296350;
    public static final int account_scanner_btn = 2131296362;
    public static final int account_skdrive_btn = 2131296384;
    /**
     * The action bar IDs form a near-contiguous run: action_bar_root 2131296295,
     * action_bar_container 2131296296, action_bar 2131296297, action_context_bar 2131296298,
     * split_action_bar 2131296299, action_bar_overlay_layout 2131296300 and top_action_bar
     * 2131296301. Handlers that compare against them still need the exact field, because the
     * spacing is set by the resource build, not by these names.
     */
    public static final int action_bar = 2131296297;
    public static final int action_bar_activity_content = 2131296280;
    public static final int action_bar_container = 2131296296;
    public static final int action_bar_doc = 2131296527;
    public static final int action_bar_overlay_layout = 2131296300;
    public static final int action_bar_root = 2131296295;
    public static final int action_bar_subtitle = 2131296304;
    public static final int action_bar_title = 2131296303;
    public static final int action_context_bar = 2131296298;
    public static final int action_menu_divider = 2131296281;
    public static final int action_menu_presenter = 2131296282;
    public static final int action_mode_close_button = 2131296305;
    public static final int activate_btn = 2131296595;
    public static final int activity_chooser_view_content = 2131296306;
    public static final int ad_layout = 2131296455;
    public static final int adView = 2131296501;
    public static final int adViewContainer = 2131296696;
    public static final int add_ink_btn = 2131296890;
    public static final int add_new_pdf_size = 2131296648;
    public static final int alipay_buy = 2131296690;
    /**
     * The smallest values in this class run without gaps from none at 2131296256 up through home
     * at 2131296279. For example, never is 2131296269, ifRoom 2131296270, always 2131296271 and
     * withText 2131296272. Each is still an ordinary int constant, so it is compared by value like
     * any other field.
     */
    public static final int always = 2131296271;
    public static final int app_copy_right = 2131296333;
    public static final int app_name = 2131296331;
    public static final int app_version = 2131296332;
    public static final int appLayout = 2131296781;
    public static final int b_high = 2131296927;
    public static final int bar_ocr_bottom = 2131296876;
    public static final int baseline = 2131296347;
    public static final int beginning = 2131296276;
    public static final int benefitWebView = 2131296524;
    public static final int benefit_hint = 2131296819;
    public static final int benifitProgressBar = 2131296525;
    public static final int body = 2131296942;
    public static final int bottom_bar = 2131296754;
    public static final int bottom_buttons = 2131296741;
    public static final int bottom_panel = 2131296512;
    public static final int box_new_pwd = 2131296588;
    public static final int box_old_pwd = 2131296587;
    public static final int box_username = 2131296365;
    public static final int btnPayVersion = 2131296953;
    public static final int btnPremium = 2131296950;
    public static final int btn_actionbar_done = 2131296399;
    public static final int btn_actionbar_menu = 2131296426;
    public static final int btn_addcolla_email_invite = 2131296483;
    public static final int btn_addcolla_phone_invite = 2131296487;
    /**
     * The purchase IDs alternate between text and button. tv_buy_1 2131296666, btn_buy_1
     * 2131296667, tv_buy_2 2131296668, btn_buy_2 2131296669, tv_buy_10 2131296670, btn_buy_10
     * 2131296671. A click handler that switches on View.getId() needs a case for each btn_ field.
     * Because they are compile-time constants they are valid case labels, and javac rejects a
     * switch in which two labels have the same value.
     */
    public static final int btn_buy_1 = 2131296667;
    public static final int btn_buy_10 = 2131296671;
    public static final int btn_buy_2 = 2131296669;
    public static final int btn_collaboratorlist_resend = 2131296797;
    public static final int btn_comment_item_resend = 2131296800;
    public static final int btn_confirm = 2131296590;
    public static final int btn_fax_send = 2131297019;
    public static final int btn_find_pwd = 2131296815;
    public static final int btn_goto_login = 2131296593;
    public static final int btn_halfpack_left = 2131296881;
    public static final int btn_halfpack_right = 2131296883;
    public static final int btn_manual = 2131296684;
    public static final int btn_note = 2131296401;
    public static final int btn_ocr_save = 2131296877;
    public static final int btn_ocr_share = 2131296878;
    public static final int btn_onlin = 2131296683;
    public static final int btn_prepaid = 2131297020;
    public static final int btn_register = 2131297022;
    public static final int btn_repoter_developer = 2131296687;
    public static final int btn_share = 2131296402;
    public static final int btn_sort_order = 2131296858;
    public static final int btn_success = 2131296957;
    public static final int btn_switch_mode = 2131296857;
    public static final int btn_tag_item = 2131296871;
    public static final int btn_view_pdf = 2131296398;
    public static final int buttomlayout = 2131296830;
    public static final int button_add = 2131296388;
    public static final int button_bar = 2131296502;
    public static final int button_done = 2131296603;
    public static final int button_printing = 2131296939;
    public static final int button_refresh = 2131296938;
    public static final int button_share = 2131296439;
    public static final int buttons_dm = 2131296416;
    public static final int buttons_mm = 2131296410;
    public static final int buy = 2131296948;
    public static final int c_high = 2131296925;
    public static final int camcardLite = 2131296461;
    public static final int camcardLiteCN = 2131296462;
    public static final int camdictLite = 2131296463;
    public static final int camera_btn_hint = 2131296866;
    public static final int camscannerLite = 2131296460;
    public static final int camscannerNAKA = 2131296464;
    public static final int cancel_task = 2131296293;
    public static final int capture_btn_cancel = 2131296563;
    public static final int capture_btn_done = 2131296565;
    public static final int capture_btn_multi_done = 2131296581;
    public static final int capture_btn_retake = 2131296564;
    /**
     * cb_dlg_first is 2131296629, next to txt_dlg_msg at 2131296628. The two are separate IDs, so
     * a dialog layout that holds both can fetch each independently with findViewById.
     */
    public static final int cb_dlg_first = 2131296629;
    public static final int checkBox_show_pwd = 2131296589;
    public static final int check_attach_log = 2131296622;
    public static final int check_contracts_link = 2131296968;
    public static final int check_email_btn = 2131296592;
    public static final int check_state_resend_hint = 2131296596;
    public static final int check_state_title = 2131296594;
    public static final int checkbox = 2131296314;
    public static final int clean = 2131296292;
    public static final int clickRemove = 2131296285;
    public static final int collaborate_mark = 2131296645;
    public static final int collaborate_mark_grid = 2131296635;
    public static final int collaborator_detail = 2131296826;
    public static final int collaborator_empty_view = 2131296824;
    public static final int collaborator_title = 2131296825;
    public static final int collapseActionView = 2131296273;
    /**
     * colorListView (2131297079) sits next to color_list_item_parent (2131297076) and
     * color_list_item_content (2131297077), with container at 2131297078 between them. The list ID
     * and the item IDs are distinct, so a lookup for an item part has to run on the row view, not
     * on the list.
     */
    public static final int colorListView = 2131297079;
    public static final int color_list_item_content = 2131297077;
    public static final int color_list_item_parent = 2131297076;
    public static final int comfirm_bar = 2131296403;
    public static final int company_name = 2131297082;
    public static final int confirm_panel = 2131296562;
    public static final int container = 2131297078;
    public static final int contentLinearLayout = 2131296518;
    public static final int content_panel = 2131296507;
    public static final int contrast = 2131296923;
    public static final int country_code = 2131296600;
    /**
     * currentAdUrl is 2131296474, updateAdUrl 2131296475 and showAd 2131296476, while currentUrl
     * is 2131296458, away from that run. The similar names do not mean adjacent values, so code
     * must use the exact field for each.
     */
    public static final int currentAdUrl = 2131296474;
    public static final int currentUrl = 2131296458;
    public static final int custom_panel = 2131296511;
    public static final int d_high = 2131296929;
    /**
     * dbListView holds 2131296614, one below webview at 2131296615. It is a plain constant with no
     * link to the list's contents, and an adapter bound to the view found through it is set up in
     * the calling code.
     */
    public static final int dbListView = 2131296614;
    public static final int dcheckbox = 2131296633;
    public static final int default_activity_button = 2131296309;
    public static final int default_item = 2131296294;
    public static final int deleteImageView = 2131296391;
    public static final int description = 2131296654;
    public static final int device = 2131296387;
    /**
     * dialog (2131296274) and dropdown (2131296275) are adjacent members of the low run that
     * starts at none. Like every field, they can be compared with == against a view's ID.
     */
    public static final int dialog = 2131296274;
    public static final int dicon = 2131296630;
    public static final int disableHome = 2131296268;
    public static final int divider = 2131296506;
    public static final int divider_1 = 2131296513;
    public static final int divider_2 = 2131296514;
    public static final int dlock = 2131296631;
    public static final int doc_assist_btn = 2131296395;
    public static final int doc_camera_btn = 2131296394;
    public static final int doc_comment_btn = 2131296396;
    public static final int doc_edit_btn = 2131296392;
    public static final int doc_gridview = 2131296827;
    public static final int doc_info = 2131296445;
    public static final int doc_list = 2131296872;
    public static final int doc_listview = 2131296828;
    public static final int doc_more_app = 2131296415;
    public static final int doc_more_menu_btn = 2131296393;
    /**
     * The multi-select IDs climb one by one: doc_multi_share 2131296417, doc_multi_lock_parent
     * 2131296418, doc_multi_lock 2131296419, doc_multi_merge_parent 2131296420, doc_multi_merge
     * 2131296421, doc_multi_tag_parent 2131296422, doc_multi_tag 2131296423, doc_multi_delete
     * 2131296424, doc_multi_done 2131296425. Each _parent ID is its own value, one below its
     * child, so a click registered on the parent reports the parent's value, not the child's.
     */
    public static final int doc_multi_delete = 2131296424;
    public static final int doc_multi_done = 2131296425;
    public static final int doc_multi_lock = 2131296419;
    public static final int doc_multi_lock_parent = 2131296418;
    public static final int doc_multi_merge = 2131296421;
    public static final int doc_multi_merge_parent = 2131296420;
    public static final int doc_multi_select = 2131296859;
    public static final int doc_multi_share = 2131296417;
    public static final int doc_multi_tag = 2131296423;
    public static final int doc_multi_tag_parent = 2131296422;
    public static final int doc_name = 2131296701;
    public static final int doc_pack_assist = 2131296528;
    public static final int doc_pack_camera = 2131296531;
    public static final int doc_pack_comment = 2131296529;
    public static final int doc_pack_edit_done = 2131296532;
    public static final int doc_pack_share = 2131296530;
    public static final int doc_page_number = 2131296732;
    public static final int doc_search = 2131296409;
    public static final int doc_share_btn = 2131296397;
    public static final int doc_size = 2131296447;
    public static final int doc_title_bar = 2131296389;
    public static final int doc_title_eb = 2131296390;
    public static final int doc_view_pdf = 2131296533;
    public static final int dpagenum = 2131296638;
    /**
     * drawer_layout is 2131296836 and frame_fragment 2131296837, and the left drawer IDs follow
     * from main_left_drawer_parent at 2131296838. Looking up a child through the wrong one of
     * these containers can return null, because findViewById searches only the subtree of the view
     * it is called on.
     */
    public static final int drawer_layout = 2131296836;
    public static final int drawer_left_item_premium = 2131296847;
    public static final int drawer_menu_item_icon = 2131296651;
    public static final int drawer_menu_item_name = 2131296652;
    public static final int drawer_menu_item_num = 2131296653;
    public static final int drawer_menu_item_parent = 2131296649;
    public static final int drawer_menu_item_selected = 2131296650;
    /**
     * driver00 to driver03 are 2131296842, 2131296845, 2131296850 and 2131296852. The gaps of 3, 5
     * and 2 mean no formula on the suffix yields the next ID, so code that handles all four needs
     * all four fields.
     */
    public static final int driver00 = 2131296842;
    public static final int driver01 = 2131296845;
    public static final int driver02 = 2131296850;
    public static final int driver03 = 2131296852;
    public static final int dropbox_username = 2131296373;
    public static final int dropdown = 2131296275;
    public static final int dtext = 2131296636;
    public static final int editText_text = 2131296756;
    public static final int edit_query = 2131296317;
    public static final int edt_addcolla_email = 2131296482;
    public static final int edt_addcolla_phone_input = 2131296486;
    public static final int edt_halfpack_content = 2131296884;
    public static final int edt_ocr_edit = 2131296874;
    public static final int eduImage = 2131296980;
    public static final int eduLoginLayout = 2131296977;
    public static final int eduStorageView = 2131296979;
    public static final int eduTextView = 2131296978;
    public static final int eduTips = 2131296964;
    public static final int email = 2131296335;
    public static final int emailTextView = 2131296779;
    public static final int empty_image = 2131296867;
    public static final int empty_text = 2131296868;
    public static final int en = 2131296467;
    public static final int end = 2131296278;
    public static final int enhance_bar_btn = 2131296750;
    public static final int enhance_modes_group = 2131296656;
    /**
     * enhance_radio_child_0 to enhance_radio_child_4 are consecutive, from 2131296657 to
     * 2131296661, but enhance_radio_child_5 is 2131296745. Computing a child ID as
     * enhance_radio_child_0 + i therefore works for i from 0 to 4. For i = 5 it gives 2131296662,
     * which is esdk__webview.
     */
    public static final int enhance_radio_child_0 = 2131296657;
    public static final int enhance_radio_child_1 = 2131296658;
    public static final int enhance_radio_child_2 = 2131296659;
    public static final int enhance_radio_child_3 = 2131296660;
    public static final int enhance_radio_child_4 = 2131296661;
    /**
     * enhance_radio_child_5 is 2131296745, far from the other five children and just below text at
     * 2131296746. A radio group's checked-ID callback that maps IDs back to indices has to list
     * this value explicitly.
     */
    public static final int enhance_radio_child_5 = 2131296745;
    /**
     * esdk__webview holds 2131296662, the value that lands right after enhance_radio_child_4
     * (2131296661). Arithmetic on the enhance children that steps past index 4 reaches this ID.
     * This is separate from webView (2131296534), webview (2131296615) and web (2131296663).
     */
    public static final int esdk__webview = 2131296662;
    public static final int etx_faxnumber = 2131297015;
    public static final int expand_activities_button = 2131296307;
    public static final int expandableListView_share = 2131297030;
    public static final int expanded_menu = 2131296313;
    public static final int facebookFollowTextView = 2131296788;
    public static final int facebookTextView = 2131296776;
    public static final int fax = 2131297036;
    public static final int fax_balance_refresh = 2131296665;
    public static final int fax_number = 2131296707;
    public static final int fax_pages = 2131296704;
    public static final int fax_state = 2131296713;
    public static final int fax_time = 2131296710;
    public static final int feedback_content = 2131296621;
    public static final int fileImageView = 2131296519;
    /**
     * fileRadioButton is 2131296521, two after fileImageView (2131296519) and one after
     * fileTextView (2131296520). The three are separate IDs, and each has to be looked up on its
     * own.
     */
    public static final int fileRadioButton = 2131296521;
    public static final int fileTextView = 2131296520;
    public static final int find_pwd_email = 2131296677;
    public static final int find_pwd_email_layout = 2131296676;
    public static final int firstLinearLayout = 2131296338;
    public static final int flash_button = 2131296558;
    public static final int flash_layout = 2131296557;
    public static final int flingRemove = 2131296286;
    public static final int focus_indicator = 2131296681;
    public static final int focus_indicator_rotate_layout = 2131296680;
    public static final int followImage = 2131296995;
    public static final int followLayout = 2131296785;
    public static final int followStorageView = 2131296994;
    public static final int followTextView = 2131296784;
    public static final int frag_right_menu = 2131296865;
    public static final int fragment_container = 2131296646;
    public static final int frame_fragment = 2131296837;
    public static final int gdoc_username = 2131296369;
    public static final int go_to_main = 2131296743;
    public static final int googlePlusTextView = 2131296777;
    public static final int google_logo = 2131296821;
    public static final int grid_expmode_items = 2131296805;
    public static final int grid_layout = 2131296559;
    public static final int grid_switch = 2131296560;
    public static final int gridview = 2131296539;
    public static final int guidePages = 2131296739;
    public static final int guide_pages_image = 2131296744;
    public static final int guide_parent = 2131296738;
    public static final int have_account_text = 2131296526;
    public static final int hint_tagitem_selected = 2131296870;
    public static final int home = 2131296279;
    public static final int homeAsUp = 2131296265;
    public static final int hybrid = 2131296260;
    public static final int ic = 2131296809;
    public static final int icon = 2131296311;
    public static final int icon_view = 2131296504;
    public static final int ifRoom = 2131296270;
    public static final int image = 2131296308;
    public static final int imageButton_add = 2131296605;
    public static final int imageButton_facebook = 2131296762;
    public static final int imageButton_qzone = 2131296761;
    public static final int imageButton_twitter = 2131296763;
    public static final int imageButton_weibo = 2131296760;
    /**
     * imageView (2131296644), image (2131296308) and ImageView00 (2131296567) are unrelated values
     * despite their similar names. Lookups must use the exact identifier the layout declares.
     */
    public static final int imageView = 2131296644;
    /**
     * imageView0 to imageView5 are 2131296360, 2131296368, 2131296364, 2131296372, 2131296378 and
     * 2131296382. imageView1 is numerically larger than imageView2, so sorting these IDs by value
     * does not follow their suffix order.
     */
    public static final int imageView0 = 2131296360;
    public static final int imageView1 = 2131296368;
    public static final int imageView2 = 2131296364;
    public static final int imageView3 = 2131296372;
    public static final int imageView4 = 2131296378;
    public static final int imageView5 = 2131296382;
    public static final int imageView_avatar = 2131296792;
    public static final int imageView_empty_icon = 2131296609;
    public static final int imageView_note = 2131296903;
    public static final int imageView_share_snap = 2131296758;
    public static final int imageView_sns_icon = 2131297031;
    public static final int image_area = 2131296747;
    public static final int image_edit_btn = 2131296400;
    public static final int image_ocr_btn = 2131296406;
    public static final int image_page_fragment = 2131296770;
    public static final int image_progressbar = 2131296437;
    public static final int image_restore_btn = 2131296427;
    public static final int image_scan_action_bar = 2131296431;
    public static final int image_scan_back_btn = 2131296432;
    public static final int image_scan_bound_btn = 2131296434;
    public static final int image_scan_finish_btn = 2131296430;
    public static final int image_scan_process_btn = 2131296435;
    public static final int image_scan_step = 2131296438;
    public static final int image_scan_trun_right = 2131296433;
    public static final int image_scan_trun_right2 = 2131296429;
    /**
     * image_scan_view is 2131296751, close to magnifier_view (2131296752) and enhance_bar_btn
     * (2131296750). The names share no common prefix that would let a caller derive one of these
     * values from another.
     */
    public static final int image_scan_view = 2131296751;
    public static final int image_share_btn = 2131296408;
    public static final int image_show_modification = 2131296428;
    public static final int image_turn_right = 2131296405;
    public static final int img_drawer_left_item_premium = 2131296846;
    public static final int img_expdmode_item = 2131296807;
    public static final int img_expdmode_new_point = 2131296810;
    public static final int img_expdmode_new_text = 2131296811;
    public static final int img_imgpage_ocr = 2131296894;
    public static final int img_item_collaborator_avatar = 2131296795;
    public static final int img_login_benefit_new = 2131296818;
    public static final int img_reward_item_new = 2131297005;
    /**
     * indicator holds 2131296790, between limit_storage_view (2131296789) and limit_tv
     * (2131296791). Its value ties it only to whatever layout declares this identifier.
     */
    public static final int indicator = 2131296790;
    public static final int infoTextView = 2131296782;
    public static final int input_activate_code = 2131296450;
    public static final int input_hint = 2131296591;
    public static final int input_pdf_type = 2131296497;
    public static final int pelrofenAd = 2131296769;
    public static final int inviteImage = 2131297000;
    public static final int inviteLayout = 2131296997;
    public static final int inviteStorageView = 2131296999;
    public static final int inviteTextView = 2131296998;
    public static final int itemCheckView = 2131296576;
    public static final int ja_JP = 2131296470;
    public static final int kbl_halfpack_root = 2131296879;
    public static final int ko_KR = 2131296471;
    public static final int label_title = 2131296505;
    public static final int langGroup = 2131296466;
    public static final int language = 2131296465;
    /**
     * layout1 to layout5 are 2131296682, 2131296685, 2131296705, 2131296708 and 2131296711, so the
     * gaps run 3, 20, 3, 3. Looping over them needs an explicit array of the five fields rather
     * than a stride.
     */
    public static final int layout1 = 2131296682;
    public static final int layout2 = 2131296685;
    public static final int layout3 = 2131296705;
    public static final int layout4 = 2131296708;
    public static final int layout5 = 2131296711;
    public static final int layout_action = 2131297018;
    public static final int layout_action_head = 2131296958;
    public static final int layout_actionbar_collaborate = 2131296698;
    public static final int layout_actionbar_doc = 2131296697;
    public static final int layout_add_ink = 2131296889;
    public static final int layout_advice = 2131297016;
    public static final int layout_bottom_pack = 2131296888;
    public static final int layout_colla_list_pack = 2131296601;
    public static final int layout_collaborate_list_background = 2131296611;
    public static final int layout_country = 2131297010;
    public static final int layout_empty_view = 2131296608;
    public static final int layout_faxnumber = 2131297013;
    public static final int layout_license = 2131296951;
    public static final int layout_printers = 2131296935;
    public static final int layout_progress = 2131296714;
    public static final int layout_purchase = 2131296414;
    public static final int layout_sign_in = 2131297021;
    public static final int layout_ufp_fax = 2131297073;
    public static final int layout_ufp_print = 2131297072;
    public static final int layout_ufp_upload = 2131297071;
    public static final int layout_warn = 2131296931;
    public static final int leftLayout = 2131296535;
    public static final int left_bottom = 2131296452;
    public static final int left_section = 2131296959;
    public static final int left_top = 2131296454;
    public static final int limit_storage_view = 2131296789;
    public static final int limit_tv = 2131296791;
    public static final int line2Parent = 2131296637;
    public static final int linearLayout = 2131297006;
    public static final int linearLayout1 = 2131296801;
    public static final int linearLayout_box = 2131296363;
    public static final int linearLayout_btns_collaborate = 2131296407;
    public static final int linearLayout_btns_mydoc = 2131296404;
    public static final int linearLayout_dropbox = 2131296371;
    public static final int linearLayout_evernote = 2131296377;
    public static final int linearLayout_gdoc = 2131296367;
    public static final int linearLayout_scanner = 2131296359;
    public static final int linearLayout_skdrive = 2131296381;
    public static final int linearLayout_sns_list = 2131296759;
    public static final int linearLayout_tag = 2131296640;
    public static final int linearLayout_topbar = 2131296602;
    /**
     * list (2131297023), list_item (2131296310) and listView_items (2131296607) are three separate
     * constants. A row inflated inside an adapter is searched with its own IDs, and the list
     * view's ID does not match any view inside a row.
     */
    public static final int list = 2131297023;
    public static final int listMode = 2131296261;
    public static final int listView_collaborator = 2131296490;
    public static final int listView_items = 2131296607;
    public static final int list_item = 2131296310;
    public static final int list_panel = 2131296510;
    public static final int list_pull_refresh_view = 2131296693;
    public static final int listad = 2131296691;
    public static final int ll_addcolla_email_pack = 2131296481;
    public static final int ll_addcolla_input = 2131296480;
    public static final int ll_addcolla_labels = 2131296477;
    public static final int ll_addcolla_phone_pack = 2131296484;
    public static final int ll_docfrag_bottombar = 2131296692;
    public static final int ll_halfpack_topbar = 2131296880;
    public static final int ll_page_list_bottom_info = 2131296907;
    public static final int ll_pageimage_bg_note = 2131296895;
    public static final int ll_pageimage_bg_ocr = 2131296896;
    public static final int ll_pageitem_img_pack = 2131296899;
    public static final int ll_pageitem_root = 2131296897;
    /**
     * load_progress is 2131296873, one of many progress-like IDs such as progress (2131296515),
     * progress_bar (2131296436), progressBar (2131296955) and upload_progress_bar (2131296736).
     * Only the field whose value the layout actually holds will find the view.
     */
    public static final int load_progress = 2131296873;
    public static final int loginImage = 2131296976;
    public static final int loginStorageView = 2131296975;
    public static final int loginTextView = 2131296974;
    public static final int login_btn = 2131296814;
    public static final int login_email = 2131296812;
    public static final int login_gmail_btn = 2131296822;
    public static final int login_or_register_btn = 2131296742;
    public static final int login_pwd = 2131296813;
    public static final int login_sections = 2131296982;
    public static final int lst_right_drawer_content = 2131296863;
    public static final int magnifier_view = 2131296752;
    public static final int main = 2131296829;
    public static final int main_left_account_icon = 2131296840;
    public static final int main_left_account_name = 2131296841;
    public static final int main_left_cloudspace = 2131296849;
    public static final int main_left_drawer_list = 2131296843;
    public static final int main_left_drawer_parent = 2131296838;
    public static final int main_left_drawer_titlebar = 2131296839;
    public static final int main_left_premium = 2131296844;
    public static final int main_left_setting = 2131296851;
    public static final int main_list_pull_refresh_view = 2131296860;
    public static final int main_right_drawer_parent = 2131296864;
    public static final int main_right_drawer_user_story = 2131296806;
    /**
     * menu_first holds 2131297088, the largest value declared in this class, with
     * menu_open_right_drawer just below at 2131297087. These values are always positive, so none
     * of them can be confused with View.NO_ID, which is -1.
     */
    public static final int menu_first = 2131297088;
    public static final int menu_open_right_drawer = 2131297087;
    public static final int message = 2131296334;
    public static final int message_panel = 2131296509;
    public static final int method_list = 2131297075;
    public static final int middle = 2131296277;
    public static final int mode_hint = 2131296541;
    public static final int mode_hint_text = 2131296542;
    public static final int modeselector_container = 2131296586;
    /**
     * modification (2131296753) and image_show_modification (2131296428) are separate IDs with
     * different values. Code that toggles one does not reach the other by name.
     */
    public static final int modification = 2131296753;
    public static final int multi_cap_num = 2131296583;
    public static final int name = 2131296688;
    public static final int never = 2131296269;
    public static final int new_doc_camera = 2131296412;
    public static final int new_doc_camera_parent = 2131296411;
    public static final int new_doc_pick_image = 2131296413;
    public static final int new_doc_tip = 2131296643;
    public static final int noMsgTextView = 2131296920;
    /**
     * none is 2131296256, the smallest value declared in this class, and normal follows at
     * 2131296257. Being positive and non-zero, it is never equal to an unset 0 int or to
     * View.NO_ID.
     */
    public static final int none = 2131296256;
    public static final int normal = 2131296257;
    public static final int normalLoginLayout = 2131296973;
    public static final int normal_panel = 2131296543;
    public static final int number = 2131296706;
    public static final int onDown = 2131296287;
    public static final int onLongPress = 2131296289;
    public static final int onMove = 2131296288;
    public static final int openapi_icon = 2131296748;
    public static final int openapi_text = 2131296749;
    public static final int operation_tittle = 2131297027;
    public static final int orientation_auto = 2131296566;
    public static final int orientation_landscape = 2131296568;
    public static final int orientation_portrait = 2131296570;
    public static final int packageGroup = 2131296459;
    /**
     * page_image (2131296906) differs from image (2131296308), imageView (2131296644) and
     * ll_pageitem_img_pack (2131296899). A page row holding several image-like views needs each of
     * them fetched by its exact constant.
     */
    public static final int page_image = 2131296906;
    public static final int page_index = 2131296892;
    public static final int page_item_check = 2131297026;
    public static final int page_item_delete = 2131296904;
    public static final int page_item_drag = 2131296695;
    public static final int page_item_pagenum = 2131297025;
    public static final int page_switch = 2131296891;
    public static final int pages = 2131296703;
    public static final int panel_after_login = 2131296985;
    public static final int panel_collabor = 2131296612;
    public static final int payVersionInfo = 2131296952;
    public static final int pay_title = 2131296715;
    public static final int payload_text = 2131296655;
    public static final int pdf_property_list = 2131296647;
    public static final int pdf_size_Button = 2131296913;
    public static final int pdf_size_height_et = 2131296496;
    public static final int pdf_size_title = 2131296914;
    public static final int pdf_size_value = 2131296915;
    public static final int pdf_size_width_et = 2131296495;
    public static final int pdf_sizename = 2131296494;
    public static final int phoneNumberTextView = 2131296919;
    public static final int popupList = 2131296577;
    public static final int popup_menu_listview = 2131296922;
    public static final int preference_header_new_flag = 2131296613;
    public static final int premiumDetail = 2131296954;
    public static final int premiumInfo = 2131296949;
    public static final int preview = 2131296537;
    public static final int price = 2131296689;
    public static final int print = 2131297035;
    public static final int print_clean_account = 2131296940;
    public static final int print_login = 2131296934;
    public static final int print_menu_help = 2131296941;
    public static final int print_pages = 2131296727;
    public static final int print_state = 2131296731;
    public static final int print_time = 2131296730;
    public static final int printer = 2131296728;
    public static final int printer_name = 2131296729;
    public static final int printers_list = 2131296936;
    public static final int products = 2131296457;
    /**
     * progress (2131296515), progress_percent (2131296516) and progress_number (2131296517) are
     * consecutive, directly after bottom_panel (2131296512) and its dividers. They differ from
     * progress_circular (2131296283) and progress_horizontal (2131296284) in the low range.
     */
    public static final int progress = 2131296515;
    public static final int progressBar = 2131296955;
    public static final int progressContent = 2131297044;
    public static final int progressNum = 2131297039;
    public static final int progressTitle = 2131297040;
    /**
     * progress_bar is 2131296436, while progressBar is 2131296955. The underscore alone separates
     * them, and swapping one for the other compiles but looks up a different view.
     */
    public static final int progress_bar = 2131296436;
    public static final int progress_circular = 2131296283;
    public static final int progress_horizontal = 2131296284;
    public static final int progress_number = 2131296517;
    public static final int progress_parent = 2131297042;
    public static final int progress_percent = 2131296516;
    public static final int pull_action_parent = 2131296853;
    /**
     * The pull-to-refresh IDs are consecutive: header 2131296943, progress 2131296944, image
     * 2131296945, text 2131296946 and updated_at 2131296947. Each is looked up inside the header
     * view, since they are distinct from the generic progress, image and text fields.
     */
    public static final int pull_to_refresh_header = 2131296943;
    public static final int pull_to_refresh_image = 2131296945;
    public static final int pull_to_refresh_progress = 2131296944;
    public static final int pull_to_refresh_text = 2131296946;
    public static final int pull_to_refresh_updated_at = 2131296947;
    public static final int purchase_button = 2131296346;
    public static final int query_text = 2131296956;
    public static final int radio = 2131296316;
    public static final int rateTextView = 2131296783;
    public static final int recommendImage = 2131296993;
    public static final int refresh = 2131296673;
    public static final int reghint_tv = 2131296970;
    public static final int regis_country_name = 2131296599;
    public static final int register_btn = 2131296523;
    public static final int register_email = 2131296965;
    public static final int register_email_layout = 2131296963;
    public static final int register_hint_view = 2131296969;
    public static final int register_mobile_layout = 2131296679;
    public static final int register_mobile_number = 2131296917;
    public static final int register_phone_btn_area = 2131296916;
    public static final int register_pwd = 2131296966;
    public static final int register_tab_email = 2131296961;
    public static final int register_tab_phone = 2131296962;
    public static final int relat = 2131296905;
    public static final int relativeLayout_gmail_login = 2131296820;
    public static final int relativeLayout_wechat = 2131296764;
    public static final int remove = 2131296291;
    public static final int rename_dialog_docname = 2131296971;
    public static final int rename_dialog_edit = 2131296972;
    public static final int resend = 2131296290;
    public static final int resend_btn = 2131296597;
    public static final int resend_validate_phone_btn = 2131296921;
    public static final int restore_modify = 2131296924;
    public static final int reviewImage = 2131296989;
    public static final int reviewLayout = 2131296986;
    public static final int reviewStorageView = 2131296988;
    public static final int reviewTextView = 2131296987;
    public static final int rewardCopyBtn = 2131297003;
    public static final int rewardRecommendText = 2131297001;
    public static final int rewardSendBtn = 2131297004;
    public static final int rightLayout = 2131296536;
    public static final int right_bottom = 2131296451;
    public static final int right_section = 2131296960;
    public static final int right_top = 2131296453;
    public static final int rl_pageitem_whole_pack = 2131296898;
    public static final int rootLayout = 2131296885;
    /**
     * rotate_button (2131296552) and rotate_layout (2131296551) are adjacent. A click reports the
     * value of whichever view holds the listener, so a handler set on the layout receives
     * 2131296551, not the button's ID.
     */
    public static final int rotate_button = 2131296552;
    public static final int rotate_layout = 2131296551;
    public static final int satellite = 2131296258;
    public static final int scanner_username = 2131296361;
    public static final int scrollView = 2131296508;
    public static final int scrollView1 = 2131296755;
    public static final int search_badge = 2131296319;
    public static final int search_bar = 2131296318;
    public static final int search_button = 2131296320;
    public static final int search_close_btn = 2131296325;
    public static final int search_edit_frame = 2131296321;
    public static final int search_go_btn = 2131296327;
    public static final int search_input_box = 2131296598;
    public static final int search_mag_icon = 2131296322;
    public static final int search_plate = 2131296323;
    public static final int search_src_text = 2131296324;
    public static final int search_voice_btn = 2131296328;
    public static final int secondLinearLayout = 2131296339;
    /**
     * seekBar_contrast 2131296926, seekBar_brightness 2131296928 and seekBar_detail 2131296930 sit
     * every other value, with c_high 2131296925, b_high 2131296927 and d_high 2131296929 between
     * them. A seek-bar listener that switches on View.getId() matches only the three seekBar_
     * values.
     */
    public static final int seekBar_brightness = 2131296928;
    public static final int seekBar_contrast = 2131296926;
    public static final int seekBar_detail = 2131296930;
    public static final int select_doc_page_frame = 2131297009;
    public static final int select_image_from_sys = 2131296585;
    public static final int select_tag = 2131296855;
    public static final int send_arrow = 2131296444;
    public static final int send_btn = 2131296967;
    public static final int send_email_btn = 2131296678;
    public static final int send_leftLayout = 2131297074;
    public static final int send_title = 2131296443;
    public static final int send_validate_phone_btn = 2131296918;
    public static final int sensorView = 2131296540;
    public static final int sep = 2131296606;
    public static final int sep1 = 2131296933;
    public static final int sep_bottom = 2131296491;
    public static final int sep_edulogin = 2131296981;
    public static final int sep_expmode_group = 2131296804;
    public static final int sep_imgpage_indexocr = 2131296893;
    public static final int sep_like_googleplay = 2131296780;
    public static final int sep_pullaction_tag = 2131296856;
    public static final int sep_top = 2131296489;
    public static final int sep_ufp_0 = 2131297067;
    public static final int sep_ufp_1 = 2131297069;
    public static final int seperate_line = 2131296375;
    public static final int set_nick_name_et = 2131296492;
    public static final int setting_button = 2131296584;
    public static final int setting_panel = 2131296548;
    public static final int shareLayout = 2131296773;
    public static final int shareTextView = 2131296772;
    public static final int share_image = 2131297028;
    public static final int share_text = 2131297029;
    public static final int shortcut = 2131296315;
    public static final int showAd = 2131296476;
    public static final int showCustom = 2131296267;
    public static final int showHome = 2131296264;
    public static final int showMode = 2131296848;
    public static final int showTitle = 2131296266;
    public static final int show_password_1 = 2131296620;
    public static final int shutter_button = 2131296582;
    public static final int shutter_panel = 2131296578;
    public static final int sizeBtn = 2131296550;
    public static final int size_layout = 2131296549;
    public static final int slideShowContainer = 2131296886;
    public static final int smsTextView = 2131296778;
    public static final int snsLayout = 2131296990;
    public static final int snsStorageView = 2131296992;
    public static final int snsTextView = 2131296991;
    /**
     * sort_types 2131296623, sort_sequence 2131296624, sort_desc 2131296625 and sort_asc
     * 2131296626. sort_desc has the smaller value, so ordering these IDs numerically puts
     * descending before ascending; code that picks a direction must test the field itself.
     */
    public static final int sort_asc = 2131296626;
    public static final int sort_desc = 2131296625;
    public static final int sort_sequence = 2131296624;
    public static final int sort_types = 2131296623;
    public static final int sound_button = 2131296556;
    public static final int sound_layout = 2131296555;
    public static final int spView = 2131296522;
    public static final int sp_line = 2131297054;
    public static final int spin_country = 2131297012;
    public static final int spin_printer = 2131296937;
    public static final int split_action_bar = 2131296299;
    public static final int sprit_layout = 2131296553;
    public static final int sprit_switch = 2131296554;
    public static final int state = 2131296712;
    public static final int statusView = 2131296911;
    public static final int statusViewBackground = 2131296910;
    /**
     * The step IDs alternate with view_step IDs: step1 2131296717, step2 2131296718, view_step2
     * 2131296719, step3 2131296720, view_step3 2131296721, up to step6 2131296726. So step1 + 1
     * equals step2, but step2 + 1 equals view_step2, not step3.
     */
    public static final int step1 = 2131296717;
    public static final int step2 = 2131296718;
    public static final int step3 = 2131296720;
    public static final int step4 = 2131296722;
    public static final int step5 = 2131296724;
    public static final int step6 = 2131296726;
    /**
     * storageView (2131297008) differs from the prefixed StorageView IDs such as loginStorageView
     * (2131296975), eduStorageView (2131296979) and inviteStorageView (2131296999). Each prefixed
     * name is its own value, and none of them is derived from storageView.
     */
    public static final int storageView = 2131297008;
    public static final int storage_icon_iv = 2131297037;
    /**
     * stub is 2131297024, and the named stubs differ from their counterparts: stub_account_basic
     * is 2131296354 while account_basic is 2131296341, and stub_account_premium is 2131296355
     * while account_premium is 2131296350. A lookup with one of the pair never returns the view
     * tagged with the other.
     */
    public static final int stub = 2131297024;
    public static final int stub_account_basic = 2131296354;
    public static final int stub_account_premium = 2131296355;
    public static final int stub_collaborate = 2131296699;
    public static final int stub_comment = 2131296700;
    public static final int stub_editbar = 2131296832;
    public static final int stub_hint_no_collaborate = 2131296862;
    public static final int stub_hint_no_doc = 2131296861;
    public static final int stub_pelrofen_adview = 2131296694;
    public static final int stub_limit_error_view = 2131296834;
    public static final int stub_newer_guild = 2131296833;
    public static final int stub_regist_hint = 2131296835;
    public static final int sub_account_name = 2131296351;
    public static final int sub_init_time = 2131296352;
    public static final int submit_area = 2131296326;
    /**
     * surfaceview is 2131296538, between preview (2131296537) and gridview (2131296539), with
     * sensorView at 2131296540. These close values carry no ordering rule that code can rely on.
     */
    public static final int surfaceview = 2131296538;
    public static final int switchApi = 2131296627;
    public static final int switch_multi = 2131296580;
    public static final int switch_single = 2131296579;
    public static final int syncIcon = 2131297038;
    public static final int syncProgress = 2131297043;
    public static final int syncProgressLayout = 2131297041;
    public static final int sync_parent = 2131296854;
    public static final int sync_state = 2131296634;
    public static final int tabMode = 2131296262;
    public static final int tab_addcolla_by_email = 2131296478;
    public static final int tab_addcolla_by_phone = 2131296479;
    public static final int tab_ufp_fax = 2131297070;
    public static final int tab_ufp_print = 2131297068;
    /**
     * The tab and separator IDs interleave: tab_ufp_upload 2131297066, sep_ufp_0 2131297067,
     * tab_ufp_print 2131297068, sep_ufp_1 2131297069, tab_ufp_fax 2131297070. The matching
     * layout_ufp_upload, layout_ufp_print and layout_ufp_fax IDs follow at 2131297071, 2131297072
     * and 2131297073, so tab and panel are paired by name, not by a fixed offset.
     */
    public static final int tab_ufp_upload = 2131297066;
    public static final int tableLayout = 2131296493;
    public static final int tagList = 2131296869;
    public static final int tag_doc_check = 2131297050;
    public static final int tag_doc_radio = 2131297049;
    public static final int tag_driver_line = 2131297056;
    public static final int tag_eidt_bottom_bar = 2131297046;
    public static final int tag_head_parent = 2131297057;
    public static final int tag_header = 2131297058;
    public static final int tag_icon = 2131296641;
    public static final int tag_item_title = 2131297048;
    public static final int tag_layout_check = 2131297047;
    public static final int tag_manager_add = 2131296441;
    public static final int tag_manager_done = 2131296440;
    public static final int tag_manager_edit = 2131296442;
    public static final int tag_manager_item_delete = 2131297064;
    public static final int tag_manager_item_edit = 2131297063;
    public static final int tag_manager_item_num = 2131297061;
    public static final int tag_manager_item_title = 2131297060;
    public static final int tag_manager_list = 2131297055;
    public static final int tag_manager_ungroup = 2131297052;
    public static final int tag_manager_ungroup_num = 2131297053;
    public static final int tag_mode_edit = 2131297062;
    public static final int tag_mode_normal = 2131297059;
    public static final int tag_mode_ungroup_normal = 2131297051;
    public static final int tag_title = 2131296642;
    public static final int task_list = 2131296675;
    public static final int task_name = 2131296702;
    public static final int terrain = 2131296259;
    public static final int text = 2131296746;
    public static final int text2 = 2131296686;
    /**
     * textView is 2131297007, next to storageView (2131297008) and linearLayout (2131297006). It
     * is distinct from TextView03, textView1 and textView_title, so the letter case and suffix
     * decide which view is returned.
     */
    public static final int textView = 2131297007;
    public static final int textView1 = 2131296488;
    public static final int textView_accountName = 2131296793;
    public static final int textView_address = 2131296794;
    public static final int textView_empty_comment = 2131296610;
    public static final int textView_index = 2131296901;
    public static final int textView_page_note = 2131296912;
    public static final int textView_remain_length = 2131296757;
    public static final int textView_sns_result = 2131297033;
    public static final int textView_sns_title = 2131297032;
    public static final int textView_title = 2131296604;
    public static final int textView_unavailable = 2131296796;
    public static final int textView_wechat_circle = 2131296766;
    public static final int textView_wechat_friend = 2131296765;
    public static final int text_decode_label = 2131296618;
    public static final int text_evernote = 2131296379;
    public static final int text_skydrive = 2131296383;
    public static final int text_trial_days = 2131296376;
    /**
     * time (2131296709), fax_time (2131296710), print_time (2131296730) and update_time
     * (2131296639) are separate values. A list row that holds several of them must set each one
     * from its own field.
     */
    public static final int time = 2131296709;
    public static final int tip_parent = 2131296831;
    /**
     * title is 2131296312, in the low range near icon (2131296311) and checkbox (2131296314). It
     * differs from txt_title (2131296672), label_title (2131296505), textView_title (2131296604)
     * and tag_title (2131296642).
     */
    public static final int title = 2131296312;
    public static final int title_panel = 2131296503;
    public static final int title_part_1 = 2131296448;
    public static final int title_part_2 = 2131296446;
    public static final int top_action_bar = 2131296301;
    public static final int trial_button = 2131296385;
    public static final int tv_buy_1 = 2131296666;
    public static final int tv_buy_10 = 2131296670;
    public static final int tv_buy_2 = 2131296668;
    public static final int tv_fax_balance = 2131296664;
    public static final int tv_vendor_hint = 2131296823;
    public static final int twitterFollowTextView = 2131296787;
    public static final int twitterTextView = 2131296775;
    public static final int txt_account_purchase_hint = 2131296345;
    public static final int txt_activate_device_id = 2131296449;
    public static final int txt_add_tag = 2131297045;
    public static final int txt_addcolla_country_code = 2131296485;
    public static final int txt_advice = 2131297017;
    public static final int txt_comment_item_account = 2131296798;
    public static final int txt_comment_item_cotent = 2131296802;
    public static final int txt_comment_item_time = 2131296799;
    public static final int txt_country = 2131297011;
    public static final int txt_creat_pd_ag = 2131296617;
    public static final int txt_create_pd = 2131296616;
    public static final int txt_decode_pd = 2131296619;
    public static final int txt_dlg_msg = 2131296628;
    public static final int txt_expdmode_item = 2131296808;
    public static final int txt_expmode_group_name = 2131296803;
    public static final int txt_halfpack_title = 2131296882;
    public static final int txt_no_task = 2131296674;
    public static final int txt_number = 2131297014;
    public static final int txt_ocr_view = 2131296875;
    public static final int txt_pageitem_img_size = 2131296908;
    public static final int txt_pageitem_modified_time = 2131296909;
    public static final int txt_pagelist_page_name = 2131296902;
    public static final int txt_premium_account = 2131296344;
    /**
     * txt_title holds 2131296672, between btn_buy_2 (2131296669)… and refresh (2131296673), with
     * txt_no_task following at 2131296674. It shares no value with title or the other title-like
     * fields.
     */
    public static final int txt_title = 2131296672;
    public static final int txt_warn = 2131296932;
    public static final int type_inch = 2131296499;
    public static final int type_milli = 2131296500;
    public static final int type_point = 2131296498;
    public static final int unlock = 2131296632;
    public static final int unlockBtn = 2131296984;
    public static final int unlockLayout = 2131296983;
    public static final int up = 2131296302;
    public static final int updateAdUrl = 2131296475;
    public static final int update_msg = 2131297065;
    public static final int update_time = 2131296639;
    /**
     * upload (2131297034), print (2131297035) and fax (2131297036) are consecutive. The upload row
     * IDs are separate values: upload_site_icon 2131296733, upload_file_name 2131296734,
     * upload_file_size 2131296735, upload_progress_bar 2131296736 and upload_file_state
     * 2131296737.
     */
    public static final int upload = 2131297034;
    public static final int upload_file_name = 2131296734;
    public static final int upload_file_size = 2131296735;
    public static final int upload_file_state = 2131296737;
    public static final int upload_progress_bar = 2131296736;
    public static final int upload_site_icon = 2131296733;
    /**
     * urlText is 2131297002, between rewardRecommendText (2131297001) and rewardCopyBtn
     * (2131297003). It differs from currentUrl, currentAdUrl and updateAdUrl, which sit near
     * 2131296458 to 2131296475.
     */
    public static final int urlText = 2131297002;
    public static final int useLogo = 2131296263;
    public static final int valunteers_name = 2131296337;
    public static final int valunteers_title = 2131296336;
    public static final int version = 2131296472;
    public static final int versionGroup = 2131296473;
    public static final int view1 = 2131296816;
    public static final int view2 = 2131296817;
    public static final int viewFlipper = 2131296456;
    public static final int viewGroup = 2131296740;
    public static final int view_menu_fragment = 2131296771;
    public static final int view_pager = 2131296887;
    public static final int view_step2 = 2131296719;
    public static final int view_step3 = 2131296721;
    public static final int view_step4 = 2131296723;
    public static final int view_step5 = 2131296725;
    public static final int vip = 2131296353;
    public static final int vip_month = 2131296348;
    public static final int vip_year = 2131296349;
    public static final int waterImageView = 2131297081;
    public static final int waterInvisibleET = 2131297080;
    public static final int water_color_cotent = 2131297086;
    public static final int web = 2131296663;
    public static final int webUpdateLayout = 2131296996;
    /**
     * webView (2131296534) and webview (2131296615) differ only in letter case, yet they are 81
     * apart. A lookup with the wrong casing still compiles and returns a different view or none.
     */
    public static final int webView = 2131296534;
    public static final int web_account_feature = 2131296357;
    public static final int web_account_feature_locale = 2131296356;
    /**
     * webview holds 2131296615, and web is 2131296663, one above esdk__webview (2131296662). None
     * of these shares a value with benefitWebView (2131296524).
     */
    public static final int webview = 2131296615;
    public static final int weiboFollowTextView = 2131296786;
    public static final int weiboTextView = 2131296774;
    public static final int welcome_bottom_bar = 2131297083;
    public static final int widget_imageview = 2131297084;
    public static final int widget_textview = 2131297085;
    public static final int withText = 2131296272;
    public static final int zh_CN = 2131296468;
    public static final int zh_TW = 2131296469;
    /**
     * zoom 2131296544, zoom_in 2131296545, zoom_bar 2131296546 and zoom_out 2131296547. zoom_bar
     * sits between the two buttons, so zoom_in + 1 is the bar, not zoom_out.
     */
    public static final int zoom = 2131296544;
    public static final int zoom_bar = 2131296546;
    public static final int zoom_in = 2131296545;
    /**
     * zoom_out holds 2131296547 and is the last field declared. The order in which fields appear
     * in this class has no effect on their values or on lookups, which go by each field's own
     * constant.
     */
    public static final int zoom_out = 2131296547;
}
