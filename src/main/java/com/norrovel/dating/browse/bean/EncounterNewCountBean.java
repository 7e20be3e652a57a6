/*
 * Response bean carrying one integer, new_cnt, with a getter and a setter.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 新的"遇见我"的人数
 */
public class EncounterNewCountBean extends BaseBean {

    private int new_cnt;

    public int getNew_cnt() {
        return new_cnt;
    }

    public void setNew_cnt(int new_cnt) {
        this.new_cnt = new_cnt;
    }
}
