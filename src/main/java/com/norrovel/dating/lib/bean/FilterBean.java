/*
 * Plain serializable holder for one saved set of member-list filters, with one getter and setter
 * per field and no checks between fields. Ranges, coordinates and distances are kept as strings,
 * while flag-like and mode-like values are ints that read 0 until set. If the saved copy goes
 * through Java serialization, adding, removing or retyping a field changes the default
 * serialVersionUID, and an older copy will then fail to read back.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * 会员列表的筛选条件（缓存在本地）。多选项为逗号分隔的 key；locationType 为 1 时地区条件生效；
 * photoOnly 为 1 时只看有照片的会员
 */
public class FilterBean implements Serializable {
    private String certified_millionaires;
    private String m_type;
    private String lookingfor;
    /**
     * Age bounds are strings, so numeric comparison needs parsing, and nothing here keeps minage
     * at or below maxage; e.g. "40" and "25" are both accepted as given.
     */
    private String minage;
    private String maxage;
    private String keyword;
    private String ethnicity;
    private String lastol;
    private String income;
    /**
     * A single location string beside the separate GPS and region fields below; the class does not
     * derive one from the others.
     */
    private String location;
    /**
     * Longitude and latitude are stored as separate strings and are never checked here as a valid
     * pair.
     */
    private String gps_lon;
    private String gps_lat;
    /**
     * Reads 0 until set; per the class note, only the value 1 makes the country, state and city
     * conditions take effect.
     */
    private int locationType;
    /**
     * Country and state each have a plain value and an Item value, while the city has only
     * cityItem plus city_lat and city_lon. These are set one by one, so setting the country leaves
     * the state and city values untouched.
     */
    private String country;
    private String countryItem;
    private String state;
    private String stateItem;
    private String cityItem;
    private String city_lat;
    private String city_lon;
    private String bodyType;
    private String religion;
    private String kinks;
    private String hobby;
    private String role;
    /**
     * Int flag: setPhotoOnly stores any value as given, while setPhotoOnlyTrue only ever writes 1
     * or 0.
     */
    private int photoOnly;
    private String smoking;
    /**
     * Two independent ints, both 0 by default; setting one never changes the other.
     */
    private int livingWithSelectedValue;
    private int livingWithExcludedValue;
    /**
     * iscm is an int stored and returned as given, 0 until set, separate from the string
     * certified_millionaires.
     */
    private int iscm;
    /**
     * Height bounds are strings like the ages, with the same lack of an ordering check between min
     * and max.
     */
    private String match_height_min_all;
    private String match_height_max_all;
    /**
     * Int sort choice, 0 until set.
     */
    private int sort_by;
    /**
     * Kept as a string, so it can be null or empty as well as a number in text form.
     */
    private String custom_distance;

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getLastol() {
        return lastol;
    }

    public void setLastol(String lastol) {
        this.lastol = lastol;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(String city_lat) {
        this.city_lat = city_lat;
    }

    public String getCity_lon() {
        return city_lon;
    }

    public void setCity_lon(String city_lon) {
        this.city_lon = city_lon;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getKinks() {
        return kinks;
    }

    public void setKinks(String kinks) {
        this.kinks = kinks;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    public String getSmoking() {
        return smoking;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public int getLivingWithSelectedValue() {
        return livingWithSelectedValue;
    }

    public void setLivingWithSelectedValue(int livingWithSelectedValue) {
        this.livingWithSelectedValue = livingWithSelectedValue;
    }

    public int getLivingWithExcludedValue() {
        return livingWithExcludedValue;
    }

    public void setLivingWithExcludedValue(int livingWithExcludedValue) {
        this.livingWithExcludedValue = livingWithExcludedValue;
    }

    public int getIscm() {
        return iscm;
    }

    public void setIscm(int iscm) {
        this.iscm = iscm;
    }

    public String getMatch_height_min_all() {
        return match_height_min_all;
    }

    public void setMatch_height_min_all(String match_height_min_all) {
        this.match_height_min_all = match_height_min_all;
    }

    public String getMatch_height_max_all() {
        return match_height_max_all;
    }

    public void setMatch_height_max_all(String match_height_max_all) {
        this.match_height_max_all = match_height_max_all;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getCustom_distance() {
        return custom_distance;
    }

    public void setCustom_distance(String custom_distance) {
        this.custom_distance = custom_distance;
    }

    /**
     * Boolean entry point for the same field: true stores 1 and false stores 0, and getPhotoOnly
     * still returns the int.
     */
    public void setPhotoOnlyTrue(boolean photoOnly) {
        this.photoOnly = photoOnly ? 1 : 0;
    }
}
