/*
 * Mutable holder of a single searchValue string with a getter and setter.
 */
package com.evsalix.app.bean;

public class SearchInfo {

    private String searchValue;

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }
}
