/*
 * Resource ID constant for the auth dialog's WebView.
 */
package com.pelrofen.snslogin;

public final class R$id {
    public static final int webview = 2131296615;

}
