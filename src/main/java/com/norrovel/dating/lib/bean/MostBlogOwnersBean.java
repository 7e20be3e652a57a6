/*
 * Same layout as the browse page: a res list of member profile items, null until set, on the
 * common error envelope.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * 推荐关注的会员
 */
public class MostBlogOwnersBean extends BaseBean {

    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
