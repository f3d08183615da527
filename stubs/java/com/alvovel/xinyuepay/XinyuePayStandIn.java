/*
 * Stand-in of installing the payment app com.alvovel.xinyuepay in a Robolectric run: registers its package
 * at a versionCode and hands the library the binders of its two services under the names that it binds.
 */
package com.alvovel.xinyuepay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alvovel.xinyuepay.common.service.AuthorizeMessageService;
import com.alvovel.xinyuepay.common.service.PayMessageService;

public final class XinyuePayStandIn {

    private static final String PACKAGE = "com.alvovel.xinyuepay";

    public final PayMessageService payService = new PayMessageService();

    public final AuthorizeMessageService authorizeService = new AuthorizeMessageService();

    public static XinyuePayStandIn install(Application application, int versionCode) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PACKAGE;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = PACKAGE;
        packageInfo.versionCode = versionCode;
        shadowOf(application.getPackageManager()).installPackage(packageInfo);
        XinyuePayStandIn app = new XinyuePayStandIn();
        serve(application, app.payService);
        serve(application, app.authorizeService);
        return app;
    }

    private static void serve(Application application, Service service) {
        Intent intent = new Intent().setClassName(PACKAGE, service.getClass().getName());
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }
}
