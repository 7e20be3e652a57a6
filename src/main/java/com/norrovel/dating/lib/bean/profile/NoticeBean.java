/*
 * Unread counters that mix public int fields, two nested CountBean pairs of new and total counts,
 * and private counters with getters only. Of the private counters, only message_count has a
 * setter.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 未读提醒数：菜单气泡从这里取
 */
public class NoticeBean extends BaseBean {

    /**
     * 一类提醒的新增数和总数
     */
    public static class CountBean {
        private int new_count;
        private int total;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    public int new_meet_count;
    public int meet_like_me_count;
    public int friend_request_count;
    /**
     * Created here, so reads are non-null unless something assigns null; each pair starts at 0 new
     * and 0 total.
     */
    public CountBean interested_count = new CountBean();
    public CountBean viewed_count = new CountBean();
    public int moment_new_notification_count;
    public int new_blog_comment_count;
    private int new_requested_private_album_count;
    private int profile_comments_cnt_new;
    private int new_gift_count;
    private int message_count;

    public int getNew_requested_private_album_count() {
        return new_requested_private_album_count;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public int getNew_gift_count() {
        return new_gift_count;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        // The only setter among the outer counters, letting local code override the message count.
        this.message_count = message_count;
    }
}
