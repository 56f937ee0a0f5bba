package com.evsalix.app.bean;

// 包段卡使用记录，与消费记录同一列表项
public class CardGetInfo extends ConsumeInfo {
}
