/*
 * Handles the install dialog's confirm button by opening the system installer on the cached APK.
 * ApkFileProvider exposes the app-private cache file to the installer through a content URI.
 */
package com.alvovel.xypaysdk.pay;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvovel.xypaysdk.utils.ApkFileProvider;

final class InstallClickListener implements DialogInterface.OnClickListener {

    private PayMessageCallback messageCallback;

    private PayTask.CheckInstallResult installResult;

    InstallClickListener(PayMessageCallback messageCallback, PayTask.CheckInstallResult installResult) {
        this.messageCallback = messageCallback;
        this.installResult = installResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the receiving installer open the content URI that is set below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ApkFileProvider.getUriForFile(messageCallback.payTask.activity, installResult.getFileCashPath()), "application/vnd.android.package-archive");
        messageCallback.payTask.activity.startActivity(intent);
    }
}
