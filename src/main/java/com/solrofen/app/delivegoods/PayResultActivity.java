/*
 * Reports the outcome of a payment held in GlobalData's PayInfo. On create it shows a loading
 * dialog and posts the result to the server, choosing the deposit or tail endpoint by payment
 * style. Server replies come back through a static handler that holds the activity weakly and
 * forwards them to handleMessage. handleMessage sets the prompt text, marks the PayInfo as failed
 * when needed, dismisses the dialog and starts a three-second countdown. When the countdown ends,
 * the success flag decides between opening MainActivity on the awaiting-shipment page and
 * returning to PayActivity.
 */
package com.solrofen.app.delivegoods;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.PayInfo;
import com.solrofen.model.dics.PickUpType;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功回调主页面
 *
 */
public class PayResultActivity extends Activity {

    /**
     * Always the same object as this; handleMessage uses it where it needs both an activity and
     * its application context.
     */
    private Activity act;
    /**
     * Loading dialog created in initData; every branch of handleMessage dismisses it, including
     * the JSON error paths.
     */
    private ProgressDialog dialog = null;

    /**
     * Read once from GlobalData in initData. Its success flag is forced to "0" on a failed reply
     * and is read again by the countdown to choose the next page.
     */
    private PayInfo payInfo;
    /**
     * Null until the first reply that starts the countdown; onDestroy checks it before cancelling.
     */
    private IdentifyingCodeCount identifyingCodeCount;

    /**
     * Built during field setup, so it already refers to this activity before onCreate runs; both
     * request calls get it as the reply target.
     */
    private Handler paySuccessHandler = new PaySuccessHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Registers the page in GlobalData's activity list; onBackCustomPressed removes it again.
        GlobalData.getInstance().addActivity(this);
        act = this;
        
        // 初始化数据
        initData();
        // 初始化界面
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支付结果（PayResultActivity）");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付结果（PayResultActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面后不再倒数跳转
        if (identifyingCodeCount != null) {
            // Cancelling stops onFinish from opening another page after this one is gone. If no
            // reply has started the timer, the field is null and nothing is cancelled.
            identifyingCodeCount.cancel();
        }
    }

    /**
     * 初始化数据并提交支付结果
     */
    private void initData() {
        // The dialog goes up before the request so that it covers the wait; only handleMessage
        // takes it down.
        dialog = ActivityUtils.setDialog(
                this,
                "",
                getApplication().getResources().getString(
                        R.string.dialog_loading_data));
        payInfo = GlobalData.getInstance().getPayInfo();

        // 订金支付则调用订金回调
        if (payInfo.getPaymentStyle().equals("1")) {
            // Payment style "1" posts the deposit result and "3" the tail result, both with the
            // current user's phone and password. For any other style no request is sent, so
            // handleMessage is never reached and no countdown starts.
            try {
                WebUtils.OrderPayDeposit(
                        GlobalData.getInstance().getCurrentUser().getPhone(),
                        GlobalData.getInstance().getCurrentUser().getPwd(),
                        payInfo.getId(),
                        payInfo.getPayStyle(),
                        payInfo.getSuccess(),
                        payInfo.getErrorCode(),
                        payInfo.getTotalFee(),
                        payInfo.getOutTradeNo(),
                        payInfo.getSubject(),
                        payInfo.getBody(), paySuccessHandler);

            } catch (Exception e) {
                // A thrown exception is only logged here; nothing in this method dismisses the
                // dialog.
                e.printStackTrace();
            }
        // 尾款支付则调用尾款回调
        } else if (payInfo.getPaymentStyle().equals("3")) {
            try {
                // This call takes the same PayInfo fields in a different order from the deposit
                // call. The deposit call passes the pay style right after the id, while this one
                // passes it after the total fee.
                WebUtils.OrderPayTail(
                        GlobalData.getInstance().getCurrentUser().getPhone(),
                        GlobalData.getInstance().getCurrentUser().getPwd(),
                        payInfo.getId(),
                        payInfo.getSuccess(),
                        payInfo.getErrorCode(),
                        payInfo.getTotalFee(),
                        payInfo.getPayStyle(),
                        payInfo.getOutTradeNo(),
                        payInfo.getSubject(),
                        payInfo.getBody(), paySuccessHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 标题文字设置
        ActivityUtils.setTitle(findViewById(R.id.head_title_view),
                getApplicationContext(),
                getResources().getString(R.string.title_pay_result));
    }

    /**
     * Runs on the main thread, since PaySuccessHandler is created there. Both payment cases show a
     * result, dismiss the dialog and start the countdown whether or not the JSON could be read. A
     * network failure only dismisses the dialog and shows an error, with no countdown.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 订金、尾款回调
            case ServiceDefine.SERVICE_PAY_DEPOSIT:
                JSONObject objJson;
                objJson = (JSONObject) msg.obj;
                try {
                	// A true result from Utils.getWebBackState takes the failure branch. The
                	// prompt changes and the PayInfo success flag is forced to "0", so the
                	// countdown returns to PayActivity.
                	TextView promptTv = (TextView) findViewById(R.id.pay_success_prompt);
                    // 支付失败则显示提示信息
                    if (Utils.getWebBackState(objJson)) {
                    	
                    	promptTv.setText(getString(R.string.pay_fail_prompt));
                    	payInfo.setSuccess("0");
                    	
                        ActivityUtils.setDialogDismiss(dialog);
                    // 支付成功则显示提货信息
                    } else {
                    	// On success the reply's domain object chooses the prompt. When pickupType
                    	// equals the driver key, the text carries the shortened
                    	// createPickupTaskEndTime; otherwise it carries the shortened
                    	// departureDate. A missing key throws JSONException, which is caught below
                    	// and leaves the prompt text unchanged.
                    	JSONObject domain = objJson.getJSONObject("domain");
                    	String promptStr = ""; 
                    	if (domain.getString("pickupType").equals(PickUpType.driver.getKey())) {
                    		promptStr = String.format(getString(R.string.pay_success_prompt_1), DateUtils.transSaleFlightEndDateToShortDate(domain.getString("createPickupTaskEndTime")));
                    		
						} else {
							promptStr = String.format(getString(R.string.pay_success_prompt_2), DateUtils.transDateToShortDate(domain.getString("departureDate")));
						}
                    	
                    	promptTv.setText(promptStr);
                    	
                        ActivityUtils.setDialogDismiss(dialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ActivityUtils.setDialogDismiss(dialog);
                }
                // Started after the try, so a parse error still leads to the automatic redirect.
                this.initTimer();
                break;
            // 其他支付回调，仅显示结果
            case ServiceDefine.SERVICE_PAY_TAIL:
                // Same flow as the deposit case, but with a fixed success text and a catch of any
                // Exception rather than only JSON errors.
                JSONObject yfObj;
                yfObj = (JSONObject) msg.obj;
                try {
                	TextView promptTv = (TextView) findViewById(R.id.pay_success_prompt);
                    // 支付失败则显示提示信息
                    if (Utils.getWebBackState(yfObj)) {
                    	
                    	promptTv.setText(getString(R.string.pay_fail_prompt));
                    	payInfo.setSuccess("0");
                    	
                        ActivityUtils.setDialogDismiss(dialog);
                    // 支付成功则显示成功提示
                    } else {
                    	promptTv.setText(getString(R.string.pay_yf_success_prompt));
                    	
                        ActivityUtils.setDialogDismiss(dialog);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityUtils.setDialogDismiss(dialog);
                }
                this.initTimer();
                break;
            // 联网失败
            case ServiceDefine.SERVICE_FAILED:
                // No countdown is started here, so the page stays until the user presses back.
                ActivityUtils.setDialogDismiss(dialog);
                ActivityUtils
                        .setMessageShowId(
                                act.getApplicationContext(),
                                act,
                                R.string.error_network_connection_failed);

                break;
            // 其他
            default:
                ActivityUtils.setDialogDismiss(dialog);
                break;
        }
    }

    /**
     * 初始化倒数计时
     */
    private void initTimer() {
        // Runs for 3000 ms; each tick and the finish come back to the inner class below.
        this.identifyingCodeCount = new IdentifyingCodeCount(3 * 1000, 3);
        this.identifyingCodeCount.start();
    }

    // 定时器
    private class IdentifyingCodeCount extends CountDownTimer {
        public IdentifyingCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reads the success flag when the timer finishes. A "0" set by handleMessage, or any value
         * other than "1", sends the user back to PayActivity.
         */
        @Override
        public void onFinish() {
            // 支付成功则跳转指定页面
            if (payInfo.getSuccess().equals("1")) {
                Intent intent = new Intent();
	            // 跳转至待发货
                intent.putExtra("pageName", "待发货（OrdersDfhActivity）");
                // MainActivity receives the pageName extra naming the awaiting-shipment page to
                // open.
                intent.setClass(PayResultActivity.this, MainActivity.class);
	            startActivity(intent);
            // 支付失败则进入到支付页面
            } else {
                onBackCustomPressed();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left. For 2400 ms, 2400/1000 gives 2 and %60 keeps it at 2,
            // so the text starts with 2.
            TextView pageTv = (TextView) findViewById(R.id.pay_success_page_prompt);
            if (payInfo.getSuccess().equals("1")) {
                pageTv.setText(millisUntilFinished / 1000 % 60
                        + "秒后自动跳转到待发货页面");
            } else {
                pageTv.setText(millisUntilFinished / 1000 % 60 + "秒后自动跳转到支付页面");
            }
        }
    }
    
    /**
     * 防止内存泄漏
     *
     */
    static class PaySuccessHandler extends Handler {
        /**
         * Weak link so a pending reply does not keep a closed activity alive; once the activity
         * has been cleared, messages are dropped.
         */
        private WeakReference<PayResultActivity> mActivity;

        PaySuccessHandler(PayResultActivity activity) {
            this.mActivity = new WeakReference<PayResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayResultActivity activity = this.mActivity.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }

        }
    }

    /**
     * 重写返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the custom return to PayActivity, and the key event is still passed on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCustomPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回
     */
    private void onBackCustomPressed() {
        Intent intent = new Intent(this, PayActivity.class);
        // REORDER_TO_FRONT brings an existing PayActivity forward instead of stacking a new one.
        // This page then finishes and leaves GlobalData's list.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.startActivity(intent);
        this.finish();
        GlobalData.getInstance().deleteActivity(this);
    }
}
