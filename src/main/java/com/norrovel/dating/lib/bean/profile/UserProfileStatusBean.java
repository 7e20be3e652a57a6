package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * 资料里的会员状态
 */
public class UserProfileStatusBean implements Serializable {

    /** 付费会员 */
    private boolean golden;

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    /** 1 可享折扣 */
    private int can_discount;
    /** 折扣剩余秒数 */
    private long discount_countdown;

    public int getCan_discount() {
        return can_discount;
    }

    public void setCan_discount(int can_discount) {
        this.can_discount = can_discount;
    }

    public long getDiscount_countdown() {
        return discount_countdown;
    }

    public void setDiscount_countdown(long discount_countdown) {
        this.discount_countdown = discount_countdown;
    }
}
