/*
 * Assigns a distinct int identifier to each array, held as compile-time constants with no state or
 * methods.
 */
package com.pelrofen.camscannerhd;

public final class R$array
{

	public static final int a_sync_setting_network_entries = 0x7f0e0006;
	public static final int a_sync_setting_network_entryvalues = 0x7f0e0007;
	/**
	 * Values don't follow source order: array_country_code is 0x7f0e000a, yet array_country_name,
	 * listed after it, is 0x7f0e0009, so pair the two by name and never by adjacent value.
	 */
	public static final int array_country_code = 0x7f0e000a;
	public static final int array_country_name = 0x7f0e0009;
	public static final int array_name_mode_description = 0x7f0e0001;
	public static final int array_name_mode_index = 0x7f0e0000;
	public static final int entries_enhance_mode_index = 0x7f0e0003;
	public static final int entries_enhance_mode_name = 0x7f0e0004;
	public static final int entries_pdf_orientation = 0x7f0e0002;
	public static final int entries_pick_photo = 0x7f0e0005;
	public static final int water_color_list_fill_colors = 0x7f0e0008;

	public R$array()
	{
	}
}
