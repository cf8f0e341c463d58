/*
 * Loads the product to pay for and turns it into a PayOrder for AlipayPadFragment. onPreExecute
 * shows dialog 7 on the fragment's activity, and doInBackground runs buildOrder off the main
 * thread. onPostExecute calls showOrder, which dismisses that dialog and either stores the order
 * in fragment.payHelper and fills the name and price views, or shows a failure toast. buildOrder
 * writes amount and productCode onto the fragment, and showOrder reads them back, so the two must
 * run as this pair.
 */
package com.pelrofen.payment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelrofen.alipay.PayOrder;
import com.pelrofen.purchase2.PurchaseApi;

class AlipayOrderTask extends AsyncTask<String, Void, PayOrder> {

    final AlipayPadFragment fragment;

    AlipayOrderTask(AlipayPadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        if (fragment.payActivity != null)
            fragment.payActivity.showDialog(7);
        super.onPreExecute();
    }

    @Override
    protected PayOrder doInBackground(String... params) {
        return buildOrder(params);
    }

    @Override
    protected void onPostExecute(PayOrder order) {
        showOrder(order);
    }

    protected PayOrder buildOrder(String... params) {
        // Returns early without an activity, since the locale tag and pay callback below both need
        // it; showOrder then shows nothing either.
        if (fragment.payActivity == null)
            return null;
        PayOrder order = null;
        try {
            JSONObject resp = PurchaseApi.queryProducts(PaymentUtils.productId,
                    PaymentUtils.getLocaleTag(fragment.payActivity), "CNY");
            String trans_id = resp.optString("trans_id");
            // When the server sends no transaction id, a locally generated order id is used, so
            // the order always carries one.
            if (TextUtils.isEmpty(trans_id))
                trans_id = PurchaseApi.generateOrderId();
            if (resp != null) {
                JSONArray productArray = resp.getJSONArray("product_list");
                // Only the first product is used; an empty list throws here and ends in the catch
                // with a null order.
                JSONObject productObj = productArray.getJSONObject(0);

                // A missing or non-numeric price throws, is logged by the catch below, and yields
                // a null order that showOrder reports with a toast.
                fragment.amount = Float.parseFloat(productObj.getString("price"));
                fragment.productCode = productObj.getString("name");
                String mProductDesc = productObj.optString("desc");
                if (TextUtils.isEmpty(mProductDesc)) {
                    mProductDesc = "xxxx";
                }
                order = new PayOrder(trans_id,
                        fragment.productCode, mProductDesc,
                        fragment.amount, "http://api.vendor.example/payment_mobile/checkout_success.php");
                order.setPayInterface(fragment.payActivity.payCallback);
            }
        } catch (Exception e) {
            PaymentUtils.logException("AlipayPadFragment", "Alipay", e);
            order = null;
        }
        return order;
    }

    protected void showOrder(PayOrder order) {
        if (fragment.payActivity != null) {
            fragment.payActivity.dismissDialog(7);
            if (order != null) {
                fragment.payHelper = order;
                fragment.nameView.setText(fragment.productCode);
                // The float is printed as is with the currency sign appended, e.g. 6.0 becomes
                // "6.0元".
                fragment.priceView.setText(fragment.amount + "元");
            } else {
                Toast.makeText(fragment.payActivity, R.string.msg_query_proce_failed, Toast.LENGTH_LONG).show();
            }
        }
        super.onPostExecute(order);
    }
}
