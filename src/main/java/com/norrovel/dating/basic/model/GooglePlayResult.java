package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * 接口返回
 */
public class GooglePlayResult extends BaseBean {
}
