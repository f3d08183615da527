/*
 * Shows a merchant's use of the library from start to finish, against a payment app registered by
 * XinyuePayStandIn at versionCode 2 with an account already signed in. It makes one payment and
 * then one sign-in. Every callback goes through print, which both shows the answer and counts it,
 * and the wait after each call relies on that count.
 */
package com.alvovel.xypaysdk.example;

import android.app.Activity;

import com.alvovel.xinyuepay.XinyuePayStandIn;
import com.alvovel.xypaysdk.TestSupport;
import com.alvovel.xypaysdk.authorize.AuthorizeLoginTask;
import com.alvovel.xypaysdk.authorize.AuthorizeResult;
import com.alvovel.xypaysdk.pay.PayTask;
import com.alvovel.xypaysdk.utils.AuthorizeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant app's side: pays one order and signs a user in through the stand-in payment app.
 * Run it with: mvn -q test -Dtest=MerchantExample
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantExample {

    private final List<String> answers = new ArrayList<>();

    private void print(String answer) {
        System.out.println(answer);
        answers.add(answer);
    }

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signing in before any request means the authorize call below completes instead of
        // failing.
        XinyuePayStandIn app = XinyuePayStandIn.install(activity.getApplication(), 2);
        app.authorizeService.signIn("open-1", "Nick", "https://example.com/avatar.png");

        PayTask payTask = new PayTask(activity);
        payTask.setReceiveResultListener(code -> print("pay result code: " + code));
        payTask.pay("m1&o1&100&CNY&goods&20261216&notify&sign&MD5");
        // The pay service's default answer is PAY_FAIL, so the code printed here is that failure
        // code.
        TestSupport.idleUntil(() -> answers.size() == 1);

        new AuthorizeLoginTask(activity, "m1", "k1").doOauthVerify(new AuthorizeListener() {
            @Override
            public void onStart() {
                print("authorize onStart");
            }

            @Override
            public void onComplete(AuthorizeResult result) {
                print("authorize onComplete: openId=" + result.getOpenId() + ", nickName=" + result.getNickName()
                        + ", avatar=" + result.getAvatar());
            }

            @Override
            public void onError(int error) {
                print("authorize onError: " + error);
            }
        });
        // Three answers are the pay result plus onStart and onComplete.
        TestSupport.idleUntil(() -> answers.size() == 3);
    }
}
