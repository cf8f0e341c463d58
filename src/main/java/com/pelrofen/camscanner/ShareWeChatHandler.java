/*
 * Implements c and keeps the ImageShareActivity, but its body adds no methods.
 */
package com.pelrofen.camscanner;

import com.tencent.mm.sdk.openapi.c;

class ShareWeChatHandler implements c {
    final ImageShareActivity activity;

    ShareWeChatHandler(ImageShareActivity activity) {
        super();
        this.activity = activity;
    }
}
