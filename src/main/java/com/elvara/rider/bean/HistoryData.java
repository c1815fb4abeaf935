/*
 * One line of a rider's history as the API sends it; Gson fills the fields by their JSON names.
 */
package com.elvara.rider.bean;

public class HistoryData {
    private String type_name;
    private String realnum;
    private String unit;
    private String total_money;

    public String getType_name() {
        return type_name;
    }

    public String getRealnum() {
        return realnum;
    }

    public String getUnit() {
        return unit;
    }

    public String getTotal_money() {
        return total_money;
    }
}
