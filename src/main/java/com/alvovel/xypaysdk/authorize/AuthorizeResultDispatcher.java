/*
 * Maps each reply code from the service to one AuthorizeListener callback. AUTHORIZE_SUCCESS
 * becomes onComplete with an AuthorizeResult; any other code is passed to onError unchanged. With
 * no listener set, the reply is ignored.
 */
package com.alvovel.xypaysdk.authorize;

import android.os.Bundle;

import com.alvovel.xypaysdk.utils.Constants;

final class AuthorizeResultDispatcher implements AuthorizeLoginTask.ResultReceiver.OnAuthorizeResultListener {
    private AuthorizeLoginTask task;

    AuthorizeResultDispatcher(AuthorizeLoginTask task) {
        this.task = task;
    }

    @Override
    public final void onResultCode(Bundle data, int code) {
        if(task.listener != null){

            if(code == Constants.AUTHORIZE_SUCCESS) {
                //授权成功
                AuthorizeResult result = new AuthorizeResult();
                // Bundle.getString yields null for an absent key, so missing fields become null
                // rather than failing.
                result.setOpenId(data.getString("openId"));
                result.setNickName(data.getString("nickName"));
                result.setAvatar(data.getString("avatar"));

                task.listener.onComplete(result);
            }
            else{
                //授权失败
                task.listener.onError(code);
            }
        }
    }
}
