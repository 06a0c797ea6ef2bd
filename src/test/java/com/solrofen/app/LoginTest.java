/*
 * Drives LoginActivity and FirstLoginInputActivity in Robolectric against the server that
 * TestSupport talks to. It covers requesting a verification code, the local input checks, a wrong
 * code, and a right code for a new and then a returning phone, plus the nickname step. Each test
 * uses a random new phone so earlier server state does not affect it. TestSupport.smsCode reads
 * the code the server sent. askCode and logIn repeat a user's taps and wait for the asynchronous
 * reply.
 */
package com.solrofen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.solrofen.model.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 获取验证码、登录、首次登录填写昵称
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String newPhone() {
        // 11 digits: "137" plus eight zero-padded digits, e.g. a random 0.0123 gives 1230000,
        // "01230000", "13701230000".
        return "137" + String.format("%08d", (int) (Math.random() * 100000000));
    }

    private static String sms(String phone) {
        try {
            // Checked exceptions become AssertionError so sms can be called inside a waitFor
            // lambda.
            return TestSupport.smsCode(phone);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 在登录页输入手机号，点“获取验证码”，返回短信收到的验证码 */
    private static String askCode(LoginActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.user_et)).setText(phone);
        activity.findViewById(R.id.login_identifying_code_btn).performClick();
        // Polls until a code exists for this phone, then reads it once more for the return value.
        TestSupport.waitFor(() -> !sms(phone).isEmpty());
        return sms(phone);
    }

    private static Intent logIn(String phone, String code) {
        LoginActivity activity = TestSupport.start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.user_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd_et)).setText(code);
        activity.findViewById(R.id.login_btn).performClick();
        // Returns the intent LoginActivity starts after the server replies, so callers can check
        // which screen comes next.
        return TestSupport.waitForStarted(activity);
    }

    @Test
    public void askForCodeChecksThePhoneThenSendsAndCountsDown() {
        LoginActivity activity = TestSupport.start(LoginActivity.class, new Intent());
        Button codeBtn = (Button) activity.findViewById(R.id.login_identifying_code_btn);
        ((EditText) activity.findViewById(R.id.user_et)).setText("12812345678");
        codeBtn.performClick();
        assertEquals(activity.getString(R.string.login_error_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(codeBtn.isEnabled());

        askCode(activity, newPhone());
        // The button stays disabled during the countdown; 58 after two idle seconds matches a
        // count from 60 falling by one per second.
        assertFalse(codeBtn.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("验证码已发送(58秒)", codeBtn.getText().toString());
    }

    @Test
    public void loginCheckBranchesAndWrongCodeShowTheirToasts() {
        LoginActivity activity = TestSupport.start(LoginActivity.class, new Intent());
        EditText user = (EditText) activity.findViewById(R.id.user_et);
        EditText pwd = (EditText) activity.findViewById(R.id.pwd_et);
        // Each row holds phone, code and expected toast: empty phone, a 10-digit phone, then an
        // empty code.
        String[][] cases = {
                {"", "123456", activity.getString(R.string.login_error_phone_cannot_empty)},
                {"1381234567", "123456", activity.getString(R.string.login_error_phone)},
                {"13812345678", "", activity.getString(R.string.login_error_pwd_canot_empty)}};
        for (String[] c : cases) {
            user.setText(c[0]);
            pwd.setText(c[1]);
            activity.findViewById(R.id.login_btn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        //验证码错误：服务器的msgs
        ShadowToast.reset();
        user.setText(newPhone());
        pwd.setText("000000");
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码错误", TestSupport.waitForToast());
        // A wrong code leaves the user on the login page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rightCodeSavesTheUserAndSendsNewUserToNicknameKnownUserToMain() {
        String phone = newPhone();
        String code = askCode(TestSupport.start(LoginActivity.class, new Intent()), phone);
        // A fresh phone goes to the nickname screen first, and the login is saved in the
        // preferences and in GlobalData.
        assertEquals(FirstLoginInputActivity.class.getName(), logIn(phone, code).getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("solrofen", Context.MODE_PRIVATE);
        assertEquals(phone, prefs.getString("phone", ""));
        assertFalse(prefs.getString("pwd", "").isEmpty());
        assertTrue(prefs.getString("userCode", "").startsWith("U"));
        assertEquals(phone, GlobalData.getInstance().getCurrentUser().getPhone());

        // A new code is needed for the second login; now that the server knows the phone, it goes
        // straight to MainActivity.
        code = askCode(TestSupport.start(LoginActivity.class, new Intent()), phone);
        assertEquals(MainActivity.class.getName(), logIn(phone, code).getComponent().getClassName());
    }

    @Test
    public void firstLoginSavesTheNicknameThenOpensMain() throws Exception {
        String phone = TestSupport.loginNewUser();
        FirstLoginInputActivity activity = TestSupport.start(FirstLoginInputActivity.class, new Intent());
        // Submitting with an empty nickname is refused with a toast.
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(activity.getString(R.string.toast_name_is_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.name_et)).setText("小王");
        ((EditText) activity.findViewById(R.id.referral_code_et)).setText("R8");
        activity.findViewById(R.id.ok_btn).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStarted(activity).getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("solrofen", Context.MODE_PRIVATE);
        assertEquals("小王", prefs.getString("nick", ""));
        assertEquals("R8", prefs.getString("referralCode", ""));
        String pwd = prefs.getString("pwd", "");
        // Logging in to the API with the saved pwd confirms the server stored the nickname.
        assertEquals("小王", TestSupport.post("api/v2/user/login", "t=" + phone + "&p=" + pwd).getJSONObject("domain").getString("nick"));
    }
}
