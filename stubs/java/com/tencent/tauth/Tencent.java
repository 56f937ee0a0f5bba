// Stand-in for the QQ open SDK's Tencent class: sign-in is handed to the QQ app, its result read back from onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    /** Action of the QQ app's sign-in screen; the app answers with the extras below. */
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Sign-in answer (JSON text: openid, access_token, expires_in ...). */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    /**
     * The context argument is not used in this stub; the QQ open SDK's createInstance uses it to
     * set up the instance.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            activity.startActivityForResult(loginIntent(scope, false), REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
            return -1;
        }
    }

    public int login(Fragment fragment, String scope, IUiListener listener, boolean qrcode) {
        try {
            fragment.startActivityForResult(loginIntent(scope, qrcode), REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
            return -1;
        }
    }

    private Intent loginIntent(String scope, boolean qrcode) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", qqToken.getAppId());
        intent.putExtra("scope", scope);
        intent.putExtra("qrcode", qrcode);
        return intent;
    }

    /** Hands the QQ app's sign-in result to the listener; false when it is not a sign-in result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        String response = data.getStringExtra(KEY_RESPONSE);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else if (response == null) {
            listener.onError(new UiError(-4, "no sign-in response", null));
        } else {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad sign-in response", response));
            }
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
