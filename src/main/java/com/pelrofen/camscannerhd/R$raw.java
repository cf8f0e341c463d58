/*
 * Maps named raw resources to IDs. Resources.openRawResource returns each file's bytes unprocessed
 * as an InputStream, which the caller must close.
 */
package com.pelrofen.camscannerhd;

public final class R$raw {
    public static final int ads = 0x7f060000;
    public static final int appconfig = 0x7f060001;
    public static final int camera_focus = 0x7f060002;
    public static final int keyconfig = 0x7f060003;
    public static final int png = 0x7f060004;
    public static final int vipconfig = 0x7f060005;
}
