// Stand-in for JPush's JPushInterface: the alias is kept on the device, and the push intent names the SDK uses. init
// registers the device as the SDK does: it makes (once) a registration id and broadcasts it to the app's receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    /** Registers the device with the push service; the registration id goes to the app in ACTION_REGISTRATION_ID. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("registrationId", id).apply();
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** The device's registration id, "" before init. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registrationId", "");
    }

    /** Sets (or with "" clears) the device's push alias; the callback gets 0 on success. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }
}
