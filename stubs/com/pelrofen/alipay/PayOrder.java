// Stands in for the Alipay payment library's order (see PayInterface): the order fields and the
// order text that the app's server signs.
package com.pelrofen.alipay;

public class PayOrder {
    final String transId, name, desc, notifyUrl;
    final float price;
    PayInterface payInterface;

    public PayOrder(String transId, String name, String desc, float price, String notifyUrl) {
        this.transId = transId;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.notifyUrl = notifyUrl;
    }

    public void setPayInterface(PayInterface payInterface) {
        this.payInterface = payInterface;
    }

    String orderInfo(PayInterface app) {
        return "partner=\"" + app.getPartnerId() + "\"&seller=\"" + app.getSellerEmail() + "\"&out_trade_no=\"" + transId
                + "\"&subject=\"" + name + "\"&body=\"" + desc + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
    }
}
