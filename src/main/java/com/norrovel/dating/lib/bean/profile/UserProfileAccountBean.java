/*
 * Carries the account identity and location shown in a profile: user id, username, age, gender,
 * country, state and city. Each is a plain string field with a getter and setter, nothing is
 * validated or converted, and a field never set reads back as null.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料里的帐号信息
 */
public class UserProfileAccountBean implements Serializable {

    private String usr_id;
    private String username;
    /**
     * Age is a string, not a number, so parse it before comparing or sorting.
     */
    private String age;
    private String gender;
    private String country_name;
    private String state_name;
    private String city;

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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
