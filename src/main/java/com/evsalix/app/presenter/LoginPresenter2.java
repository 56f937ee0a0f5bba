/*
 * Drives account authentication for the login screen: password login, two third-party logins,
 * registration, SMS verification codes, third-party captchas and third-party logins confirmed with
 * a code. Each method forwards its arguments to a LoginAuth singleton request with an anonymous
 * SubscribeCallBack. That callback parses the JSON reply and calls one matching method on the
 * WXToUsCallback view. Replies are read in three shapes: only "data" mapped to a bean, the whole
 * reply mapped to WXToUsInfo, or just code, message and data passed on as plain values. Failures
 * mostly dismiss loading and show the error, and an invalid token is always passed to the view. No
 * state is shared between the methods.
 */
package com.evsalix.app.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.TokenResponse;
import com.evsalix.app.bean.WXToUsInfo;
import com.evsalix.app.callback.WXToUsCallback;
import com.evsalix.app.request.LoginAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter whose view is a WXToUsCallback.Callback held in the inherited view field.
 */
public class LoginPresenter2 extends BasePresenter<WXToUsCallback.Callback> {
    /**
     * Logs in with phone and password, sending along app and device details and a uuid.
     */
    public void login(String phone, String password, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid) {
        LoginAuth.getInstance().login(phone, password, appVersion, deviceModel, mobileOs, mobileOsVersion, uuid,
                new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject models) {
                        try {
                            JSONObject json = new JSONObject(models.toString());
                            Gson gson = new Gson();
                            // The "data" member is read before the view check. A reply without it
                            // throws JSONException, and the view never receives onToken.
                            TokenResponse tokenResponse = gson.fromJson(json.getString("data"), new TypeToken<TokenResponse>() {
                            }.getType());
                            if (view != null) {
                                // The view receives the server code and message together with the
                                // parsed token.
                                view.onToken(json.getInt("code"), json.getString("message"), tokenResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Failure dismisses loading and shows the message but sends no onToken, so
                        // the view learns of it only through showError.
                        if (view != null) {
                            view.dismissLoading();
                        }
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onCompleted() {

                    }
                });
    }


    /**
     * Logs in with third-party account details (union id, nickname, image URL) plus app and device
     * details.
     */
    public void wxLogin(String appVersion, String deviceModel, String osName, String osVersion, String uuid, String unionId,
                            String nickName, String imgUrl) {
        LoginAuth.getInstance().wxLogin(appVersion, deviceModel, osName, osVersion, uuid, unionId, nickName, imgUrl,
                new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject models) {
                        try {
                            JSONObject json = new JSONObject(models.toString());
                            Log.i("LoginActivity", json.toString());
                            Gson gson = new Gson();
                            // Unlike login, the whole response object is parsed into
                            // WXToUsInfo, not just "data".
                            WXToUsInfo info = gson.fromJson(json.toString(), new TypeToken<WXToUsInfo>() {
                            }.getType());
                            if (view != null) {
                                // The reply code travels separately from info, so the view can act
                                // on it even if the bean's fields are empty.
                                view.onWeChatInfo(json.getInt("code"), info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            view.dismissLoading();
                        }
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onCompleted() {

                    }
                });
    }

    /**
     * Same request shape as wxLogin but sent to the qqLogin endpoint.
     */
    public void qqLogin(String appVersion, String deviceModel, String osName, String osVersion, String uuid,
                           String unionId, String nickName, String imgUrl) {
        LoginAuth.getInstance().qqLogin(appVersion, deviceModel, osName, osVersion, uuid,
                unionId, nickName, imgUrl, new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject models) {
                        try {
                            JSONObject json = new JSONObject(models.toString());
                            Log.i("LoginActivity", json.toString());
                            Gson gson = new Gson();
                            // The entire reply, not just "data", is mapped into WXToUsInfo.
                            WXToUsInfo info = gson.fromJson(json.toString(), new TypeToken<WXToUsInfo>() {
                            }.getType());
                            if (view != null) {
                                // Result is delivered through onWeChatInfoError, a different view
                                // method from wxLogin's onWeChatInfo.
                                view.onWeChatInfoError(json.getInt("code"), info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Failure only dismisses loading and surfaces the message.
                        if (view != null) {
                            view.dismissLoading();
                        }
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onCompleted() {

                    }
                });
    }

    /**
     * Calls register with the user name, phone, password and verification code.
     */
    public void register(String userName, String phone, String password, String code) {
        LoginAuth.getInstance().register(userName, phone, password, code, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    Gson gson = new Gson();
                    // The code is read as text and converted to Integer by Gson, then unboxed into
                    // an int. A code of 0 arrives as "0" and becomes 0.
                    int errorCode = gson.fromJson(object.getString("code"), new TypeToken<Integer>() {
                    }.getType());
                    String message = object.getString("message");
                    if (view != null) {
                        // The view gets the numeric code and server message so it can decide
                        // whether registration succeeded.
                        view.onMessage(errorCode, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // Failure first reports code 1 with a request-failed text, then dismisses
                    // loading and shows the raw error.
                    view.onMessage(1, "请求失败");
                }
                if (view != null) {
                    view.dismissLoading();
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Calls sendValidateCode with the phone number and a fixed 0 as the second argument.
     */
    public void sendVerifyCode(String phone) {
        LoginAuth.getInstance().sendValidateCode(phone, 0, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    if (view != null) {
                        // Code and message go to onErrorMessage; a missing key throws and is only
                        // printed.
                        view.onErrorMessage(object.getInt("code"), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try block, so loading is dismissed even when parsing
                // failed.
                if (view != null) {
                    view.dismissLoading();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // Here loading is dismissed before the view gets code 1 and a request-failed
                    // text, then the raw error follows.
                    view.dismissLoading();
                    view.onErrorMessage(1, "请求失败");
                }
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Requests a verification code tied to a QQ union id and returns code, message and data
     * through onPairMessage.
     */
    public void requestQqCaptcha(String qqUnionId) {
        LoginAuth.getInstance().loadQqValidCode(qqUnionId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    if (view != null) {
                        // All three values are read as strings from the reply; a missing "data"
                        // key throws, so no onPairMessage is sent.
                        view.onPairMessage(object.getInt("code"), object.getString("message"), object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    // Failure only shows the error; loading is not dismissed on this path.
                    view.showError(message);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Counterpart of requestQqCaptcha for a WeChat union id, reported through onErrorPair.
     */
    public void requestWxCaptcha(String wxUnionId) {
        LoginAuth.getInstance().loadWxValidCode(wxUnionId, new SubscribeCallBack() {
            @Override
            protected void onSuccess(JsonObject models) {
                try {
                    JSONObject object = new JSONObject(models.toString());
                    if (view != null) {
                        // Code, message and data are passed on unchanged as plain values.
                        view.onErrorPair(object.getInt("code"), object.getString("message"),
                                object.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String message) {
                // As in requestQqCaptcha, failure only shows the error.
                if (view != null) {
                    view.showError(message);
                }
            }

            @Override
            protected void onTokenInvalid() {
                if (view != null) {
                    view.onTokenInvalid();
                }
            }

            @Override
            protected void onCompleted() {

            }
        });
    }

    /**
     * Completes a WeChat login using the validCode previously obtained, alongside the usual app,
     * device and profile details.
     */
    public void wxLoginWithCode(String appVersion, String deviceModel, String osName, String osVersion,
                               String uuid, String unionId, String nickName, String headImgUrl,
                               String validCode) {
        LoginAuth.getInstance().loadWxLoginToken(appVersion, deviceModel, osName, osVersion
                , uuid, unionId, nickName, headImgUrl, validCode,
                new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject models) {
                        try {
                            JSONObject object = new JSONObject(models.toString());
                            Log.i("LoginActivity", object.toString());
                            Gson gson = new Gson();
                            // The whole reply is mapped into WXToUsInfo, as in wxLogin.
                            WXToUsInfo info = gson.fromJson(object.toString(), new TypeToken<WXToUsInfo>() {
                            }.getType());
                            if (view != null) {
                                // Unlike wxLogin, the server message is also handed to the view.
                                view.onWeChatInfoWithMessage(object.getInt("code"), object.getString("message"), info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        // Failure dismisses loading and then shows the error.
                        if (view != null) {
                            view.dismissLoading();
                        }
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null) {
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onCompleted() {

                    }
                });
    }

    /**
     * QQ counterpart of wxLoginWithCode, calling loadQqLoginToken with the same argument order.
     */
    public void qqLoginWithCode(String appVersion, String deviceModel, String osName, String osVersion
            , String uuid, String unionId, String nickName, String headImgUrl,
                            String validCode) {
        LoginAuth.getInstance().loadQqLoginToken(appVersion, deviceModel, osName, osVersion, uuid
                , unionId, nickName, headImgUrl, validCode, new SubscribeCallBack() {
                    @Override
                    protected void onSuccess(JsonObject models) {
                        try {
                            JSONObject object = new JSONObject(models.toString());
                            Log.i("LoginActivity", object.toString());
                            Gson gson = new Gson();
                            // The complete response object is mapped into WXToUsInfo, as in
                            // wxLoginWithCode.
                            WXToUsInfo info = gson.fromJson(object.toString(), new TypeToken<WXToUsInfo>() {
                            }.getType());
                            if (view != null) {
                                // Delivered through onErrorWeChatInfo with code, message and the
                                // parsed info.
                                view.onErrorWeChatInfo(object.getInt("code"), object.getString("message"), info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (view != null) {
                            // Failure handling matches the other login calls: dismiss loading,
                            // then show the error.
                            view.dismissLoading();
                        }
                        if (view != null) {
                            view.showError(message);
                        }
                    }

                    @Override
                    protected void onTokenInvalid() {
                        if (view != null) {
                            // An invalid token is passed to the view to handle.
                            view.onTokenInvalid();
                        }
                    }

                    @Override
                    protected void onCompleted() {

                    }
                });
    }
}
