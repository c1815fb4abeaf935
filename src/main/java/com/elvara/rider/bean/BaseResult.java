package com.elvara.rider.bean;

/**
 * Every answer of the API: status 200 or another status, whose message says why.
 */
public class BaseResult {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
