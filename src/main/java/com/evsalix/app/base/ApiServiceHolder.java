package com.evsalix.app.base;

import com.evsalix.app.api.ApiClient;
import com.evsalix.app.api.ApiService;

import e.l;

/**
 **************************************************
 * @说明 ApiSevice容器类
 **************************************************
 */
public class ApiServiceHolder {

    private l retrofit;
    protected ApiService apiService;

    /**
     * Each holder builds its ApiService from the shared ApiClient instance.
     */
    public ApiServiceHolder() {
        retrofit = ApiClient.getInstance().getRetrofit();
        apiService = retrofit.a(ApiService.class);
    }
}
