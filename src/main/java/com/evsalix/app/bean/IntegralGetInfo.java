package com.evsalix.app.bean;

public class IntegralGetInfo {
}
