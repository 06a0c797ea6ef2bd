/*
 * Covers where AppstartActivity leads. With no saved login it opens LoginActivity and copies the
 * address library to files/address.txt. With a saved phone and pwd it logs in and opens
 * MainActivity, or returns to login with the server's toast when the pwd is rejected. When the
 * server can't be reached, or replies with an error page that is not JSON, it still opens
 * MainActivity after the network-failure toast. save() writes the login straight into the
 * "solrofen" preferences.
 */
package com.solrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solrofen.model.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 启动
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNothingSavedOpensLoginAndCopiesAddressLibrary() {
        AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
        Intent next = TestSupport.waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "address.txt").exists());
    }

    @Test
    public void savedLoginLogsInWithTheSavedPwdThenOpensMain() {
        SharedPreferences prefs = save(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted(activity).getComponent().getClassName());
        assertEquals(TestSupport.SEED_PHONE, GlobalData.getInstance().getCurrentUser().getPhone());
        // The seed user's code from the server reply is saved with the login.
        assertEquals("U000001", prefs.getString("userCode", ""));
        //保存的密码已失效：服务器的提示，回到登录页
        save(TestSupport.SEED_PHONE, "bad");
        activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStarted(activity).getComponent().getClassName());
        assertEquals("验证码错误", TestSupport.waitForToast());
    }

    @Test
    public void unreachableServerOrAnErrorPageShowsTheNetworkToastThenOpensMain() throws Exception {
        save(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        //网关：只回一张错误页（不是JSON）
        ServerSocket gateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Answers every connection until closed; after close, accept throws, the exception is
            // caught, and the loop ends.
            while (!gateway.isClosed()) {
                try (Socket socket = gateway.accept()) {
                    socket.getInputStream().read(new byte[8192]);
                    // Content-Length 12 matches "<h1>502</h1>" exactly: 4 + 3 + 5 characters.
                    socket.getOutputStream().write(("HTTP/1.1 502 Bad Gateway\r\nContent-Type: text/html\r\nContent-Length: 12"
                            + "\r\nConnection: close\r\n\r\n<h1>502</h1>").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    //网关已关闭
                }
            }
        }).start();
        try {
            //经由一个无人监听的代理（连接被拒绝），再经由网关
            for (int port : new int[] {9, gateway.getLocalPort()}) {
                // Toasts are reset for each pass so waitForToast sees only that start's toast.
                TestSupport.proxy(port);
                ShadowToast.reset();
                AppstartActivity activity = Robolectric.buildActivity(AppstartActivity.class).setup().get();
                assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted(activity).getComponent().getClassName());
                assertEquals(activity.getString(R.string.error_network_connection_failed), TestSupport.waitForToast());
            }
        } finally {
            // Called with null in finally, so this runs whatever the loop's outcome.
            TestSupport.proxy(null);
            gateway.close();
        }
    }

    private static SharedPreferences save(String phone, String pwd) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("solrofen", Context.MODE_PRIVATE);
        // commit writes before the start screen is built and reads the login.
        prefs.edit().putString("phone", phone).putString("pwd", pwd).commit();
        return prefs;
    }
}
