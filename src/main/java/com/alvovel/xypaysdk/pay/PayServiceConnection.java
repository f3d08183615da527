/*
 * Tracks the binding to the pay service on behalf of ResultReceiver. On connect it wraps the
 * binder in a Messenger, marks the receiver bound and sends the value 8888. On disconnect it
 * clears both the Messenger and the bound flag.
 */
package com.alvovel.xypaysdk.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class PayServiceConnection implements ServiceConnection {

    private PayTask.ResultReceiver resultReceiver;

    PayServiceConnection(PayTask.ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        /*
         * 保存服务的Messenger，并发一条消息通知服务绑定成功
         */
        resultReceiver.serviceMessenger = new Messenger(service);
        resultReceiver.serviceBound = true;
        // serviceBound must already be true here, because senderMsgToService drops the message
        // while it is false.
        resultReceiver.senderMsgToService(8888);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        resultReceiver.serviceMessenger = null;
        resultReceiver.serviceBound = false;
    }
}
