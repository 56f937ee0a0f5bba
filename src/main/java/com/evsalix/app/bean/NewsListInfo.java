/*
 * News entry with id, title, content and a creation time kept both as a raw long and as a ready
 * string. isSign is the only field with a setter, so it is the one value that can be changed on a
 * loaded entry.
 */
package com.evsalix.app.bean;

public class NewsListInfo {

    private int id;
    private String title;
    private String content;
    private long createTime;
    private String createTimeStr;
    private int isSign;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
