/*
 * Handles replies arriving on ResultReceiver's reply Messenger. For message 272 it passes arg1 as
 * the result code to the receiver's listener, if one is set, and it ignores every other message.
 */
package com.alvovel.xypaysdk.pay;

import android.os.Handler;
import android.os.Message;

final class ResultMessageCallback implements Handler.Callback {

    private PayTask.ResultReceiver resultReceiver;

    ResultMessageCallback(PayTask.ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 272: {
                if (resultReceiver.resultListener != null) resultReceiver.resultListener.onResultCode(msg.arg1);
                break;
            }
            default:
                break;
        }
        return false;
    }
}
