/*
 * A page of monthly star rows in res, null until assigned, with the shared error fields.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

/**
 * 月度明星的一页
 */
public class MonthlyStartListBean extends BaseBean {

    private List<MonthlyStarBean> res;

    public List<MonthlyStarBean> getRes() {
        return res;
    }

    public void setRes(List<MonthlyStarBean> res) {
        this.res = res;
    }
}
