package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 接口返回
 */
public class CheckPhoneEnableRegisterBean extends BaseBean {
}
