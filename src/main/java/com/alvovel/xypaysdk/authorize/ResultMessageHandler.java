/*
 * Callback for ResultReceiver's reply Messenger. A reply with what 0x112 forwards its data bundle
 * and arg1, as the code, to the result listener; other codes are ignored.
 */
package com.alvovel.xypaysdk.authorize;

import android.os.Handler;
import android.os.Message;

final class ResultMessageHandler implements Handler.Callback {
    private AuthorizeLoginTask.ResultReceiver receiver;

    ResultMessageHandler(AuthorizeLoginTask.ResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            //通知回复
            case 0x112:
                // The reply is dropped when no listener has been set.
                if (receiver.resultListener != null)
                    receiver.resultListener.onResultCode(msg.getData(), msg.arg1);
                break;
        }
        return false;
    }
}
