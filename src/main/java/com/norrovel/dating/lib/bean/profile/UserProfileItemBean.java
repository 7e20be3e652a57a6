/*
 * Represents one member as a row in a member list: id, name, age, picture and follow flag, plus
 * the fields browse lists fill in, such as location, online state, picture counts, distance,
 * verifications and hidden flags. Values are stored as they come in, and yes/no flags are ints,
 * booleans or strings depending on the field, so each must be tested in its own type.
 * setIsFavorited() and setIsUnFavorited() are shortcuts that write 1 or 0 through
 * setIsFavorited(int).
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 列表里的一个会员
 */
public class UserProfileItemBean implements Serializable {

    private String usr_id;
    private String username;
    private String age;
    private String picture;
    /**
     * Reads 0 when never set, which is not followed under the 1-means-followed rule on
     * getIsFollow.
     */
    private int isFollow;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * 1：已关注
     */
    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    // browse lists
    private String gender;
    private String country;
    private String state;
    private String city;
    /**
     * An int flag, 0 when never set; the shortcut setters only write 1 or 0, but
     * setIsFavorited(int) accepts any value.
     */
    private int isFavorited;
    private boolean golden;
    private String photo_verify;
    private String online;
    private String online_recently;
    /**
     * The picture counts are strings, so parse them before doing arithmetic; a null or non-numeric
     * value has to be handled by the caller.
     */
    private String numberofpictures;
    private String number_of_private_pictures;
    private String number_of_luxury_pictures;
    /**
     * mutually_like and is_chatted are int flags that read 0 when unset.
     */
    private int mutually_like;
    private String headline;
    /**
     * A primitive int, so a missing distance reads as 0 and cannot be told apart from a real 0.
     */
    private int distance_miles;
    private String income_verify;
    /**
     * A boxed Long, unlike the other numeric fields, so it is null when absent, and unboxing it
     * into a long without a check throws NullPointerException.
     */
    private Long disability;
    private int is_chatted;
    /**
     * Primitive booleans, so an unset flag reads false; the getter for profileHidden is named
     * getProfileHidden, not isProfileHidden.
     */
    private boolean profileHidden;
    private boolean photoHidden;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline_recently() {
        return online_recently;
    }

    public void setOnline_recently(String online_recently) {
        this.online_recently = online_recently;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getNumber_of_private_pictures() {
        return number_of_private_pictures;
    }

    public void setNumber_of_private_pictures(String number_of_private_pictures) {
        this.number_of_private_pictures = number_of_private_pictures;
    }

    public String getNumber_of_luxury_pictures() {
        return number_of_luxury_pictures;
    }

    public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
        this.number_of_luxury_pictures = number_of_luxury_pictures;
    }

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public int getDistance_miles() {
        return distance_miles;
    }

    public void setDistance_miles(int distance_miles) {
        this.distance_miles = distance_miles;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public Long getDisability() {
        return disability;
    }

    public void setDisability(Long disability) {
        this.disability = disability;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public boolean getProfileHidden() {
        return profileHidden;
    }

    public void setProfileHidden(boolean profileHidden) {
        this.profileHidden = profileHidden;
    }

    public boolean isPhotoHidden() {
        return photoHidden;
    }

    public void setPhotoHidden(boolean photoHidden) {
        this.photoHidden = photoHidden;
    }

    /** 已拉黑这个会员 */
    private boolean blocked;

    /**
     * False until set; this is a boolean, while UserProfileStatusBean keeps its block flags as
     * strings.
     */
    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Marks the member as favorited by writing 1 through setIsFavorited(int); it overloads that
     * setter, so the call is chosen by its argument list.
     */
    public void setIsFavorited() {
        setIsFavorited(1);
    }

    /**
     * Writes 0, the unfavorited value, through the same setter.
     */
    public void setIsUnFavorited() {
        setIsFavorited(0);
    }
}
