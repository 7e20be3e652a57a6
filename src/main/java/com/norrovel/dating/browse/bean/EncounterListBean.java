/*
 * Response bean for one encounter round, carrying the found members as a list of
 * UserProfileItemBean.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * 一次遇见找到的会员（最多五个）
 */
public class EncounterListBean extends BaseBean {

    private List<UserProfileItemBean> list;

    public List<UserProfileItemBean> getList() {
        return list;
    }

    public void setList(List<UserProfileItemBean> list) {
        this.list = list;
    }
}
