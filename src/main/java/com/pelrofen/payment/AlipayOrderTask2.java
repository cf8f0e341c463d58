/*
 * Fetches product data off the UI thread, turns it into a PayOrder and hands that order to the
 * result handler on the UI thread. onPreExecute shows dialog 7, doInBackground builds the order
 * through buildOrder, and onPostExecute passes the result to handleOrderResult, which closes
 * dialog 7 whether or not an order was built.
 */
package com.pelrofen.payment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.alipay.PayOrder;
import com.pelrofen.alipay.PayResultHandler;
import com.pelrofen.purchase2.PurchaseApi;

import org.json.JSONObject;

class AlipayOrderTask2 extends AsyncTask<Void, Void, PayOrder>
{
  PayResultHandler resultCallback;
  AlipayInterface payInterface;
  final PayMainActivity activity;

  public AlipayOrderTask2(PayMainActivity paramPayMainActivity, PayResultHandler paramPayResultHandler, AlipayInterface paramAlipayInterface)
  {
    this.activity = paramPayMainActivity;
    this.payInterface = paramAlipayInterface;
    this.resultCallback = paramPayResultHandler;
  }

  @Override
  protected PayOrder doInBackground(Void... params)
  {
    return buildOrder(params);
  }

  @Override
  protected void onPostExecute(PayOrder paramPayOrder)
  {
    handleOrderResult(paramPayOrder);
  }

  protected PayOrder buildOrder(Void[] notNeed)
  {
    try
    {
      JSONObject localJSONObject = PurchaseApi.queryProducts(PaymentUtils.productId, this.activity.language, "CNY");
      String str1 = localJSONObject.optString("trans_id");
      // optString yields "" for a missing key, so fall back to a locally generated id then
      if (TextUtils.isEmpty(str1))
      {
        String str2 = PurchaseApi.generateOrderId();
        str1 = str2;
      }
      if (localJSONObject != null)
      {
        // Only the first product in product_list is used; its price string is parsed as a float,
        // so "6.00" becomes 6.0, and an empty or missing desc is replaced by a fixed placeholder.
        JSONObject localJSONObject2 = localJSONObject.getJSONArray("product_list").getJSONObject(0);
        float f = Float.parseFloat(localJSONObject2.getString("price"));
        String str3 = localJSONObject2.getString("name");
        String str4 = localJSONObject2.optString("desc");
        String str5 = TextUtils.isEmpty(str4) ? "xxxx" : str4;
        PayOrder localPayOrder = new PayOrder(str1, str3, str5, f, "http://api.shop.example/payment_mobile/checkout_success.php");
        localPayOrder.setPayInterface(this.payInterface);
        return localPayOrder;
      }
    }
    catch (Exception localException)
    {
      // Any failure here, such as a missing or empty product_list or a non-numeric price, is
      // logged and leads to a null return.
      PaymentUtils.logException(PayMainActivity.logTag, "Alipay", localException);
    }
    return null;
  }

  protected void handleOrderResult(PayOrder paramPayOrder)
  {
    // A null order means buildOrder failed, so the user gets a long toast instead of the payment
    // step.
    if (paramPayOrder != null)
    {
      this.resultCallback.pay(paramPayOrder, this.activity);
    }
    else
    {
      Toast.makeText(this.activity.getBaseContext(), "无法生成订单，请稍后重试", 1).show();
      PaymentUtils.logInfo(PayMainActivity.logTag, "Alipay commit transcation failed");
    }
    // Dismissed on both paths so the dialog opened in onPreExecute never stays on screen.
    this.activity.dismissDialog(7);
    super.onPostExecute(paramPayOrder);
  }

  @Override
  protected void onPreExecute()
  {
    this.activity.showDialog(7);
    super.onPreExecute();
  }
}
