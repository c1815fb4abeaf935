/*
 * An API answer carrying the logged-in User.
 */
package com.elvara.rider.bean;

public class LoginUser extends BaseResult {
    private User data;

    public User getData() {
        return data;
    }
}
