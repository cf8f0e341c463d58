/*
 * Splits a URL query string into a map from parameter names to values.
 */
package com.pelrofen.snslogin.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlParams{

     /**
      * Splits on & and then on =, without URL-decoding. For "a=1&b&c=&k=x=y" it yields a→1, b→"",
      * c→"" and k→x, dropping anything after a second =. A later duplicate name replaces an
      * earlier one, empty segments are skipped, and a null or empty query gives an empty map.
      */
     public static Map<String, String> parseQuery(String query) {
        Map<String, String> params_map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("[&]");
            if (params != null && params.length > 0) {
                for (String eachParam : params) {
                    String[] eachParams = eachParam.split("[=]");
                    if (eachParams != null && eachParams.length > 0) {
                        if (eachParams.length > 1) params_map.put(eachParams[0], eachParams[1]);
                        else if (eachParams[0].length() > 0) params_map.put(eachParams[0], "");
                    }
                }
            }
        }
        return params_map;
    }
}
