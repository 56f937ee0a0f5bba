/*
 * Response whose data holds a channel list of untyped objects, a list of purchase options and a
 * number. Each option carries an id, money, coupons, number and point as ints, plus an isFirst
 * flag. The nested DataBean and its option type are plain holders, and no method checks or derives
 * any value.
 */
package com.evsalix.gamelib.bean;

import java.util.List;

public class PayListInfo extends ResponseBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The list is typed as List<Object>, so callers must cast or inspect the elements
         * themselves.
         */
        private List<Object> channellist;
        private List<GiveLlistBean> giveLlist;
        /**
         * num sits beside the lists and is set independently of their sizes.
         */
        private int num;

        public List<Object> getChannellist() {
            return channellist;
        }

        public void setChannellist(List<Object> channellist) {
            this.channellist = channellist;
        }

        public List<GiveLlistBean> getGiveLlist() {
            return giveLlist;
        }

        public void setGiveLlist(List<GiveLlistBean> giveLlist) {
            this.giveLlist = giveLlist;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public static class GiveLlistBean {

            private int id;
            private int money;
            private int coupons;
            private int number;
            private int point;
            /**
             * The getter is named isIsFirst because the boolean field is itself named isFirst and
             * the bean prefix is added to that name.
             */
            private boolean isFirst;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getCoupons() {
                return coupons;
            }

            public void setCoupons(int coupons) {
                this.coupons = coupons;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public boolean isIsFirst() {
                return isFirst;
            }

            public void setIsFirst(boolean isFirst) {
                this.isFirst = isFirst;
            }
        }
    }
}
