/*
 * Covers the order detail screen, its edit screen and logistics tracking, using OrderListsTest
 * helpers to create orders, call the server, open list rows and set an order's status. Each test
 * logs in and creates an order first. It then opens the detail from the pending-deposit or
 * pending-shipment list, and waits for the server's detail reply before acting. Status thresholds
 * are checked by calling move with 30, 60 or 70 and then reopening screens, since an already open
 * screen keeps its old buttons. The edit checks depend on its toasts and on whether a next
 * activity was started.
 */
package com.solrofen.app.orders;

import static com.solrofen.app.orders.OrderListsTest.addOrder;
import static com.solrofen.app.orders.OrderListsTest.call;
import static com.solrofen.app.orders.OrderListsTest.clickRow;
import static com.solrofen.app.orders.OrderListsTest.move;
import static com.solrofen.app.orders.OrderListsTest.row;
import static com.solrofen.app.orders.OrderListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.app.delivegoods.PayActivity;
import com.solrofen.model.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 订单详情，修改电子面单，物流跟踪；取消与修改的状态门槛、修改页的检查
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** 从待发货列表第一行打开详情，等详情填好 */
    static OrdersDetailShowActivity openFromDfh() {
        // Row 1 is the first order, after the pull-to-refresh header row.
        return show(clickRow(TestSupport.start(OrdersDfhActivity.class, new Intent()), 1));
    }

    static OrdersDetailShowActivity show(Intent intent) {
        OrdersDetailShowActivity detail = TestSupport.start(OrdersDetailShowActivity.class, intent);
        // Non-empty additional-services text is the sign that the detail reply has been applied,
        // so later reads see server values.
        TestSupport.waitFor(() -> text(detail.findViewById(R.id.order_detail_additional_services)).length() > 0);
        return detail;
    }

    static OrdersDetailEditActivity edit(OrdersDetailShowActivity detail) {
        detail.findViewById(R.id.title_edit_btn).performClick();
        // Starts the editor with the intent the detail fired, so its extras carry the order.
        return TestSupport.start(OrdersDetailEditActivity.class, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void detailCancelsAfterConfirmPaysAndTracks() throws Exception {
        TestSupport.loginNewUser();
        // Empty extras give the default order, whose goods name is 文件.
        String id = addOrder("");
        //待付定金的详情：付定金、物流
        OrdersDetailShowActivity dfdj = show(clickRow(TestSupport.start(OrdersDfdjActivity.class, new Intent()), 1));
        assertEquals("货物名称：文件", text(dfdj.findViewById(R.id.order_detail_goods_name_tv)));
        dfdj.findViewById(R.id.pay_btn).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(dfdj).getNextStartedActivity().getComponent().getClassName());
        dfdj.findViewById(R.id.order_detail_logisticss_state_tv).performClick();
        OrderLogisticssDetailActivity tracking = TestSupport.start(OrderLogisticssDetailActivity.class,
                shadowOf(dfdj).getNextStartedActivity());
        LinearLayout entries = (LinearLayout) tracking.findViewById(R.id.logistics_detail_ll);
        TestSupport.waitFor(() -> entries.getChildCount() > 0);
        assertEquals("客户已下单", text(entries.getChildAt(0).findViewById(R.id.logistics_state)));
        //定金已付：待发货，取消前先确认
        call("api/v2/order/pay_deposit", "id=" + id + "&success=1&pay_method=1");
        OrdersDetailShowActivity detail = openFromDfh();
        detail.findViewById(R.id.cancel_order_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定取消该订单吗？", shadowOf(confirm).getMessage().toString());
        // The positive button of the confirm dialog performs the cancel, after which the detail
        // returns to the pending-shipment list and its count on the server drops to 0.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(OrdersDfhActivity.class.getName(), TestSupport.waitForStarted(detail).getComponent().getClassName());
        assertEquals("0", call("api/v2/order/index", "").getJSONObject("domain").getString("daiFaHuoCount"));
    }

    @Test
    public void cancelThresholdsAndRefusal() throws Exception {
        TestSupport.loginNewUser();
        // A freight-collect order starts in the pending-shipment list, where the row's cancel
        // button is visible until status 30.
        String id = addOrder("&is_freight_collect=1");
        //取件任务生成前，列表可取消；之后隐藏
        assertEquals(View.VISIBLE, row(TestSupport.start(OrdersDfhActivity.class, new Intent()), 1)
                .findViewById(R.id.list_dfh_cancel).getVisibility());
        move(id, 30);
        OrdersDfhActivity list = TestSupport.start(OrdersDfhActivity.class, new Intent());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.list_dfh_cancel).getVisibility());
        //取件司机出发前，详情可取消（无需定金时不确认）；出发后服务器拒绝，并隐藏
        OrdersDetailShowActivity detail = show(clickRow(list, 1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_order_btn).getVisibility());
        // Moves the order to 60 while this detail is open, so the button still shows, but the
        // server refuses the cancel with a toast; a reopened detail hides the whole bottom menu.
        move(id, 60);
        detail.findViewById(R.id.cancel_order_btn).performClick();
        assertEquals("取件司机已出发，订单不能取消", TestSupport.waitForToast());
        assertEquals(View.GONE, openFromDfh().findViewById(R.id.bottom_menu_ll).getVisibility());
    }

    @Test
    public void editSavesAndDetailShowsNewValues() throws Exception {
        //种子用户可选到付加价；新下的到付订单最后取消，不留在其列表中
        TestSupport.login(TestSupport.SEED_PHONE, TestSupport.SEED_PWD);
        // This order is cancelled on the server at the end, so the seed user's lists keep their
        // other contents.
        String id = addOrder("&is_freight_collect=1");
        OrdersDetailEditActivity edit = edit(openFromDfh());
        ((EditText) edit.findViewById(R.id.order_edit_goods_name_et)).setText("茶叶");
        ((EditText) edit.findViewById(R.id.order_edit_goods_weight_et)).setText("30");
        // Turns on fastening and the freight-collect surcharge, which is what makes the surcharge
        // field take part in the save check.
        edit.findViewById(R.id.order_edit_fastened_switch).performClick();
        edit.findViewById(R.id.order_edit_is_can_freight_collect_overcharge_ib).performClick();
        EditText overcharge = (EditText) edit.findViewById(R.id.order_edit_freight_collect_overcharge_et);
        // An empty surcharge is refused with a toast, and the screen stays open; with "5" the save
        // goes through.
        overcharge.setText("");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("到付加价金额不能为空", ShadowToast.getTextOfLatestToast());
        overcharge.setText("5");
        edit.findViewById(R.id.save_btn).performClick();
        Intent back = TestSupport.waitForStarted(edit);
        assertEquals(OrdersDetailShowActivity.class.getName(), back.getComponent().getClassName());
        OrdersDetailShowActivity detail = show(back);
        assertEquals("货物名称：茶叶", text(detail.findViewById(R.id.order_detail_goods_name_tv)));
        assertEquals("重量：30公斤（估）", text(detail.findViewById(R.id.order_detail_goods_weight_tv)));
        // With 30 kg and fastening on, the detail is expected to show a 20.00 yuan fastening fee.
        assertEquals("加固费：20.00元（估）", text(detail.findViewById(R.id.order_detail_fastened_fee_tv)));
        assertEquals("到付加价：5.00元", text(detail.findViewById(R.id.order_detail_freight_collect_overcharge_tv)));
        call("api/v2/order/cancel", "order_id=" + id);
    }

    @Test
    public void editKeepsTypedValuesAndSavesWithTheSavedUser() throws Exception {
        TestSupport.loginNewUser();
        addOrder("&is_freight_collect=1");
        OrdersDetailShowActivity detail = openFromDfh();
        detail.findViewById(R.id.title_edit_btn).performClick();
        //进程重启后全局用户为空：修改页用保存的登录信息
        GlobalData.getInstance().setUser(null);
        ActivityController<OrdersDetailEditActivity> edit = Robolectric.buildActivity(OrdersDetailEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        EditText name = (EditText) edit.get().findViewById(R.id.order_edit_goods_name_et);
        name.setText("茶叶");
        //去选联系人等页面再回来，输入仍在
        edit.pause().stop().restart().start().resume();
        assertEquals("茶叶", name.getText().toString());
        edit.get().findViewById(R.id.save_btn).performClick();
        assertEquals(OrdersDetailShowActivity.class.getName(), TestSupport.waitForStarted(edit.get()).getComponent().getClassName());
    }

    @Test
    public void detailResumedWhileLoadingLeavesNoDialogShowing() throws Exception {
        TestSupport.loginNewUser();
        addOrder("&is_freight_collect=1");
        Intent intent = clickRow(TestSupport.start(OrdersDfhActivity.class, new Intent()), 1);
        //应答到达之前离开（如锁屏）又回来
        OrdersDetailShowActivity detail = Robolectric.buildActivity(OrdersDetailShowActivity.class, intent).create().start().get();
        Instrumentation instrumentation = ReflectionHelpers.getField(detail, "mInstrumentation");
        instrumentation.callActivityOnResume(detail);
        instrumentation.callActivityOnPause(detail);
        instrumentation.callActivityOnResume(detail);
        // Passes once no dialog that was ever shown is still on screen, so a loading dialog left
        // open by the extra resume would hang this wait.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("货物名称：文件", text(detail.findViewById(R.id.order_detail_goods_name_tv)));
    }

    @Test
    public void editChecksAndThresholds() throws Exception {
        TestSupport.loginNewUser();
        String id = addOrder("&is_freight_collect=1");
        OrdersDetailEditActivity edit = edit(openFromDfh());
        assertTrue(edit.findViewById(R.id.order_edit_goods_weight_et).isEnabled());
        // Each entry gives a field's id name, a bad value and the toast expected for it.
        String[][] bad = {{"order_edit_goods_name_et", "", "货物名称不能为空"}, {"order_edit_goods_num_et", "0", "货物数量须为1～999件"},
                {"order_edit_goods_weight_et", "0", "货物重量须大于0且不超过9999"},
                {"order_edit_goods_volume_et", "10000", "货物体积须大于0且不超过9999"},
                {"order_edit_insured_value_et", "1000", "声明价值不能低于1500元"},
                {"order_edit_insured_value_et", "40000", "声明价值不能高于30000元"}};
        for (String[] b : bad) {
            // Looks up the view id from its name at run time, then restores the field's earlier
            // text after the check, so each save meets exactly one bad field.
            EditText et = (EditText) edit.findViewById(edit.getResources().getIdentifier(b[0], "id", edit.getPackageName()));
            String good = et.getText().toString();
            et.setText(b[1]);
            edit.findViewById(R.id.save_btn).performClick();
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
            et.setText(good);
        }
        // Turning on signed return with an empty address must be refused, and no screen may start.
        edit.findViewById(R.id.order_edit_sign_return_switch).performClick();
        ((EditText) edit.findViewById(R.id.order_edit_sign_return_address)).setText("");
        edit.findViewById(R.id.save_btn).performClick();
        assertEquals("回单地址不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        //取件任务生成后重量、体积只读；已取件后不能再修改
        move(id, 30);
        assertTrue(!edit(openFromDfh()).findViewById(R.id.order_edit_goods_volume_et).isEnabled());
        move(id, 70);
        assertEquals(View.GONE, openFromDfh().findViewById(R.id.title_edit_btn).getVisibility());
    }
}
