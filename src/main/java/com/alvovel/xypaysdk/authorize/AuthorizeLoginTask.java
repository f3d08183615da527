/*
 * Drives authorization through a separate app. doOauthVerify builds an info string and hands the
 * APK copy and install check to a background thread. The result returns on the main looper to
 * InstallCheckHandler, which either offers an install or calls launchLoginActivity.
 * launchLoginActivity opens the other app and binds its service, and the service's replies reach
 * ResultReceiver. From there AuthorizeResultDispatcher turns them into callbacks on the listener.
 * The activity, handler, listener and resultReceiver are package-visible so that these helper
 * classes can share them.
 */
package com.alvovel.xypaysdk.authorize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alvovel.xypaysdk.utils.AuthorizeListener;
import com.alvovel.xypaysdk.utils.Constants;
import com.alvovel.xypaysdk.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AuthorizeLoginTask {

    Activity activity;
    private String appKey;
    private String merchantId;

    Handler handler;

    AuthorizeListener listener;

    AuthorizeLoginTask.ResultReceiver resultReceiver;
    private AuthorizeLoginTask.ResultReceiver.OnAuthorizeResultListener resultListener = new AuthorizeResultDispatcher(this);

    public AuthorizeLoginTask(Activity activity, String merchantId, String appKey) {
        this.activity = activity;
        // Built on the main looper so that messages posted from the copy thread are handled on the
        // UI thread, where dialogs and startActivity run.
        this.handler = new Handler(this.activity.getMainLooper(), new InstallCheckHandler(this));//用于检查各类操作的结果
        this.merchantId =merchantId;
        this.appKey = appKey;
        this.resultReceiver = new AuthorizeLoginTask.ResultReceiver();
        this.resultReceiver.setOnAuthorizeResultListener(this.resultListener);
    }

    /***
     * @function 开始，检查，安装
     */
    public void doOauthVerify(AuthorizeListener listener) {
        // Stored before any check, so the dispatcher and handler later report to this listener; it
        // may be null, and every use checks for that.
        this.listener = listener;
        if (listener != null) {
            this.listener.onStart();
        }

        String authorizeInfo = StringUtils.wrapAuthorizeInfo(merchantId, getAppLabel(), appKey);
        // With an empty info string, no thread is started; the listener gets
        // onError(AUTHORIZE_FAIL) and nothing else happens.
        if(TextUtils.isEmpty(authorizeInfo)) {
            if(listener != null){
                listener.onError(Constants.AUTHORIZE_FAIL);
            }
            return;
        }

        //新建线程执行apk拷贝并校验和检查宿主apk是否已经安装
        new Thread(new ApkCopyAndCheckTask(this, authorizeInfo)).start();
    }

    /**
     * Sends the info string as the "for_login" extra, with this process id, to the other app's
     * SplashActivity. It then binds the result service so that replies can come back.
     */
    final synchronized void launchLoginActivity(String jsonData) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.alvovel.xinyuepay", "com.alvovel.xinyuepay.SplashActivity");
        Bundle bundle = new Bundle();
        bundle.putString("for_login", jsonData);
        intent.putExtras(bundle);
        intent.putExtra("pid", android.os.Process.myPid());
        activity.startActivity(intent);

        resultReceiver.bindServiceInvoked(activity);
    }

    private String getAppLabel() {
        String label = "";
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Appending "" turns the CharSequence label into a String; a lookup failure leaves the
            // label as "".
            label = info.loadLabel(pm) + "";

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * True only when the archive's versionCode is strictly greater than the installed one; for
     * example, installed 5 and archive 6 gives true, while equal codes give false. Any exception,
     * such as the package not being installed, gives false.
     */
    final boolean isArchiveNewer(String archieveFilePath) {
        boolean result = false;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(archieveFilePath,
                    PackageManager.GET_ACTIVITIES);
            int archieveVersionCode = packageInfo.versionCode;
            int installVersionCode = activity
                    .getApplicationContext()
                    .getPackageManager().getPackageInfo("com.alvovel.xinyuepay", 0).versionCode;
            if (installVersionCode < archieveVersionCode) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when the whole asset was written without IOException. FileOutputStream
     * truncates the file, so a copy from an earlier run is overwritten. Both streams are closed by
     * try-with-resources.
     */
    final boolean copyAssetToFile(String assetName, String filePath) {
        boolean result = false;
        try (InputStream inputStream = activity.getAssets().open(assetName)) {
            File file = new File(filePath);
            file.createNewFile() ;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null name gives the cache directory itself; otherwise it gives a path inside it. The file
     * is not created here.
     */
    public File getDiskCachePath(String uniqueName) {
        String cachePath = activity.getCacheDir().getPath();
        if(uniqueName != null)
            return new File(cachePath + File.separator + uniqueName);
        else
            return new File(cachePath);
    }

    /**
     * When the platform returns no external cache dir, it builds the conventional path under
     * external storage and creates it if missing.
     */
    public File getExternalCacheDir() {
        if (activity.getExternalCacheDir() != null) {
            return activity.getExternalCacheDir();
        }

        final String cacheDir = "/Android/data/" + activity.getPackageName() + "/cache/";
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        if(!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * @desc 封装安装检查结果实体类
     */
    public static class CheckInstallResult {
        private String authorizeInfo;
        private String fileCashPath;

        public String getAuthorizeInfo() {
            return authorizeInfo;
        }

        public void setAuthorizeInfo(String authorizeInfo) {
            this.authorizeInfo = authorizeInfo;
        }

        public String getFileCashPath() {
            return fileCashPath;
        }

        public void setFileCashPath(String fileCashPath) {
            this.fileCashPath = fileCashPath;
        }
    }

    /**
     * @desc 处理服务回复消息的接受者
     */
    public static class ResultReceiver {
        /**
         * Set and cleared only by MessengerServiceConnection; sends are skipped while it is false.
         */
        boolean bound;
        Messenger serviceMessenger;

        private ServiceConnection serviceConnection = new MessengerServiceConnection(this);
        /**
         * The Handler has no explicit looper, so replies run on the looper of the thread that
         * constructs the AuthorizeLoginTask.
         */
        private Messenger replyMessenger = new Messenger(new Handler(new ResultMessageHandler(this)));
        AuthorizeLoginTask.ResultReceiver.OnAuthorizeResultListener resultListener;

        /**
         * Sends what 0x112 with msgValue in both args, attaching replyMessenger so the service can
         * answer. The message is dropped silently when not bound.
         */
        protected void senderMsgToService(int msgValue) {
            Message msg = Message.obtain(null, 0x112, msgValue, msgValue);
            //传递回复信使
            msg.replyTo = replyMessenger;
            if (bound) {
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /***
         *
         * @function 绑定心悦支付的服务
         */
        protected void bindServiceInvoked(Activity activity) {
            // bound turns true only in onServiceConnected, so a call made before the connection
            // arrives issues bindService again.
            if (!bound) {
                Intent intent = new Intent();
                intent.setClassName("com.alvovel.xinyuepay", "com.alvovel.xinyuepay.common.service.AuthorizeMessageService");
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        protected void setOnAuthorizeResultListener(AuthorizeLoginTask.ResultReceiver.OnAuthorizeResultListener resultListener) {
            this.resultListener = resultListener;
        }

        public interface OnAuthorizeResultListener {
            void onResultCode(Bundle data, int code);
        }
    }
}
