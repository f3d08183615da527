/*
 * Receives the payment result code from PayTask, including PAY_FAIL for early failures.
 */
package com.alvovel.xypaysdk.utils;

public interface OnReceiveResultListener {

    // -1：支付失败，1：支付成功
    void resultCode(final int code);
}
