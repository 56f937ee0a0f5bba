package com.evsalix.app.bean;

// 登录/注册返回的 data：token 与 uuid
public class TokenResponse extends WXToUsInfo.DataBean {
}
