// Stands in for the Alipay payment library that the app links (com.pelrofen.alipay, with the Alipay
// plugin app behind it): the callbacks through which the library asks the app for its partner
// data, resources and server signatures, and reports the payment.
package com.pelrofen.alipay;

public interface PayInterface {
    String checkSign2(String content, String sign, String signType);

    String getPartnerId();

    /** 1 icon, 2 install title, 3 install message, 4 install button, 5 cancel button. */
    int getMessageResId(int which);

    String getSellerEmail();

    String getPluginName();

    void onAuthFailed2(int code);

    void onPayComplete2(boolean paid, String code);

    String sign(String content, String signType);
}
