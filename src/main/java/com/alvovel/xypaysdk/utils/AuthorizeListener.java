/*
 * Callback contract for an authorization flow: a start, a completion carrying an AuthorizeResult,
 * or an error code.
 */
package com.alvovel.xypaysdk.utils;

import com.alvovel.xypaysdk.authorize.AuthorizeResult;

public interface AuthorizeListener {

    void onStart();

    void onComplete(AuthorizeResult authorizeResult);

    void onError(int error);
}
