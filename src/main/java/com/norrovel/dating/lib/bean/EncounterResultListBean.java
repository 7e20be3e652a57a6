/*
 * Same shape as the member browse page: a list of profile items in res, null until assigned, plus
 * the shared error fields.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

/**
 * 遇见记录的一页
 */
public class EncounterResultListBean extends BaseBean {

    private List<UserProfileItemBean> res;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public void setRes(List<UserProfileItemBean> res) {
        this.res = res;
    }
}
