/*
 * Handles manual login by phone number. One button asks the server for a verification code and
 * starts a 60-second countdown that keeps that button disabled. The other button validates the
 * inputs and sends a login request with the push client id and the app version. Replies come back
 * through LoginHandler into handleMessage. A successful login saves the returned user fields to
 * preferences, publishes the user in GlobalData and opens FirstLoginInputActivity for new users or
 * MainActivity otherwise. The dialog and countdown are torn down in onDestroy, and the back key is
 * swallowed.
 */
package com.solrofen.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.User;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText userEt;
    private EditText pwdEt;
    private Button identifyingCodeBtn;
    private ImageButton loginBtn;
    private ProgressDialog dialog = null;
    /**
     * Created at field init, so both code replies and login replies reach handleMessage.
     */
    private Handler loginHandler = new LoginHandler(this);
    /**
     * Stays null until the code button is pressed with a valid phone, which is why onDestroy
     * checks it.
     */
    private IdentifyingCodeCount identifyingCodeCount;
    private String userStr;
    private String pwdStr;
    private User user;
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 初始化推送服务
        PushManager.getInstance().initialize(this.getApplicationContext());
        //初始化数据
        initData();
        //界面初始化
        initView();
    }

    /*
    * 重写activity回到前台时被调用的方法.
    */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登陆（LoginActivity）"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /*
     * 重写onPause()方法
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登陆（LoginActivity）"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.setDialogDismiss(dialog);
        if (identifyingCodeCount != null) {
            // Stops the countdown so onTick and onFinish don't touch the buttons of a destroyed
            // activity.
            identifyingCodeCount.cancel();
        }
    }

    /**
     * 初始化Activity界面数据
     */
    private void initData() {
        // Falls back to a new User when GlobalData holds none, so onClick can set the client id
        // without a null check.
        user = GlobalData.getInstance().getCurrentUser();
        if (user == null) {
            user = new User();
        }
    }

    private void initView() {
        ActivityUtils.setTitle(findViewById(R.id.head_title_view), getApplicationContext(), getResources().getString(R.string.login_title));
        userEt = (EditText) findViewById(R.id.user_et);
        identifyingCodeBtn = (Button) findViewById(R.id.login_identifying_code_btn);
        identifyingCodeBtn.setOnClickListener(this);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        loginBtn = (ImageButton) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_identifying_code_btn:
                userStr = userEt.getText().toString();
                // Only a phone accepted by Utils.isPhoneCheck triggers a code request. Otherwise a
                // message is shown and the button stays active.
                if (Utils.isPhoneCheck(userStr)) {
                    pwdEt.setFocusable(true);
                    pwdEt.setFocusableInTouchMode(true);
                    pwdEt.requestFocus();
                    // The countdown starts and the button is greyed and disabled before the
                    // request is sent. It can't be pressed again until onFinish re-enables it,
                    // even if the request below throws.
                    initTimer();
                    identifyingCodeBtn.setTextColor(Color.parseColor("#cccccc"));
                    identifyingCodeBtn.setEnabled(false);
                    try {
                        WebUtils.AuthCode(userStr, loginHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.login_error_phone);
                }
                break;
            case R.id.login_btn:
                if (loginCheck()) {
                    try {
                        ActivityUtils.closeWinKeyboard(this);
                        dialog = ActivityUtils.setDialog(this, "", getResources().getString(R.string.dialog_longin));
                        // The push client id is stored on user and also sent with the login.
                        String cid = PushManager.getInstance().getClientid(this);       // 获取个推CID
                        user.setClientId(cid);
                        // userStr and pwdStr hold the values loginCheck just read and validated.
                        WebUtils.Login(userStr, pwdStr, cid, ActivityUtils.getVersionName(this), loginHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 消息机制
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServiceDefine.SERVICE_FAILED:                                      //网络连接失败
                ActivityUtils.setDialogDismiss(dialog);
                ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.error_network_connection_failed);
                break;
            case ServiceDefine.SERVICE_AUTHCODE:                                    //验证码
                JSONObject objJson = (JSONObject) msg.obj;
                try {
                    // Only a true result from getWebBackState shows the server's message.
                    // Otherwise nothing is shown and the countdown keeps running.
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every code reply, even when the parse throws, so any showing dialog
                    // is closed.
                    ActivityUtils.setDialogDismiss(dialog);
                }
                break;
            case ServiceDefine.SERVICE_LOGIN:                                       //登录
                JSONObject loginJson = (JSONObject) msg.obj;
                try {
                    if (Utils.getWebBackState(loginJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), loginJson);
                    } else {
                        // A reply without "domain" throws JSONException. It is caught, the user
                        // stays on this screen and finally closes the dialog.
                        JSONObject object = loginJson.getJSONObject("domain");
                        ActivityUtils.setUserInfoPre(object, this);
                        //从share中读取数据
                        user = ActivityUtils.getUserSharePre(this);
                        //定义全局变量
                        GlobalData.getInstance().setUser(user);
                        ActivityUtils.setDialogDismiss(dialog);
                        Intent intent = new Intent();
                        // Example: newUser "1" opens FirstLoginInputActivity. "0", or a missing
                        // key (optString gives ""), opens MainActivity. Only the last character is
                        // checked.
                        if (object.optString("newUser").endsWith("1")) {
                            intent.setClass(this, FirstLoginInputActivity.class);
                        } else {
                            intent.setClass(this, MainActivity.class);
                        }
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the dialog after every login reply, including refused ones where the
                    // user stays on this screen.
                    ActivityUtils.setDialogDismiss(dialog);
                }
                break;
            default:
                // Unknown message codes only close the dialog.
                ActivityUtils.setDialogDismiss(dialog);
                break;
        }
    }

    /**
     * @Description: 登录检查
     */
    private boolean loginCheck() {
        // The checks run in order and the first failure wins. An empty phone shows the empty-phone
        // message. A phone that isPhoneCheck rejects, such as "123", shows the invalid-phone
        // message. A valid phone with an empty second field shows the empty-password message. Only
        // when all three pass does it return true.
        boolean isCheckOut = false;
        userStr = userEt.getText().toString();
        pwdStr = pwdEt.getText().toString();
        if (userStr.equals("")) {
            ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.login_error_phone_cannot_empty);
        } else if (!Utils.isPhoneCheck(userStr)) {
            ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.login_error_phone);
        } else if (pwdStr.equals("")) {
            ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.login_error_pwd_canot_empty);
        } else {
            isCheckOut = true;
        }
        return isCheckOut;
    }

    /**
     * @Description: 初始化倒计时内部类
     */
    private class IdentifyingCodeCount extends CountDownTimer {

        public IdentifyingCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        /**
         * 计时结束时调用的方法
         */
        @Override
        public void onFinish() {
            // Restores the button's colour, enabled state and label once the 60 seconds are over.
            identifyingCodeBtn.setTextColor(getResources().getColor(R.color.btn_bg));
            identifyingCodeBtn.setEnabled(true);
            identifyingCodeBtn.setText(getResources().getString(R.string.login_identifying_code));
        }

        /**
         * 在计时时调用的方法
         */

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left. For example, 45300 ms gives 45300 / 1000 = 45, and % 60
            // leaves 45.
            identifyingCodeBtn.setText("验证码已发送(" + millisUntilFinished / 1000 % 60 + "秒)");
        }

    }

    /**
     * Holds the activity weakly, so a late reply doesn't keep it alive. Messages for a collected
     * activity are dropped.
     */
    static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> mActivity;

        LoginHandler(LoginActivity activity) {
            mActivity = new WeakReference<LoginActivity>(activity);
        }

        public void handleMessage(Message msg) {
            LoginActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * @Description:初始化倒计时
     */
    private void initTimer() {
        // Uses 60000 ms in total with a 100 ms tick, so onTick runs about ten times per displayed
        // second and the label changes promptly.
        identifyingCodeCount = new IdentifyingCodeCount(60000, 100);//单位为毫秒
        identifyingCodeCount.start();
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, consuming it so this screen can't be closed that way.
        // Every other key returns false without reaching super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
