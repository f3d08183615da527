/*
 * Starts a payment from an Activity. pay validates the order string and hands off to
 * CheckInstallTask on a background thread, whose result returns through handler on the main
 * looper. There PayMessageCallback either prompts an install or calls launchPayActivity, which
 * starts the external pay activity and binds ResultReceiver to the pay service. The service's
 * replies flow through ResultMessageCallback and PayResultForwarder to the listener set by
 * setReceiveResultListener, which must be set before pay so early failures get reported.
 */
package com.alvovel.xypaysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.alvovel.xypaysdk.utils.Constants;
import com.alvovel.xypaysdk.utils.OnReceiveResultListener;
import com.alvovel.xypaysdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PayTask {

    /**
     * Supplies the package manager, assets and cache directory, and is the context for dialogs,
     * intents and service binding.
     */
    Activity activity;
    /**
     * Bound to the activity's main looper, so message 20 posted from the worker thread is handled
     * where dialogs and activities can be started.
     */
    Handler handler;
    PayTask.ResultReceiver resultReceiver;
    /**
     * Initialized with the field, so it already exists when the constructor hands it to
     * resultReceiver.
     */
    private ResultReceiver.OnPayResultListener payResultListener = new PayResultForwarder(this);

    /**
     * May stay null, and every call site checks for null before reporting.
     */
    OnReceiveResultListener receiveResultListener;

    public PayTask(Activity activity) {
        this.activity = activity;
        handler = new Handler(this.activity.getMainLooper(), new PayMessageCallback(this));
        resultReceiver = new ResultReceiver();
        resultReceiver.setOnPayResultListener(payResultListener);
    }

    public void pay(final String orderData) {
        // The order data must be non-empty and split into exactly nine '&'-separated fields;
        // otherwise PAY_FAIL is reported and nothing else happens.
        if (!StringUtils.checkOrderData(orderData)) {
            if (receiveResultListener != null) receiveResultListener.resultCode(Constants.PAY_FAIL);
            return;
        }
        // The asset copy and the package query run on a new thread. Nothing is returned here; the
        // outcome arrives later through handler.
        new Thread(new CheckInstallTask(this, orderData)).start();
    }

    synchronized final void launchPayActivity(final String orderData) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.alvovel.xinyuepay", "com.alvovel.xinyuepay.SplashActivity");
        Bundle bundle = new Bundle();
        bundle.putString("msg", orderData);
        intent.putExtras(bundle);
        intent.putExtra("pid", Process.myPid());
        activity.startActivity(intent);
        // Binding right after starting the activity lets the service's replies reach
        // replyMessenger. The bind is skipped if already bound.
        resultReceiver.bindServiceInvoked(activity);
    }

    final boolean isArchiveNewer(final String filePath) {
        // Returns true only when the archive's versionCode is strictly greater than the installed
        // one: archive 5 against installed 4 gives true, and 5 against 5 gives false. Any
        // exception, such as a null archive info or a missing package, gives false.
        try {
            int archiveCode = activity.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES).versionCode;
            int installedCode = activity.getApplicationContext().getPackageManager().getPackageInfo(
                    "com.alvovel.xinyuepay", 0).versionCode;
            if (installedCode >= archiveCode) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies an asset byte for byte to the given path, replacing any existing content. Returns
     * true only if the whole copy finished without an IOException.
     */
    final boolean copyAssetToFile(final String fromAsset, final String toFilePath) {
        boolean result = false;
        try (InputStream inputStream = activity.getAssets().open(fromAsset)) {
            File out = new File(toFilePath);
            out.createNewFile();
            try (FileOutputStream outputStream = new FileOutputStream(out)) {
                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, which ends the loop. Fixed 1024-byte chunks
                // keep memory use constant for any asset size.
                while ((len = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a path under the internal cache directory without creating anything. For example,
     * name "a.apk" gives <cache>/a.apk, and a null name gives the cache directory itself.
     */
    public File getDiskCachePath(final String name) {
        final String path = activity.getCacheDir().getPath();
        if (name != null) {
            return new File(path + File.separator + name);
        } else {
            return new File(path);
        }
    }

    /**
     * Prefers the platform's external cache directory. When that is null, it builds the
     * conventional path under external storage and creates the directories if missing.
     */
    public File getExternalCacheDir() {
        if (activity.getExternalCacheDir() != null) return activity.getExternalCacheDir();
        final String cacheDir = "/Android/data/" + activity.getPackageName() + "/cache/";
        File file = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        if (!file.exists()) file.mkdirs();
        return file;
    }

    public void setReceiveResultListener(final OnReceiveResultListener onReceiveResultListener) {
        this.receiveResultListener = onReceiveResultListener;
    }

    /**
     * Owns the binding to the pay service and the Messenger that receives its replies, and passes
     * the results on to resultListener.
     */
    public static class ResultReceiver {

        /**
         * Set and cleared only by PayServiceConnection, together with serviceBound, so it is
         * non-null whenever serviceBound is true.
         */
        Messenger serviceMessenger;
        boolean serviceBound;
        OnPayResultListener resultListener;

        /*
         * Receives replies from the pay service.
         */
        private Messenger replyMessenger = new Messenger(new Handler(new ResultMessageCallback(this)));

        /**
         * Class for interacting with the main interface of the service.
         */
        private ServiceConnection serviceConnection = new PayServiceConnection(this);

        /**
         * Sends message 272 with msgValue in both arg1 and arg2, and sets replyTo so the service
         * can answer. When not bound, the message is dropped silently.
         */
        protected void senderMsgToService(int msgValue) {
            /*
             * 发送一个消息到service
             */
            Message msg = Message.obtain(null, 272, msgValue, msgValue);
            msg.replyTo = replyMessenger;
            if (serviceBound) {
                try {
                    /*
                     * 通过serviceMessenger.send方法发消息
                     */
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * serviceBound becomes true only once onServiceConnected runs, not when bindService is
         * called.
         */
        protected void bindServiceInvoked(Activity activity) {
            if (!serviceBound) {
                Intent intent = new Intent();
                intent.setClassName("com.alvovel.xinyuepay", "com.alvovel.xinyuepay.common.service.PayMessageService");
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        protected void setOnPayResultListener(OnPayResultListener listener) {
            this.resultListener = listener;
        }

        public interface OnPayResultListener {

            void onResultCode(final int resultCode);
        }
    }

    /**
     * Carries the order string and the cached APK path from CheckInstallTask to the main-thread
     * handler and the install dialogs.
     */
    public static class CheckInstallResult {

        private String signInfo;

        private String fileCashPath;

        public String getSignInfo() {
            return signInfo;
        }

        public void setSignInfo(String signInfo) {
            this.signInfo = signInfo;
        }

        public String getFileCashPath() {
            return fileCashPath;
        }

        public void setFileCashPath(String fileCashPath) {
            this.fileCashPath = fileCashPath;
        }
    }
}
