/*
 * Maps each boolean setting name to a distinct int identifier, filling 0x7f0b0000 to 0x7f0b000f
 * without a gap; each field is an int, so it names a flag rather than holding its true or false
 * value.
 */
package com.pelrofen.camscannerhd;

public final class R$bool
{

	public static final int abc_action_bar_embed_tabs_pre_jb = 0x7f0b0000;
	public static final int abc_action_bar_expanded_action_views_exclusive = 0x7f0b0001;
	public static final int abc_config_actionMenuItemAllCaps = 0x7f0b0005;
	public static final int abc_config_allowActionMenuItemTextWithIcon = 0x7f0b0004;
	public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f0b0003;
	public static final int abc_split_action_bar_is_narrow = 0x7f0b0002;
	public static final int ga_autoActivityTracking = 0x7f0b0009;
	public static final int ga_debug = 0x7f0b000b;
	public static final int ga_reportUncaughtExceptions = 0x7f0b000a;
	public static final int is7inchScreen = 0x7f0b000c;
	public static final int isLargeScreen = 0x7f0b0006;
	/**
	 * isXLargeScreen (0x7f0b000d) and isXlargeScreen (0x7f0b0008) differ only in the case of one
	 * letter; Java treats them as separate constants, so the exact spelling decides which id a
	 * reference gets.
	 */
	public static final int isXLargeScreen = 0x7f0b000d;
	public static final int isXhdpi = 0x7f0b000e;
	public static final int isXlargeScreen = 0x7f0b0008;
	public static final int is_market_cn = 0x7f0b000f;
	public static final int is_market_payment_only = 0x7f0b0007;

	public R$bool()
	{
	}
}
