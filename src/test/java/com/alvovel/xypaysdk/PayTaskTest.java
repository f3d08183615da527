/*
 * Robolectric tests of the pay flow against the payment app registered by XinyuePayStandIn, in the
 * same shape as the sign-in tests. The pay helper attaches a listener that records each result
 * code, then idles the main looper until one more code arrives. The pay service answers with
 * whatever its resultCode holds, which is PAY_FAIL unless a test changes it.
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
import com.alvovel.xypaysdk.pay.PayTask;
import com.alvovel.xypaysdk.utils.Constants;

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
public class PayTaskTest {

    /**
     * The order has nine fields joined by "&", and the tests rely on exactly this count being
     * accepted.
     */
    private static final String ORDER = "m1&o1&100&CNY&goods&20261216&notify&sign&MD5";

    private Activity activity;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PayTask pay(String order) throws InterruptedException {
        PayTask task = new PayTask(activity);
        task.setReceiveResultListener(codes::add);
        int before = codes.size();
        task.pay(order);
        TestSupport.idleUntil(() -> codes.size() > before);
        return task;
    }

    @Test
    public void paysThroughTheInstalledApp() throws InterruptedException {
        XinyuePayStandIn app = XinyuePayStandIn.install(activity.getApplication(), 2);
        pay(ORDER);
        // The order string reaches the payment app's splash activity unchanged, along with this
        // process's id.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alvovel.xinyuepay.SplashActivity", started.getComponent().getClassName());
        assertEquals(ORDER, started.getStringExtra("msg"));
        assertEquals(Process.myPid(), started.getIntExtra("pid", 0));

        // The first payment got the default PAY_FAIL; setting the code here makes the second
        // answer PAY_SUCCESS.
        app.payService.resultCode = Constants.PAY_SUCCESS;
        pay(ORDER);
        assertEquals(List.of(Constants.PAY_FAIL, Constants.PAY_SUCCESS), codes);
    }

    @Test
    public void rejectsAnOrderWithoutNineFields() throws InterruptedException {
        XinyuePayStandIn.install(activity.getApplication(), 2);
        // The cases are an empty string, eight fields and ten fields, and none of them may start
        // the payment app.
        for (String order : new String[]{"", "a&b&c&d&e&f&g&h", ORDER + "&j"}) {
            PayTask task = new PayTask(activity);
            task.setReceiveResultListener(codes::add);
            task.pay(order);
        }
        // These tasks are not waited on one by one, so the pause and the idle let all three
        // answers, and any extra one, land before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Constants.PAY_FAIL, Constants.PAY_FAIL, Constants.PAY_FAIL), codes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offersTheInstallerWhenTheAppIsMissingOrOlder() throws InterruptedException, IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertInstallOffered(activity, pay(ORDER).getDiskCachePath("xinyuepay.apk"), "尚未安装心悦支付，请安装");
        // versionCode 1 counts as older, so the second attempt shows the update message rather
        // than the install one.
        XinyuePayStandIn.install(activity.getApplication(), 1);
        assertInstallOffered(activity, pay(ORDER).getDiskCachePath("xinyuepay.apk"), "发现心悦支付新版本，是否安装？");
        // Each attempt in this test answers PAY_FAIL alongside its dialog.
        assertEquals(List.of(Constants.PAY_FAIL, Constants.PAY_FAIL), codes);
    }
}
