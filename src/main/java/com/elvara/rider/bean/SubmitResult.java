/*
 * An API answer whose data is a single true or false.
 */
package com.elvara.rider.bean;

public class SubmitResult extends BaseResult {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
