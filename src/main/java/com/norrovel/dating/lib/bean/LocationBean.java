/*
 * Serializable holder for two things: a GPS fix as latitude and longitude strings, and a region
 * chosen in a filter. The region is stored as codes with display names for country and state, plus
 * a city name. All fields start null, and each has a plain getter and setter.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * 定位结果
 */
public class LocationBean implements Serializable {

    private String gps_latitude;
    private String gps_longitude;

    public String getGps_latitude() {
        return gps_latitude;
    }

    public void setGps_latitude(String gps_latitude) {
        this.gps_latitude = gps_latitude;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }

    public void setGps_longitude(String gps_longitude) {
        this.gps_longitude = gps_longitude;
    }

    // the region picked in a filter
    private String country;
    /**
     * Country and state each come as a code plus a _name display string; the city has only a name,
     * so there is no city code to match on.
     */
    private String country_name;
    private String state;
    private String state_name;
    private String city_name;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
