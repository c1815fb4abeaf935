/*
 * The logged-in rider as sent in a login answer, filled by Gson from keys of the same names.
 */
package com.elvara.rider.bean;

public class User {
    private int user_id;
    private String nickname;
    private int isoff;
    private String head_pic;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIsoff() {
        return isoff;
    }

    public String getHead_pic() {
        return head_pic;
    }
}
