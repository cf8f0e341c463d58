/*
 * Pairs every color name with a distinct int identifier, as compile-time constants with no state
 * or methods; Java copies each value into the classes that read it, so a changed number needs
 * those classes recompiled. Each field is an int that identifies a color and is not itself a color
 * value. The values fill 0x7f070000 to 0x7f0700ab with no gap or repeat, 172 in all, yet the
 * fields are sorted by name, so related names often sit far apart in value, and neighbours in
 * value can sit far apart by name.
 */
package com.pelrofen.camscannerhd;

public final class R$color
{

	/**
	 * abc_search_url_text_holo is 0x7f0700a1, well away from the _normal, _pressed and _selected
	 * entries at 0x7f07000c, 0x7f07000e and 0x7f07000d; it falls in the highest block of values,
	 * 0x7f0700a1 to 0x7f0700ab.
	 */
	public static final int abc_search_url_text_holo = 0x7f0700a1;
	public static final int abc_search_url_text_normal = 0x7f07000c;
	public static final int abc_search_url_text_pressed = 0x7f07000e;
	public static final int abc_search_url_text_selected = 0x7f07000d;
	/**
	 * Callers must use the name exactly as written here, action_bar_backgroud_color, along with
	 * its _alpha partner at 0x7f070084; any other spelling does not compile.
	 */
	public static final int action_bar_backgroud_color = 0x7f070083;
	public static final int action_bar_backgroud_color_alpha = 0x7f070084;
	public static final int activity_bg_color = 0x7f070087;
	public static final int alert_dialog_button_divider = 0x7f07004c;
	public static final int appwidget_text = 0x7f070023;
	/**
	 * background (0x7f070022) shares its name with R$attr.background (0x7f01003c) but not its
	 * value, so the class qualifier decides which one a reference gets.
	 */
	public static final int background = 0x7f070022;
	public static final int bg_addcolla_list_selected = 0x7f070076;
	public static final int bg_btn_green_disabled = 0x7f070075;
	public static final int bg_btn_green_pressed = 0x7f070074;
	public static final int bg_edt_doc_title_focused = 0x7f07007b;
	public static final int bg_menu_black_style = 0x7f070051;
	public static final int bg_menu_item_normal = 0x7f070050;
	public static final int bg_menu_item_selected = 0x7f07004f;
	public static final int bg_pack_alpha_touch_dismiss = 0x7f07005c;
	public static final int border_color = 0x7f070090;
	public static final int btn_holo_dark_disable = 0x7f07006e;
	public static final int btn_holo_dark_normal = 0x7f07006c;
	public static final int btn_holo_dark_pressed = 0x7f07006d;
	public static final int btn_holo_light_disable = 0x7f07006b;
	public static final int btn_holo_light_normal = 0x7f070069;
	public static final int btn_holo_light_pressed = 0x7f07006a;
	public static final int btn_text_holo = 0x7f0700a2;
	/**
	 * The six cad_ entries fill 0x7f07000f to 0x7f070014 in an order unrelated to their names:
	 * cad_blue is first at 0x7f07000f and cad_black fourth at 0x7f070012.
	 */
	public static final int cad_black = 0x7f070012;
	public static final int cad_blue = 0x7f07000f;
	public static final int cad_gray = 0x7f070013;
	public static final int cad_light = 0x7f070011;
	public static final int cad_orange = 0x7f070010;
	public static final int cad_transparent = 0x7f070014;
	public static final int calendar_background = 0x7f07008f;
	public static final int check_state_text_color = 0x7f0700a3;
	public static final int colorBackgroundCacheHint = 0x7f070029;
	public static final int color_black = 0x7f070045;
	public static final int color_black_alpha08 = 0x7f070046;
	public static final int color_blue = 0x7f070037;
	/**
	 * color_blue_alpha_04 is 0x7f070039 and color_blue_alpha_06 is 0x7f070038, so the numeric
	 * suffix runs opposite to the id; the orange and red pairs repeat that pattern at 0x7f07003b
	 * and 0x7f07003c, and 0x7f070043 and 0x7f070044.
	 */
	public static final int color_blue_alpha_04 = 0x7f070039;
	public static final int color_blue_alpha_06 = 0x7f070038;
	public static final int color_dark_grey = 0x7f070041;
	public static final int color_email_hight_light = 0x7f07009d;
	public static final int color_gray = 0x7f07003f;
	public static final int color_gray2 = 0x7f070047;
	public static final int color_gray_slider_text = 0x7f07004a;
	public static final int color_light = 0x7f07003d;
	public static final int color_light2 = 0x7f07003e;
	public static final int color_list_selected = 0x7f07004e;
	public static final int color_main_color = 0x7f07004d;
	public static final int color_note_item_divider = 0x7f07004b;
	public static final int color_orange = 0x7f07003a;
	public static final int color_orange_alpha_04 = 0x7f07003c;
	public static final int color_orange_alpha_06 = 0x7f07003b;
	public static final int color_pressed = 0x7f070040;
	public static final int color_red = 0x7f070042;
	public static final int color_red_alpha_04 = 0x7f070044;
	public static final int color_red_alpha_06 = 0x7f070043;
	public static final int color_search_hight_light_bg = 0x7f070098;
	/**
	 * color_transparent (0x7f070036) and cad_transparent (0x7f070014) are distinct ids, so
	 * matching names don't imply a shared entry; the same holds for color_white against
	 * text_color_white at 0x7f070095.
	 */
	public static final int color_transparent = 0x7f070036;
	public static final int color_white = 0x7f070048;
	public static final int color_white_03 = 0x7f070049;
	public static final int common_action_bar_splitter = 0x7f07000b;
	public static final int common_signin_btn_dark_text_default = 0x7f070002;
	public static final int common_signin_btn_dark_text_disabled = 0x7f070004;
	public static final int common_signin_btn_dark_text_focused = 0x7f070005;
	public static final int common_signin_btn_dark_text_pressed = 0x7f070003;
	public static final int common_signin_btn_default_background = 0x7f07000a;
	public static final int common_signin_btn_light_text_default = 0x7f070006;
	public static final int common_signin_btn_light_text_disabled = 0x7f070008;
	public static final int common_signin_btn_light_text_focused = 0x7f070009;
	public static final int common_signin_btn_light_text_pressed = 0x7f070007;
	/**
	 * common_signin_btn_text_dark (0x7f0700a4) is not grouped with the dark _default, _pressed,
	 * _disabled and _focused entries at 0x7f070002 to 0x7f070005; the light set repeats this split
	 * with 0x7f0700a5 against 0x7f070006 to 0x7f070009.
	 */
	public static final int common_signin_btn_text_dark = 0x7f0700a4;
	public static final int common_signin_btn_text_light = 0x7f0700a5;
	public static final int default_text_color = 0x7f070088;
	public static final int default_text_color_dark = 0x7f07002d;
	public static final int default_text_color_hint = 0x7f070089;
	public static final int default_text_color_tip = 0x7f07008a;
	public static final int default_text_color_warning = 0x7f07008b;
	public static final int default_textview_color = 0x7f070071;
	public static final int default_textview_hint_color = 0x7f070072;
	public static final int disable_text_color = 0x7f07009e;
	public static final int divider_menu_blak_style = 0x7f070052;
	public static final int doc_grid_item_num_color = 0x7f07002c;
	public static final int doc_grid_item_title = 0x7f070026;
	public static final int doc_list_item_time = 0x7f070025;
	public static final int doc_list_item_title = 0x7f070024;
	public static final int doc_page_item_detail_bg = 0x7f070056;
	public static final int doc_page_item_note_bg = 0x7f07005d;
	public static final int doc_title_pages_num_color = 0x7f07002b;
	public static final int dock_title_color = 0x7f07002a;
	public static final int dragndrop_background = 0x7f070027;
	public static final int drawer_menu_item_normal = 0x7f070060;
	public static final int drawer_menu_item_pressed = 0x7f070061;
	public static final int drawer_menu_item_selected = 0x7f070062;
	public static final int drawer_menu_list_diver = 0x7f07005e;
	public static final int drawer_right_grid_background = 0x7f070078;
	public static final int empty_doc_color = 0x7f07009c;
	public static final int error_message = 0x7f070001;
	public static final int fax_label_text_color = 0x7f070055;
	public static final int gray_background = 0x7f070032;
	/**
	 * gray_tiem_bg must be used exactly as spelled; it and gray_background (0x7f070032) are
	 * separate ids.
	 */
	public static final int gray_tiem_bg = 0x7f070031;
	public static final int green_ok = 0x7f07008d;
	public static final int hint_tag_item_selected = 0x7f070057;
	public static final int holo_btn_disable_text_color = 0x7f070070;
	public static final int holo_btn_enable_text_color = 0x7f07006f;
	public static final int holo_btn_text_color = 0x7f0700a6;
	public static final int holo_common_long_pressed = 0x7f070068;
	public static final int holo_common_normal = 0x7f070066;
	public static final int holo_common_pressed = 0x7f070067;
	public static final int image_scan_adjust_panel_bg_color = 0x7f07007d;
	public static final int image_view_dot_color = 0x7f070079;
	public static final int list_selector_long_pressed = 0x7f070065;
	public static final int list_selector_normal = 0x7f070063;
	public static final int list_selector_pressed = 0x7f070064;
	public static final int main_drawer_menu_bg_color = 0x7f070086;
	public static final int main_list_item_tag_color = 0x7f070081;
	public static final int main_list_item_time_color = 0x7f070080;
	public static final int main_list_item_title_color = 0x7f07007f;
	public static final int main_menu_background_color = 0x7f070096;
	public static final int main_pull_action_bg_color = 0x7f070085;
	public static final int main_title_color = 0x7f070082;
	public static final int pad_default_edittext_color = 0x7f070093;
	public static final int pad_gray_color = 0x7f070094;
	public static final int pad_image_scan_default_trim_line_color = 0x7f070091;
	public static final int pad_image_scan_error_trim_line_color = 0x7f070092;
	public static final int page_list_divider = 0x7f070054;
	public static final int page_list_item_index_color = 0x7f07007c;
	public static final int page_list_item_note_background = 0x7f070053;
	public static final int payment_background = 0x7f070033;
	public static final int payment_button_txt_color = 0x7f070034;
	public static final int payment_default_txt_color = 0x7f070035;
	/**
	 * The pd_ entries come in start, center and end triples, and their values follow that order,
	 * with pd_bg_start at 0x7f070015, pd_bg_center at 0x7f070016 and pd_bg_end at 0x7f070017,
	 * unlike their alphabetical listing as center, end, start; the progress and sec_progress
	 * triples continue up to 0x7f07001d.
	 */
	public static final int pd_bg_center = 0x7f070016;
	public static final int pd_bg_end = 0x7f070017;
	public static final int pd_bg_start = 0x7f070015;
	public static final int pd_progress_center = 0x7f070019;
	public static final int pd_progress_end = 0x7f07001a;
	public static final int pd_progress_start = 0x7f070018;
	public static final int pd_sec_progress_center = 0x7f07001c;
	public static final int pd_sec_progress_end = 0x7f07001d;
	public static final int pd_sec_progress_start = 0x7f07001b;
	public static final int pull_to_refresh_text_color = 0x7f07008c;
	public static final int red_error = 0x7f07008e;
	/**
	 * screen_background holds 0x7f070000, the lowest value, and error_message comes next at
	 * 0x7f070001, although the two are far apart by name.
	 */
	public static final int screen_background = 0x7f070000;
	public static final int search_bar_background = 0x7f070028;
	public static final int sep_btn_dark_blue = 0x7f070059;
	public static final int sep_tab_radio_btn_green = 0x7f070058;
	public static final int separate_line_color = 0x7f07005f;
	public static final int single_choice_text_dark = 0x7f0700a7;
	public static final int storage_color_blue = 0x7f070099;
	public static final int storage_color_orange = 0x7f07009a;
	public static final int storage_color_red = 0x7f07009b;
	public static final int sync_normal_page_bg = 0x7f070097;
	public static final int tab_text_color = 0x7f0700a8;
	public static final int tag_item_text_color = 0x7f07002e;
	public static final int text_color_white = 0x7f070095;
	public static final int tip_textview_textcolor = 0x7f07007e;
	public static final int title_background = 0x7f070030;
	public static final int txt_collaborate_comment_content = 0x7f070077;
	public static final int txt_collaborate_empty_intro = 0x7f07007a;
	public static final int txt_collaborators_unaccept = 0x7f070073;
	public static final int txt_enhance_mode_checkable = 0x7f0700a9;
	public static final int txt_enhance_mode_hl = 0x7f07005b;
	public static final int txt_enhance_mode_normal = 0x7f07005a;
	public static final int uploading_item_text_color = 0x7f07002f;
	/**
	 * The four vip_ entries occupy 0x7f07001e to 0x7f070021, right after the pd_ block, in the
	 * order default title, default txt, background, bottom txt.
	 */
	public static final int vip_background = 0x7f070020;
	public static final int vip_bottom_txt_color = 0x7f070021;
	public static final int vip_default_title_color = 0x7f07001e;
	public static final int vip_default_txt_color = 0x7f07001f;
	/**
	 * water_drawable_highlight_down is 0x7f0700a0, one above _focus at 0x7f07009f, while the two
	 * water_text_color selectors take the last two ids.
	 */
	public static final int water_drawable_highlight_down = 0x7f0700a0;
	public static final int water_drawable_highlight_focus = 0x7f07009f;
	public static final int water_text_color_fill_selector = 0x7f0700aa;
	/**
	 * water_text_color_stroke_selector holds 0x7f0700ab, the highest value; 0xab is 171, so
	 * counting from 0x7f070000 gives 172 ids, one per field, and a new color needs an id outside
	 * this run.
	 */
	public static final int water_text_color_stroke_selector = 0x7f0700ab;

	/**
	 * Constructing R$color yields an object with nothing in it, because every member is a static
	 * constant read through the class name.
	 */
	public R$color()
	{
	}
}
