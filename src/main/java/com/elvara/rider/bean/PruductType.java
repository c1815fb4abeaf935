/*
 * A product type from master/typeList; its id is what a finished order sends as type_id.
 */
package com.elvara.rider.bean;

public class PruductType {
    private int id;
    private String type_name;
    private String unit;

    public int getId() {
        return id;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUnit() {
        return unit;
    }
}
