/*
 * Read-only chat partner record. Its fields have getters but no setters, so they are filled
 * reflectively; int fields such as is_faved, can_reply and is_gold read 0 when absent, and the
 * strings read null.
 */
package com.norrovel.dating.lib.bean.message;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 聊天对方的资料和与我的关系（chat_user_info）
 */
public class ChatUserBean extends BaseBean {

    private String usr_id;
    private String username;
    private String real_username;
    private String avatar;
    private String gender;
    private int is_faved;
    /**
     * block_by_me is a string while the neighbouring relationship flags are ints, so it must be
     * compared as text, not as a number.
     */
    private String block_by_me;
    private int is_share_private_photos;
    private int can_reply;
    private int is_gold;
    private String status;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public String getReal_username() {
        return real_username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getIs_faved() {
        return is_faved;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public int getIs_share_private_photos() {
        return is_share_private_photos;
    }

    public int getCan_reply() {
        return can_reply;
    }

    public int getIs_gold() {
        return is_gold;
    }

    public String getStatus() {
        return status;
    }
}
