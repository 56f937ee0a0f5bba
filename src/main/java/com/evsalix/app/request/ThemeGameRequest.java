/*
 * Requests the games of one theme. The id is passed straight to apiService.getThemeGameList, and
 * the callback goes to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

/**
 *   专题游戏列表请求类
 */
public class ThemeGameRequest extends ApiServiceHolder {

    private static ThemeGameRequest instance;

    public static ThemeGameRequest getInstance() {
        if(instance == null) {
            instance = new ThemeGameRequest();
        }
        return instance;
    }

    public void getThemeGameList(int themeId, SubscribeCallBack callBack) {
        subscribe(apiService.getThemeGameList(themeId), callBack);
    }
}
