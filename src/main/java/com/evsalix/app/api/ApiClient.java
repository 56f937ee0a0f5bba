package com.evsalix.app.api;

import android.util.Log;

import c.aa;
import c.ac;
import c.b.a_2;
import c.u;
import c.x;

import com.a.a.a.a.g;
import com.evsalix.app.util.SignUtils;
import com.evsalix.gamelib.api.GameApi;
import com.evsalix.gamelib.util.AppConfig;
import com.evsalix.gamelib.util.AppSettings;
import com.evsalix.gamelib.util.PrefStore;

import e.l;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static final int DEFAULT_TIMEOUT = 10;
    private static volatile ApiClient client;
    private ApiClient() {
    }
    private static l mRetrofit = null;
    private static final String TAG=ApiClient.class.getSimpleName();
    private static x.a_2 mOkhttpClient = null;
    public l getRetrofit() {
        String serverUrl=AppConfig.devServerUrl;
        if (AppSettings.getChannel().equals(AppConfig.appName)){
            serverUrl=AppConfig.devServerUrl;
        }else if(AppSettings.getChannel().equals(AppConfig.packageName)){
            serverUrl=AppConfig.webUrl;
        }

        a_2 logging = new a_2(s -> Log.i(TAG,s));
        logging.a(a_2.a_3.BASIC);
        if(mRetrofit==null) {
            if(mOkhttpClient==null){
                mOkhttpClient = new x.a_2();
                mOkhttpClient.a(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                        .a(logging);//请求的截拦器
            }
            // 为请求添加公共请求头，并保存响应中返回的新 token
            u mTokenInterceptor = chain -> {
                aa originRequest = chain.a();
                String token=ApiHttpClient.getInstance().getToken();
                SignUtils.createSignParams();
                int type;
                if(PrefStore.getBoolean("isPhone",false)){
                    type= ApiHttpClient.CLIENT_TYPE_PHONE;
                }else{
                    type= ApiHttpClient.CLIENT_TYPE_PAD;
                }
                aa request = null;
                if(token != null&&!token.isEmpty()) {
                    request = originRequest.f()
                        .b("Accept-Language", Locale.getDefault().toString())
                        .b("Accept-Charset", "UTF-8")
                        .b("Connection", "Keep-Alive")
                        .b("token",token)
                        .b("clientType",String.valueOf(type))
                        .a();
                }else{
                    request = originRequest.f()
                        .a("Accept-Language", Locale.getDefault().toString())
                        .a("Accept-Charset", "UTF-8")
                        .a("Connection", "Keep-Alive")
                      .b("clientType",String.valueOf(type))
                      .a();
                }
                ac responseTk=chain.a(request);
                if(responseTk.d()){
                    if(!Objects.equals(responseTk.a("token",""), "")){
                        ApiHttpClient.getInstance().setToken(responseTk.a("token"));
                        GameApi.getInstance().setToken(responseTk.a("token"));
                    }
                }
                return responseTk;
            };
            mOkhttpClient.a().add(mTokenInterceptor);
           mRetrofit = new l.a_2()
                .a(serverUrl)
            .a(e.a.a.a_2.a())
            .a(g.a())
            .a(mOkhttpClient.b())
            .a();
        }
        return mRetrofit;
    }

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
