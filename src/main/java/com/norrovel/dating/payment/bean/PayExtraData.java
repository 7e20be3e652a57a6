/*
 * Plain holder for the user that a purchase's JSON payload names: id, username and real username.
 * It has getters and setters only, with no checks, and each field is null until set.
 */
package com.norrovel.dating.payment.bean;

/**
 * 旧版购买里的 developerPayload（JSON）：买的是哪个用户
 */
public class PayExtraData {

    private String usr_id;
    private String username;
    private String real_username;

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealUsername() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }
}
