/*
 * Model of one contest entry as the server sends it. It extends UserProfileItemBean so an entry
 * can sit in the same profile-item lists as other members, while the posting member is held
 * separately in user_item, the entered photo in extra_picture, and the vote count, this user's
 * vote flag and post date beside them. It holds only fields with getters and setters and no logic.
 */
package com.norrovel.dating.contest.model;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * 一个参赛作品：发布的会员、照片（item_id 为作品 id）、得票数、我是否已投票、发布日期。
 * 列表页把作品放在 List&lt;UserProfileItemBean&gt; 里，所以继承 UserProfileItemBean
 */
public class ContestBean extends UserProfileItemBean {

    private UserProfileItemBean user_item;
    private PictureBean extra_picture;
    /**
     * Vote count as delivered; nothing here ties it to is_picture_liked, so after a vote both have
     * to be updated together.
     */
    private int number_of_like;
    /** "1"：我已投票 */
    private String is_picture_liked;
    private String post_date;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }

    public PictureBean getExtra_picture() {
        return extra_picture;
    }

    public void setExtra_picture(PictureBean extra_picture) {
        this.extra_picture = extra_picture;
    }

    public int getNumber_of_like() {
        return number_of_like;
    }

    public void setNumber_of_like(int number_of_like) {
        this.number_of_like = number_of_like;
    }

    public String getIs_picture_liked() {
        return is_picture_liked;
    }

    public void setIs_picture_liked(String is_picture_liked) {
        this.is_picture_liked = is_picture_liked;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }
}
