/*
 * Handles broadcasts according to their integer "action" extra. For 10001, the byte payload is
 * split on '|'. A first field of "1003" causes the message to be saved to "solrofen.db" under the
 * current user's id and then shown as a notification. For 10002, a changed client id is stored on
 * the current user and sent through WebUtils.Login. Any other action is ignored.
 */
package com.solrofen.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.DateUtils;
import com.solrofen.app.utils.Utils;
import com.solrofen.app.utils.WebUtils;
import com.solrofen.model.GlobalData;
import com.solrofen.model.MessageInfo;
import com.solrofen.model.User;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class PushReceiver extends BroadcastReceiver {

	private NotificationManager manager;
	private Bitmap icon;

	@Override
	public void onReceive(Context context, Intent intent) {
		// manager and icon are reset on every broadcast before use, so they hold no state between
		// calls.
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			bundle.getString("taskid");
			bundle.getString("messageid");
			if (payload != null) {
				String msg = new String(payload);
				// 格式：类型|标题|内容
				String[] messageArr = msg.split("\\|", -1);
				if(messageArr[0].equals("1003")) {
					//存入信息
					FinalDb db = FinalDb.create(context, "solrofen.db", false);
					MessageInfo msgInfo = new MessageInfo();
					msgInfo.setTitle(messageArr[1]);
					// When there are only two fields, such as "1003|Title", the content is set to
					// an empty string.
					msgInfo.setContent(messageArr.length > 2 ? messageArr[2] : "");
					msgInfo.setDateTime(DateUtils.getCurrentDateTime());
					msgInfo.setType(messageArr[0]);
					msgInfo.setUserId(GlobalData.getInstance().getCurrentUser().getUserId());
					db.save(msgInfo);
					
					MessageNotification(msgInfo.getTitle(), msgInfo.getContent());
				}
			}
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			User user = GlobalData.getInstance().getCurrentUser();
			if (user != null) {
				// Logs in again only when the user has a phone and the new id differs from the one
				// already stored.
				if (Utils.isNotNull(user.getPhone()) && !cid.equals(GlobalData.getInstance().getCurrentUser().getClientId())) {
					user.setClientId(cid);
					GlobalData.getInstance().setUser(user);
					try {
						// A null handler is passed, so this receiver does nothing with the login
						// response.
						WebUtils.Login(user.getPhone(), user.getPwd(), cid, ActivityUtils.getVersionName(context), null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;

		}

	}

	private void MessageNotification(String title, String content) {
		Notification n = new Notification(R.drawable.logo, title, System.currentTimeMillis());
		n.defaults = Notification.DEFAULT_SOUND;
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(GlobalData.getContext(), MessageActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code and the notify id are both R.string.app_name, so each new message
		// replaces the previous notification, and FLAG_UPDATE_CURRENT reuses the existing
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(GlobalData.getContext(), R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(GlobalData.getContext(), title, content, contentIntent);
		manager.notify(R.string.app_name, n);
	}
}
