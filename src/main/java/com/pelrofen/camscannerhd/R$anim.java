/*
 * Gives each animation a fixed int identifier as a public static final constant, so callers name
 * an animation rather than a number. Because these are compile-time constants, Java copies each
 * value into every class that reads it, so a changed value reaches those classes only after they
 * are recompiled.
 */
package com.pelrofen.camscannerhd;

public final class R$anim
{

	public static final int abc_fade_in = 0x7f040000;
	public static final int abc_fade_out = 0x7f040001;
	public static final int abc_slide_in_bottom = 0x7f040002;
	public static final int abc_slide_in_top = 0x7f040003;
	public static final int abc_slide_out_bottom = 0x7f040004;
	public static final int abc_slide_out_top = 0x7f040005;
	public static final int grow_fade_in_from_left_bottom = 0x7f040006;
	public static final int on_screen_hint_enter = 0x7f040007;
	public static final int on_screen_hint_exit = 0x7f040008;
	public static final int push_down_in = 0x7f040009;
	public static final int push_up_out = 0x7f04000a;
	public static final int refresh_rotate = 0x7f04000b;
	public static final int shrink_fade_out_from_left_bottom = 0x7f04000c;
	public static final int slide_bottom_in = 0x7f04000d;
	public static final int slide_bottom_out = 0x7f04000e;
	public static final int slide_left_in = 0x7f04000f;
	public static final int slide_left_out = 0x7f040010;
	public static final int slide_right_in = 0x7f040011;
	public static final int slide_right_out = 0x7f040012;
	public static final int slide_top_in = 0x7f040013;
	/**
	 * The ids run without a gap from 0x7f040000 to this one at 0x7f040014, 21 in all, and here
	 * value order matches the alphabetical source order.
	 */
	public static final int slide_top_out = 0x7f040014;

	public R$anim()
	{
	}
}
