/*
 * Runs on a worker thread that doOauthVerify starts. It copies the bundled APK asset into the app
 * cache and checks whether the target package is installed. It then posts both outcomes to the
 * task's main-looper handler as message 20, where InstallCheckHandler reads them.
 */
package com.alvovel.xypaysdk.authorize;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import java.io.File;

final class ApkCopyAndCheckTask implements Runnable {
    private AuthorizeLoginTask task;
    private String authorizeInfo;

    ApkCopyAndCheckTask(AuthorizeLoginTask task, String authorizeInfo) {
        this.task = task;
        this.authorizeInfo = authorizeInfo;
    }

    @Override
    public final void run() {
        //一、拷贝
        String fileName = "xinyuepay.apk";
        File fileCash = task.getDiskCachePath(fileName);
        String fileCashAbsolutePath = fileCash.getAbsolutePath();
        // False when the asset copy throws IOException; the cache path is still sent on, so the
        // receiver must check arg2 before using the file.
        boolean copyResult = task.copyAssetToFile(fileName, fileCashAbsolutePath);

        //二、检查安装
        PackageManager packageManager = task.activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the package is not installed, the exception leaves packageInfo null, which
            // becomes arg1 = -1 below.
            packageInfo = packageManager.getPackageInfo("com.alvovel.xinyuepay", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //三、封装结果集
        AuthorizeLoginTask.CheckInstallResult result = new AuthorizeLoginTask.CheckInstallResult();
        result.setAuthorizeInfo(authorizeInfo);
        result.setFileCashPath(fileCashAbsolutePath);

        //四、通知主线程处理
        Message message = task.handler.obtainMessage();
        message.what = 20;
        message.obj = result;
        // For example, an installed package with a failed copy gives arg1 = 1 and arg2 = -1, so
        // InstallCheckHandler goes straight to login.
        message.arg1 = packageInfo == null ? -1 : 1;
        message.arg2 = copyResult ? 1 : -1;

        task.handler.sendMessage(message);
    }
}
