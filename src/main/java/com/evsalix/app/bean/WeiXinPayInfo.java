package com.evsalix.app.bean;

import com.evsalix.gamelib.bean.WXPayInfo;

// 微信下单结果，即 WXPayInfo 的 data
public class WeiXinPayInfo extends WXPayInfo.DataBean {
}
