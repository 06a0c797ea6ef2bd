/*
 * Collects a nickname and a referral code from a user logging in for the first time. It sends the
 * nickname with WebUtils.EditNick, using the phone and password of the user held in GlobalData.
 * The reply reaches handleMessage through UserInfoInputHandler. On success, the nickname is set on
 * the global user, both fields are written to the "solrofen" preferences and MainActivity opens.
 * The progress dialog shown on click is closed when a failure or edit-nick reply arrives, and
 * again in onDestroy.
 */
package com.solrofen.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginInputActivity extends Activity implements View.OnClickListener {
    /**
     * Stays null until the first click with a non-empty nickname.
     */
    private ProgressDialog dialog = null;
    private EditText nickNameEt;
    private EditText referralCodeEt;
    private Button okBtn;
    /**
     * Kept from onClick so handleMessage stores the same nickname the request sent, even if the
     * field is edited while waiting.
     */
    private String nickNameStr;
    private Handler userInfoInputHandler = new UserInfoInputHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login_input);
        initView();
    }

    /*
     * 重写activity回到前台时被调用的方法.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首次登陆信息录入（FirstLoginInputActivity）");
        MobclickAgent.onResume(this);
    }

    /*
     * 重写onPause()方法
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首次登陆信息录入（FirstLoginInputActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog still showing so it doesn't outlive the window.
        ActivityUtils.setDialogDismiss(dialog);
    }

    private void initView() {
        ActivityUtils.setTitle(findViewById(R.id.head_title_view), getApplicationContext(), getResources().getString(R.string.title_user_info_input));
        nickNameEt = (EditText) findViewById(R.id.name_et);
        referralCodeEt = (EditText) findViewById(R.id.referral_code_et);
        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        nickNameStr = nickNameEt.getText().toString();
        // When Utils.isNotNull rejects the nickname, only a message is shown and no request is
        // sent.
        if (Utils.isNotNull(nickNameStr)) {
            try {
                dialog = ActivityUtils.setDialog(this, "", getApplication().getResources().getString(R.string.dialog_longin));
                // Relies on GlobalData already holding the logged-in user, which LoginActivity
                // sets before it opens this screen. The referral code is not part of this request.
                WebUtils.EditNick(
                        nickNameStr,
                        GlobalData.getInstance().getCurrentUser().getPhone(),
                        GlobalData.getInstance().getCurrentUser().getPwd(),
                        userInfoInputHandler);
            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        } else {
            ActivityUtils.setMessageShowId(getApplicationContext(), this, R.string.toast_name_is_not_null);
        }
    }

    /**
     * Holds the activity weakly, so a late reply doesn't keep a finished screen alive. Messages
     * for a collected activity are dropped.
     */
    static class UserInfoInputHandler extends Handler {
        private WeakReference<FirstLoginInputActivity> mActivity;

        UserInfoInputHandler(FirstLoginInputActivity activity) {
            mActivity = new WeakReference<FirstLoginInputActivity>(activity);
        }

        public void handleMessage(Message msg) {
            FirstLoginInputActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ServiceDefine.SERVICE_FAILED:                                      //网络连接失败
                ActivityUtils.setDialogDismiss(dialog);
                ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
                break;
            case ServiceDefine.SERVICE_EDITNICK:                                    //修改昵称
                JSONObject objJson = (JSONObject) msg.obj;
                try {
                    // A true result means the server turned the change down. The dialog closes,
                    // the server's message is shown and the user stays here to try again.
                    if (Utils.getWebBackState(objJson)) {
                        ActivityUtils.setDialogDismiss(dialog);
                        ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                    } else {
                        // Changes the shared current user and stores it back, so later screens see
                        // the new nickname.
                        User user = GlobalData.getInstance().getCurrentUser();
                        user.setNick(nickNameStr);
                        GlobalData.getInstance().setUser(user);
                        SharedPreferences sharedPreferences = getSharedPreferences("solrofen", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("nick", nickNameStr);
                        // The referral code is only saved locally, and only after the nickname
                        // change succeeds.
                        editor.putString("referralCode", referralCodeEt.getText().toString());
                        // commit writes synchronously, so both values are on disk before
                        // MainActivity starts.
                        editor.commit();
                        ActivityUtils.setDialogDismiss(dialog);
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // An unreadable reply just closes the dialog, leaving the user on this screen.
                    ActivityUtils.setDialogDismiss(dialog);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
