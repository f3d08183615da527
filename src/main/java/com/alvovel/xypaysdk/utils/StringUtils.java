/*
 * String helpers that build authorization info and check the shape of order data.
 */
package com.alvovel.xypaysdk.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Joins the three values with '&', so "T1", "App", "S" gives "T1&App&S". Returns null if
     * tenantNo or signMsg is empty, while a null appLabel is appended as "null".
     */
    public static String wrapAuthorizeInfo(String tenantNo, String appLabel, String signMsg) {
        if (TextUtils.isEmpty(tenantNo) || TextUtils.isEmpty(signMsg)) return null;
        StringBuilder wrapAuthorizeInfo = new StringBuilder();
        wrapAuthorizeInfo.append(tenantNo)
                .append("&")
                .append(appLabel)
                .append("&")
                .append(signMsg);
        return wrapAuthorizeInfo.toString();
    }

    public static boolean checkOrderData(final String orderData) {
        if (TextUtils.isEmpty(orderData)) return false;
        /**
         * 检查参数个数
         */
        // 解析orderData
        String[] orderParams = orderData.split("&");
        // split drops trailing empty strings, so "a&b&&" counts as two fields. Empty fields in the
        // middle still count.
        if (orderParams.length != 9) return false;
        return true;
    }
}
