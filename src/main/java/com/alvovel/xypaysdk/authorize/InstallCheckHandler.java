package com.alvovel.xypaysdk.authorize;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.alvovel.xypaysdk.utils.Constants;

/**
 * Main-looper callback for AuthorizeLoginTask.handler. Message 20 carries the install and copy
 * outcome from ApkCopyAndCheckTask and decides between launching login and showing an install
 * dialog. Message 19, scheduled after each 20, retries binding the result service.
 */
final class InstallCheckHandler implements Handler.Callback {
    final AuthorizeLoginTask task;

    InstallCheckHandler(AuthorizeLoginTask task) {
        this.task = task;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // bindServiceInvoked returns at once if already bound; message 19 does not reschedule
        // itself.
        if (msg.what == 19) {
            //定时查看后台service何时连接上UI进程
            task.resultReceiver.bindServiceInvoked(task.activity);
        }
        else if(msg.what == 20){
            AuthorizeLoginTask.CheckInstallResult result = (AuthorizeLoginTask.CheckInstallResult)msg.obj;
            // When installed, a copied and newer archive shows the update dialog and reports
            // AUTHORIZE_FAIL. Installed with a failed copy, or with an archive that is not newer,
            // launches login directly.
            if (msg.arg1 == 1) {
                //系统已经安装
                //apk已经安装
                if (msg.arg2 == 1 && task.isArchiveNewer(result.getFileCashPath())) {
                    //安装新包
                    new AlertDialog.Builder(task.activity).setMessage("发现心悦支付新版本，是否安装？")
                            .setPositiveButton("确定", new ApkInstallClickListener(this, result))
                            .setNegativeButton("取消", null)
                            .show();

                    if(task.listener != null){
                        task.listener.onError(Constants.AUTHORIZE_FAIL);
                    }

                } else if (msg.arg2 == -1) {
                    //无法安装新包，继续
                    task.launchLoginActivity(result.getAuthorizeInfo());

                } else {
                    task.launchLoginActivity(result.getAuthorizeInfo());
                }

            } else {
                //未安装apk
                new AlertDialog.Builder(task.activity).setMessage("尚未安装心悦支付，请安装")
                        .setPositiveButton("确定", new ApkInstallRequiredClickListener(this, result))
                        .setNegativeButton("取消", null)
                        .show();

                // The dialog runs on its own; failure is reported right away, and the user must
                // start authorization again after installing.
                if(task.listener != null){
                    task.listener.onError(Constants.AUTHORIZE_FAIL);
                }
            }

            // Sent for every message 20, whichever branch ran, so a bind attempt follows one
            // second later.
            task.handler.sendEmptyMessageDelayed(19, 1000);//在apk拷贝的后1s回调
        }
        // Returning false lets Handler.handleMessage run too; the plain Handler built in
        // AuthorizeLoginTask does nothing there.
        return false;
    }
}
