package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 服务器校验 Google Play 购买的结果：errcode 为空表示已开通
 */
public class GooglePlayResult extends BaseBean {
}
