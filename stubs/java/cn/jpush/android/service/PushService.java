// Stand-in for JPush's PushService, the SDK side that takes a push from the push server: the notification it shows,
// once the user opens it, reaches the app's receivers in ACTION_NOTIFICATION_OPENED as the SDK delivers it.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class PushService {
    private static int ids;

    private PushService() {
    }

    /** The user opens the notification of a push (title, text, extras JSON) sent to this device. */
    public static void openNotification(Context context, String title, String alert, String extras) {
        int id = ++ids;
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, String.valueOf(id))
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }
}
