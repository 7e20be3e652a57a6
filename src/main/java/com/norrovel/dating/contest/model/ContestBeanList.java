/*
 * One page of contest entries plus the base response fields; the list starts empty, so getList is
 * non-null unless setList was given null.
 */
package com.norrovel.dating.contest.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页参赛作品
 */
public class ContestBeanList extends BaseBean {

    private List<ContestBean> list = new ArrayList<>();

    public List<ContestBean> getList() {
        return list;
    }

    public void setList(List<ContestBean> list) {
        this.list = list;
    }
}
