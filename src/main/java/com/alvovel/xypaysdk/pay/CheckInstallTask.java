/*
 * Copies the bundled APK asset into the app's cache directory on a worker thread and checks
 * whether the target pay package is installed. It then posts both outcomes to the PayTask handler
 * as message 20, and PayMessageCallback acts on that message on the main thread.
 */
package com.alvovel.xypaysdk.pay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.io.File;

final class CheckInstallTask implements Runnable {

    private PayTask payTask;

    private String signInfo;

    CheckInstallTask(PayTask payTask, String signInfo) {
        this.payTask = payTask;
        this.signInfo = signInfo;
    }

    @Override
    public final void run() {
        PackageInfo packageInfo = null;
        String fileName = "xinyuepay.apk";
        File cacheFile = payTask.getDiskCachePath(fileName);
        String fileCashPath = cacheFile.getAbsolutePath();
        boolean isOk = payTask.copyAssetToFile(fileName, fileCashPath);
        try {
            // Only a NameNotFoundException leaves packageInfo null, and arg1 below then reports
            // -1.
            packageInfo = payTask.activity.getPackageManager().getPackageInfo("com.alvovel.xinyuepay", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PayTask.CheckInstallResult checkInstallResult = new PayTask.CheckInstallResult();
        checkInstallResult.setSignInfo(signInfo);
        checkInstallResult.setFileCashPath(fileCashPath);
        Message message = payTask.handler.obtainMessage();
        message.what = 20;
        message.obj = checkInstallResult;
        // arg1 is 1 when the package is installed and -1 otherwise. arg2 is 1 only when the whole
        // asset copy succeeded.
        message.arg1 = packageInfo == null ? -1 : 1;
        message.arg2 = isOk ? 1 : -1;
        payTask.handler.sendMessage(message);
    }
}
