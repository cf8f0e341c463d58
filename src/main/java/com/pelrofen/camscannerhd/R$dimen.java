/*
 * Maps each named dimension resource of the app package to the int ID that Android resource
 * lookups expect; the class holds no sizes itself. A caller passes one of these IDs to
 * Resources.getDimension, getDimensionPixelSize or getDimensionPixelOffset, and the framework
 * resolves it against the packaged resource table for the device's current configuration,
 * converting units such as dp or sp into pixels. Every member is a compile-time constant, so no
 * state is shared and lookups may happen in any order. Each ID follows the 0xPPTTEEEE layout of
 * Android resource IDs: a package byte, a type byte, then a 16-bit entry index.
 */
package com.pelrofen.camscannerhd;

/**
 * Holds only static final int fields, and Java inlines such constants into every class that reads
 * them. A value changed here therefore reaches those classes only when they are compiled again.
 * Until then they keep the old number, so they either fetch a different dimension or get
 * Resources.NotFoundException.
 */
public final class R$dimen {
    /**
     * Reading abc_action_bar_default_height = 0x7f0c0002 gives package byte 0x7f, type byte 0x0c
     * and entry index 0x0002 = 2. All 204 fields here share the 0x7f0c prefix and differ only in
     * the low 16 bits.
     */
    public static final int abc_action_bar_default_height = 0x7f0c0002;
    public static final int abc_action_bar_icon_vertical_padding = 0x7f0c0003;
    public static final int abc_action_bar_progress_bar_size = 0x7f0c000a;
    public static final int abc_action_bar_stacked_max_height = 0x7f0c0009;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f0c0001;
    public static final int abc_action_bar_subtitle_bottom_margin = 0x7f0c0007;
    public static final int abc_action_bar_subtitle_text_size = 0x7f0c0005;
    public static final int abc_action_bar_subtitle_top_margin = 0x7f0c0006;
    public static final int abc_action_bar_title_text_size = 0x7f0c0004;
    public static final int abc_action_button_min_width = 0x7f0c0008;
    /**
     * This field holds the lowest entry index in the class, 0x0000. Fields are listed by name
     * rather than by ID, so the numbers jump around; the next field down, for example, has entry
     * 0x0010 = 16.
     */
    public static final int abc_config_prefDialogWidth = 0x7f0c0000;
    public static final int abc_dropdownitem_icon_width = 0x7f0c0010;
    public static final int abc_dropdownitem_text_padding_left = 0x7f0c000e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f0c000f;
    public static final int abc_panel_menu_list_width = 0x7f0c000b;
    public static final int abc_search_view_preferred_width = 0x7f0c000d;
    public static final int abc_search_view_text_min_width = 0x7f0c000c;
    /**
     * The ID is the same on every device. If the resource table holds several values for this
     * entry under different configuration qualifiers, the lookup chooses one at runtime, so one
     * constant can yield different pixel counts on different screens.
     */
    public static final int action_bar_height = 0x7f0c0084;
    public static final int action_bar_height_double = 0x7f0c0085;
    public static final int action_bar_height_long = 0x7f0c0086;
    public static final int activity_horizontal_margin = 0x7f0c0023;
    public static final int activity_vertical_margin = 0x7f0c0024;
    public static final int adjust_margin_top = 0x7f0c009c;
    /**
     * A text-size ID resolves through getDimension to a float that is already in pixels, with any
     * sp font scaling applied. Pass it to TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value).
     * The one-argument setTextSize treats its input as sp and would scale it a second time.
     */
    public static final int btn_text_size = 0x7f0c0021;
    public static final int btn_toast_msg_bottom_offset = 0x7f0c00a1;
    public static final int btn_toast_msg_top_offset = 0x7f0c00a2;
    public static final int cap_button_panel_height = 0x7f0c0099;
    public static final int capture_confirm_item_width = 0x7f0c007b;
    public static final int capture_confirm_margin_bottom = 0x7f0c007a;
    public static final int capture_confirm_margin_top = 0x7f0c0079;
    public static final int capture_flash_window_x_offset = 0x7f0c007c;
    public static final int capture_flash_window_y_offset = 0x7f0c007d;
    public static final int capture_mode_hint_height = 0x7f0c0047;
    public static final int capture_mode_hint_width = 0x7f0c0046;
    public static final int capture_shutter_margin_bottom = 0x7f0c0078;
    public static final int capture_shutter_margin_top = 0x7f0c0077;
    public static final int d_default_list_height = 0x7f0c0012;
    public static final int d_default_list_padding_left = 0x7f0c0013;
    public static final int d_default_text_size = 0x7f0c0011;
    public static final int defalut_btn_layout_height = 0x7f0c0020;
    public static final int dialog_activity_height = 0x7f0c00b7;
    public static final int dialog_activity_width = 0x7f0c00b6;
    public static final int dialog_content_padding_left = 0x7f0c0037;
    public static final int dialog_content_padding_right = 0x7f0c0038;
    public static final int doc_actionbar_doctitle_width = 0x7f0c00c5;
    public static final int doc_collaborate_min_height = 0x7f0c005c;
    public static final int doc_collaborate_pack_width_xlarge = 0x7f0c005a;
    public static final int doc_collaborate_top_margin = 0x7f0c005b;
    public static final int doc_grid_column_width = 0x7f0c0090;
    public static final int doc_grid_horizontal_space = 0x7f0c0091;
    public static final int doc_grid_img_height = 0x7f0c008f;
    public static final int doc_grid_item_height = 0x7f0c008e;
    public static final int doc_grid_item_width = 0x7f0c008d;
    public static final int doc_grid_vertical_space = 0x7f0c0092;
    public static final int doc_item_note_text_size = 0x7f0c0045;
    public static final int doc_item_num_margin_left = 0x7f0c0043;
    public static final int doc_item_num_margin_right = 0x7f0c0044;
    /**
     * getDimensionPixelSize rounds to the nearest whole pixel, so 1.5 px gives 2.
     * getDimensionPixelOffset truncates the same 1.5 px to 1. Choose the getter that matches how
     * the value is combined with other pixel counts.
     */
    public static final int doc_thumb_bitmap_min_height = 0x7f0c0065;
    public static final int doc_thumb_bitmap_min_width = 0x7f0c0064;
    public static final int doc_title_edt_margin_right = 0x7f0c004b;
    public static final int doc_title_edt_padding_right = 0x7f0c004a;
    public static final int doc_title_text_size = 0x7f0c0089;
    public static final int dock_bar_effective_height = 0x7f0c0087;
    public static final int dock_bar_height = 0x7f0c008a;
    public static final int docthumb_width = 0x7f0c009e;
    public static final int document_item_height = 0x7f0c008b;
    public static final int document_item_img_height = 0x7f0c008c;
    public static final int document_item_img_width = 0x7f0c0095;
    public static final int drawer_item_padding_left = 0x7f0c0068;
    public static final int drawer_menu_grid_item_height = 0x7f0c0067;
    public static final int drawer_menu_grid_item_margin = 0x7f0c0066;
    public static final int drawer_menu_icon_width = 0x7f0c0051;
    public static final int drawer_menu_item_height = 0x7f0c0061;
    public static final int drawer_menu_item_textsize = 0x7f0c0062;
    public static final int enhance_mode_item_height = 0x7f0c0098;
    public static final int enhance_mode_max_width = 0x7f0c00b0;
    public static final int enhance_mode_name_text_size = 0x7f0c002d;
    /**
     * getDimension returns a float and keeps any fractional pixel part. Reading this entry with
     * the integer getters rounds or cuts that part off.
     */
    public static final int expandable_textview_float_value = 0x7f0c0048;
    public static final int highlight_point_diameter = 0x7f0c0096;
    public static final int hint_y_offset = 0x7f0c0088;
    /**
     * For a dp value, the lookup multiplies by the display density. For example, 48dp returns 96.0
     * px on a density-2.0 screen and 72.0 px on a density-1.5 screen, so code should read the ID
     * rather than hard-code a pixel count.
     */
    public static final int holo_common_btn_height = 0x7f0c003b;
    public static final int holo_common_btn_textsize = 0x7f0c003c;
    public static final int holo_radiu_btn_small_height = 0x7f0c003f;
    public static final int holo_radiu_btn_small_textsize = 0x7f0c0040;
    public static final int like_item_text_size = 0x7f0c009f;
    /**
     * For any nonzero value, getDimensionPixelSize returns at least 1 px (or -1 for a negative
     * value), even when plain rounding would give 0. This keeps a very small radius visible on
     * low-density screens.
     */
    public static final int magnifier_radius = 0x7f0c0094;
    public static final int main_btn_margin = 0x7f0c0063;
    public static final int main_col_mark_margin_left = 0x7f0c0039;
    public static final int main_grid_filename_textsize = 0x7f0c0074;
    public static final int main_grid_num_textsize = 0x7f0c0075;
    public static final int main_grid_padding_left = 0x7f0c004e;
    public static final int main_grid_padding_top = 0x7f0c006d;
    public static final int main_grid_text_margin_top = 0x7f0c0076;
    public static final int main_grid_time_textsize = 0x7f0c004d;
    public static final int main_left_drawer_menu_width = 0x7f0c005f;
    public static final int main_list_empty_button_width = 0x7f0c006a;
    public static final int main_list_empty_text_max_width = 0x7f0c0069;
    public static final int main_list_grid_item_padding = 0x7f0c006b;
    public static final int main_list_item_margin_left = 0x7f0c006c;
    public static final int main_list_item_num_text_size_min = 0x7f0c006e;
    public static final int main_list_item_padding_right = 0x7f0c003a;
    public static final int main_list_item_tag_textsize = 0x7f0c0073;
    public static final int main_list_item_time_textsize = 0x7f0c0072;
    public static final int main_list_item_title_marginleft = 0x7f0c0071;
    public static final int main_list_item_title_margintop = 0x7f0c0070;
    public static final int main_list_item_title_textsize = 0x7f0c006f;
    public static final int main_right_drawer_menu_width = 0x7f0c0060;
    /**
     * Whatever this entry holds is converted per screen density at lookup, the same as every other
     * field here. Reading it through Resources keeps it in step with the rest of the layout, which
     * a literal pixel constant would not.
     */
    public static final int one_dp = 0x7f0c0097;
    /**
     * The pad_ entries share the 0x7f0c prefix and sit at the top of the index range, from 0x00b8
     * to 0x00cb. 0x00cb = 203 is the highest index in the class, which matches the 204 fields
     * counted from 0.
     */
    public static final int pad_doc_image_margin = 0x7f0c00c4;
    public static final int pad_image_scan_gridview_item_width = 0x7f0c00c6;
    public static final int pad_image_scan_imageview_margin_bottom = 0x7f0c00bb;
    public static final int pad_image_scan_imageview_margin_left = 0x7f0c00b9;
    public static final int pad_image_scan_imageview_margin_right = 0x7f0c00ba;
    public static final int pad_image_scan_imageview_margin_top = 0x7f0c00b8;
    public static final int pad_image_scan_process_textsize = 0x7f0c00c7;
    public static final int pad_image_scan_win_height = 0x7f0c00c9;
    public static final int pad_image_scan_win_offsetx = 0x7f0c00ca;
    public static final int pad_image_scan_win_offsety = 0x7f0c00cb;
    public static final int pad_image_scan_win_width = 0x7f0c00c8;
    public static final int pad_main_grid_filetime_textsize = 0x7f0c00c0;
    public static final int pad_main_grid_image_bound_height = 0x7f0c00bf;
    public static final int pad_main_grid_image_bound_width = 0x7f0c00be;
    public static final int pad_main_grid_item_height = 0x7f0c00bd;
    public static final int pad_main_grid_item_margin_left = 0x7f0c00c3;
    public static final int pad_main_grid_item_margin_right = 0x7f0c00c2;
    public static final int pad_main_grid_item_margin_top = 0x7f0c00c1;
    /**
     * getDimensionPixelSize turns a width into an int ready for LayoutParams. If the ID is absent
     * from the resource table, for example because this class and the table no longer match, the
     * call throws Resources.NotFoundException instead of returning 0.
     */
    public static final int pad_main_grid_item_width = 0x7f0c00bc;
    public static final int page_list_image_width = 0x7f0c0053;
    public static final int page_list_item_height = 0x7f0c0054;
    public static final int page_list_item_img_top_margin = 0x7f0c0059;
    public static final int page_list_item_total_height = 0x7f0c0052;
    public static final int page_list_pack_editmode_padding = 0x7f0c005e;
    public static final int page_list_pack_normal_padding = 0x7f0c005d;
    public static final int page_list_pack_top_padding = 0x7f0c0058;
    public static final int page_list_statusbar_height = 0x7f0c0057;
    public static final int page_thumb_bitmap_min_height = 0x7f0c0056;
    public static final int page_thumb_bitmap_min_width = 0x7f0c0055;
    public static final int payment_activate_margin_bottom = 0x7f0c001a;
    public static final int payment_activate_margin_left = 0x7f0c001c;
    public static final int payment_activate_margin_right = 0x7f0c001d;
    public static final int payment_activate_margin_top = 0x7f0c001b;
    public static final int payment_activate_padding_left = 0x7f0c0018;
    public static final int payment_activate_padding_right = 0x7f0c0019;
    public static final int payment_button_height = 0x7f0c0016;
    public static final int payment_pc_margin_left = 0x7f0c001e;
    public static final int payment_pc_margin_right = 0x7f0c001f;
    public static final int payment_title_height = 0x7f0c0017;
    public static final int payment_widget_btn_regular_width = 0x7f0c0022;
    public static final int pop_win_tag_height = 0x7f0c002b;
    public static final int pop_win_tag_width = 0x7f0c002a;
    public static final int popup_menu_item_height = 0x7f0c0025;
    public static final int popup_menu_item_text_padding = 0x7f0c0026;
    public static final int popup_menu_item_text_size = 0x7f0c0029;
    public static final int popup_menu_min_width = 0x7f0c0028;
    public static final int popup_menu_offset = 0x7f0c0027;
    public static final int preference_child_padding_side = 0x7f0c0034;
    public static final int preference_item_padding_inner = 0x7f0c0033;
    public static final int preference_item_padding_side = 0x7f0c0032;
    public static final int progress_marginleft = 0x7f0c00a5;
    public static final int progress_width = 0x7f0c00a6;
    public static final int pull_action_button_height = 0x7f0c0050;
    /**
     * A radius read as an int loses up to half a pixel when rounded. A drawing call that takes
     * float coordinates can use getDimension instead to keep circles centred to sub-pixel
     * accuracy.
     */
    public static final int red_dot_radius = 0x7f0c004f;
    public static final int refresh_header_padding_top = 0x7f0c00a7;
    public static final int reward_item_padding_left = 0x7f0c0083;
    public static final int right_expand_module_icon_size = 0x7f0c0036;
    public static final int right_expand_module_icon_top_margin = 0x7f0c0035;
    public static final int right_menu_group_text_size = 0x7f0c0031;
    public static final int right_menu_item_text_height = 0x7f0c002f;
    public static final int right_menu_item_text_left_margin = 0x7f0c002e;
    public static final int right_menu_item_text_size = 0x7f0c0030;
    public static final int right_menu_new_dot_margin = 0x7f0c002c;
    public static final int send_tab_height = 0x7f0c009b;
    public static final int send_top_title_padding_left = 0x7f0c0082;
    public static final int share_icon_height_widith = 0x7f0c00a0;
    public static final int share_image_edittext_height = 0x7f0c00b1;
    public static final int storage_limit_error_height = 0x7f0c00af;
    public static final int storage_preference_text_size = 0x7f0c00a4;
    public static final int tab_actionbar_icon_margin_left = 0x7f0c00b5;
    public static final int tablet_holo_btn_content_width = 0x7f0c00b3;
    public static final int tablet_holo_btn_minwidth = 0x7f0c00b4;
    public static final int tag_manager_line_padding_bind = 0x7f0c0049;
    public static final int tag_manager_list_item_height = 0x7f0c009d;
    public static final int tag_title_size = 0x7f0c0093;
    public static final int text_only_btn_textsize = 0x7f0c003d;
    public static final int text_only_btn_textsize_small = 0x7f0c003e;
    /**
     * Like the other text sizes, this resolves to pixels. Pass it with COMPLEX_UNIT_PX, or the
     * button text is scaled twice and grows by the density factor.
     */
    public static final int text_size_share_sns_btn = 0x7f0c00b2;
    public static final int text_view_primary_textsize = 0x7f0c0041;
    public static final int text_view_secondary_textsize = 0x7f0c0042;
    public static final int title_textsize_dif = 0x7f0c00a3;
    public static final int toast_top_offset = 0x7f0c009a;
    public static final int upload_list_item_height = 0x7f0c007e;
    public static final int upload_list_item_name_padding_left = 0x7f0c0081;
    public static final int upload_list_item_padding_left = 0x7f0c007f;
    public static final int upload_list_item_padding_right = 0x7f0c0080;
    public static final int vip_button_height = 0x7f0c0014;
    public static final int vip_title_height = 0x7f0c0015;
    public static final int water_color_list_item_bg_padding = 0x7f0c00ab;
    public static final int water_color_list_item_content_height = 0x7f0c00aa;
    public static final int water_color_list_item_content_width = 0x7f0c00a9;
    public static final int water_color_list_item_height = 0x7f0c00a8;
    public static final int water_mark_color_list_item_padding = 0x7f0c00ae;
    /**
     * When two entries are compared, such as a default against a minimum, read both with the same
     * getter. Mixing getDimension and getDimensionPixelOffset can compare 10.6 px against 10 px
     * and pick the wrong branch.
     */
    public static final int water_mark_default_size = 0x7f0c00ad;
    public static final int water_mark_min_size = 0x7f0c00ac;
    /**
     * This last field has entry 0x004c = 76, which shows again that the alphabetical order of the
     * fields is unrelated to their entry indexes.
     */
    public static final int welcome_bottom_bar_height = 0x7f0c004c;
}
