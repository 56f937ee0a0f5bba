/*
 * Lets the signed-in user bind or unbind WeChat and QQ accounts on the current app account. Server
 * calls go through an AccountPresenter2, and results come back through the UserCallback methods.
 * Every resume reloads the account, and onUserLoaded redraws both rows from whether each union id
 * is set. A QQ bind runs Tencent login, then a union id request over HTTP, then a QQ profile
 * request, and only then sends updateAccount. A WeChat bind only sends the auth request and sets
 * wxAuthPending; the bindAccount call happens on the next successful onUserLoaded after the user
 * comes back.
 */
package com.evsalix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;
import com.evsalix.app.callback.Callback;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.ApiHttpClient;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.QQLoginInfo;
import com.evsalix.app.bean.QQUnionIdInfo;
import com.evsalix.app.bean.QQUserInfo;
import com.evsalix.app.bean.WXUserInfo;
import com.evsalix.app.callback.UserCallback;
import com.evsalix.app.presenter.AccountPresenter2;
import com.evsalix.app.util.QqLoginHelper;
import com.evsalix.app.util.UserStore;
import com.evsalix.gamelib.bean.UserInfo;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindThirdActivity extends BaseActivity implements View.OnClickListener, UserCallback.Callback {

    private static final String TAG = "BindThirdActivity";

    private TextView wxText;
    private TextView qqText;
    private ImageView wxIcon;
    private ImageView qqIcon;
    private Tencent tencent;
    private IUiListener qqListener;
    private IWXAPI wxApi;
    /**
     * Union id parsed from the HTTP response in fetchQqUnionId and read later by the QQ profile
     * callback; updateAccount is sent only when it is non-null.
     */
    private QQUnionIdInfo qqUnionInfo;
    /**
     * Last account loaded with code 0. It stays null until the first load returns, and while it is
     * null, taps on either row do nothing.
     */
    private UserInfo userInfo;
    /**
     * Set after a WeChat auth request is sent. The next successful onUserLoaded clears it and
     * binds the WeChat account read from UserStore.
     */
    private boolean wxAuthPending = false;

    @Override
    protected BasePresenter createPresenter() {
        // The casts of presenter to AccountPresenter2 in this class hold because newPresenter's
        // return type forces that type.
        return newPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);

        // 设置标题栏
        setupTitle(R.string.bind_third_account, 1);

        initView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((AccountPresenter2) presenter).loadUserInfo();
        showLoading(false);
    }

    @Override
    protected void initView() {
        wxText = findViewById(R.id.tv_third_wx);
        qqText = findViewById(R.id.tv_third_qq);
        wxIcon = findViewById(R.id.iv_third_wx);
        qqIcon = findViewById(R.id.iv_third_qq);

        // Created once per activity instance, so startQqLogin and fetchQqUnionId share the same
        // token and open id.
        if (tencent == null) {
            tencent = Tencent.createInstance(AppConfig.tencentAppId, getApplicationContext());
        }
    }

    private void bindListeners() {
        wxText.setOnClickListener(this);
        qqText.setOnClickListener(this);
    }

    protected AccountPresenter2 newPresenter() {
        return new AccountPresenter2();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_third_qq:
                if (userInfo == null) {
                    break;
                }
                // A non-null QQ union id means the account is already bound, so the tap asks to
                // unbind; otherwise it starts QQ login.
                if (userInfo.getQqUnionId() != null) {
                    new AlertDialog.Builder(this).setTitle("是否解除绑定？")
                            .setPositiveButton("确定", this::unbindQq)
                            .setNegativeButton("取消", BindThirdActivity::cancelQqUnbind)
                            .create().show();
                } else {
                    startQqLogin();
                }
                break;
            case R.id.tv_third_wx:
                if (userInfo != null) {
                    if (userInfo.getWxUnionId() != null) {
                        new AlertDialog.Builder(this).setTitle("是否解除绑定？")
                                .setPositiveButton("确定", this::unbindWx)
                                .setNegativeButton("取消", BindThirdActivity::cancelWxUnbind)
                                .create().show();
                    } else {
                        // The app is registered before the install check. Without WeChat installed
                        // the method returns with a toast, sends no request and leaves
                        // wxAuthPending false.
                        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId, true);
                        wxApi.registerApp(AppConfig.wxAppId);
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtils.showShort(this, "您还未安装微信客户端！");
                            return;
                        }
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_微信登录";
                        wxApi.sendReq(req);
                        // The flag is raised only after sendReq, so onUserLoaded binds only when
                        // an auth request really went out.
                        wxAuthPending = true;
                    }
                }
                break;
        }
    }

    private static void cancelWxUnbind(DialogInterface dialog, int which) {

    }

    private void unbindWx(DialogInterface dialog, int which) {
        ((AccountPresenter2) presenter).unbindDevice(0);
        showLoading(false);
    }

    private static void cancelQqUnbind(DialogInterface dialog, int which) {
    }

    private void unbindQq(DialogInterface dialog, int which) {
        ((AccountPresenter2) presenter).unbindDevice(1);
        showLoading(false);
    }

    private void startQqLogin() {
        // Kept in a field because onActivityResult must pass the login result to this same
        // listener.
        qqListener = new QqLoginHelper() {
            @Override
            protected void onLoginComplete(Object response) {
                super.onLoginComplete(response);
                Log.i(TAG, response.toString());
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    Gson gson = new Gson();
                    QQLoginInfo info = gson.fromJson(obj.toString(), new TypeToken<QQLoginInfo>() {
                    }.getType());
                    // The token and open id are stored on the Tencent instance so that the profile
                    // request in fetchQqUnionId can read them through getQQToken.
                    tencent.setAccessToken(info.getAccess_token(), String.valueOf(info.getExpires_in()));
                    tencent.setOpenId(info.getOpenid());
                    fetchQqUnionId(info.getAccess_token());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onLoginFailed(String msg) {
                super.onLoginFailed(msg);
                ToastUtils.showShort(BindThirdActivity.this, msg);
            }
        };
        tencent.login(this, "all", qqListener);
    }

    /**
     * QQ登录获取union_id
     *
     * @param token 令牌
     */
    private void fetchQqUnionId(String token) {
        ApiHttpClient.getInstance().getQQUnionId(token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort(BindThirdActivity.this, "请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i(TAG, result);
                // Only the text between the first '(' and the first ')' is parsed as JSON; for
                // example, 'cb( {"unionid":"u1"} );' yields ' {"unionid":"u1"} '.
                int left = result.indexOf("(");  //字符串截取
                int right = result.indexOf(")");
                // When '(' is missing, or ')' is missing or does not come after it, the flow ends
                // with a toast posted through runOnUiThread.
                if (left < 0 || right <= left) {
                    runOnUiThread(() -> ToastUtils.showShort(BindThirdActivity.this, "请求失败"));
                    return;
                }
                String json = result.substring(left + 1, right);
                qqUnionInfo = JSON.parseObject(json, QQUnionIdInfo.class);

                QQToken qqToken = tencent.getQQToken();
                com.tencent.connect.UserInfo mInfo =
                        new com.tencent.connect.UserInfo(getApplicationContext(), qqToken);
                mInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        try {
                            JSONObject obj = new JSONObject(o.toString());
                            Gson gson = new Gson();
                            QQUserInfo qqUserInfo = gson.fromJson(obj.toString(), new TypeToken<QQUserInfo>() {
                            }.getType());
                            // Sends the QQ union id together with the nickname and avatar url from
                            // the QQ profile, not the app account's own values.
                            if (qqUnionInfo != null) {
                                ((AccountPresenter2) presenter).updateAccount(qqUnionInfo.getUnionid(),
                                        qqUserInfo.getNickname(), qqUserInfo.getFigureurl());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(UiError e) {
                        ToastUtils.showShort(BindThirdActivity.this, e.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShort(BindThirdActivity.this, "用户取消");
                    }
                });
            }
        });
    }


    @Override
    public void onUserLoaded(int code, String msg, UserInfo info) {
        dismissLoading();
        // Any nonzero code leaves the previous userInfo and row states in place.
        if (code == 0) {
            userInfo = info;
            if (info != null) {
                // A bound row shows unbind text in gray with one icon variant; an unbound row
                // shows bind text in yellow with the other.
                if (info.getQqUnionId() != null) {
                    qqText.setText("解绑");
                    qqText.setTextColor(getResources().getColor(R.color.gray_text));
                    qqIcon.setImageResource(R.drawable.qq);
                } else {
                    qqText.setText("绑定");
                    qqText.setTextColor(getResources().getColor(R.color.yellow_text));
                    qqIcon.setImageResource(R.drawable.qq1);
                }
                if (info.getWxUnionId() != null) {
                    wxText.setText("解绑");
                    wxText.setTextColor(getResources().getColor(R.color.gray_text));
                    wxIcon.setImageResource(R.drawable.wx);
                } else {
                    wxText.setText("绑定");
                    wxText.setTextColor(getResources().getColor(R.color.yellow_text));
                    wxIcon.setImageResource(R.drawable.wx1);
                }
            }
            // Cleared before use, so one auth attempt leads to at most one bindAccount call. The
            // WeChat union id is bound with the app account's own name and photo.
            if (wxAuthPending) {
                wxAuthPending = false;
                WXUserInfo wxUserInfo = UserStore.getWxUserInfo();
                ToastUtils.showShort(this, wxUserInfo.getUnionid());
                if (info != null) {
                    ((AccountPresenter2) presenter).bindAccount(wxUserInfo.getUnionid(), info.getName(),
                            info.getPhotoUrl());
                }
            }
        }
    }

    @Override
    public void onMessage(int code, String msg) {
        dismissLoading();
        // Code 0 on this path is treated as a successful unbind: cached user data is cleared and
        // the screen closes.
        if (code == 0) {
            ToastUtils.showShort(this, "解绑成功");
            UserStore.clear();
            finish();
        } else {
            ToastUtils.showShort(this, msg);
        }
    }

    @Override
    public void onErrorMessage(int code, String msg) {
        dismissLoading();
        // Code 0 here is shown as a successful bind and closes the screen; other codes show the
        // server message.
        if (code == 0) {
            ToastUtils.showShort(this, "绑定成功");
            finish();
        } else {
            ToastUtils.showShort(this, msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ login results are forwarded to the SDK, which delivers them to qqListener.
        if (requestCode == Tencent.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
