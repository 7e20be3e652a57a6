/*
 * Holds a subscription's renewal state: the public autorenewing count, plus months reached through
 * its getter and setter.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Google Play 订阅的续费状态：autorenewing 大于 0 表示还在自动续费，months 为订阅周期的月数
 */
public class AutoRenewalStatusBean extends BaseBean {

    public int autorenewing;
    private int months;

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }
}
