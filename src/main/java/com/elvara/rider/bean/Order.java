/*
 * One order as the API sends it, filled by Gson, which matches each field to the JSON key of the
 * same name, so renaming a field breaks parsing. It travels between screens as JSON in a "data"
 * extra and is parsed again there. Missing keys leave strings and the list null and numbers 0.
 */
package com.elvara.rider.bean;

import java.util.List;

public class Order {
    /**
     * Kept as text and sent back unchanged as order_id when the order is finished.
     */
    private String order_id;
    private int status;
    private String type_name;
    private String amount;
    private String go_time_info;
    private String name;
    private String phone;
    private String address;
    private String juli;
    private String img_patch;
    /**
     * Picture URLs; null when the reply has no images key, which a loop over it would not survive.
     */
    private List<String> images;
    private String label_name;
    private String order_note;
    private String reclaim_name;
    private String created_at_info;
    /**
     * A number, unlike the other time fields, which come as display text.
     */
    private long finish_time;

    public String getOrder_id() {
        return order_id;
    }

    public int getStatus() {
        return status;
    }

    public String getType_name() {
        return type_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getGo_time_info() {
        return go_time_info;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getJuli() {
        return juli;
    }

    public String getImg_patch() {
        return img_patch;
    }

    public List<String> getImages() {
        return images;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getOrder_note() {
        return order_note;
    }

    public String getReclaim_name() {
        return reclaim_name;
    }

    public String getCreated_at_info() {
        return created_at_info;
    }

    public long getFinish_time() {
        return finish_time;
    }
}
