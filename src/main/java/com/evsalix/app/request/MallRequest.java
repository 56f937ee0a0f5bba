/*
 * Wraps the mall card requests: the card list, ordering a card by Alipay or by WeChat Pay, and one
 * page of the purchase record. Both pay methods pass the card id straight to apiService instead of
 * putting it in a map. Only getCardRecord builds a map.
 */
package com.evsalix.app.request;

import com.evsalix.app.api.SubscribeCallBack;
import com.evsalix.app.base.ApiServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 *   商城包段卡请求类
 */
public class MallRequest extends ApiServiceHolder {

    private static MallRequest instance;

    public static MallRequest getInstance() {
        if(instance == null) {
            instance = new MallRequest();
        }
        return instance;
    }

    public void getCardList(SubscribeCallBack callBack) {
        subscribe(apiService.getCardList(), callBack);
    }

    public void cardAliPay(int cardId, SubscribeCallBack callBack) {
        subscribe(apiService.cardAliPay(cardId), callBack);
    }

    public void cardWeixinPay(int cardId, SubscribeCallBack callBack) {
        subscribe(apiService.cardWeixinPay(cardId), callBack);
    }

    /**
     * Paging follows the same pageNum and pageSize keys as the other list requests.
     */
    public void getCardRecord(int pageNum, int pageSize, SubscribeCallBack callBack) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        subscribe(apiService.getCardRecord(params), callBack);
    }
}
