/*
 * Exposes searchValue through getName, not through a getter named after the field.
 */
package com.evsalix.app.bean;

/**
 * 搜索框提示：热门搜索列表的一项
 */
public class RecommendHintInfo {

    private String searchValue;

    public String getName() {
        return searchValue;
    }
}
