package com.evsalix.app.bean;

// 应用侧的响应外壳，字段同 gamelib 的 ResponseBase
public class ResponseBase extends com.evsalix.gamelib.bean.ResponseBase {
}
