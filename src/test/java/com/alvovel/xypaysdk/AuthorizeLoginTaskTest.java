/*
 * Robolectric tests of the sign-in flow against the payment app as registered by XinyuePayStandIn.
 * Each attempt goes through signIn, which records every listener callback as a string and idles
 * the main looper until two callbacks have arrived: onStart, then a result or an error. The
 * expected lists therefore come in pairs. versionCode 2 counts as installed and current, while no
 * package or versionCode 1 leads to an install dialog.
 */
package com.alvovel.xypaysdk;

import static com.alvovel.xypaysdk.TestSupport.assertInstallOffered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.alvovel.xinyuepay.XinyuePayStandIn;
import com.alvovel.xypaysdk.authorize.AuthorizeLoginTask;
import com.alvovel.xypaysdk.authorize.AuthorizeResult;
import com.alvovel.xypaysdk.utils.AuthorizeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeLoginTaskTest {

    private Activity activity;
    /**
     * The list is shared across calls within one test so that the whole sequence can be asserted
     * at the end.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AuthorizeLoginTask signIn(String merchantId, String appKey) throws InterruptedException {
        AuthorizeLoginTask task = new AuthorizeLoginTask(activity, merchantId, appKey);
        // Counting from the current size lets a second call in the same test wait for its own two
        // events; with 2 already recorded, it waits until there are 4.
        int before = events.size();
        task.doOauthVerify(new AuthorizeListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onComplete(AuthorizeResult result) {
                events.add(result.getOpenId() + "," + result.getNickName() + "," + result.getAvatar());
            }

            @Override
            public void onError(int error) {
                events.add("error " + error);
            }
        });
        TestSupport.idleUntil(() -> events.size() > before + 1);
        return task;
    }

    @Test
    public void signsInTheAppsAccount() throws InterruptedException {
        XinyuePayStandIn app = XinyuePayStandIn.install(activity.getApplication(), 2);
        signIn("m1", "k1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alvovel.xinyuepay.SplashActivity", started.getComponent().getClassName());
        // The login extra joins the merchant id, this app's package name and the app key with "&".
        assertEquals("m1&com.alvovel.xypaysdk.example&k1", started.getStringExtra("for_login"));
        assertEquals(Process.myPid(), started.getIntExtra("pid", 0));

        // Until the service has an account it answers failure, which reaches the listener as error
        // -1; after this call the second attempt completes with these three values.
        app.authorizeService.signIn("open-1", "Nick", "https://example.com/a.png");
        signIn("m1", "k1");
        assertEquals(List.of("start", "error -1", "start", "open-1,Nick,https://example.com/a.png"), events);
    }

    @Test
    public void failsWithoutMerchantIdOrAppKey() throws InterruptedException {
        XinyuePayStandIn.install(activity.getApplication(), 2);
        signIn("", "k1");
        signIn("m1", null);
        // The pause gives any late background callback time to arrive, so an extra event would
        // show up in the list below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "error -1", "start", "error -1"), events);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offersTheInstallerWhenTheAppIsMissingOrOlder() throws InterruptedException, IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertInstallOffered(activity, signIn("m1", "k1").getDiskCachePath("xinyuepay.apk"), "尚未安装心悦支付，请安装");
        // With no package, the dialog offers a first install; versionCode 1 counts as older and
        // gets the update message instead.
        XinyuePayStandIn.install(activity.getApplication(), 1);
        assertInstallOffered(activity, signIn("m1", "k1").getDiskCachePath("xinyuepay.apk"), "发现心悦支付新版本，是否安装？");
        // Each attempt still reports start and error -1 while the dialog is shown.
        assertEquals(List.of("start", "error -1", "start", "error -1"), events);
    }
}
