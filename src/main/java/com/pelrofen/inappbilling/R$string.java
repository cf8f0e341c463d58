/*
 * String resource ids, one constant per text resource. Each value is passed to resource lookups
 * such as getString, so it has to match the id the packaged resources assign. A wrong value finds
 * a different resource or throws Resources.NotFoundException.
 */
package com.pelrofen.inappbilling;

public final class R$string {
    public static final int android_test_canceled = 0x7f080014;
    public static final int android_test_item_unavailable = 0x7f080016;
    public static final int android_test_purchased = 0x7f080015;
    public static final int android_test_refunded = 0x7f080017;
    public static final int app_name = 0x7f080001;
    public static final int billing_not_supported_message = 0x7f080003;
    public static final int billing_not_supported_title = 0x7f080002;
    public static final int buy = 0x7f080009;
    public static final int cannot_connect_message = 0x7f080005;
    public static final int cannot_connect_title = 0x7f080004;
    public static final int edit_payload = 0x7f08000b;
    public static final int edit_payload_accept = 0x7f08000d;
    public static final int edit_payload_clear = 0x7f08000e;
    public static final int edit_payload_title = 0x7f08000c;
    public static final int help_url = 0x7f080008;
    public static final int items_for_sale = 0x7f08000f;
    public static final int items_you_own = 0x7f080010;
    public static final int learn_more = 0x7f080007;
    public static final int potions = 0x7f080013;
    public static final int recent_transactions = 0x7f080011;
    public static final int restoring_transactions = 0x7f080006;
    public static final int select_item = 0x7f08000a;
    public static final int test_item_managed = 0x7f080018;
    public static final int test_item_unmanaged = 0x7f080019;
    public static final int two_handed_sword = 0x7f080012;
    public static final int welcome = 0x7f080000;
}
