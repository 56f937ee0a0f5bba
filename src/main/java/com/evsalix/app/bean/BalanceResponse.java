package com.evsalix.app.bean;

// 余额检查结果：code 1 足够，10 需充值，11 余额偏低
public class BalanceResponse extends ResponseBase {
}
