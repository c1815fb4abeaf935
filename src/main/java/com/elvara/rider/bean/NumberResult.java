/*
 * An API answer carrying an order count in data.
 */
package com.elvara.rider.bean;

public class NumberResult extends BaseResult {
    private Nums data;

    public Nums getData() {
        return data;
    }

    /**
     * Holds the orders_nums value of the reply.
     */
    public static class Nums {
        private int orders_nums;

        public int getOrders_nums() {
            return orders_nums;
        }
    }
}
