/*
 * Robolectric tests that walk the whole delivery-ordering flow against the live server, from
 * sender through goods, receiver, flight and extra services to preview and submit. Each test makes
 * a fresh user through newUser, which fills the phone and pwd fields that auth() turns into
 * request credentials. Pages are built one after another: next() waits for the intent a page
 * started, checks its target and builds that page. State passes between pages through the
 * GlobalData order, and tests assert on screen text, on that order and on what the server returns.
 * Helpers nest: tab feeds goods, goods feeds receiver, and receiver leads to flights and attach.
 */
package com.solrofen.app.delivegoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.common.ServiceDefine;
import com.solrofen.model.FlightInfo;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * 发货流程：发货人、货物、收货人、航班、附加服务、预览下单
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverGoodsTest {
    /**
     * Set only by newUser. auth() relies on newUser having run earlier in the same test.
     */
    private String phone, pwd;

    /** 有昵称的新用户；不下载新线路（免得其提示混入） */
    private void newUser() throws Exception {
        phone = TestSupport.loginNewUser();
        // The password is taken from the stored user, because loginNewUser logged in with the SMS
        // code.
        pwd = GlobalData.getInstance().getCurrentUser().getPwd();
        TestSupport.post("api/v2/user/editNick", "nick=张三&" + auth());
        // A second login refreshes the stored user so it carries the nickname just set.
        TestSupport.login(phone, pwd);
        RuntimeEnvironment.getApplication().getSharedPreferences("solrofen", 0).edit().putInt("addressCode", 1).commit();
    }

    private String auth() {
        return "t=" + phone + "&p=" + pwd;
    }

    /** 等到服务器上的默认发货地址的某字段为给定值 */
    private JSONObject serverSender(String key, String value) {
        // A holder array lets the polling lambda hand back the last fetched object.
        JSONObject[] sender = new JSONObject[1];
        TestSupport.waitFor(() -> {
            try {
                // Any failure, such as no default address yet, no such key or a network error,
                // counts as "not yet". The loop keeps polling until the timeout.
                sender[0] = TestSupport.post("api/address/defaultSenderAddress", auth()).getJSONObject("domain");
                return sender[0].getString(key).equals(value);
            } catch (Exception e) {
                return false;
            }
        });
        return sender[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Arguments alternate view id and expected text, so there must be an even number of them.
     */
    private static void assertTexts(View root, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            assertEquals(idText[i + 1], text(root, (Integer) idText[i]));
        }
    }

    /**
     * setText fills the field directly, with no key events, so only code that reads the text at
     * click time sees the value.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** 点击显示该文字的控件（地区列表的格子） */
    private static void click(View root, String s) {
        // The search is depth-first over the whole tree and keeps going after a match, so every
        // TextView showing the text is clicked.
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            click(((ViewGroup) root).getChildAt(i), s);
        }
    }

    private static String toast(Activity a, int id) {
        // Resetting first means a null result shows the click raised no toast, and an older toast
        // cannot pass for this one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** 打开from启动的下一个页面 */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // This waits for and consumes the started intent, so a second next() on the same page
        // needs a new start.
        Intent intent = TestSupport.waitForStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return TestSupport.start(cls, intent);
    }

    /** 发货页；withSender：服务器上已有默认发货地址，否则（也没有定位）只有用户的姓名电话 */
    private ActivityController<MainActivity> tab(boolean withSender) throws Exception {
        newUser();
        // The address is added before MainActivity is built, so the page's first load finds it on
        // the server.
        if (withSender) {
            TestSupport.post("api/address/add", auth()
                    + "&type=1&name=张三&tel=13911112222&address_detail=中关村大街27号&city_code1=1&city_code2=2&city_code3=6");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no sender and no device location set yet, locating fails, and that toast signals
        // the page has settled.
        TestSupport.waitFor(() -> withSender ? text(main.get(), R.id.sender_name_tv).equals("张三")
                : "定位失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** 设备的定位及其地址（高德定位替身由此作答） */
    private static void locateAt(double latitude, double longitude, String city, String district, String line) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The last known network location and the geocoder's answer are both set, so each request
        // for a position or address gets these values.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(city);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setAddressLine(0, line);
        shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    @Test
    public void senderFromLocationThenServerThenCache() throws Exception {
        newUser();
        Context app = RuntimeEnvironment.getApplication();
        // The location is set before MainActivity is built, so the first location request sees it.
        locateAt(39.98, 116.31, "北京市", "海淀区", "北京市 海淀区 中关村大街27号");
        //无缓存、服务器也没有：定位，通过检查后存到服务器
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> text(main, R.id.sender_address_city_tv).equals("北京 北京市 海淀区"));
        assertEquals("中关村大街27号", text(main, R.id.sender_address_detail_tv));
        // Shows the located address passed the page's checks and was saved to the server as
        // province, city, district and detail joined together.
        serverSender("address_all_detail", "北京北京市海淀区中关村大街27号");
        //无缓存：服务器的默认地址
        app.getSharedPreferences(phone + "senderInfo", 0).edit().clear().commit();
        GlobalData.getInstance().setOrder(null);
        // An empty geocoder result means the location cannot be what fills the second page.
        shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.emptyList());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> text(again, R.id.sender_address_city_tv).equals("北京 北京市 海淀区"));
        assertEquals("张三", text(again, R.id.sender_name_tv));
        //缓存
        GlobalData.getInstance().setOrder(null);
        assertEquals("中关村大街27号", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.sender_address_detail_tv));
    }

    @Test
    public void locatingStopsOnPauseAndAnUnservedCityWarnsUntilTheSenderIsEdited() throws Exception {
        ActivityController<MainActivity> main = tab(false);
        locateAt(31.23, 121.47, "上海市", "黄浦区", "上海市 黄浦区 南京东路100号");
        //服务器上没有发货地址：开始定位；定位结果到来之前离开页面，不再定位，回到页面时重新定位
        DeliverGoodsFragment page = (DeliverGoodsFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // Passing the server's reply to the fragment directly starts locating at once. The reply
        // has no default address, because tab(false) added none.
        page.handleMessage(Message.obtain(null, ServiceDefine.SERVICE_SENDER_DEFAULT_ADDRESS, TestSupport.post("api/address/defaultSenderAddress", auth())));
        // Pausing before idling means the pending location result would arrive on a paused page.
        // The next assert checks it was not applied.
        main.pause();
        shadowOf(Looper.getMainLooper()).idle();
        TextView city = (TextView) main.get().findViewById(R.id.sender_address_city_tv);
        assertFalse(city.getText().toString().contains("上海"));
        main.resume();
        View warning = main.get().findViewById(R.id.is_p_tv), nextBtn = main.get().findViewById(R.id.delive_goods_next_btn);
        //定位在不可发货的城市：提示，下一步不可用；发货人改到北京后恢复
        TestSupport.waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("上海 上海市 黄浦区", city.getText().toString());
        assertFalse(nextBtn.isEnabled());
        main.get().findViewById(R.id.sender_info_edit_ib).performClick();
        DeliverInfoInputActivity input = next(main.get(), DeliverInfoInputActivity.class);
        input.findViewById(R.id.deliver_city_ll).performClick();
        // The recorded request intent keeps its request code. receiveResult below uses it to
        // deliver the county list's result to the input page's onActivityResult.
        Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
        CountyListActivity counties = TestSupport.start(CountyListActivity.class, pick);
        click(counties.findViewById(R.id.city_list), "东城区");
        shadowOf(input).receiveResult(pick, shadowOf(counties).getResultCode(), shadowOf(counties).getResultIntent());
        type(input, R.id.deliver_address_detail_et, "东城区建国路88号");
        input.findViewById(R.id.save_btn).performClick();
        assertTrue(input.isFinishing());
        // Pause and resume make the main page reload the sender just saved.
        main.pause().resume();
        assertEquals("北京 北京市 东城区", city.getText().toString());
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(nextBtn.isEnabled());
    }

    @Test
    public void nextChecksTheSender() throws Exception {
        MainActivity main = tab(true).get();
        // Each step fixes the field the previous step broke, so only one check fails at a time, in
        // the order name, phone, address.
        type(main, R.id.sender_name_tv, "");
        assertEquals("发货人姓名不能为空", toast(main, R.id.delive_goods_next_btn));
        type(main, R.id.sender_name_tv, "张三");
        type(main, R.id.sender_tel_tv, "12345");
        assertEquals(main.getString(R.string.login_error_phone), toast(main, R.id.delive_goods_next_btn));
        type(main, R.id.sender_tel_tv, "13911112222");
        // Five characters, one short of the required length.
        type(main, R.id.sender_address_detail_tv, "12345");
        assertEquals("详细地址需多于5个字", toast(main, R.id.delive_goods_next_btn));
        type(main, R.id.sender_address_detail_tv, "中关村大街27号");
        main.findViewById(R.id.delive_goods_next_btn).performClick();
        next(main, GoodsInfoActivity.class);
    }

    @Test
    public void editSenderPicksCountyAndSaves() throws Exception {
        ActivityController<MainActivity> main = tab(false);
        //本机存有发货人姓名、电话而没有省市：录入页显示它们（而非账号的昵称、手机号）
        RuntimeEnvironment.getApplication().getSharedPreferences(phone + "senderInfo", 0).edit()
                .putString("deliverName", "王五").putString("deliverPhone", "13911113333").commit();
        String id = null;
        // There are two passes: the first saves a new sender, the second edits the same one. Both
        // save to the server and update the main page.
        for (String county : new String[] {"东城区", "朝阳区"}) {
            main.get().findViewById(R.id.sender_info_edit_ib).performClick();
            ActivityController<DeliverInfoInputActivity> page = Robolectric.buildActivity(DeliverInfoInputActivity.class,
                    TestSupport.waitForStarted(main.get())).setup();
            DeliverInfoInputActivity input = page.get();
            // Only the first pass checks the prefilled name and phone and the refusal to save with
            // no county. After that save the county is set, so the save button would no longer
            // warn.
            if (id == null) {
                assertEquals("王五|13911113333", text(input, R.id.deliver_name_et) + "|" + text(input, R.id.deliver_tel_et));
            }
            //先填姓名、地址：未选区县不能保存；选区县回来后，所填的仍在
            type(input, R.id.deliver_name_et, "李四");
            type(input, R.id.deliver_address_detail_et, county + "建国路88号");
            if (id == null) {
                assertEquals("发货城市不能为空", toast(input, R.id.save_btn));
            }
            input.findViewById(R.id.deliver_city_ll).performClick();
            Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
            assertEquals("IS_P", pick.getStringExtra("CITY_STYLE"));
            // The input page stays paused while the county list runs, then resumes. This checks
            // that the typed name and address survive the trip.
            page.pause();
            CountyListActivity counties = TestSupport.start(CountyListActivity.class, pick);
            click(counties.findViewById(R.id.city_list), county);
            shadowOf(input).receiveResult(pick, shadowOf(counties).getResultCode(), shadowOf(counties).getResultIntent());
            page.resume();
            assertEquals("北京 北京市 " + county, text(input, R.id.deliver_city_et));
            assertEquals("李四|" + county + "建国路88号", text(input, R.id.deliver_name_et) + "|" + text(input, R.id.deliver_address_detail_et));
            input.findViewById(R.id.save_btn).performClick();
            assertTrue(input.isFinishing());
            //第一次新增（address/add），有了id后修改（address/edit）；省、区县代码随地址保存
            JSONObject saved = serverSender("address_detail", county + "建国路88号");
            // Province and county codes are saved with the address. Only the county code differs
            // between the two picked counties.
            assertEquals("1|" + (county.equals("东城区") ? "3" : "5"), saved.getString("city_code1") + "|" + saved.getString("city_code3"));
            // The sender id appears in the global order only after the save reply is handled.
            // Waiting here keeps the id check from racing it.
            TestSupport.waitFor(() -> !GlobalData.getInstance().getOrder().getSenderInfo().getSenderId().isEmpty());
            // The id from the first pass is kept. The second pass must report the same id, which
            // shows an edit rather than a second add.
            id = id == null ? saved.getString("id") : id;
            assertEquals(id, saved.getString("id"));
            main.pause().resume();
            assertEquals("北京 北京市 " + county, text(main.get(), R.id.sender_address_city_tv));
            assertEquals("李四", text(main.get(), R.id.sender_name_tv));
        }
    }

    @Test
    public void senderInputChecks() throws Exception {
        MainActivity main = tab(true).get();
        main.findViewById(R.id.sender_info_edit_ib).performClick();
        DeliverInfoInputActivity input = next(main, DeliverInfoInputActivity.class);
        int[] ids = {R.id.deliver_name_et, R.id.deliver_tel_et, R.id.deliver_address_detail_et};
        // Each case is field index, value and expected toast. For example, {"1", "23911112222", …}
        // puts a number that does not start with 1 into the phone field.
        String[][] cases = {{"0", "", "发货人姓名不能为空"}, {"1", "", "发货人电话不能为空"},
                {"1", "23911112222", input.getString(R.string.login_error_phone)}, {"2", "", "详细地址不能为空"},
                {"2", "12345", "详细地址需多于5个字"}};
        for (String[] c : cases) {
            // All values are reset to valid ones each round, so exactly one field is wrong per
            // case.
            String[] values = {"张三", "13911112222", "中关村大街27号"};
            values[Integer.parseInt(c[0])] = c[1];
            for (int i = 0; i < ids.length; i++) {
                type(input, ids[i], values[i]);
            }
            assertEquals(c[2], toast(input, R.id.save_btn));
        }
        // None of the failing saves closed the page.
        assertFalse(input.isFinishing());
    }

    /** 从发货页进入货物信息页 */
    private ActivityController<GoodsInfoActivity> goods() throws Exception {
        // A server-side sender makes the main page valid, so next goes straight to the goods page.
        MainActivity main = tab(true).get();
        main.findViewById(R.id.delive_goods_next_btn).performClick();
        return Robolectric.buildActivity(GoodsInfoActivity.class, TestSupport.waitForStarted(main)).setup();
    }

    /** 省、市、区县依次选收货地，回到货物信息页 */
    private static void destination(ActivityController<GoodsInfoActivity> page, String... names) {
        page.get().findViewById(R.id.receiving_city_btn).performClick();
        Activity list = page.get();
        // Each list page opens the next one when a row is clicked. The name index follows the
        // class: 0 for province, 1 for city, 2 for county.
        for (Class<? extends Activity> cls : Arrays.asList(ProvinceListActivity.class, CityListActivity.class, CountyListActivity.class)) {
            list = next(list, cls);
            click(list.findViewById(R.id.city_list), names[cls == ProvinceListActivity.class ? 0 : cls == CityListActivity.class ? 1 : 2]);
        }
        // Picking a county closes the last list.
        assertTrue(list.isFinishing());
        // Pause and resume make the goods page show the chosen destination.
        page.pause().resume();
    }

    private static void goodsFields(Activity goods, String... values) {
        int[] ids = {R.id.goods_name_et, R.id.goods_number_et, R.id.goods_volume_et, R.id.goods_weight_et};
        for (int i = 0; i < ids.length; i++) {
            type(goods, ids[i], values[i]);
        }
    }

    @Test
    public void goodsAndDestination() throws Exception {
        ActivityController<GoodsInfoActivity> page = goods();
        GoodsInfoActivity goods = page.get();
        destination(page, "上海", "上海市", "黄浦区");
        assertEquals("上海上海市黄浦区", text(goods, R.id.receiving_city_btn));
        // 0.1 cubic meters with 10 kg shows the light-goods label. Raising the weight to 50 kg
        // switches it to heavy.
        goodsFields(goods, "茶叶", "5", "0.1", "10");
        assertEquals(goods.getString(R.string.toast_goods_light), text(goods, R.id.help_btn));
        type(goods, R.id.goods_weight_et, "50");
        assertEquals(goods.getString(R.string.toast_goods_heavy), text(goods, R.id.help_btn));
        goods.findViewById(R.id.help_btn).performClick();
        // The help button's explanation shows as the application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing() && text(pop.getContentView(), R.id.content).startsWith("重货与轻货"));
        pop.dismiss();
        goods.findViewById(R.id.contraband_btn).performClick();
        WebView web = (WebView) next(goods, ContrabandActivity.class).findViewById(R.id.contraband_wv);
        assertEquals("file:///android_asset/contraband.html", shadowOf(web).getLastLoadedUrl());
        // With destination and all goods fields valid, next opens the receiver page and writes the
        // goods into the global order.
        goods.findViewById(R.id.next_btn).performClick();
        next(goods, ReceiverInfoActivity.class);
        Order order = GlobalData.getInstance().getOrder();
        assertEquals("11|12|茶叶|5|0.1|50", order.getReceiverCityPrefecture() + "|" + order.getReceiverCityCounty() + "|"
                + order.getGoodsNames() + "|" + order.getGoodsCount() + "|" + order.getVolume() + "|" + order.getWeight());
    }

    @Test
    public void goodsChecksAndCountBounds() throws Exception {
        ActivityController<GoodsInfoActivity> page = goods();
        GoodsInfoActivity goods = page.get();
        goodsFields(goods, "茶叶", "5", "0.1", "50");
        // No destination has been chosen yet, so that check fails before any goods field is
        // checked.
        assertEquals("请选择收货城市", toast(goods, R.id.next_btn));
        destination(page, "广东", "深圳市", "南山区");
        //每次只错一项：{第几项, 值, 提示}
        String n = "货物数量须为1～999件", v = "货物体积须大于0且不超过9999", w = "货物重量须大于0且不超过9999";
        // Cases sit just outside each range: count 0 and 1000, volume and weight 0 and 10000, plus
        // empty name and empty weight.
        String[][] cases = {{"0", "", "货物名称不能为空"}, {"1", "0", n}, {"1", "1000", n}, {"2", "0", v}, {"2", "10000", v},
                {"3", "", w}, {"3", "0", w}, {"3", "10000", w}};
        for (String[] c : cases) {
            String[] values = {"茶叶", "5", "0.1", "50"};
            values[Integer.parseInt(c[0])] = c[1];
            goodsFields(goods, values);
            assertEquals(c[2], toast(goods, R.id.next_btn));
        }
        //数量 "-"、"+" 停在1～999
        View minus = goods.findViewById(R.id.goods_number_subtraction_btn), plus = goods.findViewById(R.id.goods_number_add_btn);
        // From 2, the first minus reaches 1 and disables minus, so the second click changes
        // nothing.
        type(goods, R.id.goods_number_et, "2");
        minus.performClick();
        minus.performClick();
        assertEquals("1", text(goods, R.id.goods_number_et));
        assertFalse(minus.isEnabled());
        // From 998, the first plus reaches 999 and disables plus, so the second click changes
        // nothing.
        type(goods, R.id.goods_number_et, "998");
        plus.performClick();
        plus.performClick();
        assertEquals("999", text(goods, R.id.goods_number_et));
        assertFalse(plus.isEnabled());
        // One step back from 999 leaves both bounds, so both buttons are enabled again.
        minus.performClick();
        assertEquals("998", text(goods, R.id.goods_number_et));
        assertTrue(plus.isEnabled() && minus.isEnabled());
    }

    /** 货物（上海市的某区，0.1立方米、50公斤）填好，进入收货信息页 */
    private ReceiverInfoActivity receiver(String county) throws Exception {
        ActivityController<GoodsInfoActivity> page = goods();
        // The goods are valid, so only the receiver county varies between callers.
        destination(page, "上海", "上海市", county);
        goodsFields(page.get(), "茶叶", "5", "0.1", "50");
        page.get().findViewById(R.id.next_btn).performClick();
        return next(page.get(), ReceiverInfoActivity.class);
    }

    /** 送货上门、服务器上没有该区的收货人：新建一个 */
    private static ReceiverInfoActivity newReceiver(ReceiverInfoActivity receiver) {
        // The server has no receiver for this district yet, so tapping the receiver row opens the
        // input page instead of a saved-address list.
        receiver.findViewById(R.id.receiver_linear_layout).performClick();
        ReceiverInfoInputActivity input = next(receiver, ReceiverInfoInputActivity.class);
        type(input, R.id.receiver_name_et, "王芳");
        type(input, R.id.receiver_tel_et, "13900000001");
        type(input, R.id.receiver_address_detail_et, "南京东路100号");
        input.findViewById(R.id.save_btn).performClick();
        // Saving the receiver starts a new receiver page that shows it.
        return next(input, ReceiverInfoActivity.class);
    }

    @Test
    public void driverDeliveryToNewOrSavedReceiver() throws Exception {
        ReceiverInfoActivity receiver = newReceiver(receiver("黄浦区"));
        assertTexts(receiver.getWindow().getDecorView(), R.id.receiver_name_tel, "王芳：13900000001",
                R.id.receiver_address_all, "上海上海市黄浦区南京东路100号");
        //已保存的收货人：从列表中选（新的在前）
        TestSupport.post("api/address/add", auth() + "&type=2&name=赵强&tel=13900000002&address_detail=淮海中路1号"
                + "&city_code1=10&city_code2=11&city_code3=12");
        receiver.findViewById(R.id.receiver_linear_layout).performClick();
        ReceiverAddressListActivity saved = next(receiver, ReceiverAddressListActivity.class);
        ListView list = ((PullToRefreshListView) saved.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The list fills from the server in the background, so the test waits until the adapter
        // reports 4 entries before using position 1.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        //编辑已保存的收货人：改在原地址上，回到收货信息，订单还在
        list.getAdapter().getView(1, null, list).findViewById(R.id.address_edit_tv).performClick();
        ReceiverInfoInputActivity editor = next(saved, ReceiverInfoInputActivity.class);
        type(editor, R.id.receiver_address_detail_et, "淮海中路2号");
        editor.findViewById(R.id.save_btn).performClick();
        ReceiverInfoActivity edited = next(editor, ReceiverInfoActivity.class);
        assertTexts(edited.getWindow().getDecorView(), R.id.receiver_name_tel, "赵强：13900000002",
                R.id.receiver_address_all, "上海上海市黄浦区淮海中路2号");
        // The goods name is still in the order, so editing a receiver did not reset the order.
        assertEquals("茶叶", GlobalData.getInstance().getOrder().getGoodsNames());
        edited.findViewById(R.id.receiver_linear_layout).performClick();
        ReceiverAddressListActivity savedAgain = next(edited, ReceiverAddressListActivity.class);
        ListView again = ((PullToRefreshListView) savedAgain.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> again.getAdapter().getCount() == 4);
        // Clicking the row, not its edit button, picks the receiver and returns to the receiver
        // page.
        again.performItemClick(null, 1, 0);
        ReceiverInfoActivity picked = next(savedAgain, ReceiverInfoActivity.class);
        assertTexts(picked.getWindow().getDecorView(), R.id.receiver_name_tel, "赵强：13900000002",
                R.id.receiver_address_all, "上海上海市黄浦区淮海中路2号");
        picked.findViewById(R.id.next_btn).performClick();
        next(picked, FlightSelectListActivity.class);
        // With driver delivery left on, the order's delivery type is "1".
        assertEquals("1", GlobalData.getInstance().getOrder().getDeliverType());
    }

    @Test
    public void selfPickupFromContactsOrInput() throws Exception {
        ReceiverInfoActivity receiver = receiver("黄浦区");
        // Turning off driver delivery makes the receiver row ask about contacts instead of opening
        // the address pages.
        receiver.findViewById(R.id.is_driver_delivery).performClick();
        //通讯录：Robolectric 持有一个联系人
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        RoboCursor person = new RoboCursor(), phones = new RoboCursor();
        person.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID));
        person.setResults(new Object[][] {{"赵六", "7"}});
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        phones.setResults(new Object[][] {{"13900000009"}});
        // Two cursors are set: one answers the query for the picked contact's name and id, the
        // other answers the phone-number query.
        shadowOf(receiver.getContentResolver()).setCursor(contact, person);
        shadowOf(receiver.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        Intent pick = ask(receiver, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the contact's URI as the result makes the page read the name and phone from
        // the cursors above.
        shadowOf(receiver).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("赵六：13900000009", text(receiver, R.id.receiver_name_tel));
        //手工输入（只要姓名、电话）
        Intent request = ask(receiver, DialogInterface.BUTTON_NEGATIVE);
        ReceiverInfoInputActivity input = TestSupport.start(ReceiverInfoInputActivity.class, request);
        // For self pickup the input page hides the city row and asks only for name and phone.
        assertEquals(View.GONE, input.findViewById(R.id.receiver_city_ll).getVisibility());
        type(input, R.id.receiver_name_et, "钱七");
        type(input, R.id.receiver_tel_et, "13900000008");
        input.findViewById(R.id.save_btn).performClick();
        shadowOf(receiver).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("钱七：13900000008", text(receiver, R.id.receiver_name_tel));
        receiver.findViewById(R.id.next_btn).performClick();
        FlightSelectListActivity flights = next(receiver, FlightSelectListActivity.class);
        // Self pickup sets the order's delivery type to "2".
        assertEquals("2", GlobalData.getInstance().getOrder().getDeliverType());
        //自提：下单页显示目的站点的地址和电话
        TestSupport.waitFor(() -> ((ViewGroup) flights.findViewById(R.id.flight_list)).getChildCount() > 0);
        AttachServiceActivity attach = attach(flights);
        attach.findViewById(R.id.next_btn).performClick();
        OrderPreviewActivity preview = next(attach, OrderPreviewActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.order_preview_end_site_tel_tv).getVisibility());
        assertEquals("目的站点电话：021-62681234", text(preview, R.id.order_preview_end_site_tel_tv));
    }

    /** 自提收货人：“是否访问通讯录获取？”答是（通讯录）或否（手工输入），返回所请求的页面 */
    private static Intent ask(ReceiverInfoActivity receiver, int button) {
        receiver.findViewById(R.id.receiver_linear_layout).performClick();
        // The button click posts its work to the main looper, so the looper is idled before
        // reading the started request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(receiver).getNextStartedActivityForResult().intent;
    }

    /** 送货上门到新收货人，进入航班列表，等班次显示 */
    private FlightSelectListActivity flights() throws Exception {
        // Door delivery to a newly created receiver gives the sender, goods and receiver that the
        // flight and preview checks below expect.
        ReceiverInfoActivity receiver = newReceiver(receiver("黄浦区"));
        receiver.findViewById(R.id.next_btn).performClick();
        FlightSelectListActivity flights = next(receiver, FlightSelectListActivity.class);
        TestSupport.waitFor(() -> ((ViewGroup) flights.findViewById(R.id.flight_list)).getChildCount() > 0);
        return flights;
    }

    @Test
    public void flightRowsForTheChosenCities() throws Exception {
        FlightSelectListActivity flights = flights();
        ViewGroup list = (ViewGroup) flights.findViewById(R.id.flight_list);
        //北京→上海：虹桥、浦东两班；50公斤为重货，CA1501 10.20元/公斤，加取件、派件费各30元
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertTexts(row, R.id.flight_estimate_charge_tv, "预估运费：¥570.00", R.id.flight_run_hours_tv, "2小时",
                R.id.flight_start_city_text_tv, "北京", R.id.flight_end_city_text_tv, "上海");
        // The date part changes from run to run, so only its shape and the fixed departure time
        // are checked.
        assertTrue(text(row, R.id.flight_start_date_tv).matches("\\d\\d-\\d\\d 09:00"));
        assertTrue(text(row, R.id.flight_end_date_tv).matches("\\d\\d-\\d\\d 11:10"));
        row.performClick();
        next(flights, AttachServiceActivity.class);
        assertEquals("101", GlobalData.getInstance().getOrder().getFlightInfo().getSaleFlightId());
    }

    /** 选第一班（可到付），进入附加服务页 */
    private static AttachServiceActivity attach(FlightSelectListActivity flights) {
        ((ViewGroup) flights.findViewById(R.id.flight_list)).getChildAt(0).performClick();
        return next(flights, AttachServiceActivity.class);
    }

    @Test
    public void extraServices() throws Exception {
        AttachServiceActivity attach = attach(flights());
        // Each service toggles on click and shows it as the view's selected state.
        for (int id : new int[] {R.id.is_attach_sign_return, R.id.is_attach_reinforce_pack, R.id.is_attach_freight_to_pay}) {
            attach.findViewById(id).performClick();
            assertTrue(attach.findViewById(id).isSelected());
        }
        assertEquals(View.VISIBLE, attach.findViewById(R.id.attach_sign_return_address_ll).getVisibility());
        // Turning on sign-return shows the address row, prefilled with the sender's full address.
        assertEquals("北京北京市海淀区中关村大街27号", text(attach, R.id.attach_sign_return_address));
        // A second click turns freight-to-pay off again.
        attach.findViewById(R.id.is_attach_freight_to_pay).performClick();
        assertFalse(attach.findViewById(R.id.is_attach_freight_to_pay).isSelected());
        //声明价值 "-"、"+" 停在1500～30000，保价费为其千分之三
        View minus = attach.findViewById(R.id.insured_value_subtraction_btn), plus = attach.findViewById(R.id.insured_value_add_btn);
        // The declared value starts at the 1500 lower bound, so minus is disabled at once.
        minus.performClick();
        assertFalse(minus.isEnabled());
        // Steps are 100 and the fee is 3 per mille: 1600 × 0.003 = 4.80, then back at 1500 × 0.003
        // = 4.50.
        plus.performClick();
        assertEquals("保价费（元）：4.80", text(attach, R.id.insured_fee_help_tv));
        assertTrue(minus.isEnabled());
        minus.performClick();
        assertEquals("1500", text(attach, R.id.insured_value_et));
        assertEquals("保价费（元）：4.50", text(attach, R.id.insured_fee_help_tv));
        // At 30000 plus is disabled. One minus gives 29900 and enables plus again.
        type(attach, R.id.insured_value_et, "30000");
        plus.performClick();
        assertFalse(plus.isEnabled());
        minus.performClick();
        assertEquals("29900", text(attach, R.id.insured_value_et));
        assertTrue(plus.isEnabled());
        // Typing alone updates the fee: 2000 × 0.003 = 6.00.
        type(attach, R.id.insured_value_et, "2000");
        assertEquals("保价费（元）：6.00", text(attach, R.id.insured_fee_help_tv));
        attach.findViewById(R.id.next_btn).performClick();
        next(attach, OrderPreviewActivity.class);
        Order order = GlobalData.getInstance().getOrder();
        // Expected values are sign-return 1, reinforced pack 1, freight-to-pay 0 (turned off
        // above), value 2000 and fee 6.00.
        assertEquals("1|1|0|2000|6.00", order.getIsSignReturn() + "|" + order.getIsFastened() + "|"
                + order.getFlightInfo().getIsFreightCollect() + "|" + order.getInsuredValue() + "|" + order.getInsuredValueFee());
    }

    @Test
    public void attachChecks() throws Exception {
        FlightSelectListActivity flights = flights();
        // The flag is set on the current user before the attach page is built, so that page offers
        // the overcharge option.
        GlobalData.getInstance().getCurrentUser().setIsCanFreightCollectOvercharge("1");
        AttachServiceActivity attach = attach(flights);
        String[][] insured = {{"", "声明价值不能为空"}, {"1499", "声明价值不能低于1500元"}, {"30001", "声明价值不能高于30000元"}};
        for (String[] c : insured) {
            type(attach, R.id.insured_value_et, c[0]);
            assertEquals(c[1], toast(attach, R.id.next_btn));
        }
        type(attach, R.id.insured_value_et, "1500");
        attach.findViewById(R.id.is_attach_sign_return).performClick();
        // Sign-return is on, so an empty return address blocks next.
        type(attach, R.id.attach_sign_return_address, "");
        assertEquals("回单地址不能为空", toast(attach, R.id.next_btn));
        type(attach, R.id.attach_sign_return_address, "北京市海淀区中关村大街27号");
        //可到付加价的用户：到付、加价，金额必填
        attach.findViewById(R.id.is_attach_freight_to_pay).performClick();
        attach.findViewById(R.id.attach_is_can_freight_collect_overcharge_ib).performClick();
        assertEquals(View.VISIBLE, attach.findViewById(R.id.attach_freight_to_pay_ll).getVisibility());
        assertEquals("到付加价金额不能为空", toast(attach, R.id.next_btn));
        type(attach, R.id.attach_freight_to_pay_et, "20");
        attach.findViewById(R.id.next_btn).performClick();
        next(attach, OrderPreviewActivity.class);
        //关掉到付（加价随之隐藏）：不再要求加价金额，也不保存加价
        type(attach, R.id.attach_freight_to_pay_et, "");
        attach.findViewById(R.id.is_attach_freight_to_pay).performClick();
        attach.findViewById(R.id.next_btn).performClick();
        next(attach, OrderPreviewActivity.class);
        FlightInfo flight = GlobalData.getInstance().getOrder().getFlightInfo();
        assertEquals("0|0", flight.getIsFreightCollect() + "|" + flight.getIsCanFreightCollectOvercharge());
    }

    @Test
    public void previewAndSubmit() throws Exception {
        // Each pass makes a fresh user and order. The first needs a deposit, the second uses
        // freight-to-pay.
        for (boolean freightCollect : new boolean[] {false, true}) {
            AttachServiceActivity attach = attach(flights());
            if (freightCollect) {
                attach.findViewById(R.id.is_attach_freight_to_pay).performClick();
            }
            attach.findViewById(R.id.next_btn).performClick();
            OrderPreviewActivity preview = next(attach, OrderPreviewActivity.class);
            // The insured fee 4.5 is the default 1500 × 0.003. The extra-services text lists each
            // service followed by the separator, so freight-to-pay adds one more entry only in the
            // second pass.
            assertTexts(preview.getWindow().getDecorView(), R.id.order_preview_start_city_tv, "始发城市：北京",
                    R.id.order_preview_end_city_tv, "目的城市：上海", R.id.order_preview_arrive_time_tv, "预计到达：11:10",
                    R.id.order_preview_goods_name_tv, "货物名称：茶叶", R.id.order_preview_goods_weight_tv, "重量：50公斤（估）",
                    R.id.order_preview_goods_volumn_tv, "体积：0.1立方米（估）", R.id.order_preview_goods_num_tv, "件数：5件",
                    R.id.order_preview_insured_value_tv, "声明价值：1500元", R.id.order_preview_deliver_name_tv, "发货人：张三",
                    R.id.order_preview_deliver_tel_tv, "发货人电话：13911112222",
                    R.id.order_preview_deliver_address_tv, "取货地址：北京北京市海淀区中关村大街27号",
                    R.id.order_preview_reciver_name_tv, "收货人：王芳", R.id.order_preview_reciver_tel_tv, "收货人电话：13900000001",
                    R.id.order_preview_reciver_address_tv, "送货地址：上海上海市黄浦区南京东路100号",
                    R.id.order_preview_ship_fee_tv, "运费：570.00元（估）", R.id.order_preview_insured_value_fee_tv, "保价费：4.5元（估）",
                    R.id.order_preview_additional_services, "司机上门取件、司机送货（不含上楼）、保价、" + (freightCollect ? "运费到付、" : ""));
            preview.findViewById(R.id.submit_btn).performClick();
            Intent started = TestSupport.waitForStarted(preview);
            Order order = GlobalData.getInstance().getOrder();
            if (freightCollect) {
                //无定金：主页的订单中心（待发货）
                assertEquals("0.00", order.getDeposit());
                // The started intent is replayed on a new MainActivity, whose tab host should open
                // on tab index 1.
                TabHost tabs = (TabHost) TestSupport.start(MainActivity.class, started).findViewById(android.R.id.tabhost);
                assertEquals(1, tabs.getCurrentTab());
            } else {
                //需付定金：支付页（付款见PayTest）
                assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
                assertEquals("172.35", order.getDeposit());
            }
            //订单已在服务器上；全局订单带着其航班、发货人
            JSONObject saved = TestSupport.post("api/v2/order/view", auth() + "&id=" + order.getOrderId()).getJSONObject("domain");
            assertEquals("茶叶", saved.getString("goodsNames"));
            assertEquals(saved.getString("departureDate") + "|张三", order.getFlightInfo().getDepartureDate() + "|" + order.getSenderInfo().getSenderName());
        }
    }
}
