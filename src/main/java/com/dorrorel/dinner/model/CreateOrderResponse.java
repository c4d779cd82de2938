/*
 * Holds the result of creating an order: the new order_id, the pay types offered, a user_mony
 * balance as a double, an is_black int and online_pay_count. Each PayType has an id, a type, a
 * name and a choose_this int. Only choose_this has a setter, so a screen can mark the picked
 * option on the item itself.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** A created order with the pay types offered for it (paytype id: 1 cash, 2 coin, 3 balance, 4 Alipay, 5 WeChat). */
public class CreateOrderResponse extends BaseResponse {
    private CreateOrderResponseData data;

    public static class CreateOrderResponseData {
        private int order_id;
        private List<PayType> paytype;
        private double user_mony;
        private int is_black;
        private int online_pay_count;

        public static class PayType {
            private int id;
            private int type;
            private String name;
            /**
             * Reads 0 unless filled or set. Nothing here keeps only one pay type marked, so a
             * caller that sets one must clear the others itself.
             */
            private int choose_this;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public int getChoose_this() {
                return choose_this;
            }

            public void setChoose_this(int choose_this) {
                this.choose_this = choose_this;
            }
        }

        public int getOrder_id() {
            return order_id;
        }

        public List<PayType> getPaytype() {
            return paytype;
        }

        public double getUser_mony() {
            return user_mony;
        }

        public int getIs_black() {
            return is_black;
        }

        public int getOnline_pay_count() {
            return online_pay_count;
        }
    }

    public CreateOrderResponseData getData() {
        return data;
    }
}
