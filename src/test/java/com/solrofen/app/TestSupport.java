/*
 * Shared helpers for Robolectric tests that run the app against a live HTTP server. waitFor is the
 * core loop: it drains the main looper until a condition holds, and waitForStarted and
 * waitForToast build on it. post sends form requests straight to the server. login, smsCode and
 * loginNewUser chain through post, then write the reply into the app's preferences and GlobalData,
 * which is the same state the app reads when it starts. proxy reaches into WebUtils' static client
 * by reflection, and start and title build and read pages.
 */
package com.solrofen.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.model.GlobalData;

import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * 测试辅助：等待服务器应答、以种子用户登录、调整服务器设置
 */
public class TestSupport {
    /** 用真实的TabHost代码（Robolectric自带的TabHost影子不把标签放进TabWidget），在robolectric.properties中登记 */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Like RealTabHost, this declares no shadow methods, so it replaces none of TabSpec's own
     * behavior.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** 种子用户（stubs/server/FreightServer.java） */
    public static final String SEED_PHONE = "13800000000";
    /**
     * Must match the seed user the server creates, or login with these credentials fails.
     */
    public static final String SEED_PWD = "123456";

    /** 运行主线程消息，直到条件成立（网络应答在后台线程到达） */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds from the first call. The condition is checked before the
        // first idle, so one that already holds returns after a single final idle.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Idling runs callbacks that background HTTP threads posted to the main looper.
            // Without it, replies would never reach the UI and the condition could not change.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain after success, so work posted alongside the satisfying event also runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 等待某个Activity启动下一个页面 */
    public static Intent waitForStarted(Activity activity) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent it returns, so it must be kept on the call that sees it.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** 等待出现提示 */
    public static String waitForToast() {
        // This returns at once if any toast is already recorded, so callers that need a fresh one
        // must reset ShadowToast first.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 以用户身份登录服务器，并像LoginActivity一样保存用户信息 */
    public static void login(String phone, String pwd) throws Exception {
        // Phone and password go into the body unencoded. The reply's "domain" object is the user
        // record.
        JSONObject reply = post("api/v2/user/login", "t=" + phone + "&p=" + pwd + "&cid=&android_ver=1");
        Context context = RuntimeEnvironment.getApplication();
        // setUserInfoPre must write the preferences before getUserSharePre reads them back, so
        // these two lines keep this order.
        ActivityUtils.setUserInfoPre(reply.getJSONObject("domain"), context);
        GlobalData.getInstance().setUser(ActivityUtils.getUserSharePre(context));
    }

    /** 短信替身收到的验证码 */
    public static String smsCode(String phone) throws Exception {
        // This only has a code after an authCode request for the same phone.
        return post("stub/sms", "t=" + phone).getJSONObject("domain").getString("code");
    }

    /** 新手机号：取验证码并登录（新用户），返回手机号 */
    public static String loginNewUser() throws Exception {
        // The random part is zero-padded to eight digits, so 4213 gives "13900004213".
        String phone = "139" + String.format("%08d", (int) (Math.random() * 100000000));
        post("api/v2/user/authCode", "t=" + phone);
        // The SMS code serves as the password for a first login, which creates the user.
        login(phone, smsCode(phone));
        return phone;
    }

    /** 直接向服务器发送请求 */
    public static JSONObject post(String path, String body) throws Exception {
        // A status of 400 or above makes getInputStream throw IOException, so failed requests
        // surface as exceptions and not as JSON.
        HttpURLConnection conn = (HttpURLConnection) new URL("http://www.freight-service.example/" + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** WebUtils的客户端：经由代理（null时去掉代理） */
    public static void proxy(Integer port) throws Exception {
        // The client field is read with a null target, so it must be static.
        Field field = WebUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        AsyncHttpClient client = (AsyncHttpClient) field.get(null);
        if (port == null) {
            // With a null port, the proxy parameter is removed from the underlying HttpClient, so
            // requests go direct again.
            client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        } else {
            client.setProxy("127.0.0.1", port);
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, resume and visible before the page is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 标题栏文字 */
    public static String title(Activity activity) {
        TextView title = (TextView) activity.findViewById(R.id.title_content);
        // An empty string, not null, comes back when the page has no title view.
        return title == null ? "" : title.getText().toString();
    }
}
