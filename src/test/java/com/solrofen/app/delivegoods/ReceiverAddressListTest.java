/*
 * Exercises the receiver-address list opened from the personal-centre tab of MainActivity.
 * Addresses are created by direct posts, and rows are read through the adapter wrapped inside the
 * pull-to-refresh list, skipping its header and footer. The first test covers paging by a
 * simulated pull-up gesture, and deletion behind a confirm dialog. The second covers editing a row
 * in place and adding a new address. Each hop carries the same pageName extra, and after every
 * save the list screen is restarted and awaited until the server returns the expected number of
 * rows.
 */
package com.solrofen.app.delivegoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrofen.app.MainActivity;
import com.solrofen.app.R;
import com.solrofen.app.TestSupport;
import com.solrofen.app.setup.PriceCheckTest;
import com.solrofen.model.GlobalData;
import com.solrofen.model.ReceiverInfo;
import com.solrofen.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * 个人中心与收货地址
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverAddressListTest {

    /**
     * The pageName value the screens pass at each hop, used exactly as it stands.
     */
    private static final String PAGE = "个人中心（ragmentPage1）";

    @Test
    public void personalCentreListPagesAndDeleteAsksThenRemovesTheRow() throws Exception {
        TestSupport.loginNewUser();
        // Eleven addresses overflow the first page of 10, so paging can be checked.
        for (int i = 1; i <= 11; i++) {
            addOnServer("收货人" + i);
        }
        ReceiverAddressListActivity activity = openFromPersonalCentre();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        pullUp((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list));
        TestSupport.waitFor(() -> rows(list).getCount() == 11);
        // The 11th row is the first one added, so the server lists newest first; the trailing
        // space keeps "收货人1" from matching "收货人10" or "收货人11".
        assertTrue(row(list, 10).startsWith("收货人1 "));

        // Deletes row 0, the newest entry (收货人11); after confirming, 10 rows remain and 收货人10 is
        // on top.
        rows(list).getView(0, null, list).findViewById(R.id.address_delete_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.receiver_address_delete_text),
                ((TextView) dialog.findViewById(R.id.dialog_content_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        // Clicking OK must dismiss the dialog as well as trigger the delete.
        assertFalse(dialog.isShowing());
        TestSupport.waitFor(() -> rows(list).getCount() == 10);
        assertTrue(row(list, 0).startsWith("收货人10 "));
    }

    @Test
    public void editChangesTheRowInPlaceAndAddComesBackWithTheNewRow() throws Exception {
        TestSupport.loginNewUser();
        String id = addOnServer("老收货人");
        ReceiverAddressListActivity activity = openFromPersonalCentre();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> rows(list).getCount() == 1);
        rows(list).getView(0, null, list).findViewById(R.id.address_edit_tv).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAGE, edit.getStringExtra("pageName"));
        ReceiverInfoInputActivity editor = TestSupport.start(ReceiverInfoInputActivity.class, edit);
        // The city field shows province, city and district joined together, and the detail field
        // holds the "1" posted by addOnServer.
        assertEquals("老收货人 13900000000 上海上海市浦东新区 1", field(editor, R.id.receiver_name_et) + " " + field(editor, R.id.receiver_tel_et)
                + " " + field(editor, R.id.receiver_city_et) + " " + field(editor, R.id.receiver_address_detail_et));
        ((TextView) editor.findViewById(R.id.receiver_tel_et)).setText("13987654321");
        ((TextView) editor.findViewById(R.id.receiver_address_detail_et)).setText("陆家嘴环路2号");
        // An edit must not add a row, so the list returns with a count of 1, and the unchanged id
        // proves the address was updated in place.
        ListView afterList = saveAndReturn(editor, 1);
        assertEquals(id, ((ReceiverInfo) rows(afterList).getItem(0)).getId());
        assertTrue(row(afterList, 0).startsWith("老收货人    13987654321 上海上海市浦东新区陆家嘴环路2号 "));

        activity.findViewById(R.id.receiver_address_add).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAGE, add.getStringExtra("pageName"));
        // Builds the editor through a controller so its lifecycle can be driven after the city is
        // picked.
        ActivityController<ReceiverInfoInputActivity> controller = Robolectric.buildActivity(ReceiverInfoInputActivity.class, add).setup();
        ReceiverInfoInputActivity input = controller.get();
        PriceCheckTest.pick(input, R.id.receiver_city_et, null, "上海", "上海市", "浦东新区");
        // Pauses and resumes the editor after the pick, as when coming back from the picker,
        // before the other fields are typed.
        controller.pause().resume();
        ((TextView) input.findViewById(R.id.receiver_name_et)).setText("新收货人");
        ((TextView) input.findViewById(R.id.receiver_tel_et)).setText("13912345678");
        ((TextView) input.findViewById(R.id.receiver_address_detail_et)).setText("世纪大道1号");
        ListView newList = saveAndReturn(input, 2);
        // Splitting on a space followed by the edit label drops the label from the row text; the
        // new address appears at row 0 of the 2 rows.
        assertEquals("新收货人    13912345678 上海上海市浦东新区世纪大道1号", row(newList, 0).split(" " + input.getString(R.string.receiver_address_edit))[0]);
    }

    /** 个人中心页签 → 收货地址管理 */
    private static ReceiverAddressListActivity openFromPersonalCentre() {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.setup_address_list_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PAGE, intent.getStringExtra("pageName"));
        return TestSupport.start(ReceiverAddressListActivity.class, intent);
    }

    /** 保存后回到个人中心的收货地址列表，等它从服务器取到 count 行 */
    private static ListView saveAndReturn(ReceiverInfoInputActivity input, int count) {
        input.findViewById(R.id.save_btn).performClick();
        Intent back = TestSupport.waitForStarted(input);
        assertEquals(PAGE, back.getStringExtra("pageName"));
        ReceiverAddressListActivity list = TestSupport.start(ReceiverAddressListActivity.class, back);
        ListView listView = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> rows(listView).getCount() == count);
        return listView;
    }

    /** 上拉加载：列表滚到底，再向上拖过底部的加载栏后松手 */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolls by one view height at a time until the last row is visible, stopping after 20
        // tries so a list that never reaches its end cannot loop forever.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(view.getHeight());
        }
        long time = SystemClock.uptimeMillis();
        // Every event shares one down time and is spaced 50 ms apart; the y values go 300, 250,
        // 260, then -500, so the last move drags 800 px upward, well past the loading footer,
        // before the finger lifts.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {300, 250, 260, -500, -500};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    private static String addOnServer(String name) throws Exception {
        User user = GlobalData.getInstance().getCurrentUser();
        // Every address gets the same phone, detail "1" and city codes, so only the name tells
        // them apart; the new id is read from "domain".
        return TestSupport.post("api/address/add", "t=" + user.getPhone() + "&p=" + user.getPwd() + "&type=2&name=" + name
                + "&tel=13900000000&address_detail=1&city_code1=10&city_code2=11&city_code3=13").getJSONObject("domain").getString("id");
    }

    /** 列表的行（不含下拉刷新的头尾） */
    private static ListAdapter rows(ListView list) {
        // The cast holds because the list has header and footer rows, and the wrapped adapter
        // holds only the address rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String field(ReceiverInfoInputActivity input, int id) {
        return ((TextView) input.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position) {
        View row = rows(list).getView(position, null, list);
        // Joins the name-and-phone text, the detail address and the edit label with single spaces;
        // any spacing inside the name-and-phone text comes from the row itself.
        return ((TextView) row.findViewById(R.id.name_tel_tv)).getText() + " " + ((TextView) row.findViewById(R.id.detail_address_tv)).getText()
                + " " + ((TextView) row.findViewById(R.id.address_edit_tv)).getText();
    }
}
