/*
 * Runs on its own thread to fetch product info for the device language and a matching currency. It
 * adds the currency to the response and caches the result as a JSON string in the default
 * preferences.
 */
package com.pelrofen.tsapp.sync;

import android.content.Context;
import android.preference.PreferenceManager;

import com.pelrofen.purchase.PurchaseUtils;
import com.pelrofen.purchase2.PurchaseApi;
import com.pelrofen.settings.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 后台线程获取套餐信息
 */
class VipInfoThread extends Thread {
    private final Context context;

    VipInfoThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String lang = PurchaseUtils.getLanguageTag(context);
        String currency = "USD";
        // Any language tag containing "zh" selects CNY; every other tag keeps USD.
        if (lang.contains("zh")) {
            currency = "CNY";
        }
        JSONObject json = PurchaseApi.queryProducts("CamScanner_VIP", lang, currency);
        // A null response leaves the stored value unchanged.
        if (json != null) {
            try {
                json.put("currency", currency);
                PreferenceManager.getDefaultSharedPreferences(context).
                        edit().putString("ax3ddf25yeefprvicpd2s", json.toString()).commit();
            } catch (JSONException e) {
                Logger.debug("SyncUtil", e);
            }
        }
    }
}
