package com.solrofen.app.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;
import com.solrofen.model.SenderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fr.days.android.uitableview.view.UITableView;

/**
 * 查价器
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCheckTest {

    @Test
    public void fromDeliverTabPickCitiesQueryAndOpenPriceBands() throws Exception {
        TestSupport.loginNewUser();
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        main.findViewById(R.id.check_price_btn).performClick();
        ActivityController<PriceCheckActivity> controller =
                Robolectric.buildActivity(PriceCheckActivity.class, TestSupport.waitForStarted(main)).setup();
        PriceCheckActivity activity = controller.get();
        pick(activity, R.id.start_city_tv, "IS_P", "北京", "北京市", "朝阳区");
        pick(activity, R.id.end_city_tv, "IS_D", "上海", "上海市", "浦东新区");
        controller.pause().resume();
        assertEquals("北京北京市朝阳区", ((TextView) activity.findViewById(R.id.start_city_tv)).getText().toString());
        assertEquals("上海上海市浦东新区", ((TextView) activity.findViewById(R.id.end_city_tv)).getText().toString());
        activity.findViewById(R.id.pickup_type_switch_tv).performClick();
        assertFalse(activity.findViewById(R.id.pickup_type_switch_tv).isSelected());
        assertTrue(activity.findViewById(R.id.deliver_type_switch_tv).isSelected());

        activity.findViewById(R.id.query_btn).performClick();
        UITableView table = (UITableView) activity.findViewById(R.id.flight_list);
        TestSupport.waitFor(() -> table.getAdapter() != null);
        assertEquals(3, table.getAdapter().getCount());
        assertEquals("查询结果", texts(table.getAdapter().getView(0, null, table)));
        assertTrue(texts(table.getAdapter().getView(1, null, table)).startsWith("北京->上海"));
        table.performItemClick(null, 1, 1);

        PriceCheckDetailActivity detail = TestSupport.start(PriceCheckDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("用户自送站点司机送货（不含上楼）", ((TextView) detail.findViewById(R.id.pickup_deliver_tv)).getText().toString());
        ListView volume = (ListView) detail.findViewById(R.id.light_price_list);
        ListView weight = (ListView) detail.findViewById(R.id.weight_price_list);
        assertEquals(3, volume.getAdapter().getCount());
        assertEquals(4, weight.getAdapter().getCount());
        assertEquals("0~1", texts(volume.getAdapter().getView(0, null, volume)).split(" ")[0]);
        assertEquals("45~100", texts(weight.getAdapter().getView(1, null, weight)).split(" ")[0]);
    }

    @Test
    public void queryWithoutStartOrEndCityToastsAndSendsNothing() throws Exception {
        TestSupport.loginNewUser();
        GlobalData.getInstance().setOrder(new Order());
        PriceCheckActivity activity = TestSupport.start(PriceCheckActivity.class, new Intent());
        activity.findViewById(R.id.query_btn).performClick();
        assertEquals(activity.getString(R.string.price_check_start_city_in_not_null), ShadowToast.getTextOfLatestToast());

        SenderInfo sender = new SenderInfo();
        sender.setSenderCityProvinceText("北京");
        Order order = new Order();
        order.setSenderInfo(sender);
        GlobalData.getInstance().setOrder(order);
        activity = TestSupport.start(PriceCheckActivity.class, new Intent());
        activity.findViewById(R.id.query_btn).performClick();
        assertEquals(activity.getString(R.string.price_check_end_city_in_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) activity.findViewById(R.id.flight_list)).getAdapter());
    }

    /** 点选省、市、县（地址选择页面），收货地址录入也用 */
    public static void pick(Activity from, int viewId, String style, String... names) throws Exception {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(style, next.getStringExtra("CITY_STYLE"));
        for (String name : names) {
            Activity picker = TestSupport.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            click(picker.getWindow().getDecorView(), name);
            next = shadowOf(picker).getNextStartedActivity();
        }
    }

    public static boolean click(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 行内全部文字，以空格分隔 */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(t);
            }
        }
        return sb.toString();
    }
}
