/*
 * Positive-button action of the "not installed" dialog. It starts an ACTION_VIEW intent typed as
 * an Android package archive, pointing at the cached APK path carried in the CheckInstallResult.
 */
package com.alvovel.xypaysdk.authorize;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvovel.xypaysdk.utils.ApkFileProvider;

final class ApkInstallRequiredClickListener implements DialogInterface.OnClickListener {
    private InstallCheckHandler installHandler;
    private AuthorizeLoginTask.CheckInstallResult result;

    ApkInstallRequiredClickListener(InstallCheckHandler installHandler, AuthorizeLoginTask.CheckInstallResult result) {
        this.installHandler = installHandler;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is what routes the intent to the installer, and the URI comes from
        // ApkFileProvider for the cached file.
        intent.setDataAndType(ApkFileProvider.getUriForFile(installHandler.task.activity, result.getFileCashPath()), "application/vnd.android.package-archive");
        installHandler.task.activity.startActivity(intent);
    }
}
