package com.evsalix.app.bean;

public class RecommendHintInfo {

    private String name;

    public String getName() {
        return name;
    }
}
