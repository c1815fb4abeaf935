/*
 * An API answer whose data is a list of HistoryData lines.
 */
package com.elvara.rider.bean;

import java.util.List;

public class HistoryDataResult extends BaseResult {
    private List<HistoryData> data;

    public List<HistoryData> getData() {
        return data;
    }
}
