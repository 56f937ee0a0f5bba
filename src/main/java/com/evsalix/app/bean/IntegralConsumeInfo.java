package com.evsalix.app.bean;

public class IntegralConsumeInfo {

    private String name;
    private int points;
    private String createTime;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getCreateTime() {
        return createTime;
    }
}
