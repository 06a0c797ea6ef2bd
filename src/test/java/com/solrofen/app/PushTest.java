/*
 * Sends the app's push broadcasts by hand and checks what happens: action 10001 carries a payload
 * and 10002 a client id. A "1003|title|content" payload for the current user is saved, shown as a
 * notification that opens MessageActivity, and listed there. Other types, other actions or a
 * missing payload leave nothing. A new client id is set on the user and then sent to the server.
 * Each test first logs in a fresh user through TestSupport.loginNewUser.
 */
package com.solrofen.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrofen.model.GlobalData;
import com.solrofen.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 推送消息
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** 推送服务一方：发出个推广播 */
    private void push(int action, String key, Object value) {
        // The explicit package limits delivery to this app; the action code travels as an int
        // extra.
        Intent intent = new Intent("com.igexin.sdk.action.solrofen").setPackage(app.getPackageName()).putExtra("action", action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value != null) {
            // Any non-String value is sent as a byte array; a null value sends the action with no
            // key at all.
            intent.putExtra(key, (byte[]) value);
        }
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver run before the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagePushIsSavedNotifiedListedAndOpened() throws Exception {
        TestSupport.loginNewUser();
        push(10001, "payload", "1003|运单到达|您的货物已到达上海".getBytes());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the id R.string.app_name, which is the id the
        // receiver posts it with.
        Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertEquals("运单到达", notification.tickerText.toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

        MessageActivity messages = TestSupport.start(MessageActivity.class, open);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list).findViewById(R.id.item_message);
        // Each row's tag is its position, and a click uses it to choose the message to open.
        assertEquals(0, item.getTag());
        item.performClick();
        MessageDetailActivity detail = TestSupport.start(MessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals("运单到达", TestSupport.title(detail));
        assertEquals("您的货物已到达上海", ((TextView) detail.findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void onlyType1003PayloadsAreSavedAndOnlyForTheirUser() throws Exception {
        TestSupport.loginNewUser();
        // Saved for the first user; once the second user logs in, it must not show in their list.
        push(10001, "payload", "1003|别人的消息|内容".getBytes());
        TestSupport.loginNewUser();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the first user's notification so the size check counts only the pushes below.
        manager.cancelAll();
        push(10001, "payload", "1001|其他类型|内容".getBytes());
        push(10001, "payload", null);
        push(10003, "payload", "1003|其他动作|内容".getBytes());
        // None of the three notify: type 1001, no payload, and action 10003.
        assertEquals(0, shadowOf(manager).size());
        MessageActivity messages = TestSupport.start(MessageActivity.class, new Intent());
        assertEquals(0, ((ListView) messages.findViewById(R.id.message_list)).getAdapter().getCount());
    }

    @Test
    public void messageWithoutContentIsSavedForTheSavedUserWhenNoneIsLoaded() throws Exception {
        TestSupport.loginNewUser();
        User user = GlobalData.getInstance().getCurrentUser();
        GlobalData.getInstance().setUser(null);             //进程由推送拉起：只有保存的登录信息
        push(10001, "payload", "1003|运单到达|".getBytes());
        // An empty content part and a missing content part are both still saved, giving two rows.
        push(10001, "payload", "1003|运单签收".getBytes());
        // The user is restored before listing so MessageActivity reads that user's messages.
        GlobalData.getInstance().setUser(user);
        MessageActivity messages = TestSupport.start(MessageActivity.class, new Intent());
        assertEquals(2, ((ListView) messages.findViewById(R.id.message_list)).getAdapter().getCount());
    }

    @Test
    public void newClientIdLogsInAgainWithIt() throws Exception {
        String phone = TestSupport.loginNewUser();
        User user = GlobalData.getInstance().getCurrentUser();
        push(10002, "clientid", "cid-" + phone);
        // The user in memory changes during the broadcast; the server update is asynchronous,
        // hence the waitFor below.
        assertEquals("cid-" + phone, user.getClientId());
        TestSupport.waitFor(() -> ("cid-" + phone).equals(serverCid(user)));
    }

    /** 服务器为该用户绑定的推送CID */
    private static String serverCid(User user) {
        try {
            // The API login reply's domain object carries the cid the server has bound to the
            // user.
            return TestSupport.post("api/v2/user/login", "t=" + user.getPhone() + "&p=" + user.getPwd()).getJSONObject("domain").getString("cid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
