package com.solrofen.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.app.delivegoods.PayActivity;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * 订单中心的数量，五个订单列表
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /** 当前用户直接向服务器下单，返回订单id */
    static String addOrder(String params) throws Exception {
        return call("api/v2/order/add", "sale_flight_id=101&goods_names=文件&goods_count=1&weight=2&volume=0.1&r_name=王芳"
                + "&r_tel=13900000001&s_name=李雷&s_tel=13900000002&s_address=北京市东城区建国路88号&insured_value=1500" + params)
                .getJSONObject("domain").getString("orderId");
    }

    /** 以当前用户调用服务器 */
    static org.json.JSONObject call(String path, String params) throws Exception {
        User u = GlobalData.getInstance().getCurrentUser();
        return TestSupport.post(path, "t=" + u.getPhone() + "&p=" + u.getPwd() + "&" + params);
    }

    /** 公司推进订单的物流状态 */
    static void move(String id, int status) throws Exception {
        TestSupport.post("stub/move", "id=" + id + "&status=" + status);
    }

    static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** 列表布局后的第pos行（第0行是列表头，在可见区上方；最后是列表尾） */
    static View row(Activity list, int pos) {
        ListView lv = listView(list);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return pos < lv.getCount() - 1 && lv.getFirstVisiblePosition() <= pos && lv.getLastVisiblePosition() >= pos;
        });
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** 点击第pos行，返回打开详情的Intent */
    static Intent clickRow(Activity list, int pos) {
        listView(list).performItemClick(row(list, pos), pos, pos);
        Intent intent = TestSupport.waitForStarted(list);
        assertEquals(OrdersDetailShowActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 在列表底部上拉到松手，此时列表开始加载下一页 */
    static PullToRefreshListView pullUp(Activity list) {
        ListView lv = listView(list);
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
        TestSupport.waitFor(() -> {
            lv.setSelection(lv.getCount() - 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return lv.getLastVisiblePosition() >= lv.getCount() - 2;
        });
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 5;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x, y - 400, 0));
        assertTrue(ptr.isRefreshing());
        return ptr;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void countsAndRowsOpenTheirLists() throws Exception {
        TestSupport.loginNewUser();
        addOrder("");
        MainActivity main = TestSupport.start(MainActivity.class, new Intent().putExtra("pageName", "待发货（OrdersDfhActivity）"));
        TestSupport.waitFor(() -> text(main.findViewById(R.id.orders_dfdj_num_tv)).length() > 0);
        assertEquals("1单", text(main.findViewById(R.id.orders_dfdj_num_tv)));
        assertEquals("0单", text(main.findViewById(R.id.orders_dfh_num_tv)));
        int[] rows = {R.id.orders_dfdj_ll, R.id.orders_dfyf_ll, R.id.orders_dfh_ll, R.id.orders_dqs_ll, R.id.orders_history_ll};
        Class<?>[] lists = {OrdersDfdjActivity.class, OrdersDfyfActivity.class, OrdersDfhActivity.class, OrdersDqsActivity.class,
                OrdersHistoryActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void centerIgnoresAFailureThatArrivesAfterItIsGone() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("pageName", "待发货（OrdersDfhActivity）")).setup();
        OrderCenterFragment center = (OrderCenterFragment) main.get().getSupportFragmentManager().findFragmentByTag("订单中心");
        main.pause().stop().destroy();
        Message failure = new Message();
        failure.what = ServiceDefine.SERVICE_FAILED;
        center.handleMessage(failure);
    }

    @Test
    public void emptyListsShowTheEmptyText() throws Exception {
        TestSupport.loginNewUser();
        Class<?>[] lists = {OrdersDfdjActivity.class, OrdersDfyfActivity.class, OrdersDfhActivity.class, OrdersDqsActivity.class,
                OrdersHistoryActivity.class};
        int[] empty = {R.id.orders_dfdj_none, R.id.orders_dfyf_none, R.id.orders_dfh_none, R.id.orders_dqs_none,
                R.id.orders_history_none};
        for (int i = 0; i < lists.length; i++) {
            @SuppressWarnings("unchecked")
            Activity list = TestSupport.start((Class<Activity>) lists[i], new Intent());
            View none = list.findViewById(empty[i]);
            TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
            assertTrue(text(list.findViewById(empty[i])).startsWith("暂无"));
            assertEquals(View.GONE, list.findViewById(R.id.pull_refresh_list).getVisibility());
        }
    }

    @Test
    public void dfdjPagesPaysAndOpensDetail() throws Exception {
        TestSupport.loginNewUser();
        String first = addOrder("");
        String last = first;
        for (int i = 0; i < 10; i++) {
            last = addOrder("");
        }
        OrdersDfdjActivity list = TestSupport.start(OrdersDfdjActivity.class, new Intent());
        row(list, 1).findViewById(R.id.list_dfdj_pay).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(last, ((Order) pay.getParcelableExtra("order")).getOrderId());
        //上拉加载第二页：逐条运行主线程消息，列表每一步都已得知适配器的变化（否则其间的布局会抛异常）
        ListView lv = listView(list);
        assertEquals(12, lv.getCount());
        pullUp(list);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (lv.getCount() != 13 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            assertEquals(lv.getAdapter().getCount(), lv.getCount());
        }
        assertEquals(13, lv.getCount());
        assertEquals(first, ((Order) lv.getItemAtPosition(11)).getOrderId());
        //行的位置从1开始（列表头）
        lv.setSelection(0);
        Intent detail = clickRow(list, 1);
        assertEquals(last, ((Order) detail.getParcelableExtra("order")).getOrderId());
        assertEquals("待付定金（OrdersDfdjActivity）", detail.getStringExtra("pageName"));
    }

    @Test
    public void pullUpEndsItsLoadOnFailureRefusalAndEmptyReply() throws Exception {
        //网络不通
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        GlobalData.getInstance().setUser(null);         //进程重启后：只有保存的登录信息
        OrdersDqsActivity dqs = TestSupport.start(OrdersDqsActivity.class, new Intent());
        row(dqs, 1);
        TestSupport.proxy(9);
        try {
            PullToRefreshListView ptr = pullUp(dqs);
            assertEquals(dqs.getString(R.string.error_network_connection_failed), TestSupport.waitForToast());
            assertFalse(ptr.isRefreshing());
        } finally {
            TestSupport.proxy(null);
        }
        //服务器拒绝：保存的登录已失效
        OrdersHistoryActivity history = TestSupport.start(OrdersHistoryActivity.class, new Intent());
        row(history, 1);
        GlobalData.getInstance().getCurrentUser().setPwd("bad");
        ShadowToast.reset();
        PullToRefreshListView refused = pullUp(history);
        assertEquals("登录已失效，请重新登录", TestSupport.waitForToast());
        assertFalse(refused.isRefreshing());
        //列表中的订单已全部离开：总页数为0
        TestSupport.loginNewUser();
        String id = addOrder("&is_freight_collect=1");
        OrdersDfhActivity dfh = TestSupport.start(OrdersDfhActivity.class, new Intent());
        row(dfh, 1);
        call("api/v2/order/cancel", "order_id=" + id);
        PullToRefreshListView empty = pullUp(dfh);
        TestSupport.waitFor(() -> !empty.isRefreshing());
    }

    @Test
    public void dfhLoadsNoFurtherPageWhenResumed() throws Exception {
        TestSupport.loginNewUser();
        for (int i = 0; i < 11; i++) {
            addOrder("&is_freight_collect=1");
        }
        ActivityController<OrdersDfhActivity> dfh = Robolectric.buildActivity(OrdersDfhActivity.class, new Intent()).setup();
        row(dfh.get(), 1);
        ListView lv = listView(dfh.get());
        assertEquals(12, lv.getCount());
        //离开（如锁屏）再回来：不加载第二页
        dfh.pause().resume();
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(12, lv.getCount());
    }

    @Test
    public void dfyfRowPaysTheBalance() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        OrdersDfyfActivity list = TestSupport.start(OrdersDfyfActivity.class, new Intent());
        View row = row(list, 1);
        assertTrue(text(row.findViewById(R.id.list_dfyf_amount_tv)).startsWith("应付运费：¥"));
        row.findViewById(R.id.list_dfyf_pay).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("待付运费（OrdersDfyfActivity）", pay.getStringExtra("pageName"));
        assertEquals("待付运费（OrdersDfyfActivity）", clickRow(list, 1).getStringExtra("pageName"));
    }

    @Test
    public void dfhRowCancelsTheOrder() throws Exception {
        TestSupport.loginNewUser();
        //运费到付：无需定金，直接待发货
        addOrder("&is_freight_collect=1&goods_names=样品");
        String kept = addOrder("&is_freight_collect=1");
        OrdersDfhActivity list = TestSupport.start(OrdersDfhActivity.class, new Intent());
        View cancel = row(list, 2).findViewById(R.id.list_dfh_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ListView lv = listView(list);
        TestSupport.waitFor(() -> lv.getCount() == 3);
        assertEquals(kept, ((Order) lv.getItemAtPosition(1)).getOrderId());
        //取消成功不提示（服务器返回空消息）
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("待发货（OrdersDfhActivity）", clickRow(list, 1).getStringExtra("pageName"));
    }

    @Test
    public void dqsRowShowsSignReturnStatus() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        OrdersDqsActivity list = TestSupport.start(OrdersDqsActivity.class, new Intent());
        assertEquals("未返还", text(row(list, 1).findViewById(R.id.list_dqs_sign_return_status_tv)));
        assertEquals("待签收（OrdersDqsActivity）", clickRow(list, 1).getStringExtra("pageName"));
    }

    @Test
    public void historyRowOpensDetail() throws Exception {
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        OrdersHistoryActivity list = TestSupport.start(OrdersHistoryActivity.class, new Intent());
        assertTrue(text(row(list, 1).findViewById(R.id.list_history_goods_info_tv)).startsWith("货物："));
        assertEquals("待签收（OrdersHistoryActivity）", clickRow(list, 1).getStringExtra("pageName"));
    }
}
