/*
 * Profile holder of a user: name, photo URL, sex as an int, a user code, a coupon count and two
 * union ids. Only name, photo URL and sex have setters; the other four fields have getters alone.
 */
package com.evsalix.gamelib.bean;

public class UserInfo extends BaseBean {

    private String name;
    private String photoUrl;
    private int sex;
    private String userCode;
    private int coupons;
    private String qqUnionId;
    private String wxUnionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserCode() {
        return userCode;
    }

    public int getCoupons() {
        return coupons;
    }

    public String getQqUnionId() {
        return qqUnionId;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }
}
