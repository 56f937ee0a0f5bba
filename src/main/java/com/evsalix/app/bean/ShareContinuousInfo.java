/*
 * Streak data made of a continuousPunchDays count, a num value and a list of entries. Each entry
 * holds an id, an int isFinish flag and points, all read-only.
 */
package com.evsalix.app.bean;

import java.util.List;

public class ShareContinuousInfo {

    private int continuousPunchDays;
    private int num;
    private List<ListBean> list;

    public int getContinuousPunchDays() {
        return continuousPunchDays;
    }

    public int getNum() {
        return num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private int isFinish;
        private int points;

        public int getId() {
            return id;
        }

        public int getIsFinish() {
            return isFinish;
        }

        public int getPoints() {
            return points;
        }
    }
}
