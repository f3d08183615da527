/*
 * Passes each result code from ResultReceiver unchanged to the caller's OnReceiveResultListener,
 * and does nothing while no listener is set.
 */
package com.alvovel.xypaysdk.pay;

final class PayResultForwarder implements PayTask.ResultReceiver.OnPayResultListener {

    private PayTask payTask;

    PayResultForwarder(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public final void onResultCode(final int resultCode) {
        if (payTask.receiveResultListener != null) payTask.receiveResultListener.resultCode(resultCode);
    }
}
