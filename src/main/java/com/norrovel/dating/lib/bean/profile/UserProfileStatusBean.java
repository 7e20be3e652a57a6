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
}
