/*
 * A category label with an id and a name; the name is the only field that has a setter.
 */
package com.evsalix.app.bean;

public class GameLabelInfo {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
