/*
 * Sends one feedback entry. The type, content, picture addresses and advice are put into one map
 * for apiService.feedback, which is handed with the callback to the inherited subscribe.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   意见反馈请求类
 */
public class FeedbackRequest extends ApiServiceHolder {

    private static FeedbackRequest instance;

    public static FeedbackRequest getInstance() {
        if(instance == null) {
            instance = new FeedbackRequest();
        }
        return instance;
    }

    /**
     * type 为问题类型，pictures 为已上传图片的地址
     */
    public void feedback(String type, String content, List<String> pictures, String advice, SubscribeCallBack callBack) {
        // The map is typed Object because pictures is a List while the other three values are
        // strings. A null argument is kept as a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        params.put("pictures", pictures);
        params.put("advice", advice);
        subscribe(apiService.feedback(params), callBack);
    }
}
