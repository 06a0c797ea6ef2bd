/*
 * Runs at launch as the splash screen. It first copies the address database when the installed
 * version is newer than the one recorded in the "solrofen" preferences. It then tries an automatic
 * login with the saved phone and password. The reply comes back through AppstartHandler into
 * handleMessage, which picks the next screen and finishes this one. MainActivity opens after a
 * successful login or a network failure. LoginActivity opens when no credentials are saved, the
 * server rejects the login or the reply can't be parsed.
 */
package com.solrofen.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.AddressUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序启动类：显示应用程序启动画面
 */
public class AppstartActivity extends Activity {

    private User user;
    private SharedPreferences sharedPreferences;
    /**
     * Created at field init, so replies from WebUtils.Login are routed back to handleMessage on
     * this activity.
     */
    private Handler handler = new AppstartHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        //debug模式
        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        // 关闭Activity自带的页面统计
        MobclickAgent.openActivityDurationTrack(false);
        //初始化数据
        initData();
        // 登录验证
        LoginMain();
    }

    /*
     * 重写activity回到前台时被调用的方法.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("启动页（AppstartActivity）");
        MobclickAgent.onResume(this);
    }

    /*
     * 重写onPause()方法
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("启动页（AppstartActivity）");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        user = new User();
        sharedPreferences = getSharedPreferences("solrofen", Activity.MODE_PRIVATE);
    }

    /**
     * 第一步（主窗体加载）  ：  登录验证
     */
    private void LoginMain() {
        int versionCode = 0;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // If the package lookup fails, versionCode stays 0, and 0 > 0 fails against the
            // default when nothing is stored yet, so the copy is skipped.
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;    // 获取App版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: installed code 7 and stored code 6 runs the copy. The version is written only
        // when copyAddressFile returns true, so a failed copy is tried again on the next launch.
        if (versionCode > sharedPreferences.getInt("versionCode", 0)) {                         // 验证本地版本号是否为最新版本
            if (AddressUtils.copyAddressFile(this)) {                                      // 拷贝地址库文件
                editor.putInt("versionCode", versionCode);
                // Records the address data version that was installed, parsed from the
                // address_version string resource.
                editor.putInt("addressCode", Integer.parseInt(getResources().getString(R.string.address_version)));
                // commit writes synchronously, so both codes are on disk before the login request
                // starts.
                editor.commit();
            }
        }
        // Replaces the empty User made in initData with the one saved in preferences.
        user = ActivityUtils.getUserSharePre(this);
        // If either the phone or the password is missing, the user goes to the manual login screen
        // and no automatic login is attempted.
        if (!Utils.isNotNull(user.getPhone()) || !Utils.isNotNull(user.getPwd())) {         // 验证保存本机用户信息是否存在
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            try {
                // The automatic login sends an empty client id. The result arrives later in
                // handleMessage through handler.
                WebUtils.Login(user.getPhone(), user.getPwd(), "", ActivityUtils.getVersionName(this), handler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 消息机制
     *
     * @param msg
     */
    public void handleMessage(Message msg) {
        Intent intent = new Intent();
        switch (msg.what) {
            case ServiceDefine.SERVICE_FAILED:                                      //网络连接失败
                ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.error_network_connection_failed);
                // With no network, the saved user is still published to GlobalData and the main
                // screen opens, so the app starts with the cached credentials.
                GlobalData.getInstance().setUser(user);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case ServiceDefine.SERVICE_LOGIN:                                       //登录
                JSONObject objJson = (JSONObject) msg.obj;
                try {
                    // A true result from getWebBackState is treated as a refused login: the
                    // server's message is shown and the user must log in by hand.
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                        intent.setClass(this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The "domain" object carries the user fields. If the key is missing, this
                        // throws JSONException and the catch below opens the login screen.
                        JSONObject object = objJson.getJSONObject("domain");
                        ActivityUtils.setUserInfoPre(object, this);
                        // Reread from preferences so the in-memory user matches what
                        // setUserInfoPre just stored.
                        user = ActivityUtils.getUserSharePre(this);
                        //定义全局变量
                        GlobalData.getInstance().setUser(user);
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                // Any other message code also ends on the login screen.
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending reply doesn't keep a finished activity alive.
     * If the activity has been collected, the message is dropped.
     */
    static class AppstartHandler extends Handler {
        private WeakReference<AppstartActivity> mActivity;

        AppstartHandler(AppstartActivity activity) {
            mActivity = new WeakReference<AppstartActivity>(activity);
        }

        public void handleMessage(Message msg) {
            AppstartActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
