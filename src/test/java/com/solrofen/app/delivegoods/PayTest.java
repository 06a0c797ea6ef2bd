/*
 * Drives the deposit and freight-balance payment flows against the test server under Robolectric.
 * Orders are created by direct posts, and the pay screen is either opened from an order list row
 * or started directly. Its pay button leads to the result screen, whose prompt and countdown
 * redirect are then checked. A static PayTask flag decides whether the payment succeeds, and the
 * @After hook clears it after every test. GlobalData is the shared state: the logged-in user
 * supplies the credentials for each post, and the pay info left there after paying is what the
 * assertions read.
 */
package com.solrofen.app.delivegoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.app.orders.OrdersDfdjActivity;
import com.solrofen.app.orders.OrdersDfyfActivity;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.PayInfo;
import com.solrofen.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 支付定金、支付运费余款，及支付结果页的分支
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Runs after every test so that a paid setting never carries into the next one; the unpaid
     * deposit test relies on this default to take the failure path.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    /** 新用户下一单（driver取件 "1" 或自送 "2"），返回服务器的订单 */
    private static JSONObject addOrder(String pickupType) throws Exception {
        // Reads credentials from the logged-in user, so a test must log in before calling this.
        User u = GlobalData.getInstance().getCurrentUser();
        // Only pickupType varies; the reply's "domain" object is returned because tests read
        // orderId, orderCode, deposit and the date fields from it.
        return TestSupport.post("api/v2/order/add", "t=" + u.getPhone() + "&p=" + u.getPwd()
                + "&sale_flight_id=101&goods_names=书&goods_count=1&weight=10&volume=0.1&pickup_type=" + pickupType
                + "&deliver_type=1&is_freight_collect=0&is_insured=1&insured_value=1500").getJSONObject("domain");
    }

    /** 订单是否在某列表中 */
    private static boolean inList(String list, String orderId) throws Exception {
        User u = GlobalData.getInstance().getCurrentUser();
        JSONObject reply = TestSupport.post("api/v2/order/" + list, "t=" + u.getPhone() + "&p=" + u.getPwd()
                + "&currentPage=1&pageSize=100");
        // Membership is a substring match on the raw "domains" JSON text, not a parsed lookup;
        // pageSize 100 makes one page hold the whole list.
        return reply.optString("domains").contains("\"orderId\":\"" + orderId + "\"");
    }

    /** 点列表第一行的支付按钮，返回打开的PayActivity */
    private static PayActivity payFromList(Activity list, int payBtn) {
        ListView lv = (ListView) list.findViewById(android.R.id.list);
        //列表含下拉刷新的头、尾两行
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
        // Position 1 is the first order row, because position 0 is the pull-to-refresh header.
        lv.getAdapter().getView(1, null, lv).findViewById(payBtn).performClick();
        // Starts PayActivity with the exact intent the list fired, so its extras reach the pay
        // screen.
        return TestSupport.start(PayActivity.class, TestSupport.waitForStarted(list));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 点立即支付，等结果页启动并运行它 */
    private static PayResultActivity pay(PayActivity activity) {
        activity.findViewById(R.id.pay_btn).performClick();
        Intent next = TestSupport.waitForStarted(activity);
        // Checks the target before starting it, so a wrong destination fails here rather than as a
        // cast or view error later.
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.start(PayResultActivity.class, next);
    }

    /** 等结果提示，再过3秒倒计时，返回跳转的页面 */
    private static Intent result(PayResultActivity activity, String prompt) {
        // The prompt is filled only once the server's result arrives, so the test waits for
        // non-empty text before comparing.
        TestSupport.waitFor(() -> !text(activity, R.id.pay_success_prompt).isEmpty());
        assertEquals(prompt, text(activity, R.id.pay_success_prompt));
        // One second into the countdown, the page prompt must already show the auto-redirect text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(activity, R.id.pay_success_page_prompt).contains("秒后自动跳转"));
        // Another 3 seconds, 4 in total after the prompt, lets the 3-second countdown finish and
        // fire its redirect, which the next line collects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void depositUnpaidStaysDueAndGoesBackToPay() throws Exception {
        // The paid flag is left false here, so the payment fails: style "1" with error code
        // "6001", and the fee equals the order's deposit.
        TestSupport.loginNewUser();
        JSONObject order = addOrder("1");
        PayActivity pay = payFromList(TestSupport.start(OrdersDfdjActivity.class, new Intent()), R.id.list_dfdj_pay);
        assertEquals(pay.getString(R.string.title_pay_depossit), TestSupport.title(pay));
        assertEquals("¥" + order.getString("deposit"), text(pay, R.id.deposit_payment_amount_tv));

        PayResultActivity result = pay(pay);
        PayInfo info = GlobalData.getInstance().getPayInfo();
        assertEquals("1", info.getPaymentStyle());
        assertEquals("0", info.getSuccess());
        assertEquals("6001", info.getErrorCode());
        assertEquals(order.getString("deposit"), info.getTotalFee());
        Intent back = result(result, result.getString(R.string.pay_fail_prompt));
        // A failed deposit sends the user back to the pay screen, and the order stays in the
        // pending-deposit list.
        assertEquals(PayActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(inList("list_dfdj", order.getString("orderId")));

        //返回：回到主页面的待付定金页签
        pay.findViewById(R.id.title_back_btn).performClick();
        // Back from the pay screen opens MainActivity, with a pageName naming the pending-deposit
        // tab.
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("待付定金（OrdersDfdjActivity）", main.getStringExtra("pageName"));
    }

    @Test
    public void depositPaidAfterOrderingMovesToDfh() throws Exception {
        TestSupport.loginNewUser();
        // Builds the global order by hand with only id, code and deposit, as the ordering page
        // would, then enters the pay screen with the add-on-services pageName instead of from a
        // list.
        JSONObject reply = addOrder("1");
        //下单页（OrderPreviewActivity）把订单放在全局数据中
        Order order = new Order();
        order.setOrderId(reply.getString("orderId"));
        order.setOrderCode(reply.getString("orderCode"));
        order.setDeposit(reply.getString("deposit"));
        GlobalData.getInstance().setOrder(order);
        PayActivity pay = TestSupport.start(PayActivity.class,
                new Intent().putExtra("pageName", "附加服务（AttachServiceActivity）"));
        assertEquals(reply.getString("orderCode"), text(pay, R.id.deposit_order_id_tv));

        // Makes this payment succeed, so the result page takes the success branch.
        PayTask.setPaidForTest(true);
        PayResultActivity result = pay(pay);
        assertEquals("1", GlobalData.getInstance().getPayInfo().getSuccess());
        String end = reply.getString("createPickupTaskEndTime");
        // Formats createPickupTaskEndTime from a value shaped "year-month-day time": characters
        // 5–6 give the month, 8–9 the day, and everything from index 11 the time.
        Intent main = result(result, result.getString(R.string.pay_success_prompt_1,
                end.substring(5, 7) + "月" + end.substring(8, 10) + "日 " + end.substring(11)));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("待发货（OrdersDfhActivity）", main.getStringExtra("pageName"));
        // After payment the order must appear in the pending-shipment list and be gone from the
        // pending-deposit list.
        assertTrue(inList("list_dfh", order.getOrderId()));
        assertFalse(inList("list_dfdj", order.getOrderId()));

        //已付的订单再付：服务器拒绝，提示其信息
        ShadowToast.reset();
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("该订单无需支付定金", TestSupport.waitForToast());
    }

    /** 付掉种子用户的一单待付运费 */
    @Test
    public void balancePaidLeavesDfyf() throws Exception {
        // The seed user already has an order awaiting freight, so the list has a row to pay.
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        PayActivity pay = payFromList(TestSupport.start(OrdersDfyfActivity.class, new Intent()), R.id.list_dfyf_pay);
        assertEquals(pay.getString(R.string.title_pay_dfyf), TestSupport.title(pay));

        PayTask.setPaidForTest(true);
        PayResultActivity result = pay(pay);
        PayInfo info = GlobalData.getInstance().getPayInfo();
        // Balance payments use payment style "3", and the amount on screen is the total fee with a
        // ¥ prefix.
        assertEquals("3", info.getPaymentStyle());
        assertEquals(text(pay, R.id.deposit_payment_amount_tv), "¥" + info.getTotalFee());
        Intent main = result(result, result.getString(R.string.pay_yf_success_prompt));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // info.getId() holds the paid order's id, used here to confirm the order left the list.
        assertFalse(inList("list_dfyf", info.getId()));
    }

    /** 结果页：自送站点显示出发日期；服务器拒绝时显示失败 */
    @Test
    public void resultPromptsFollowTheServer() throws Exception {
        TestSupport.loginNewUser();
        JSONObject order = addOrder("2");
        // Builds a successful deposit result by hand and stores it in GlobalData, so the result
        // page runs without the pay screen and with an empty intent.
        PayInfo info = new PayInfo();
        info.setPaymentStyle("1");
        info.setId(order.getString("orderId"));
        info.setPayStyle("1");
        info.setSuccess("1");
        info.setErrorCode("9000");
        GlobalData.getInstance().setPayInfo(info);
        PayResultActivity result = TestSupport.start(PayResultActivity.class, new Intent());
        String date = order.getString("departureDate");
        // With self-delivery, the prompt shows departureDate: characters 5–6 as the month and
        // everything from index 8 as the day.
        result(result, result.getString(R.string.pay_success_prompt_2, date.substring(5, 7) + "月" + date.substring(8) + "日"));

        //订单无运费余款：尾款回调失败
        info.setPaymentStyle("3");
        result = TestSupport.start(PayResultActivity.class, new Intent());
        result(result, result.getString(R.string.pay_fail_prompt));
    }
}
