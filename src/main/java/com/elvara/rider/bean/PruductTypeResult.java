/*
 * The master/typeList answer: status, message and the product types.
 */
package com.elvara.rider.bean;

import java.util.List;

public class PruductTypeResult extends BaseResult {
    private List<PruductType> data;

    public List<PruductType> getData() {
        return data;
    }
}
