/*
 * Keeps ResultReceiver's connection state. On connect, it wraps the binder in a Messenger, marks
 * the receiver bound and sends an initial message; on disconnect, it clears both fields.
 */
package com.alvovel.xypaysdk.authorize;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class MessengerServiceConnection implements ServiceConnection {
    private AuthorizeLoginTask.ResultReceiver receiver;

    MessengerServiceConnection(AuthorizeLoginTask.ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        receiver.serviceMessenger = new Messenger(service);
        // Must be set before senderMsgToService, which drops messages while bound is false.
        receiver.bound = true;

        receiver.senderMsgToService(9999);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        receiver.serviceMessenger = null;
        receiver.bound = false;
    }
}
