/*
 * Integer view identifiers that CustomAlertDialog and ProgressDialog2 pass to findViewById to
 * locate views in their inflated layouts. Some are set in the declaration and others in the static
 * block below. Fields assigned in the static block are not compile-time constants, so they cannot
 * serve as switch case labels.
 */
package com.pelrofen.app;

public final class R$id {
    public static final int body=0x7f0902ae;
    public static final int bottom_panel;

    public static final int content_panel=0x7f0900fb;
    public static final int custom_panel;

    public static final int divider=0x7f0900fa;
    public static final int divider_1;
    public static final int divider_2;

    public static final int icon_view=0x7f0900f8;
    public static final int label_title=0x7f0900f9;
    public static final int list_panel;

    public static final int message=0x7f09004e;
    public static final int message_panel;

    public static final int progress;
    public static final int progress_number;
    public static final int progress_percent;
    public static final int scrollView;

    public static final int title_panel;
    static {
        scrollView=0x7f0900fc;
        message_panel=0x7f0900fd;
        list_panel=0x7f0900fe;
        custom_panel=0x7f0900ff;
        bottom_panel=0x7f090100;
        divider_1=0x7f090101;
        divider_2=0x7f090102;
        progress=0x7f090103;
        progress_percent=0x7f090104;
        progress_number=0x7f090105;
        title_panel=0x7f0900f7;
    }
}
