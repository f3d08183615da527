/*
 * Stand-in of the payment app's pay service (com.alvovel.xinyuepay), a billing service we cannot have.
 * It answers the library's pay request (what 272, arg1 8888) with resultCode: unpaid unless a test sets another.
 */
package com.alvovel.xinyuepay.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.alvovel.xypaysdk.utils.Constants;

public class PayMessageService extends Service implements Handler.Callback {

    public int resultCode = Constants.PAY_FAIL;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 272 || msg.arg1 != 8888) return false;
        try {
            msg.replyTo.send(Message.obtain(null, 272, resultCode, 0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }
}
