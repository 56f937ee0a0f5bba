/*
 * Singleton client for a cloud game service that asks the server for an app instance, fetches its
 * stream config and then opens TCPClientActivity to play it. Two entry paths share the same tail:
 * startGameByUuid sets sdkType 1 and reports to a StartGameCallback, while init followed by
 * startGame(exampleType) sets sdkType 2 and reports PYGameError codes to the static
 * GameStatusCallBack. Both paths end in fetchConfig and then launchTcpClient, which passes the
 * sdkType field on to the activity. On the second path init must run first, because startGame,
 * stopGame and deinit treat an empty or non-http baseUrl as uninitialised. Most HTTP handlers
 * adopt a new token from a non-empty token response header, and the remaining methods close, poll
 * or report on an instance by its key.
 */
package com.evsalix.gamelib.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.DeviceUtils;
import com.evsalix.gamelib.util.JsonUtils;
import com.evsalix.gamelib.util.PrefsUtils;
import com.evsalix.gamelib.bean.AppStartParam;
import com.evsalix.gamelib.bean.CloseAppBean;
import com.evsalix.gamelib.bean.ConfigResponse;
import com.evsalix.gamelib.bean.RunClientInfo;
import com.evsalix.gamelib.bean.RunStatusBean;
import com.evsalix.gamelib.callback.AppCloseCallback;
import com.evsalix.gamelib.callback.GameStatusCallBack;
import com.evsalix.gamelib.callback.StartGameCallback;
import com.evsalix.gamelib.config.PYGameError;
import com.evsalix.gamelib.widget.TCPClientActivity;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

public class PYGameSDK {
    private static final String logTag = PYGameSDK.class.getSimpleName();

    /**
     * Receives queryInstanceStatus results: tokenStatus, code and message read straight from the
     * response JSON, or fixed local values on network failure or a non-JSON body.
     */
    public interface InstanceCallback {
        void onInstance(int tokenStatus, int code, String message);
    }

    /**
     * Receives queryHeartbeat results; a network failure or non-JSON body gives tokenStatus 0 and
     * code 1.
     */
    public interface HeartbeatCallback {
        void onHeartbeat(int tokenStatus, int code, String message);
    }

    /**
     * Receives fetchConfig outcomes: the server code and message, or code 1 with a local message
     * on network failure or a non-JSON body.
     */
    public interface ConfigCallback {
        void onConfig(int code, String msg);
    }

    /**
     * Receives queryRunStatus results; the run data in the reply is not passed on.
     */
    public interface RunStatusCallback {
        void onRunStatus(int tokenStatus, int code, String message);
    }

    /**
     * Instance key from the last successful startGame(exampleType). It is static, so every caller
     * shares it, and stopGame overwrites it from preferences before use.
     */
    private static String curInstanceKey = "";
    /**
     * 1 on the uuid path and 2 after init. fetchConfig maps any value other than 2 to 1, and the
     * value is sent with config, status and heartbeat requests and handed to TCPClientActivity.
     */
    private int sdkType;
    private Context context;
    /**
     * Held per instance; it is read inside fetchConfig's response handler, so it must be set
     * before that response arrives to receive anything.
     */
    private ConfigCallback configCallback;

    private static PYGameSDK instance;
    private PYGameSDK(Context c){
        this.context = c;
    }
    /**
     * Creates the instance under the class lock on the first call. Only that first caller's
     * application context is kept, so contexts passed later are ignored and the static never holds
     * an activity.
     */
    public static PYGameSDK getInstance(Context c){
        synchronized (PYGameSDK.class){
            if(instance == null){
                instance = new PYGameSDK(c.getApplicationContext());
            }
        }
        return instance;
    }
    /**
     * Entry point of the uuid path: records sdkType 1 in the field and in preferences under
     * "sdkType", builds a non-TCP AppStartParam with the uuid and codec, and hands it to
     * requestStartGame; the result arrives later through callback.
     */
    public void startGameByUuid(String uuid, int resolution, int fps, int codec, String token, final StartGameCallback callback) {
        sdkType = 1;
        PrefsUtils.putValue(context, "sdkType", sdkType);

        AppStartParam appStartParam = new AppStartParam();
        appStartParam.setTcp(false);
        appStartParam.setUuid(uuid);
        appStartParam.setCodec(codec);

        requestStartGame(uuid, resolution, fps, appStartParam, token, callback);
    }

    /**
     * Asks the server to run the app and maps the reply onto callback. A network failure or
     * non-JSON body gives tokenStatus 0, code 1, apiCode 0 and no data, and a bean that parses to
     * null gives no callback at all.
     */
    private void requestStartGame(String uuid, int resolution, int fps, final AppStartParam appStartParam, String token, final StartGameCallback callback) {
        try {

            GameApi.getInstance().runApp(uuid, resolution, fps, appStartParam.getCodec(), token, new Callback() {
                @Override
                public void onFailure(Call httpCall, IOException e) {
                    callback.onStartResult(0, 1, 0, "网络错误", null);
                }

                @Override
                public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                    // The body can be read only once, so the string is kept for both logging and
                    // parsing.
                    String responseStr = httpResponse.body().string();
                    // 响应头带回新 token 时更新
                    String headerToken = httpResponse.header("token", "");
                    // The header default is "", so a reply without a token header leaves the
                    // current token unchanged.
                    if (!Objects.equals(headerToken, "")) {
                        GameApi.getInstance().setToken(headerToken);
                    }
                    Log.i(logTag, responseStr);
                    if (!JsonUtils.isJson(responseStr)) {
                        callback.onStartResult(0, 1, 0, "服务器开小差了", null);
                        return;
                    }
                    RunStatusBean bean = JSON.parseObject(responseStr, RunStatusBean.class);
                    if (bean != null) {
                        // Data reaches the callback only when it is present and code is 0. Code 0
                        // with apiCode 0 is the only case that goes on to fetchConfig; for
                        // example, code 0 with apiCode 3 reports the data but launches nothing.
                        if (bean.getData() != null) {
                            if (bean.getCode() == 0) {
                                if (bean.getApiCode() == 0) {
                                    callback.onStartResult(bean.getTokenStatus(), bean.getCode(), bean.getApiCode(), bean.getMessage(), bean.getData());
                                    // The caller gets the start result before the config request
                                    // is made, so it is told even if the config step later fails.
                                    fetchConfig(bean.getData().getInstanceKey(), appStartParam);
                                } else {
                                    callback.onStartResult(bean.getTokenStatus(), bean.getCode(), bean.getApiCode(), bean.getMessage(), bean.getData());
                                }
                            } else {
                                callback.onStartResult(bean.getTokenStatus(), bean.getCode(), bean.getApiCode(), bean.getMessage(), null);
                            }
                        } else {
                            callback.onStartResult(bean.getTokenStatus(), bean.getCode(), bean.getApiCode(), bean.getMessage(), null);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by init and shared through the static field; it is null until then, which is why every
     * report on the instance-type path checks it first.
     */
    private static GameStatusCallBack statusCallback;
    public GameStatusCallBack getStatusCallback(){
        return statusCallback;
    }

    /**
     * An empty value means not initialised. init sets it only after the http/https check, deinit
     * resets it to empty, and startGame, stopGame and deinit repeat the same check.
     */
    private static String baseUrl = "";

    /**
     * 初始化游戏SDK
     *
     * @param baseUrl_      服务器地址
     * @param callBack_     游戏状态回调
     */
    public PYGameError init(String baseUrl_, GameStatusCallBack callBack_ ) {
        sdkType = 2;
        boolean validURL =  !baseUrl_.equals("") && (baseUrl_.startsWith("http://") || baseUrl_.startsWith("https://")) ;
        if(validURL==false){
            return PYGameError.PYGAME_PARAMETER_ERROR;
        }
        // The URL is given to GameApi for its requests; the local copy only gates the other public
        // methods.
        GameApi.applyBaseUrl(baseUrl_);
        baseUrl = baseUrl_;
        statusCallback = callBack_;
        return PYGameError.PYGAME_NOERROR;
    }

    /**
     * 开始游戏
     *
     * @param exampleType  游戏实例类型
     */
    public PYGameError startGame(String exampleType) {
        // Returns PYGAME_NOERROR as soon as the request has been handed to GameApi; the real
        // outcome comes later through statusCallback.onError.
        boolean validURL = !baseUrl.equals("") && (baseUrl.startsWith("http://") || baseUrl.startsWith("https://"));
        if(validURL==false){
            return PYGameError.PYGAME_INITSDK_ERROR;
        }
        // 支持 HEVC 解码时编码类型为 1，否则为 0
        requestAppInstance(exampleType, DeviceUtils.supportsHevcDecoder() ? 1 : 0);
        return PYGameError.PYGAME_NOERROR;
    }

    /**
     * Requests an instance of the given type and reports through statusCallback. A network
     * failure, a non-JSON body or a null parse each map to PYGAME_OTHER_ERROR.
     */
    private void requestAppInstance(String instanceType,final int codec) {
        GameApi.getInstance().runAppMigu(instanceType, codec, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                Log.i(logTag, responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                    return;
                }
                RunStatusBean bean = JSON.parseObject(responseStr, RunStatusBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        // The key is stored both in the static field and in preferences under
                        // "miguKey"; stopGame reads the preference, not the field.
                        curInstanceKey = bean.getData().getInstanceKey();
                        PrefsUtils.putValue(context,"miguKey",bean.getData().getInstanceKey());
                        AppStartParam appStartParam = new AppStartParam();
                        appStartParam.setCodec(codec);
                        fetchConfig(bean.getData().getInstanceKey(), appStartParam);
                        // NOERROR is reported once the instance exists, before the config arrives;
                        // config failures go only to configCallback, never to statusCallback.
                        if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_NOERROR);
                    } else {
                        // A failure whose message contains the server-full text maps to
                        // PYGAME_NOSERVER_ERROR; any other non-zero code maps to
                        // PYGAME_OTHER_ERROR.
                        if(bean.getMessage().contains("服务器已满")){
                            if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_NOSERVER_ERROR);
                        }else{
                            if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                        }
                    }
                } else {
                    if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                }
            }
        });
    }

    /**
     * Requests the stream config for an instance and, on code 0, stores it in appStartParam and
     * opens TCPClientActivity. If configCallback is set, every outcome except a null parse is
     * reported to it.
     */
    public void fetchConfig(String instanceKey, final AppStartParam appStartParam) {
        // Any sdkType other than 2, including the initial 0, becomes 1, so startGame(instanceKey,
        // appStartParam) called before either entry path is sent as type 1.
        if (sdkType != 2) {
            sdkType = 1;
        }
        GameApi.getInstance().getConfig(sdkType, instanceKey, appStartParam.getCodec(), new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if (configCallback != null) {
                    configCallback.onConfig(1, "获取应用配置失败");
                }
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                String headerToken = httpResponse.header("token", "");
                if (!Objects.equals(headerToken, "")) {
                    GameApi.getInstance().setToken(headerToken);
                }
                Log.i("-----config-----", responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if (configCallback != null) {
                        configCallback.onConfig(1, "服务器开小差了");
                    }
                    return;
                }
                ConfigResponse response = JSON.parseObject(responseStr, ConfigResponse.class);
                if (response != null) {
                    if (response.getCode() == 0) {
                        // setConfig must come before launchTcpClient, because the param object is
                        // put into the launch intent there and has to carry the config.
                        if (configCallback != null) {
                            configCallback.onConfig(response.getCode(), response.getMessage());
                        }
                        appStartParam.setConfig(response.getData());
                        launchTcpClient(instanceKey, appStartParam);
                    } else {
                        if (configCallback != null) {
                            configCallback.onConfig(response.getCode(), response.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; pass null to stop config reports.
     */
    public void setConfigCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    /**
     * Hands the activity sdkType, the start parameters (Serializable, as putSerializable requires)
     * and the instance key as intent extras.
     */
    private void launchTcpClient(String instanceKey, AppStartParam appStartParam) {
        Bundle bundle = new Bundle();
        bundle.putInt("sdkType",sdkType);
        bundle.putSerializable("param", appStartParam);
        bundle.putString("instanceKey", instanceKey);
        Intent intent = new Intent(context, TCPClientActivity.class);
        // Needed because context is the application context, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Closes an instance by key and reports tokenStatus, code and message. A network failure or
     * non-JSON body reports tokenStatus 0 and code 1, and a null parse reports nothing.
     */
    public void closeApp(String instanceKey, final AppCloseCallback callback) {
        try {

            GameApi.getInstance().closeApp(instanceKey, new Callback() {
                @Override
                public void onFailure(Call httpCall, IOException e) {
                    callback.callBack(0, 1, "网络错误");
                }

                @Override
                public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                    String responseStr = httpResponse.body().string();
                    String headerToken = httpResponse.header("token", "");
                    if (!Objects.equals(headerToken, "")) {
                        GameApi.getInstance().setToken(headerToken);
                    }
                    Log.i("-----close-----", responseStr);
                    if (!JsonUtils.isJson(responseStr)) {
                        callback.callBack(0, 1, "服务器开小差了");
                        return;
                    }
                    CloseAppBean bean = JSON.parseObject(responseStr, CloseAppBean.class);
                    if (bean != null) {
                        callback.callBack(bean.getTokenStatus(), bean.getCode(), bean.getMessage());
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a game whose instance key the caller already holds: same as fetchConfig.
     */
    public void startGame(String instanceKey, AppStartParam appStartParam) {
        fetchConfig(instanceKey, appStartParam);
    }

    /**
     * 停止游戏
     */
    public PYGameError stopGame() {
        // The key is reread from preferences before the init check, overwriting the field. An
        // empty stored key returns PYGAME_NORUNNINGGAME_ERROR without sending any request.
        curInstanceKey = (String)PrefsUtils.getValue(context,"miguKey","");
        boolean validURL = !baseUrl.equals("") && (baseUrl.startsWith("http://") || baseUrl.startsWith("https://"));
        if(validURL==false){
            return PYGameError.PYGAME_INITSDK_ERROR;
        }
        if(curInstanceKey.isEmpty()){
            return PYGameError.PYGAME_NORUNNINGGAME_ERROR;
        }
        GameApi.getInstance().closeAppMigu(curInstanceKey,new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                Log.i(logTag, responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                    return;
                }
                CloseAppBean bean = JSON.parseObject(responseStr, CloseAppBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        if(null!= statusCallback) {
                            // The EXIT_APP broadcast sits inside the null check, so it goes out
                            // only when a status callback was registered.
                            statusCallback.onError(PYGameError.PYGAME_NOERROR);

                                        Intent exitIntent = new Intent("EXIT_APP");
                                        context.getApplicationContext()
                                .sendBroadcast(exitIntent);

                        }
                    } else {
                        // A message containing the instance-not-found text maps to
                        // PYGAME_NORUNNINGGAME_ERROR; other failures map to PYGAME_OTHER_ERROR.
                        if(bean.getMessage().contains("实例不存在")){
                            if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_NORUNNINGGAME_ERROR);
                        }else{
                            if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                        }
                    }
                } else {
                    if(null!= statusCallback) statusCallback.onError(PYGameError.PYGAME_OTHER_ERROR);
                }
            }
        });
        // This only means the close request was sent; the outcome arrives through statusCallback.
        return PYGameError.PYGAME_NOERROR;
    }


    /**
     * Polls an instance's server state, tagged with the current sdkType, and reads the three reply
     * fields directly with org.json instead of a bean.
     */
    public void queryInstanceStatus(String instanceKey, final InstanceCallback callback) {
        GameApi.getInstance().getServerInstanceStatus(sdkType, instanceKey, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if (callback != null) {
                    callback.onInstance(0, 0, "网络错误");
                }
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                String headerToken = httpResponse.header("token", "");
                if (!Objects.equals(headerToken, "")) {
                    GameApi.getInstance().setToken(headerToken);
                }
                Log.i(logTag, responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if (callback != null) {
                        callback.onInstance(0, 1, "服务器开小差了");
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // getInt and getString throw when a field is missing or has the wrong type;
                    // the catch below swallows that, so such a body never reaches the callback.
                    int tokenStatus = json.getInt("tokenStatus");
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    if (callback != null) {
                        callback.onInstance(tokenStatus, code, message);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a keep-alive for the instance with the current sdkType. The reply is handled like
     * queryInstanceStatus, except that a network failure gives code 1.
     */
    public void queryHeartbeat(String instanceKey, final HeartbeatCallback callback) {
        GameApi.getInstance().heartbeat(sdkType, instanceKey, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if (callback != null) {
                    callback.onHeartbeat(0, 1, "网络错误");
                }
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                String junkToken = httpResponse.header("token", "");
                if (!Objects.equals(junkToken, "")) {
                    GameApi.getInstance().setToken(junkToken);
                }
                Log.i(logTag, "heart" + responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if (callback != null) {
                        callback.onHeartbeat(0, 1, "服务器开小差了");
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseStr);
                    int tokenStatus = json.getInt("tokenStatus");
                    int code = json.getInt("code");
                    String message = json.getString("message");
                    if (callback != null) {
                        callback.onHeartbeat(tokenStatus, code,message);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only clears baseUrl; statusCallback, sdkType and the stored instance key stay. Afterwards
     * startGame, stopGame and a second deinit return PYGAME_INITSDK_ERROR until init runs again.
     */
    public PYGameError deinit( ) {
        boolean validURL = !baseUrl.equals("") && (baseUrl.startsWith("http://") || baseUrl.startsWith("https://"));
        if(validURL==false){
            return PYGameError.PYGAME_INITSDK_ERROR;
        }
        baseUrl = "" ;
        return PYGameError.PYGAME_NOERROR;
    }


    /**
     * Reports the signed-in device (RunClientInfo as JSON) through uploadClientInfo without an
     * instance key. The response is only logged.
     */
    public void uploadRunClientInfo(RunClientInfo clientInfo) {
        // Uses the same GameApi call as queryRunStatus, but with an empty key and the serialised
        // bean as the payload.
        GameApi.getInstance().uploadClientInfo("", JSON.toJSONString(clientInfo), new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.i(logTag, "uploadRunClientInfo: " + e.getMessage());
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                Log.i(logTag, httpResponse.body().string());
            }
        });
    }

    /**
     * Posts a caller-built JSON string for an instance through uploadClientInfo. The reply is
     * parsed as RunStatusBean, and only its tokenStatus, code and message reach the callback.
     */
    public void queryRunStatus(String instanceKey, String jsonStr, final RunStatusCallback callback) {
        GameApi.getInstance().uploadClientInfo(instanceKey, jsonStr, new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                if (callback != null) {
                    callback.onRunStatus(0, 1, "网络错误");
                }
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseStr = httpResponse.body().string();
                String headerToken = httpResponse.header("token", "");
                if (!Objects.equals(headerToken, "")) {
                    GameApi.getInstance().setToken(headerToken);
                }
                Log.i(logTag, responseStr);
                if (!JsonUtils.isJson(responseStr)) {
                    if (callback != null) {
                        callback.onRunStatus(0, 1, "服务器开小差了");
                    }
                    return;
                }
                // A null parse skips the callback, so the caller gets no result for that reply.
                RunStatusBean bean = JSON.parseObject(responseStr, RunStatusBean.class);
                if (bean != null) {
                    if (callback != null) {
                        callback.onRunStatus(bean.getTokenStatus(), bean.getCode(), bean.getMessage());
                    }
                }
            }
        });
    }

}
