/*
 * Shows one order's deposit or remaining charge and pays it through the Alipay SDK. A tap on the
 * pay button asks the server, through WebUtils, to create a trade, and the reply arrives as a
 * message on payHandler. handleMessage builds a PayInfo from the reply's data object and runs
 * PayTask on a worker thread. The raw result comes back through the same handler, and its status
 * is written into that PayInfo. The PayInfo is stored in GlobalData before PayResultActivity
 * opens, so the result screen reads it from there. Whether the tail or the deposit path runs is
 * fixed once in initData, from the pageName extra.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.AppConstants;
import com.solrofen.common.AppPageNames;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.PayInfo;
import com.solrofen.model.User;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面（订金、尾款）
 */
public class PayActivity extends Activity implements View.OnClickListener {

    /**
     * Passed back unchanged to MainActivity on leaving, so the caller's tab is shown again; it
     * also selects tail mode in initData.
     */
    private String pageName;
    private Order order;
    /** 是否支付尾款（待付运费） */
    private boolean isTail;
    /**
     * Display text only, taken as the order's string field for the chosen mode.
     */
    private String amount;
    /** 正在支付的交易 */
    private PayInfo payInfo;
    /** 支付宝支付结果 */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during construction on the main thread, so both server replies and the PayTask
     * result are handled on the main thread; the weak reference lets a late reply arrive after the
     * activity is gone without keeping it alive.
     */
    private Handler payHandler = new PayHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        // Registered so GlobalData.exit() can finish this page; onBackCustomPressed removes it
        // again.
        GlobalData.getInstance().addActivity(this);
        //初始化数据
        initData();
        //初始化界面
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time this page.
        MobclickAgent.onPageStart(AppPageNames.PAY_SUM);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AppPageNames.PAY_SUM);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        pageName = getIntent().getStringExtra("pageName");
        //订单列表、详情传入订单，下单完成则取全局订单
        order = getIntent().getParcelableExtra("order");
        // Precondition: an order comes either from the intent or from GlobalData, because initView
        // and the pay request both read fields from it.
        if (order == null) {
            order = GlobalData.getInstance().getOrder();
        }
        // Tail mode only when the caller passed exactly this page name; any other value, null
        // included, means deposit.
        isTail = "待付运费（OrdersDfyfActivity）".equals(pageName);
        amount = isTail ? order.getRemainCharge() : order.getDeposit();
    }

    private void initView() {
        View titleBackView = findViewById(R.id.head_title_back_view);
        ActivityUtils.setTitle(titleBackView, getApplicationContext(),
                getString(isTail ? R.string.title_pay_dfyf : R.string.title_pay_depossit));
        findViewById(R.id.title_back_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.deposit_order_id_tv)).setText(order.getOrderCode());
        ((TextView) findViewById(R.id.deposit_payment_amount_tv)).setText("¥" + amount);
        ((TextView) findViewById(R.id.deposit_payment_style_tv)).setText(getString(R.string.deposit_pay_alipay));
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    /**
     * 以弱引用持有Activity，将消息转交给Activity处理
     */
    static class PayHandler extends Handler {
        private WeakReference<PayActivity> mActivity;

        PayHandler(PayActivity activity) {
            this.mActivity = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is dropped with no effect.
            PayActivity activity = mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_btn:
            onBackCustomPressed();
            break;
        //去支付：先向服务器申请交易
        case R.id.pay_btn:
            // GlobalData reloads the user from saved preferences when none is in memory, so this
            // still works after a process restart.
            User user = GlobalData.getInstance().getCurrentUser();
            try {
                if (isTail) {
                    // Either request posts its reply to payHandler, and handleMessage treats the
                    // tail and deposit replies the same way.
                    WebUtils.OrderPayTailReady(user.getPhone(), user.getPwd(), order.getOrderId(), AppConstants.PAY_STYLE_ALIPAY, payHandler);
                } else {
                    WebUtils.OrderPayDepositReady(user.getPhone(), user.getPwd(), order.getOrderId(), AppConstants.PAY_STYLE_ALIPAY, payHandler);
                }
            } catch (JSONException e) {
                // Only logged: no toast is shown and the button stays usable for another try.
                e.printStackTrace();
            }
            break;
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        //联网失败
        case ServiceDefine.SERVICE_FAILED:
            ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.error_network_connection_failed));
            break;
        //订金、尾款交易已生成
        case ServiceDefine.SERVICE_PAY_DEPOSIT_READY:
        case ServiceDefine.SERVICE_PAY_TAIL_READY:
            JSONObject objJson = (JSONObject) msg.obj;
            try {
                // A true state is handled as a server refusal, so its message from the JSON is
                // shown and no payment starts; otherwise the object under WEB_DATA_KEY drives pay.
                if (Utils.getWebBackState(objJson)) {
                    ActivityUtils.setMessageShowStr(getApplicationContext(), objJson);
                } else {
                    pay(objJson.getJSONObject(AppConstants.WEB_DATA_KEY));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when the data object is missing or is not an object; the user sees the
                // pay-failed prompt.
                ActivityUtils.setMessageShowStr(getApplicationContext(), getString(R.string.pay_fail_prompt));
            }
            break;
        //支付宝支付结果
        case SDK_PAY_FLAG:
            // payInfo was set by pay() before the worker thread started, so it exists here.
            // Example: "resultStatus={6001};memo={...}" gives "6001" and success "0"; "" (no
            // status found) also gives "0".
            String resultStatus = getResultStatus((String) msg.obj);
            //9000 支付成功
            payInfo.setSuccess("9000".equals(resultStatus) ? "1" : "0");
            payInfo.setErrorCode(resultStatus);

            // Stored globally because PayResultActivity is started with no extras; this page stays
            // open underneath.
            GlobalData.getInstance().setPayInfo(payInfo);
            startActivity(new Intent(this, PayResultActivity.class));
            break;
        }
    }

    /**
     * 调用支付宝支付，结果经payHandler交回主线程，保存后进入支付结果页
     */
    private void pay(JSONObject domain) {
        // A fresh PayInfo for each attempt replaces the previous one, so the later SDK result is
        // written into the trade just created.
        payInfo = new PayInfo();
        // Payment style code "3" marks the tail payment and "1" the deposit.
        payInfo.setPaymentStyle(isTail ? "3" : "1");
        payInfo.setId(order.getOrderId());
        payInfo.setPayStyle(AppConstants.PAY_STYLE_ALIPAY);
        // optString returns "" for a missing key, so an absent field becomes an empty quoted value
        // in orderInfo rather than an error.
        payInfo.setOutTradeNo(domain.optString("out_trade_no"));
        payInfo.setSubject(domain.optString("subject"));
        payInfo.setTotalFee(domain.optString("total_fee"));
        payInfo.setBody(domain.optString("body"));

        // Each field is written as key="value" and the pairs are joined by &, e.g.
        // out_trade_no="T1"&subject="S"&body="B"&total_fee="0.01".
        final String orderInfo = "out_trade_no=\"" + payInfo.getOutTradeNo() + "\"&subject=\"" + payInfo.getSubject()
                + "\"&body=\"" + payInfo.getBody() + "\"&total_fee=\"" + payInfo.getTotalFee() + "\"";
        //支付宝的pay()会阻塞，须在子线程中调用
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The result string is passed on unparsed; getResultStatus extracts the status on
                // the main thread.
                msg.obj = new PayTask(PayActivity.this).pay(orderInfo);
                payHandler.sendMessage(msg);
            }
        }.start();
    }

    //取支付宝结果 resultStatus={xxxx};memo={..};result={..}
    private String getResultStatus(String result) {
        // Example: "resultStatus={9000};memo={};result={x}" splits into three items, and the first
        // starts with the prefix, so the text between its first "{" and last "}" gives "9000".
        for (String item : result.split(";")) {
            if (item.startsWith("resultStatus=")) {
                return item.substring(item.indexOf("{") + 1, item.lastIndexOf("}"));
            }
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key gets the same route to MainActivity as the title back button.
            onBackCustomPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回主页面对应页签
     */
    private void onBackCustomPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity picks its initial tab from this extra.
        intent.putExtra("pageName", pageName);
        startActivity(intent);
        finish();
        // Removed from GlobalData's list so a later exit() does not finish it again.
        GlobalData.getInstance().deleteActivity(this);
    }
}
