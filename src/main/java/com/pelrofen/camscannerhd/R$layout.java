/*
 * Maps each named layout resource of the app package to the int ID used to inflate it; the view
 * trees themselves live in the resource table, not here. A caller passes an ID to
 * Activity.setContentView or LayoutInflater.inflate, which parses the matching layout for the
 * current configuration and builds the views. Every member is a compile-time constant, so no state
 * is shared and inflation may happen in any order. IDs keep the 0x7f package byte and the 0x03
 * type byte, with the entry index in the low 16 bits.
 */
package com.pelrofen.camscannerhd;

/**
 * Java inlines these static final constants into each reader. An ID changed here takes effect only
 * in classes compiled again against it; until then those classes inflate whichever layout owns the
 * old value, or get Resources.NotFoundException.
 */
public final class R$layout {
    /**
     * Here the entry indexes rise with the alphabetical order of the names. abc_action_bar_decor
     * is 0x0000 and the final field, widget_image_text_button, is 0x00d8 = 216, which gives 217
     * fields.
     */
    public static final int abc_action_bar_decor = 0x7f030000;
    public static final int abc_action_bar_decor_include = 0x7f030001;
    public static final int abc_action_bar_decor_overlay = 0x7f030002;
    public static final int abc_action_bar_home = 0x7f030003;
    public static final int abc_action_bar_tab = 0x7f030004;
    public static final int abc_action_bar_tabbar = 0x7f030005;
    public static final int abc_action_bar_title_item = 0x7f030006;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030007;
    public static final int abc_action_menu_item_layout = 0x7f030008;
    public static final int abc_action_menu_layout = 0x7f030009;
    public static final int abc_action_mode_bar = 0x7f03000a;
    public static final int abc_action_mode_close_item = 0x7f03000b;
    public static final int abc_activity_chooser_view = 0x7f03000c;
    public static final int abc_activity_chooser_view_include = 0x7f03000d;
    public static final int abc_activity_chooser_view_list_item = 0x7f03000e;
    public static final int abc_expanded_menu_layout = 0x7f03000f;
    public static final int abc_list_menu_item_checkbox = 0x7f030010;
    public static final int abc_list_menu_item_icon = 0x7f030011;
    public static final int abc_list_menu_item_layout = 0x7f030012;
    public static final int abc_list_menu_item_radio = 0x7f030013;
    public static final int abc_popup_menu_item_layout = 0x7f030014;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030015;
    public static final int abc_search_view = 0x7f030016;
    /**
     * about = 0x7f030017 follows abc_search_view at 0x0016 because "abc_" sorts before "abo". Code
     * should reference the field rather than the literal number, so that it always names the
     * intended layout.
     */
    public static final int about = 0x7f030017;
    public static final int account_basic = 0x7f030018;
    public static final int account_premium = 0x7f030019;
    public static final int account_upgrade_native = 0x7f03001a;
    public static final int accounts_list = 0x7f03001b;
    public static final int action_main = 0x7f03001c;
    public static final int actionbar_add_only = 0x7f03001d;
    public static final int actionbar_document = 0x7f03001e;
    public static final int actionbar_done_only = 0x7f03001f;
    public static final int actionbar_imagepage = 0x7f030020;
    public static final int actionbar_mainmenu = 0x7f030021;
    public static final int actionbar_mainmenu_phone = 0x7f030022;
    public static final int actionbar_menu_only = 0x7f030023;
    public static final int actionbar_scan_confirm = 0x7f030024;
    public static final int actionbar_scan_edit = 0x7f030025;
    public static final int actionbar_scan_progress = 0x7f030026;
    public static final int actionbar_share_only = 0x7f030027;
    public static final int actionbar_tagmanager = 0x7f030028;
    public static final int actionbar_uploadprintfax = 0x7f030029;
    public static final int activate_dialog = 0x7f03002a;
    /**
     * LayoutInflater.inflate(id, parent, false) uses the parent only to build LayoutParams from
     * the root's layout_width, layout_height and margins, and does not attach the view. Passing
     * null as the parent drops those attributes, so the root falls back to default params.
     */
    public static final int activity_main = 0x7f03002b;
    public static final int ad_main = 0x7f03002c;
    public static final int ad_test = 0x7f03002d;
    public static final int add_collaborator = 0x7f03002e;
    public static final int add_nick_name = 0x7f03002f;
    public static final int add_pdf_size_dialog = 0x7f030030;
    public static final int adview = 0x7f030031;
    /**
     * Passing true as attachToRoot adds the inflated tree to the parent and returns the parent,
     * not the new root. Code that casts the result to the layout's root view type then fails with
     * ClassCastException.
     */
    public static final int alert_dialog = 0x7f030032;
    public static final int alert_dialog_progress = 0x7f030033;
    public static final int backup_list_item = 0x7f030034;
    public static final int benefit_main = 0x7f030035;
    public static final int billing_not_supported = 0x7f030036;
    public static final int bottom_actionbar_doc_collaborate = 0x7f030037;
    public static final int bottom_actionbar_doc_private = 0x7f030038;
    public static final int box_auth = 0x7f030039;
    public static final int buy_main = 0x7f03003a;
    public static final int capture = 0x7f03003b;
    public static final int capture_confirm_panel = 0x7f03003c;
    public static final int capture_orientation_poplist = 0x7f03003d;
    public static final int capture_poplist = 0x7f03003e;
    public static final int capture_popup_item = 0x7f03003f;
    public static final int capture_popup_list = 0x7f030040;
    public static final int capture_shutter_panel = 0x7f030041;
    public static final int capture_sony_main = 0x7f030042;
    public static final int capture_sony_shutter_panel = 0x7f030043;
    public static final int change_pwd = 0x7f030044;
    public static final int check_oauth_account = 0x7f030045;
    public static final int check_state = 0x7f030046;
    public static final int choose_country_code = 0x7f030047;
    public static final int choose_country_code_item = 0x7f030048;
    public static final int collaborate_content_panel = 0x7f030049;
    public static final int collaborate_manage = 0x7f03004a;
    public static final int custom_preference_header_item = 0x7f03004b;
    public static final int db_list_layout = 0x7f03004c;
    public static final int dialog_content = 0x7f03004d;
    public static final int dialog_doc_set_pdf_password = 0x7f03004e;
    public static final int dialog_document_protection = 0x7f03004f;
    public static final int dialog_document_protection_on = 0x7f030050;
    public static final int dialog_feedback = 0x7f030051;
    public static final int dialog_main_sort_docs = 0x7f030052;
    public static final int dlg_msg_checkbox = 0x7f030053;
    public static final int doc_grid_item = 0x7f030054;
    public static final int doc_list_item = 0x7f030055;
    public static final int doc_main = 0x7f030056;
    public static final int doc_property_activity = 0x7f030057;
    public static final int drawer_menu_list_item = 0x7f030058;
    public static final int dropbox_auth = 0x7f030059;
    public static final int edit_payload = 0x7f03005a;
    public static final int enhance_modes = 0x7f03005b;
    public static final int evernote_webview = 0x7f03005c;
    public static final int fax_charge = 0x7f03005d;
    public static final int fax_charge_iab = 0x7f03005e;
    public static final int fax_state = 0x7f03005f;
    public static final int find_password = 0x7f030060;
    public static final int focus_indicator = 0x7f030061;
    /**
     * If a fragment_ layout is inflated in Fragment.onCreateView, attachToRoot must be false,
     * because the fragment manager adds the returned view itself. Attaching it first leads to
     * IllegalStateException when the view is added a second time.
     */
    public static final int fragment_activate = 0x7f030062;
    public static final int fragment_alipay = 0x7f030063;
    public static final int fragment_container = 0x7f030064;
    public static final int fragment_doc_list_multiple_choice = 0x7f030065;
    public static final int fragment_document = 0x7f030066;
    public static final int fragment_fax_task_item = 0x7f030067;
    public static final int fragment_market = 0x7f030068;
    public static final int fragment_payment = 0x7f030069;
    public static final int fragment_pc = 0x7f03006a;
    public static final int fragment_print_task_item = 0x7f03006b;
    public static final int fragment_state_list = 0x7f03006c;
    public static final int fragment_state_main = 0x7f03006d;
    public static final int fragment_unlock = 0x7f03006e;
    public static final int fragment_upload_list_item = 0x7f03006f;
    public static final int gmail_auth = 0x7f030070;
    public static final int guide_main = 0x7f030071;
    public static final int guide_pages_item = 0x7f030072;
    public static final int help_main = 0x7f030073;
    public static final int image_enhance_modes = 0x7f030074;
    public static final int image_enhance_modes_item = 0x7f030075;
    /**
     * Looking up a child with findViewById after inflation returns null if the ID does not belong
     * to this layout. Check the result before use whenever several layouts with similar names are
     * in play.
     */
    public static final int image_scan = 0x7f030076;
    public static final int image_scan_confirm_bar = 0x7f030077;
    public static final int image_scan_edit_bar = 0x7f030078;
    public static final int image_share = 0x7f030079;
    public static final int input_imei = 0x7f03007a;
    public static final int pelrofen_ad_layout = 0x7f03007b;
    public static final int item_action = 0x7f03007c;
    public static final int layout_imagepage_view = 0x7f03007d;
    public static final int layout_view_doc_by_tag = 0x7f03007e;
    public static final int like = 0x7f03007f;
    public static final int limit_error_view = 0x7f030080;
    public static final int list_item_add_collaborator = 0x7f030081;
    public static final int list_item_collarobate = 0x7f030082;
    public static final int list_item_comment = 0x7f030083;
    public static final int list_item_right_drawer_group = 0x7f030084;
    public static final int list_item_right_drawer_item = 0x7f030085;
    public static final int login_account = 0x7f030086;
    /**
     * main = 0x7f030087 and main_menu = 0x7f03008c are distinct entries. Resource names are unique
     * only within one type, so a name here can repeat in another class with an unrelated ID.
     */
    public static final int main = 0x7f030087;
    public static final int main_collaborator_empty_view = 0x7f030088;
    public static final int main_doc_grid = 0x7f030089;
    public static final int main_doc_list = 0x7f03008a;
    public static final int main_editbar = 0x7f03008b;
    /**
     * R$menu also has a main_menu, with ID 0x7f0f0000. Passing this layout ID 0x7f03008c to
     * MenuInflater, or the menu ID to LayoutInflater, fails because the resource type does not
     * match.
     */
    public static final int main_menu = 0x7f03008c;
    public static final int main_menu_layout = 0x7f03008d;
    public static final int main_menu_left_drawer_menu = 0x7f03008e;
    public static final int main_menu_pull_action_child = 0x7f03008f;
    public static final int main_menu_pull_parent = 0x7f030090;
    public static final int main_menu_right_drawer_content = 0x7f030091;
    public static final int main_menu_right_drawer_menu = 0x7f030092;
    public static final int main_newer_guild = 0x7f030093;
    public static final int main_no_doc = 0x7f030094;
    public static final int main_tag_list = 0x7f030095;
    public static final int main_tag_list_item = 0x7f030096;
    public static final int movepage = 0x7f030097;
    /**
     * If this ID is given to RemoteViews, the layout is inflated in another process. It may then
     * hold only view classes that RemoteViews supports, and custom views cause the inflation to
     * fail there.
     */
    public static final int notification = 0x7f030098;
    public static final int notification_content_test = 0x7f030099;
    public static final int ocr_text = 0x7f03009a;
    public static final int on_screen_hint = 0x7f03009b;
    public static final int online_app_star_main = 0x7f03009c;
    public static final int pack_image_note = 0x7f03009d;
    public static final int pad_send_action_item = 0x7f03009e;
    public static final int page_imageview = 0x7f03009f;
    public static final int pages_list_item = 0x7f0300a0;
    public static final int pdf_size_item = 0x7f0300a1;
    public static final int phone_register_layout = 0x7f0300a2;
    public static final int phone_validate_layout = 0x7f0300a3;
    public static final int popup_list_menu_item = 0x7f0300a4;
    public static final int popup_list_menu_listview = 0x7f0300a5;
    public static final int popwin_modifiction = 0x7f0300a6;
    public static final int preference_child_new_flag = 0x7f0300a7;
    public static final int print_main = 0x7f0300a8;
    public static final int print_state = 0x7f0300a9;
    public static final int progress_dialog = 0x7f0300aa;
    public static final int pull_refresh_collaborate_head = 0x7f0300ab;
    public static final int purchase = 0x7f0300ac;
    public static final int purchase_cs_main = 0x7f0300ad;
    public static final int query_license = 0x7f0300ae;
    public static final int refresh_header = 0x7f0300af;
    public static final int register_account = 0x7f0300b0;
    public static final int register_hint_view = 0x7f0300b1;
    public static final int rename_dialog = 0x7f0300b2;
    public static final int reward_login_sections = 0x7f0300b3;
    public static final int reward_main = 0x7f0300b4;
    public static final int reward_require_login = 0x7f0300b5;
    public static final int reward_web_item = 0x7f0300b6;
    public static final int select_doc_page = 0x7f0300b7;
    public static final int send_fax_detail = 0x7f0300b8;
    public static final int send_pages_list = 0x7f0300b9;
    public static final int send_pages_list_item = 0x7f0300ba;
    public static final int send_upload_detail = 0x7f0300bb;
    public static final int share_item = 0x7f0300bc;
    public static final int share_item_secondary = 0x7f0300bd;
    public static final int share_list = 0x7f0300be;
    public static final int share_result_list_item = 0x7f0300bf;
    /**
     * This name matches a platform layout in android.R.layout, but this field carries the 0x7f
     * package byte while platform IDs use 0x01. Importing the wrong R class therefore changes
     * silently which layout an adapter inflates.
     */
    public static final int simple_dropdown_item_1line = 0x7f0300c0;
    /**
     * The same naming overlap with android.R.layout applies here and to the next two fields. An
     * adapter that looks up its TextView by a fixed ID depends on which of the two layouts it was
     * given.
     */
    public static final int simple_list_item_1 = 0x7f0300c1;
    public static final int simple_list_item_multiple_choice = 0x7f0300c2;
    public static final int simple_list_item_single_choice = 0x7f0300c3;
    public static final int single_choice_item = 0x7f0300c4;
    public static final int state_main = 0x7f0300c5;
    public static final int storage_perference_icon = 0x7f0300c6;
    /**
     * This field also shares its name with a layout outside this package. Only the
     * 0x7f030000-range value here is resolved against this app's own resource table.
     */
    public static final int support_simple_spinner_dropdown_item = 0x7f0300c7;
    public static final int sync_progress = 0x7f0300c8;
    public static final int tag_add = 0x7f0300c9;
    public static final int tag_list_item = 0x7f0300ca;
    public static final int tag_manager = 0x7f0300cb;
    public static final int tag_manager_list_item = 0x7f0300cc;
    public static final int update = 0x7f0300cd;
    public static final int uploadprixtfax_main = 0x7f0300ce;
    public static final int vip_blank = 0x7f0300cf;
    public static final int vip_purchase_item = 0x7f0300d0;
    public static final int vip_purchase_main = 0x7f0300d1;
    public static final int vip_purchase_method = 0x7f0300d2;
    public static final int vip_web_purchase = 0x7f0300d3;
    public static final int water_color_item = 0x7f0300d4;
    public static final int water_mark_layout = 0x7f0300d5;
    public static final int welcome_main = 0x7f0300d6;
    public static final int welcome_web_picture_main = 0x7f0300d7;
    /**
     * This last field has entry 0x00d8. A new layout name that sorts alphabetically before others
     * would take a lower index, which is why stored literal IDs are not a reliable reference.
     */
    public static final int widget_image_text_button = 0x7f0300d8;
}
