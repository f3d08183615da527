/*
 * Shared result codes. Pay and authorize codes use the same values, so -1 means failure, 1 success
 * and -2 cancel in both.
 */
package com.alvovel.xypaysdk.utils;

public class Constants {

    public static final boolean DEBUG = false;

    public static final int PAY_FAIL = -1;

    public static final int PAY_SUCCESS = 1;

    public static final int PAY_CANCEL = -2;

    public static final int AUTHORIZE_FAIL = -1;

    public static final int AUTHORIZE_SUCCESS = 1;

    public static final int AUTHORIZE_CANCEL = -2;
}
