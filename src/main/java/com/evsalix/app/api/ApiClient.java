/*
 * Builds and caches one Retrofit instance for the app's REST calls, reached through the ApiClient
 * singleton. On first use getRetrofit picks a base URL from the channel and builds a shared OkHttp
 * client with a connect timeout, a basic request logger and a token interceptor. It keeps the
 * result in a static field. The interceptor reads the current token through ApiHttpClient before
 * each request and writes any new token from a successful response back to ApiHttpClient and
 * GameApi, so both clients share one token.
 */
package com.evsalix.app.api;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.evsalix.app.util.SignUtils;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

import retrofit2.Retrofit;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ApiClient client;
    private ApiClient() {
    }
    private static Retrofit mRetrofit = null;
    private static final String TAG=ApiClient.class.getSimpleName();
    private static OkHttpClient.Builder okHttpClientBuilder = null;
    /**
     * The base URL is worked out on every call but only used while mRetrofit is still null; later
     * calls return the cached Retrofit whatever the channel is then.
     */
    public Retrofit getRetrofit() {
        String serverUrl=AppConfig.devServerUrl;
        if (AppSettings.getChannel().equals(AppConfig.appName)){
            serverUrl=AppConfig.devServerUrl;
        }else if(AppSettings.getChannel().equals(AppConfig.packageName)){
            serverUrl=AppConfig.webUrl;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(s -> Log.i(TAG,s));
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        if(mRetrofit==null) {
            if(okHttpClientBuilder==null){
                okHttpClientBuilder = new OkHttpClient.Builder();
                okHttpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                        .addInterceptor(logging);//请求的截拦器
            }
            // 为请求添加公共请求头，并保存响应中返回的新 token
            Interceptor mTokenInterceptor = chain -> {
                // Runs for every request made through this client; the token is re-read each time,
                // so a token saved from one response is sent with the next request.
                Request originRequest = chain.request();
                String token=ApiHttpClient.getInstance().getToken();
                SignUtils.createSignParams();
                int type;
                if(PrefStore.getBoolean("isPhone",false)){
                    type= ApiHttpClient.CLIENT_TYPE_PHONE;
                }else{
                    type= ApiHttpClient.CLIENT_TYPE_PAD;
                }
                Request request = null;
                // With a token the headers are appended. Without one, header() replaces any
                // same-named header the caller set, and no token header is sent.
                if(token != null&&!token.isEmpty()) {
                    request = originRequest.newBuilder()
                        .addHeader("Accept-Language", Locale.getDefault().toString())
                        .addHeader("Accept-Charset", "UTF-8")
                        .addHeader("Connection", "Keep-Alive")
                        .addHeader("token",token)
                        .addHeader("clientType",String.valueOf(type))
                        .build();
                }else{
                    request = originRequest.newBuilder()
                        .header("Accept-Language", Locale.getDefault().toString())
                        .header("Accept-Charset", "UTF-8")
                        .header("Connection", "Keep-Alive")
                      .addHeader("clientType",String.valueOf(type))
                      .build();
                }
                Response responseTk=chain.proceed(request);
                if(responseTk.isSuccessful()){
                    // header("token", "") yields an empty string when the header is absent, so
                    // only a present, non-empty token overwrites the stored one.
                    if(!Objects.equals(responseTk.header("token",""), "")){
                        ApiHttpClient.getInstance().setToken(responseTk.header("token"));
                        GameApi.getInstance().setToken(responseTk.header("token"));
                    }
                }
                return responseTk;
            };
            okHttpClientBuilder.interceptors().add(mTokenInterceptor);
           mRetrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClientBuilder.build())
            .build();
        }
        return mRetrofit;
    }

    /**
     * Lazy creation under a class lock; the private constructor keeps this the only instance.
     */
    public static ApiClient getInstance() {
        if(client == null) {
            synchronized(ApiClient.class) {
                if(client == null) {
                    client =  new ApiClient();
                }
            }
        }
        return client;
    }
}
