/*
 * Adapts the payment activity to the Alipay PayInterface callbacks. Signing and sign checks go to
 * PurchaseApi, the check also passing the activity's device id and the current product id, and
 * fixed partner, seller and plugin values are returned. When a payment ends, the returned code is
 * stored on the activity and checked with PaymentUtils.verifyLicense, and the outcome picks which
 * numbered dialog the activity shows.
 */
package com.pelrofen.payment;

import com.pelrofen.alipay.PayInterface;
import com.pelrofen.purchase2.PurchaseApi;

class AlipayInterface
  implements PayInterface
{
  final PayMainActivity activity;

  AlipayInterface(PayMainActivity paramPayMainActivity)
  {
    this.activity = paramPayMainActivity;
  }

  @Override
  public String checkSign2(String paramString1, String paramString2, String paramString3)
  {
    String str = PurchaseApi.checkAlipaySign(paramString1, paramString2, paramString3, PayMainActivity.deviceId, PaymentUtils.productId);
    PaymentUtils.logInfo(PayMainActivity.logTag, "checkSign()  result=" + str);
    return str;
  }

  @Override
  public String getPartnerId()
  {
    return "YOUR_ALIPAY_PARTNER_ID";
  }

  // 17039360 is android.R.string.cancel
  @Override
  public int getMessageResId(int paramInt)
  {
    // Code 6 has no return of its own, so it falls out of the switch and yields msg_check_payment;
    // any other unlisted code, 0 included, yields label_query_proce.
    switch (paramInt)
    {
    default:
      return R.string.label_query_proce;
    case 1:
      return R.drawable.ic_alipay;
    case 2:
      return R.string.label_alipay_install_title;
    case 3:
      return R.string.label_alipay_install_msg;
    case 4:
      return R.string.btn_alipay_install;
    case 5:
      return 17039360;
    case 6:
    }
    return R.string.msg_check_payment;
  }

  @Override
  public String getSellerEmail()
  {
    return "seller@shop.example";
  }

  @Override
  public String getPluginName()
  {
    return "Alipay_msp_2.5.2_0426.apk";
  }

  @Override
  public void onAuthFailed2(int paramInt)
  {
    PaymentUtils.logInfo(PayMainActivity.logTag, "onAuthFailed()  errorCode=" + paramInt);
    if (paramInt == 1)
      this.activity.showDialog(8);
    // Code 1 shows dialog 8 and then returns through this loop, code 3 skips the loop and shows
    // dialog 8, and any other code shows nothing.
    while (paramInt != 3)
      return;
    this.activity.showDialog(8);
  }

  @Override
  public void onPayComplete2(boolean paramBoolean, String paramString)
  {
    PaymentUtils.logInfo("AliPayInterface", "onPayComplete()  result=" + paramBoolean + ",   code=" + paramString);
    this.activity.orderSubject = paramString;
    // A failed payment shows dialog 8; a reported success shows dialog 9 only when the returned
    // code passes license verification, and dialog 3 otherwise.
    if (paramBoolean)
    {
      if (PaymentUtils.verifyLicense(PayMainActivity.deviceId, PaymentUtils.productId, paramString, this.activity))
      {
        this.activity.showDialog(9);
        return;
      }
      this.activity.showDialog(3);
      return;
    }
    this.activity.showDialog(8);
  }

  @Override
  public String sign(String paramString1, String paramString2)
  {
    return PurchaseApi.requestAlipaySignature(paramString1, paramString2);
  }
}
