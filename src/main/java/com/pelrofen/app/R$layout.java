/*
 * Integer layout resource identifiers. AlertDialogBuilder uses the list item layouts for its
 * adapters, CustomAlertDialog inflates alert_dialog, and ProgressDialog2 inflates the two progress
 * layouts.
 */
package com.pelrofen.app;

public final class R$layout {
    public static final int activity_main=0x7f03002b;

    public static final int alert_dialog=0x7f030032;
    public static final int alert_dialog_progress=0x7f030033;
    public static final int progress_dialog=0x7f0300aa;

    public static final int simple_list_item_1=0x7f0300c1;
    public static final int simple_list_item_multiple_choice;
    public static final int simple_list_item_single_choice=0x7f0300c3;
    static {
        simple_list_item_multiple_choice=0x7f0300c2;
    }
}
