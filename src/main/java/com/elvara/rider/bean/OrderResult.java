/*
 * An API answer whose data is a list of orders.
 */
package com.elvara.rider.bean;

import java.util.List;

public class OrderResult extends BaseResult {
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }
}
