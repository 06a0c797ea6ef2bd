/*
 * Robolectric run that starts the app at AppstartActivity and follows up to three screen changes.
 * Each next activity is built from the intent its predecessor started, and its class and title are
 * printed. Optional system properties app.phone and app.pwd are saved into the "solrofen"
 * preferences first, so the start screen sees a saved login.
 */
package com.solrofen.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动程序（README）：在Robolectric中从启动页AppstartActivity开始，跟随它打开的页面，打印显示的页面及其标题。
 * mvn test -Dtest=AppLauncher [-Dapp.phone=13800000000 -Dapp.pwd=123456 以保存的登录启动]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("app.phone");
        if (phone != null) {
            // app.pwd defaults to "" when only a phone is given; commit writes before the start
            // screen is built.
            RuntimeEnvironment.getApplication().getSharedPreferences("solrofen", Context.MODE_PRIVATE).edit()
                    .putString("phone", phone).putString("pwd", System.getProperty("app.pwd", "")).commit();
        }
        Activity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
        System.out.println("screen: AppstartActivity");
        // At most three screens past the start screen; an AssertionError from waitForStarted means
        // none was started, which ends the walk early.
        for (int i = 0; i < 3; i++) {
            Activity current = activity;
            Intent next;
            try {
                next = TestSupport.waitForStarted(current);
            } catch (AssertionError e) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("screen: " + cls.getSimpleName() + "  title: " + TestSupport.title(activity));
        }
    }
}
