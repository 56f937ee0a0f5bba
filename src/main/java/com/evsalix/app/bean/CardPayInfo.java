/*
 * Carries the time-pass card offer: a validity time as a long, a channel list with untyped
 * elements, and the cards. MallCardAdapter shows each card by its name, discount and price.
 */
package com.evsalix.app.bean;

import java.util.List;

public class CardPayInfo {

    private long cardValidTime;
    private List<Object> channellist;
    private List<CardsBean> cards;

    public long getCardValidTime() {
        return cardValidTime;
    }

    public List<Object> getChannellist() {
        return channellist;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public static class CardsBean {

        private int id;
        private String name;
        private double price;
        private double discount;
        /**
         * MallCardAdapter does not display this value; it shows only the price and the discount.
         */
        private double totalPrice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscount() {
            return discount;
        }

        public double getTotalPrice() {
            return totalPrice;
        }
    }
}
