/*
 * Serializable, read-only record of one recommended item: an int id and six strings, namely title,
 * theme name, description, content, padImg and propagandaUrl.
 */
package com.evsalix.app.bean;

import java.io.Serializable;

public class RecommendInfo implements Serializable {

    /**
     * Defaults to 0 when never set.
     */
    private int id;
    private String title;
    private String themeName;
    private String describe;
    private String content;
    private String padImg;
    private String propagandaUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getContent() {
        return content;
    }

    public String getPadImg() {
        return padImg;
    }

    public String getPropagandaUrl() {
        return propagandaUrl;
    }
}
