package com.evsalix.app.bean;

import com.evsalix.gamelib.bean.AlipayInfo;

// 支付宝下单结果，即 AlipayInfo 的 data
public class AliPayInfo extends AlipayInfo.DataBean {
}
