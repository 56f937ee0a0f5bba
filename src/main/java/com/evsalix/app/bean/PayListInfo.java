package com.evsalix.app.bean;

// 充值选项，即 gamelib PayListInfo 的 data（PayListInfo.GiveLlistBean 为继承的 DataBean.GiveLlistBean）
public class PayListInfo extends com.evsalix.gamelib.bean.PayListInfo.DataBean {
}
