/*
 * Starts the flight-price and receiver-list screens directly, checks each one's title, then asks
 * the package manager for each activity's info, so the test fails if either screen is missing from
 * the manifest.
 */
package com.solrofen.app.delivegoods;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.model.GlobalData;
import com.solrofen.model.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 第一版中没有页面打开的航班运价、收货人列表：已登记，能打开
 */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void flightPriceAndReceiverListAreDeclaredAndOpen() throws Exception {
        // The flight-price screen is started with a global order whose sale flight id is 101.
        Order order = new Order();
        order.getFlightInfo().setSaleFlightId("101");
        GlobalData.getInstance().setOrder(order);
        Activity price = TestSupport.start(FlightPriceActivity.class, new Intent());
        assertEquals(price.getString(R.string.title_flight_price), TestSupport.title(price));
        Activity list = TestSupport.start(ReceiverListActivity.class, new Intent());
        assertEquals(list.getString(R.string.title_activity_receiver_list), TestSupport.title(list));
        for (Activity activity : new Activity[] {price, list}) {
            // getActivityInfo throws NameNotFoundException for an undeclared component, which
            // fails the test.
            activity.getPackageManager().getActivityInfo(new ComponentName(activity, activity.getClass()), 0);
        }
    }
}
