/*
 * Stand-in of the payment app's sign-in service (com.alvovel.xinyuepay), which we cannot have.
 * It answers the library's authorize request (what 0x112, arg1 9999) with the account that signIn gave,
 * or AUTHORIZE_FAIL while none is signed in.
 */
package com.alvovel.xinyuepay.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alvovel.xypaysdk.utils.Constants;

public class AuthorizeMessageService extends Service implements Handler.Callback {

    private Bundle account;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));

    public void signIn(String openId, String nickName, String avatar) {
        account = new Bundle();
        account.putString("openId", openId);
        account.putString("nickName", nickName);
        account.putString("avatar", avatar);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0x112 || msg.arg1 != 9999) return false;
        Message reply = Message.obtain(null, 0x112, account == null ? Constants.AUTHORIZE_FAIL : Constants.AUTHORIZE_SUCCESS, 0);
        if (account != null) reply.setData(new Bundle(account));
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }
}
