/*
 * Main-thread handler callback that drives the pay flow after the install check. Message 20
 * carries a CheckInstallResult. If the package is missing, or the cached APK is a newer version,
 * it shows an install dialog and reports PAY_FAIL; otherwise it launches the pay activity. Message
 * 19 binds to the pay service, and each message 20 schedules one a second later.
 */
package com.alvovel.xypaysdk.pay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.alvovel.xypaysdk.utils.Constants;

final class PayMessageCallback implements Handler.Callback {

    final PayTask payTask;

    PayMessageCallback(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 19) {
            payTask.resultReceiver.bindServiceInvoked(payTask.activity);
        } else if (msg.what == 20) {
            PayTask.CheckInstallResult checkInstallResult = (PayTask.CheckInstallResult) msg.obj;
            if (msg.arg1 == 1) {
                // The copy must have succeeded (arg2 == 1) before the archive version is read. A
                // failed copy, or an equal or older archive, goes straight to payment.
                if (msg.arg2 == 1 && payTask.isArchiveNewer(checkInstallResult.getFileCashPath())) {
                    new AlertDialog.Builder(payTask.activity)
                            .setMessage("发现心悦支付新版本，是否安装？")
                            .setPositiveButton("确定", new UpdateInstallListener(this, checkInstallResult))
                            .setNegativeButton("取消", null)
                            .show();
                    // Failure is reported at once, whether or not the user goes on to install.
                    if (payTask.receiveResultListener != null) payTask.receiveResultListener.resultCode(Constants.PAY_FAIL);
                } else {
                    payTask.launchPayActivity(checkInstallResult.getSignInfo());
                }
            } else {
                new AlertDialog.Builder(payTask.activity)
                    .setMessage("尚未安装心悦支付，请安装")
                    .setPositiveButton("确定", new InstallClickListener(this, checkInstallResult))
                    .setNegativeButton("取消", null)
                    .show();
                if (payTask.receiveResultListener != null) payTask.receiveResultListener.resultCode(Constants.PAY_FAIL);
            }
            payTask.handler.sendEmptyMessageDelayed(19, 1000);
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }
}
