/*
 * Handles an incoming push broadcast by copying six string extras into a JSON object and storing
 * it in the push list. It then posts a system notification whose tap reopens MainActivity with
 * that JSON. When MainActivity has published a receive action, it also rebroadcasts the same
 * extras inside this app's package. Storing comes first: if the JSON cannot be built or stored,
 * nothing is shown.
 */
package com.dranenix.dreamapp_android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dranenix.dreamapp_android.infobase.PushItem;
import com.dranenix.dreamapp_android.infobase.PushListManager;

import org.json.JSONException;
import org.json.JSONObject;

// GCM 메시지를 저장하고 알림을 띄우고 실행중인 MainActivity에 전달한다.
public class GcmPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject push = new JSONObject();
		try {
			for (String key : new String[] { PushItem.KEY_TITLE, PushItem.KEY_CONTENT, PushItem.KEY_REDIRECT_FLAG,
					PushItem.KEY_IMAGE_FILE, PushItem.KEY_TEST_FLAG, PushItem.KEY_IDN }) {
				// putOpt skips null values, so an extra the message lacks is left out rather than
				// stored; later optString calls read it as "".
				push.putOpt(key, intent.getStringExtra(key));
			}
			PushListManager.sharedInstance(context).addPush(push);
		} catch (JSONException e) {
			Log.e("GcmPushReceiver", "push is not stored", e);
			return;
		}

		Intent pushIntent = new Intent(context, MainActivity.class)
				.putExtra("TYPE", "PUSH_RECV")
				.putExtra("DATA", push.toString());
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Posting with a channel ID needs that channel to exist, and creating it again with the
		// same ID is allowed on every receive.
		manager.createNotificationChannel(new NotificationChannel("push", "푸시알림", NotificationManager.IMPORTANCE_DEFAULT));
		// optInt parses the IDN text, e.g. "7" gives 7, while a missing or non-numeric value gives
		// 0. The same number is both the notification id and the PendingIntent request code, so a
		// second push with the same IDN replaces the first, and FLAG_UPDATE_CURRENT swaps in its
		// extras.
		int idn = push.optInt(PushItem.KEY_IDN);
		manager.notify(idn, new Notification.Builder(context, "push")
				.setSmallIcon(R.drawable.ic_light91)
				.setContentTitle(push.optString(PushItem.KEY_TITLE))
				.setContentText(push.optString(PushItem.KEY_CONTENT))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, idn, pushIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());

		if (MainActivity.push_recv_action != null) {
			// Clearing the component turns the notification intent into one delivered by action.
			// The package restriction keeps it inside this app.
			context.sendBroadcast(new Intent(pushIntent).setComponent(null)
					.setAction(MainActivity.push_recv_action)
					.setPackage(context.getPackageName()));
		}
	}
}
