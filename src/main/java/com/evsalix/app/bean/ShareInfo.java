/*
 * Read-only description of one share item: id, name, title, content, url, image path, and int
 * isFinish and type codes. No setters exist, so its values cannot be changed through this class
 * once it is filled.
 */
package com.evsalix.app.bean;

public class ShareInfo {

    private int id;
    private String name;
    private String title;
    private String content;
    private String url;
    private String imagePath;
    private int isFinish;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public int getType() {
        return type;
    }
}
