/*
 * Holds the membership and relationship state between the viewer and a profiled member: paid
 * status, discount offer and countdown, block flags both ways, private album access, favorite,
 * mutual like and guest flags. The paid and discount fields are primitives, while the relationship
 * flags are strings holding values such as "1". Fields read false, 0 or null until set.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料里的会员状态
 */
public class UserProfileStatusBean implements Serializable {

    /** 付费会员 */
    private boolean golden;

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    /** 1 可享折扣 */
    private int can_discount;
    /** 折扣剩余秒数 */
    private long discount_countdown;

    /**
     * A primitive int, so an unset value reads 0, which is not the 1 that grants the discount.
     */
    public int getCan_discount() {
        return can_discount;
    }

    public void setCan_discount(int can_discount) {
        this.can_discount = can_discount;
    }

    /**
     * The seconds are held as given and are not counted down over time by this bean.
     */
    public long getDiscount_countdown() {
        return discount_countdown;
    }

    public void setDiscount_countdown(long discount_countdown) {
        this.discount_countdown = discount_countdown;
    }

    /** "1" the viewer blocked this member; block_by_user "1" this member blocked the viewer */
    private String isBlocked;
    /**
     * For these string flags, compare with "1".equals(value), which also returns false for null,
     * rather than calling equals on the field.
     */
    private String block_by_user;
    private String user_can_access_my_private_ablum;
    private String requested_private_album_approved;
    private String isFavorite;
    private String mutually_like;
    private String isGuest;

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public void setBlock_by_user(String block_by_user) {
        this.block_by_user = block_by_user;
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public void setRequested_private_album_approved(String requested_private_album_approved) {
        this.requested_private_album_approved = requested_private_album_approved;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }
}
