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
}
