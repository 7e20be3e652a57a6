/*
 * One ranking row for a member. rank and favorite_num are ints that read 0 when not set, and
 * user_item holds the member's profile item, null until set.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

/**
 * 月度明星：名次、本月被关注数和会员
 */
public class MonthlyStarBean implements Serializable {

    private int rank;
    private int favorite_num;
    private UserProfileItemBean user_item;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }
}
