/*
 * Robolectric tests of MainActivity: its three tabs and pageName tab choice, the message button,
 * and the double-back exit. They also cover its checks at start: a newer app version shows an
 * update dialog, and a newer address library is downloaded into files/address.txt with addressCode
 * raised. A download cut off midway leaves both the file and the code as they were. Server
 * versions are switched by posting to "stub/settings" and reset to 1 in finally blocks so later
 * tests see version 1.
 */
package com.solrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrofen.app.delivegoods.ProvinceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/**
 * 主页面、版本更新检查、地址库更新
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The same preference file the app writes its login and address library version to.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("solrofen", Context.MODE_PRIVATE);
    }

    @Test
    public void threeTabsAndPageNamePicksTheTab() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        // The pending-shipment page name selects the tab at index 1.
        Intent intent = new Intent().putExtra("pageName", "待发货（OrdersDfhActivity）");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabHost.getTabWidget().getChildCount());
        assertEquals(1, tabHost.getCurrentTab());
        String[] names = {"我要发货", "订单中心", "个人中心"};
        for (int i = 0; i < 3; i++) {
            TextView text = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
            assertEquals(names[i], text.getText().toString());
        }
    }

    @Test
    public void messageButtonOpensMessagesAndBackTwiceWithinTwoSecondsExits() {
        prefs().edit().putInt("addressCode", 1).commit();      //地址库已是最新：不弹出更新提示
        MainActivity activity = TestSupport.start(MainActivity.class, new Intent());
        activity.findViewById(R.id.message_btn).performClick();
        // The message button only starts MessageActivity; that intent is taken and started here.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MessageActivity messages = TestSupport.start(MessageActivity.class, next);
        assertEquals(messages.getString(R.string.title_message), TestSupport.title(messages));

        //其他按键（音量）照常交给系统
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only warns; the second, sent with no time passing in between, falls
        // within the two-second window and kills the process.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerAppVersionShowsTheUpdateDialog() throws Exception {
        // 99 is above the installed version; the reset to 1 runs even if the dialog never appears.
        TestSupport.post("stub/settings", "android_ver=99");
        try {
            TestSupport.start(MainActivity.class, new Intent());
            TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            TestSupport.post("stub/settings", "android_ver=1");
        }
        assertEquals("发现新版本，请更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void newerAddressLibraryIsDownloadedAndListed() throws Exception {
        TestSupport.start(AppstartActivity.class, new Intent());     //首次启动：拷贝地址库，addressCode=1
        assertEquals(1, prefs().getInt("addressCode", 0));
        TestSupport.post("stub/settings", "city_config_ver=2");
        try {
            TestSupport.start(MainActivity.class, new Intent());
            // Success toast after the download; the file must then equal the stub's version 2
            // library byte for byte.
            TestSupport.waitFor(() -> ShadowToast.showedToast("已是最新线路！"));
        } finally {
            TestSupport.post("stub/settings", "city_config_ver=1");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "address.txt");
        assertEquals(Files.readString(Path.of("stubs/server/address_v2.txt")), Files.readString(file.toPath()));
        assertEquals(2, prefs().getInt("addressCode", 0));
        ProvinceListActivity provinces = TestSupport.start(ProvinceListActivity.class, new Intent());
        ArrayList<View> found = new ArrayList<>();
        // The province list built from the new library must show exactly one matching row.
        provinces.findViewById(R.id.city_list).findViewsWithText(found, "湖北", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void addressLibraryCutOffMidwayKeepsTheOldLibraryAndVersion() throws Exception {
        TestSupport.start(AppstartActivity.class, new Intent());     //地址库v1，addressCode=1
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "address.txt");
        String before = Files.readString(file.toPath());
        //地址库主机：送出一小段后断开
        ServerSocket host = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = host.accept()) {
                socket.getInputStream().read(new byte[8192]);
                // The chunked header promises a chunk of hex 400, that is 1024 bytes, but only a
                // few bytes follow before the socket closes, so the body is cut short.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n[{\"nm\":".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                //主机已关闭
            }
        }).start();
        // Posted before the proxy is installed and reset after it is removed, so both settings
        // calls reach the stub server directly.
        TestSupport.post("stub/settings", "city_config_ver=2");
        ProxySelector system = ProxySelector.getDefault();
        // While installed, connections resolved through the default selector go to the cut-off
        // host, including the library download.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), host.getLocalPort())));
        try {
            TestSupport.start(MainActivity.class, new Intent());
            TestSupport.waitFor(() -> ShadowToast.showedToast("更新线路失败！"));
        } finally {
            ProxySelector.setDefault(system);
            TestSupport.post("stub/settings", "city_config_ver=1");
            host.close();
        }
        // The failed download replaces neither the old file nor the stored version.
        assertEquals(before, Files.readString(file.toPath()));
        assertEquals(1, prefs().getInt("addressCode", 0));
    }
}
