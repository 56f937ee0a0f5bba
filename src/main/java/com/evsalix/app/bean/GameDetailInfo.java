/*
 * The detail record for one game: name, type, company, description, icon URL, publish time, age
 * rating, six image URLs and a collections flag. Every field is read-only through a getter.
 */
package com.evsalix.app.bean;

public class GameDetailInfo {

    private String appName;
    private String type;
    private String company;
    private String content;
    private String iconSrc;
    private String publishTimes;
    private String ageClassification;
    /**
     * The six image URLs are separate fields lettered a to f, not a list, so callers have to read
     * them one getter at a time.
     */
    private String imgaUrl;
    private String imgbUrl;
    private String imgcUrl;
    private String imgdUrl;
    private String imgeUrl;
    private String imgfUrl;
    /**
     * Read through isCollections, the getter form used for a boolean.
     */
    private boolean collections;

    public String getAppName() {
        return appName;
    }

    public String getType() {
        return type;
    }

    public String getCompany() {
        return company;
    }

    public String getContent() {
        return content;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public String getPublishTimes() {
        return publishTimes;
    }

    public String getAgeClassification() {
        return ageClassification;
    }

    public String getImgaUrl() {
        return imgaUrl;
    }

    public String getImgbUrl() {
        return imgbUrl;
    }

    public String getImgcUrl() {
        return imgcUrl;
    }

    public String getImgdUrl() {
        return imgdUrl;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }

    public String getImgfUrl() {
        return imgfUrl;
    }

    public boolean isCollections() {
        return collections;
    }
}
