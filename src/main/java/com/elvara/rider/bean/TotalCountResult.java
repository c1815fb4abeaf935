/*
 * An API answer whose data holds three money amounts, kept as text exactly as sent.
 */
package com.elvara.rider.bean;

public class TotalCountResult extends BaseResult {
    private Total data;

    public Total getData() {
        return data;
    }

    /**
     * The data object of the reply; absent keys leave its strings null.
     */
    public static class Total {
        private String today_order_money;
        private String total_order_money;
        private String money;

        public String getToday_order_money() {
            return today_order_money;
        }

        public String getTotal_order_money() {
            return total_order_money;
        }

        public String getMoney() {
            return money;
        }
    }
}
